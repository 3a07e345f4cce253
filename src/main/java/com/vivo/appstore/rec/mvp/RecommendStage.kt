/*
 * Tracks one staged recommendation request across its responses. Each response goes through
 * onStageLoaded, which records the current and total stage counts, sets the next page, adds the
 * parsed entity's recList to recommendEntity and keeps the raw JSON string. loadNextPage asks the
 * listener for the next page while stages remain. tryStartLoading decides whether the data may be
 * taken now, and once it has returned true, later entities are no longer merged. mergeRawStrings
 * joins the kept raw strings into one JSON response.
 */
package com.vivo.appstore.rec.mvp

import com.vivo.appstore.rec.model.RecommendOuterEntity
import com.vivo.appstore.rec.model.RequestRecommendOuter
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonParserUtil
import org.json.JSONArray
import org.json.JSONObject

class RecommendStage(
        private val listener: OuterRecView?,
        private val request: RequestRecommendOuter
) {
    private val stageReqId: String = request.stageReqId
    /**
     * Both counts start at 0, so before any response isLastStage is true and loadNextPage does
     * nothing.
     */
    private var currentStage = 0
    private var page: Int = 0
    private var totalStages = 0
    private var recommendEntity: RecommendOuterEntity? = null
    private val rawStringList: MutableList<String> = mutableListOf()
    private var cacheEnabled = false
    private var loaded = false

    private fun requestHasMore(): Boolean = request.isHasBindView

    private fun hasMoreStages(): Boolean = !isLastStage()

    /**
     * Returns false only while stages remain and either cacheEnabled was set on stage 1 or
     * request.isHasBindView is false. Before any response the check 0 < 0 fails, so it returns
     * true.
     */
    fun tryStartLoading(): Boolean {
        if (currentStage < totalStages) {
            if (cacheEnabled || !requestHasMore()) {
                return false
            }
        }
        loaded = true
        return true
    }

    fun isLoaded(): Boolean = loaded

    fun mergeRawStrings(): String? {
        var readyEntity: JSONObject? = null
        AppLog.logDebugObjects("Stage","rawStringList.size:",rawStringList.size)
        for (raw in rawStringList) {
            if (raw.isEmpty()) continue
            // The first string that parses becomes the base. Each later one only contributes the
            // items of its value.recList, which are appended to the base's list, and nothing is
            // added when the base has no such array.
            val entity: JSONObject = JsonParserUtil.parseJSONObject(raw) ?: continue
            if (readyEntity == null) {
                readyEntity = entity
                continue
            }
            val recList: JSONArray? = entity.optJSONObject("value")?.optJSONArray("recList")
            AppLog.logDebugWithTag("Stage","recList.size:"+recList?.length())
            val allRecList: JSONArray? = readyEntity.optJSONObject("value")?.optJSONArray("recList")
            AppLog.logDebugWithTag("Stage","allRecList.size:"+allRecList?.length())
            if (recList != null && recList.length() > 0 && allRecList != null) {
                val count = recList.length()
                for (i in 0 until count) {
                    val recommendObject = recList.optJSONObject(i)
                    recommendObject?.let { allRecList.put(it) }
                }
            }
        }
        return readyEntity?.toString()
    }

    fun getRecommendEntity(): RecommendOuterEntity? {
        return recommendEntity
    }

    fun getStageReqId(): String = stageReqId

    //当前次方的最后一次请求，数据接收完成，已接收数据方次数==最大页数
    fun isLastStage(): Boolean {
        return currentStage == totalStages
    }

    fun getPage(): Int = if (page > 0) page else 1

    fun loadNextPage(): Boolean {
        if (hasMoreStages() && request.updateStageParams(getPage(), request.stageReqId)) {
            listener?.requestData(request, false)
            return true
        }
        return false
    }

    fun onStageLoaded(currStage: Int, maxStage: Int, entity: RecommendOuterEntity?, rawString: String?) {
        if (currStage == 1) {
            cacheEnabled = request.option.isWaitAllStageCompleteToShow
        }
        currentStage = currStage
        // The stage count is capped at 10, so a response with maxStage 15 makes stage 10 the last
        // one.
        totalStages = Math.min(maxStage, 10)
        if (!isLastStage()) {
            // For example, stage 2 of 3 sets page 3, which getPage hands to updateStageParams.
            page = currentStage + 1
        } else {
            // 末次stage表示一轮请求结束，状态重置
            request.clearStage()
        }
        if (!loaded && entity != null) {
            if (recommendEntity == null) {
                recommendEntity = entity
            } else if (recommendEntity?.recList.isNullOrEmpty()) {
                recommendEntity?.recList = entity.recList
            } else {
                recommendEntity?.recList?.addAll(entity.recList)
            }
        }

        if (!rawString.isNullOrEmpty()) {
            rawStringList.add(rawString)
        }
    }
}
