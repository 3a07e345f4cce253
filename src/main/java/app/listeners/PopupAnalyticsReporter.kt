/*
 * Turns ReportListener callbacks into analytics events: each callback builds a fresh
 * DataAnalyticsMap from the constructor values and its own arguments, and passes it to
 * DataAnalyticsReporter under a fixed event id. The button-support flag is read once at
 * construction. displayResult and buttonType are read on every report, so subclasses can report
 * live state. Empty ids or null info send nothing.
 */
package app.listeners

import android.text.TextUtils
import app.analytics4.DataAnalyticsReporter
import app.chooser.ResolverTargetInfo
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.utils.CommonUtils

open class PopupAnalyticsReporter(
    private val packageName: String?,
    private val sourceTag: String?,
    private val traceId: String?,
    private val popupStyle: Int
) : ReportListener {

    /**
     * Read once at construction, so later config changes do not reach this instance; it selects
     * supportButtonType and every button_type code below.
     */
    private val buttonSupported: Boolean = AppConfigManager.getInstance().isUseNewButtonText
    private val supportButtonType: String = if (buttonSupported) "1" else "0"
    /**
     * Sends the reason with the popup's trace id, style, package and both button fields.
     */
    override fun onProgress(reason: Int) {
        val map = DataAnalyticsMap.newInstance()
        map.put("trace_id", traceId)
        map.put("reason", reason.toString())
        map.put("popup_style", popupStyle.toString())
        map.put("package", packageName)
        map.put("support_button_type", supportButtonType)
        map.put("get_button", buttonType)
        DataAnalyticsReporter.reportUserExperienceEvent("00853|010", false, map)
    }

    override fun onCodeChanged(code: Int) {
        val map = DataAnalyticsMap.newInstance()
        map.put("exit_type", code.toString())
        map.put("trace_id", traceId)
        map.put("popup_style", popupStyle.toString())
        map.put("package", packageName)
        map.put("support_button_type", supportButtonType)
        map.put("get_button", buttonType)
        DataAnalyticsReporter.reportUserExperienceIntercept("123|001|30|010", false, map)
    }

    /**
     * An empty or null id sends nothing; otherwise only the id is sent, under the package key,
     * with no trace id or popup style.
     */
    override fun onIdChanged(id: String?) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        val map = DataAnalyticsMap.newInstance()
        map.put("package", id)
        DataAnalyticsReporter.reportUserExperienceIntercept("123|004|01|010", true, map)
    }

    /**
     * Skips an empty package; update is passed through and may be null.
     */
    override fun onPairReceived(pkg: String?, update: String?) {
        if (TextUtils.isEmpty(pkg)) {
            return
        }
        val map = DataAnalyticsMap.newInstance()
        map.put("package", pkg)
        map.put("update", update)
        DataAnalyticsReporter.reportUserExperienceIntercept("123|004|03|010", false, map)
    }

    override fun onEventAdded(info: ResolverTargetInfo?) {
        info ?: return
        val map = DataAnalyticsMap.newInstance()
        map.put("open_type", info.typeCode.toString())
        // Button codes pair up by support flag: 3 or 1 here and for a positive finish, 4 or 2 for
        // a negative finish and in onEventSent.
        map.put("button_type", if (buttonSupported) "3" else "1")
        map.put("trace_id", traceId)
        map.put("popup_style", popupStyle.toString())
        map.put("package", packageName)
        map.put("get_button", buttonType)
        DataAnalyticsReporter.reportUserExperienceIntercept("123|003|01|010", false, map)
    }

    /**
     * Joins the typeCode of each non-null entry with commas, so codes 2, null, 5 give "2,5"; if
     * all entries are null the field is empty but the event is still sent.
     */
    override fun onEventsAdded(list: List<ResolverTargetInfo?>?) {
        if (CommonUtils.isEmptyCollection(list)) {
            return
        }
        val builder = StringBuilder()
        list?.forEach { info ->
            if (info == null) {
                return@forEach
            }
            // The builder is empty only before the first append, so this decides whether a comma
            // is needed.
            if (TextUtils.isEmpty(builder.toString())) {
                builder.append(info.typeCode)
            } else {
                builder.append(",").append(info.typeCode)
            }
        }
        val map = DataAnalyticsMap.newInstance()
        map.put("support_open_type", builder.toString())
        map.put("trace_id", traceId)
        map.put("popup_style", popupStyle.toString())
        map.put("package", packageName)
        map.put("support_button_type", supportButtonType)
        map.put("get_button", buttonType)
        map.put("display_result", displayResult)
        DataAnalyticsReporter.reportUserExperienceIntercept("123|001|02|010", false, map)
    }

    /**
     * Sends only open_type and button_type, without trace id or package.
     */
    override fun onEventFinished(positive: Boolean, info: ResolverTargetInfo?) {
        info ?: return
        val map = DataAnalyticsMap.newInstance()
        map.put("open_type", info.typeCode.toString())
        if (positive) {
            map.put("button_type", if (buttonSupported) "3" else "1")
        } else {
            map.put("button_type", if (buttonSupported) "4" else "2")
        }
        DataAnalyticsReporter.reportUserExperienceIntercept("123|005|01|010", false, map)
    }

    override fun onEventFailed(info: ResolverTargetInfo?) {
        info ?: return
        val map = DataAnalyticsMap.newInstance()
        map.put("support_button_type", supportButtonType)
        map.put("open_type", info.typeCode.toString())
        DataAnalyticsReporter.reportUserExperienceIntercept("123|005|02|010", false, map)
    }

    /**
     * Shares onEventAdded's event id; the two differ only in button_type, which here is the 4 or 2
     * code.
     */
    override fun onEventSent(info: ResolverTargetInfo?) {
        info ?: return
        val map = DataAnalyticsMap.newInstance()
        map.put("open_type", info.typeCode.toString())
        map.put("button_type", if (buttonSupported) "4" else "2")
        map.put("trace_id", traceId)
        map.put("popup_style", popupStyle.toString())
        map.put("package", packageName)
        map.put("get_button", buttonType)
        DataAnalyticsReporter.reportUserExperienceIntercept("123|003|01|010", false, map)
    }

    /**
     * Defaults to "0"; subclasses override this and buttonType to report state from their own UI,
     * as ChooserPopupAnalyticsReporter does.
     */
    protected open val displayResult: String
        get() = "0"

    protected open val buttonType: String
        get() = "0"

    companion object
}
