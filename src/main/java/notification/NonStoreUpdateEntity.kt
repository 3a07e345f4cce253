package notification

import notifydata.NoticeEventData

/**
 * An app updated from outside the store: its package, the name of the source that updated it
 * (the notice's trigger scene) and its install source (installer package), which decides whether
 * an update recommendation may be sent.
 */
data class NonStoreUpdateEntity(
    val packageName: String?,
    val sourceName: String?,
    val installInfo: String?
) : NoticeEventData
