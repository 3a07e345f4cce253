/*
 * Public-field holder for a response: result code, message, success flag, cache time and a typed
 * business value, plus extra JSON, raw text and a client request id. toString prints only the
 * first five of these fields.
 */
package com.vivo.appstore.net;

import androidx.annotation.Keep;

@Keep
public class ResponseDataNew<T> {

    /**
     * 数据请求结果码
     */
    public int code;
    /**
     * 数据请求结果描述
     */
    public String msg;
    public boolean result;
    /**
     * 请求对应的缓存时间
     */
    public String cacheTime;
    /**
     * 业务数据对象
     */
    public T value;

    public String extJson;

    public String rawData;

    public String clientReqId;


    @Override
    public String toString() {
        return "ResponseDataNew{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                ", cacheTime='" + cacheTime + '\'' +
                ", value=" + value +
                '}';
    }
}
