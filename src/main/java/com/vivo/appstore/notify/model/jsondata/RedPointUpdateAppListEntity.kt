/*
 * Holds one mutable list of UpdateAppInfo entries.
 */
package com.vivo.appstore.notify.model.jsondata

class RedPointUpdateAppListEntity(var updateAppList: List<UpdateAppInfo>)
