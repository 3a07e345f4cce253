/*
 * A public record of two long time values, a request count and a status int. toString lists all
 * four for logging.
 */
package com.vivo.appstore.model.jsondata;

public class BeanCanRequestConfig {
    public long lastRequestConfigTime;
    public long updateConfigTime;
    public int requestCount;
    public int status;

    @Override
    public String toString() {
        return "BeanCanRequestConfig{" +
                "lastRequestConfigTime=" + lastRequestConfigTime +
                ", updateConfigTime=" + updateConfigTime +
                ", requestCount=" + requestCount +
                ", status=" + status +
                '}';
    }
}
