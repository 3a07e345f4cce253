/*
 * Plain data holder for one agreement row. The four-argument constructor also fills the app's
 * package name, the current time zone and flag 1; the empty one leaves strings null and numbers 0.
 */
package app.common;

import java.util.TimeZone;

public class PolicyAbeRecord {

    public String packageName;//包名

    public int version;//版本号

    public long timestamp;//发生时间

    public String timezone;//时区

    public int type;//类型

    public int agree;//0不同意，1同意，2同意推荐

    public int flag;//上报标识

    public PolicyAbeRecord() {

    }

    public PolicyAbeRecord(int type, int version, int agree, long timestamp) {
        this.packageName = "com.vivo.appstore";
        // The arguments false and SHORT give the standard-time abbreviation even while daylight
        // saving is in effect.
        this.timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        this.type = type;
        this.version = version;
        this.agree = agree;
        this.timestamp = timestamp;
        this.flag = 1;
    }

}
