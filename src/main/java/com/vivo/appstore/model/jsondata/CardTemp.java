package com.vivo.appstore.model.jsondata;

/**
 * When a field is not assigned, the ints stay 0 and the strings stay null.
 */
public class CardTemp {
    //templateId	int	模板id
    //templateCode	String	模板编码
    //templateName	String	模板名称
    //templateUrl	String	模板文件下载链接
    //version	int	版本号
    //zipMd5	String	模板压缩文件md5
    //zipSize	int	模板压缩文件大小
    public int templateId;
    public String templateCode;
    public String templateName;
    public String templateUrl;
    public int version;
    public String zipMd5;
    public int zipSize;

}
