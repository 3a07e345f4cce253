/*
 * Keeps the element type of List<RecDataInnerCacheData> at runtime for Gson.
 */
package com.vivo.appstore.manager.work

import com.google.gson.reflect.TypeToken
import com.vivo.appstore.cache.data.RecDataInnerCacheData

class RecDataListTypeToken : TypeToken<List<RecDataInnerCacheData>>() {
}
