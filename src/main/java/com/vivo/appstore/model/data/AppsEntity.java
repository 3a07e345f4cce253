/*
 * Concrete ListArrange of BaseAppInfo records that adds no members.
 */
package com.vivo.appstore.model.data;

public class AppsEntity extends ListArrange<BaseAppInfo> {

}
