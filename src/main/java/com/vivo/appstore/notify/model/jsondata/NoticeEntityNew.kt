/*
 * Carries the parsed content of one notice and works out from noticeTagList which tags to show.
 * label filters and fills in the tags each time it is read. isNeedLabel turns that list into a yes
 * or no, combined with the Android 15 check from GeneralUtils.
 */
package com.vivo.appstore.notify.model.jsondata

import com.vivo.appstore.model.data.NoticeTag
import com.vivo.appstore.model.data.TrackUrlDtoInfo
import com.vivo.appstore.model.jsondata.BaseDetailJumpInfo
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.NumberUtils

class NoticeEntityNew : BaseDetailJumpInfo() {
    var packageName: String? = null
    var title: String? = null
    var content: String? = null
    var htmlTitle: String? = null
    var htmlContent: String? = null
    var icon: String? = null
    var traceId: String? = null
    var clientReqId: String? = null
    var packageNameList: List<String>? = null
    /**
     * isRecApp treats only the value 1 as true.
     */
    var recApp = 0
    var copyType: String? = null
    var copyId: String? = null
    var extensionParam: String? = null
    var trackUrls: List<TrackUrlDtoInfo>? = null
    var trackParam: String? = null
    var appIcon: String? = null
    var appTitle: String? = null
    var bigPic: String? = null
    var bigPicSourceType: String? = null
    var initialBigPic: String? = null
    var bigInitialBigPic: String? = null
    var initialBigPicSize: String? = null

    var noticeTagList: List<NoticeTag>? = null
    var transformedNoticeType: Short = 0
    var transformedNoticeTriggerScene: Short = 0

    /**
     * Builds the whole label list on every read just to test whether it is empty.
     */
    val isNeedLabel: Boolean
        get() = GeneralUtils.isAndroid15() && label.isNotEmpty()

    /**
     * Keeps only tags with a non-empty tagValue, by type: type 2 needs a valid rank, type 1 needs
     * dataValue above 0, and any other type is kept as is. Reading it also writes position,
     * rankNum and rankName into the tags of noticeTagList, and repeated reads write the same
     * values again.
     */
    val label: List<NoticeTag>
        get() {
            if (noticeTagList.isNullOrEmpty()) {
                return emptyList()
            }
            val list = ArrayList<NoticeTag>()
            noticeTagList?.forEachIndexed { i, tag ->
                if (tag.position == 0) {
                    // A position of 0 is replaced with the 1-based list index, so the third tag
                    // gets 3. This happens even for tags that are dropped later.
                    tag.position = i + 1
                }
                if (!tag.tagValue.isNullOrEmpty()) {
                    if (2 == tag.tagType) {
                        // rank tag value has the form "<part>|<rank number>"
                        if (tag.tagValue!!.contains("|")) {
                            val size = tag.tagValue!!.split("|")
                            // Example: "Top|5" splits into "Top" and "5", giving rankName "Top"
                            // and rankNum 5. "Top|5|x" has three parts and is dropped.
                            if (size.size == 2) {
                                val num = NumberUtils.parseInt(size[1])
                                // rankNum comes from the text after the "|", rankName from the text before it.
                                val name: String = size.first()
                                // A rank number of 0 or less, or an empty name as in "|3", drops
                                // the tag.
                                if (num > 0 && name.isNotEmpty()) {
                                    tag.rankNum = num
                                    tag.rankName = name
                                    list.add(tag)
                                }
                            }
                        }
                    } else if (1 != tag.tagType) {
                        list.add(tag)
                    } else if (tag.dataValue > 0) {
                        list.add(tag)
                    }
                }
            }
            return list
        }

    fun isRecApp(): Boolean {
        return 1 == recApp
    }

    override fun toString(): String {
        return "NoticeEntityNew(packageName=$packageName, " +
                "title=$title, " +
                "content=$content, " +
                "htmlTitle=$htmlTitle, " +
                "htmlContent=$htmlContent, " +
                "icon=$icon, " +
                "traceId=$traceId, " +
                "clientReqId=$clientReqId, " +
                "packageNameList=$packageNameList, " +
                "recApp=$recApp, " +
                "copyId=$copyId, " +
                "extensionParam=$extensionParam, " +
                "trackUrls=$trackUrls, " +
                "trackParam=$trackParam, " +
                "appIcon=$appIcon, " +
                "appTitle=$appTitle, " +
                "bigPic=$bigPic, " +
                "bigPicSourceType=$bigPicSourceType, " +
                "transformedNoticeType=$transformedNoticeType, " +
                "transformedNoticeTriggerScene=$transformedNoticeTriggerScene)"
    }
}
