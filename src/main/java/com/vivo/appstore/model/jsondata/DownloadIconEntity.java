/*
 * Response wrapper whose value field carries the home frame navigation configuration.
 */
package com.vivo.appstore.model.jsondata;

public class DownloadIconEntity extends BaseResponseEntity{
    public HomeFrameVO value;
}
