/*
 * Shows a remote search background image in mIvBg and keeps the bound HeaderSearchView's
 * atmosphere state in step with it. showCachedAtmosphere displays the config saved in the default
 * preferences, then requests the current one. The network result flows through updateAtmosphere.
 * It either clears the saved config and the shown image, or, when the update time differs, saves
 * the new config and loads its day or night image. atmosphere holds the config last applied, and
 * atmosphereShowing records whether a load succeeded, so a view bound later still gets the active
 * state.
 */
package com.vivo.appstore.search

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import app.image.api.LoadCallback
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.image.framework.ImageOptions
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.search.data.SearchAtmosphere
import com.vivo.appstore.search.data.SearchAtmosphereEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.WindowUtil
import com.vivo.appstore.view.HeaderSearchView
import com.vivo.reactivestream.CommonSubscriber
import app.image.ImageLoader
import app.net.request.ApiUrls
import app.net.request.NetDataLoader
import search.SearchAtmosphereJsonParser
import app.prefs.PrefsRegistry
import app.task.VThreadManager

class SearchAtmosphereManager(private val mIvBg: ImageView, private val mContext: Context) {

    private var searchView: HeaderSearchView? = null
    private var atmosphere: SearchAtmosphere? = null
    private var atmosphereShowing = false

    /**
     * Non-Activity contexts count as alive, so the clear path runs for them without a lifecycle
     * check.
     */
    private fun isActivityAlive(): Boolean {
        return if (mContext is Activity) {
            !mContext.isDestroyed && !mContext.isFinishing
        } else {
            true
        }
    }

