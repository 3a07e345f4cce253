/*
 * Queues one-shot WorkManager jobs for the detail-page caches: a recommendation fetch, an image
 * load and a detail-data refresh. enqueueDetailRecCache passes the region and two batch sizes to
 * RequestDetailRecCacheWorker as input Data. That worker finishes by calling
 * enqueueDetailImageCache, which also records the trigger time in the default prefs.
 * updateTrafficLimit stores a limit sent by the server and then calls refreshDetailCache, which
 * cancels the jobs tagged detail_infos_cache before queueing a new RequestDetailCacheWorker.
 */
package com.vivo.appstore.manager.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.prefs.PrefsRegistry
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.utils.JsonParserUtil
import org.json.JSONObject

class DetailCacheScheduler {
    private val store = PrefsRegistry.getDefaultPrefs()

    /**
     *@fullReqNum:第一次请求，请求的包名数量
     *@incrementReqNum:非第一次请求，请求的包名数量
     */
    fun enqueueDetailRecCache(context: Context,retryCount :Int,region:String?,fullReqNum:Int,incrementReqNum:Int) {
        // The worker reads region, recFullNum and recIncrementNum back under these exact key
        // names, so renaming a key here or there breaks the link. A null region is stored as null,
        // and the worker then leaves region out of its request params.
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setRequiresBatteryNotLow(false)
                .setRequiresStorageNotLow(false)
                .build()
        val request = OneTimeWorkRequestBuilder<RequestDetailRecCacheWorker>()
                .addTag("detail_rec_infos_cache")
                .setConstraints(constraints)
                .setInputData(Data.Builder().
                putInt("RETRY_COUNT",retryCount)
                .putString("region",region)
                        .putInt("recFullNum",fullReqNum)
                        .putInt("recIncrementNum",incrementReqNum)
                        .build())
                .build()
        WorkManager.getInstance(context).enqueue(request)


    }

    fun enqueueDetailImageCache(context: Context,retryCount: Int) {
        // No network type is set here, so WorkManager's default applies and the image job can run
        // without a connection.
        val constraints = Constraints.Builder()
            .setRequiresCharging(false)
            .setRequiresDeviceIdle(false)
            .setRequiresBatteryNotLow(false)
            .setRequiresStorageNotLow(false)
            .build()
        val request = OneTimeWorkRequestBuilder<LoadImageWorker>()
            .addTag("detail_infos_cache")
            .setConstraints(constraints)
            .setInputData(Data.Builder().
            putInt("RETRY_COUNT",retryCount).build())
                .build()
        WorkManager.getInstance(context).enqueue(request)
        // The time is written right after the job is queued, on every call, including the call
        // cacheIcons makes at the end of each recommendation run.
        PrefsRegistry.getDefaultPrefs().putLong("KEY_LAST_TRIGGER_IMG_TASK_TIME", System.currentTimeMillis())
    }

    fun updateTrafficLimit(jsonObject: JSONObject) {
        // trafficLimit is read from the nested info object and stored multiplied by 1024, so 5
        // becomes 5120. A negative value leaves the stored limit unchanged.
        val trafficLimit = JsonParserUtil.getInt("trafficLimit", JsonParserUtil.getJSONObjectField("info", jsonObject))
        if (trafficLimit >= 0) {
            store.putInt("KEY_DETAIL_ICON_CACHE_TRAFFIC_LIMIT_NEW", trafficLimit.times(1024))
        }
        // The refresh runs whether or not a new limit was stored.
        val appContext = AppStoreApplication.getContext()
        refreshDetailCache(appContext)
    }

    /**
     * 刷新详情页缓存
     */
    fun refreshDetailCache(context: Context) {
        val workManager = WorkManager.getInstance(context)
        // Cancelling by this tag also drops pending LoadImageWorker jobs, because
        // enqueueDetailImageCache uses the same tag.
        workManager.cancelAllWorkByTag("detail_infos_cache")
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresCharging(false)
            .setRequiresDeviceIdle(false)
            .setRequiresBatteryNotLow(false)
            .setRequiresStorageNotLow(false)
            .build()
        val periodicWorkRequest = OneTimeWorkRequestBuilder<RequestDetailCacheWorker>()
            .addTag("detail_infos_cache")
            .setConstraints(constraints)
            .build()
        // 将任务加入WorkManager队列
        workManager.enqueue(periodicWorkRequest)

    }

    companion object
}
