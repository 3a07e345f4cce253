/*
 * Value holder for one stored report row: its database id, report count, URL, expiry time and
 * allowed-send time.
 */
package app.report;

public class ReportEntity {

    /**
     * 数据库id
     */
    private long  id;

    /**
     * 上报次数
     */
    private int  count;

    /**
     * 上报连接
     */
    private String  url;

    /**
     * 缓存上报数据的过期时间
     */
    private long expiryDate;

    /**
     * 设置该数据点允许上报的时间
     */
    private long allowTime;

    /**
     * The DAOs use this constructor and then set each field from a cursor column.
     */
    public ReportEntity() {
    }

    public long getAllowTime() {
        return allowTime;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public long getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public void setAllowTime(long allowTime) {
        this.allowTime = allowTime;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The shorter constructors set expiry and allow time to 0. The queries treat expiry 0 as never
     * expiring, and an allow time of 0 always passes the click table's allow-time check.
     */
    public ReportEntity(String  url) {
        this(url, 0L);
    }

    public ReportEntity(String url, long expiryDate) {
        this(url, expiryDate, 0L);
    }

    public ReportEntity(String url, long expiryDate, long allowTime) {
        this.url = url;
        this.expiryDate = expiryDate;
        this.allowTime = allowTime;
    }

}
