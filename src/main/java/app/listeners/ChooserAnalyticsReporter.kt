package app.listeners

/**
 * Reporter of the grid chooser: the plain popup reports with popup style 0 (the horizontal
 * chooser's ChooserPopupAnalyticsReporter uses 1).
 */
open class ChooserAnalyticsReporter(
    packageName: String?,
    sourceTag: String?,
    traceId: String?
) : PopupAnalyticsReporter(packageName, sourceTag, traceId, 0)
