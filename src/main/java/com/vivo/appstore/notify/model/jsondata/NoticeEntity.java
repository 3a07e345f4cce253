/*
 * Holds the notification-centre notice list in its public value field.
 */
package com.vivo.appstore.notify.model.jsondata;

import java.util.List;

/**
 * 通知中心数据实体类
 */

public class NoticeEntity {

    public List<NoticeInfo> value;

}
