/*
 * Response bean with a string code, a message, a success flag and a list of download order
 * records; accessors pass values and the list reference through unchanged, and toString prints all
 * four fields.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public class DownloadOrderEntity {
  private String code;
  private String msg;
  private List<AppDLOrderInfo> value;
  private boolean result;

  public String getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public List<AppDLOrderInfo> getValue() {
    return value;
  }

  public boolean isResult() {
    return result;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setResult(boolean result) {
    this.result = result;
  }

  public void setValue(List<AppDLOrderInfo> value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // value is rendered through each element's own toString; a null list prints as null.
    return "DownloadOrderEntity{" +
            "code='" + code + '\'' +
            ", msg='" + msg + '\'' +
            ", result=" + result +
            ", value=" + value +
            '}';
  }
}