    /**
     * The load is posted to the main handler because updateAtmosphere is reached from the network
     * subscriber callback. Only a successful load marks the atmosphere as showing; a failed one
     * leaves the previous state untouched.
     */
    private fun downloadAndShowAtmosphere(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            MainHandlerUtils.post {
                AppLog.logDebugWithTag(TAG, "downloadAndShowAtmosphere")
                val options = ImageOptions.Builder().placeholder(0).url(url).build()
                options.setCallback(object : LoadCallback<Drawable> {
                    override fun onSuccess(resource: Drawable?, extra: Any?) {
                        AppLog.logDebugWithTag(TAG, "downloadAndShowAtmosphere success")
                        atmosphereShowing = true
                        searchView?.setAtmosphereActive(true)
                    }

                    override fun onFailure(exception: Exception?) {
                        AppLog.logDebugException(TAG, "downloadAndShowAtmosphere failed, ", exception)
                    }
                })
                ImageLoader.getInstance().displayImage(mContext, 9, mIvBg, options)
            }
        } else {
            AppLog.logError(TAG, "downloadAndShowAtmosphere url is null")
        }
    }

    private fun updateAtmosphere(newData: SearchAtmosphere?) {
        if (newData == null || !newData.isValid()) {
            AppLog.logDebugObjects(TAG, "has not atmosphere config, is showing? ", atmosphereShowing)
            // The saved config is overwritten with an empty string, so the next
            // showCachedAtmosphere finds nothing valid and goes straight to the network.
            PrefsRegistry.getDefaultPrefs().putString(KEY_SEARCH_ATMOSPHERE_INFO, "")
            atmosphere = null
            if (atmosphereShowing) {
                MainHandlerUtils.post {
                    try {
                        // The view is cleared only while the Activity is alive, but
                        // atmosphereShowing is reset either way unless an exception is thrown
                        // first.
                        if (isActivityAlive()) {
                            Glide.with(mContext).clear(mIvBg)
                            mIvBg.setImageDrawable(null)
                            searchView?.setAtmosphereActive(false)
                        }
                        atmosphereShowing = false
                    } catch (e: Exception) {
                        AppLog.logErrorException(TAG, "clear cache Ui error, ", e)
                    }
                }
            }
            return
        }
        AppLog.logDebugObjects(TAG, "update new data, id = ", newData.id)
        AppLog.logDebugObjects(TAG, "update time: ", newData.updateTime, " ; cache update time: ", atmosphere?.updateTime)
        // An unchanged update time skips both saving and reloading, so repeated responses with the
        // same config do not reload the image.
        if (!newData.updateTime.equals(atmosphere?.updateTime)) {
            PrefsRegistry.getDefaultPrefs().putString(KEY_SEARCH_ATMOSPHERE_INFO, newData.getJsonString())
            atmosphere = newData
            // The night or light URL is chosen here, from the night-mode state at the time of the
            // update.
            downloadAndShowAtmosphere(if (WindowUtil.isNightMode(mContext)) newData.imageNightUrl else newData.imageLightUrl)
        } else {
            AppLog.logDebugWithTag(TAG, "no need to update data")
        }
    }

    fun bindSearchView(searchView: HeaderSearchView) {
        this.searchView = searchView
        // A load that succeeded before any view was bound is passed on to the new view here.
        if (atmosphereShowing) {
            AppLog.logDebugWithTag(TAG, "bind search view , atmosphere is showing")
            this.searchView?.setAtmosphereActive(true)
        }
    }

    fun unbindSearchView() {
        searchView = null
        // Dropping atmosphere as well makes the next valid config count as changed, so it is saved
        // and its image is loaded again.
        atmosphere = null
    }

    fun requestAtmosphereConfig() {
        // The request starts on a pool thread. Errors are only logged and leave the current
        // atmosphere and image as they are.
        VThreadManager.getInstance().runOnThreadPool {
            NetDataLoader.requestData(ApiUrls.SEARCH_ATMOSPHERE_INFO, 1, SearchAtmosphereJsonParser(), DataAnalyticsMap.newInstance()).subscribe(object : CommonSubscriber<SearchAtmosphereEntity?>() {
                override fun next(t: SearchAtmosphereEntity?) {
                    AppLog.logDebugObjects(TAG, "request success, atmosphereId: ", t?.value?.id)
                    updateAtmosphere(t?.value)
                }

                override fun error(throwable: Throwable) {
                    AppLog.logErrorThrowable(TAG, "request error, ", throwable)
                }

                override fun complete() {
                }
            })
        }
    }

    fun showCachedAtmosphere() {
        val jsonData = PrefsRegistry.getDefaultPrefs().getString(KEY_SEARCH_ATMOSPHERE_INFO, "")
        val oldAtmosphere: SearchAtmosphere? = JsonUtil.fromJsonSafelyWithType(jsonData, object : TypeToken<SearchAtmosphere?>() {}.type)
        // With no valid saved config, nothing is displayed and the network request is made at
        // once.
        if (oldAtmosphere == null || !oldAtmosphere.isValid()) {
            AppLog.logDebugWithTag(TAG, "do not show atmosphere cache")
            requestAtmosphereConfig()
            return
        }
        AppLog.logDebugObjects(TAG, "show atmosphere cache , id = ", oldAtmosphere.id)
        // Set before the image loads, so a network response with the same update time does not
        // reload it.
        atmosphere = oldAtmosphere
        val options = ImageOptions.Builder().placeholder(0).url(if (WindowUtil.isNightMode(mContext)) oldAtmosphere.imageNightUrl else oldAtmosphere.imageLightUrl).saveMode(true).build()
        options.setCallback(object : LoadCallback<Drawable> {
            override fun onSuccess(resource: Drawable?, extra: Any?) {
                AppLog.logDebugWithTag(TAG, "atmosphere cache request success")
                atmosphereShowing = true
                searchView?.setAtmosphereActive(true)
                // Both callbacks end by requesting the config, so the network refresh starts only
                // after the cached image load has finished or failed.
                requestAtmosphereConfig()
            }

            override fun onFailure(exception: Exception?) {
                AppLog.logDebugException(TAG, "atmosphere cache request failed, ", exception)
                requestAtmosphereConfig()
            }
        })
        ImageLoader.getInstance().displayImage(mContext, 9, mIvBg, options)
    }

    companion object {
        private const val TAG = "SearchAtmosphereManager"
        private const val KEY_SEARCH_ATMOSPHERE_INFO = "KEY_SEARCH_ATMOSPHERE_INFO"
    }
}
