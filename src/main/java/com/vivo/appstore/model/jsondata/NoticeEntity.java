/*
 * Wraps a list of NoticeInfo entries under the field value.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public class NoticeEntity {
    public List<NoticeInfo> value;
}
