/*
 * Feeds the chooser's result code and download-button flag into the popup reporter's
 * display_result and get_button fields, with popup style fixed at 1.
 */
package app.listeners

import app.solvato.HorizontalChooserUi

open class ChooserPopupAnalyticsReporter(
    private val chooser: HorizontalChooserUi,
    packageName: String?,
    sourceTag: String?,
    traceId: String?
) : PopupAnalyticsReporter(packageName, sourceTag, traceId, 1) {
    override val displayResult: String
        get() = chooser.resultCode.toString()

    override val buttonType: String
        get() = if (chooser.showDownloadButton) "1" else "0"
}
