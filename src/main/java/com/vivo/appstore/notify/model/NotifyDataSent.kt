/*
 * Records one sent notification: when it was sent, its type and id, its package and its trigger
 * scene.
 */
package com.vivo.appstore.notify.model

import androidx.annotation.Keep

@Keep
class NotifyDataSent(var sendTime: Long, var noticeType: Int, var noticeId: Int, var packageName: String?, var triggerScene: String?) {
    override fun equals(other: Any?): Boolean {
        if (other is NotifyDataSent) {
            // Only the other object's noticeType is checked here; when it is 18, packageName must
            // match as well as noticeId.
            if (other.noticeType == 18) {
                return noticeId == other.noticeId && packageName == other.packageName
            }
            return noticeId == other.noticeId
        }
        return false
    }

    override fun hashCode(): Int {
        // Uses noticeId alone, which every branch of equals compares, so equal objects share a
        // hash.
        return noticeId
    }

    override fun toString(): String {
        return "NotifyDataSent(sendTime=$sendTime, noticeType=$noticeType, noticeId=$noticeId, " +
                "packageName=$packageName, triggerScene=$triggerScene)"
    }
}
