/*
 * Common response fields: a success flag, a message and a code string, all public and unset by
 * default.
 */
package com.vivo.appstore.model.jsondata;

public class BaseResponseEntity {
    public boolean result;
    public String msg;
    public String code;
}
