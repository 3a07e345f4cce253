/*
 * Concrete paged list of BaseAppInfo records that adds no members.
 */
package com.vivo.appstore.model.data;

public class CategoryAppsEntity extends CategoryAppsBaseEntity<BaseAppInfo> {

}
