/*
 * A public-field holder of per-app extras: tracking strings and URLs, a recommend flag, show and
 * support ints, and a download order.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.model.data.TrackUrlDtoInfo;

import java.util.List;

public class AppInfoSpecialData {
    public String algBuried;
    /**
     * Starts at -1 rather than 0, so an unassigned order stays distinct from a real order of 0.
     */
    public int dlOrder = -1;
    public String extensionParam;
    public boolean recommendFlag = false;
    public int sspShowType;
    public String packageName;
    public int supportBit = 0;
    public int appBuz = 0;
    public List<TrackUrlDtoInfo> trackUrls;
    public String trackParam;
    public String attachment;
    public String sTraceData;
}
