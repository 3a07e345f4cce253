/*
 * Response model: a ListArrange of FastInstallPriority records, read through getRecordList.
 */
package com.vivo.appstore.install.fastInstall.priority;

import com.vivo.appstore.model.data.ListArrange;

public class PriorityEntity extends ListArrange<FastInstallPriority> {
}
