/*
 * Builds analytics events for the app, stamps them with shared session, device and source fields,
 * and sends each one to both AnalyticsTracker and ReportDispatcher. Every report method first
 * drops empty event ids, then builds a SingleEvent or TraceEvent through createSingleEvent or
 * createTraceEventWithParams. It then routes the event through dispatchSingleEvent or
 * dispatchTraceEvent(s), which check LawUtil.isLawRestricted() unless the id is in
 * reportAlwaysActiveList, and which set overseas identifiers before sending. Static id lists
 * filled at class load decide which events skip that check, which always pass shouldReport, and
 * which carry overseas identifiers. The fromPackage value, set through setFromPackage, is shared
 * state that later trace events copy into from_pkg.
 */
package app.analytics4;

import android.text.TextUtils;

import analytics.AnalyticsTracker;
import app.analytics3.AnalyticsReporter;
import app.brand.AppNameHelper;
import app.config.AppContext;
import app.reflect.DeviceInfo;

import com.torviria.core.utils.VXSpaceUtils;
import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.SessionIdManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.FlavorUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.utils.LawUtil;
import com.vivo.appstore.utils.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsReportUtils {
    /**
     * Prefixes of the two exempt event ids; both stay null until the first isExemptEvent call
     * computes and caches them.
     */
    private static String exemptPrefixPrimary = null;
    private static String exemptPrefixSecondary = null;
    /**
     * Source package of the current launch, where null means none; set through setFromPackage and
     * copied into from_pkg by createTraceEvent.
     */
    private static String fromPackage;

    /**
     * Writes the common fields into the given map and returns that same map, so a caller's map is
     * changed in place; a null map is replaced by a new HashMap. Values already under these keys
     * are overwritten, and space_type is "1" when VXSpaceUtils.isXSpaceUser is true and "0"
     * otherwise.
     */
    private static Map<String, String> addCommonParams(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("language", LanguageUtils.getLanguage());
        paramsMap.put("client_session_id", SessionIdManager.getSessionId());
        paramsMap.put("source_pkg", AnalyticsReporter.getAppPackage());
        paramsMap.put("source_type", AnalyticsReporter.getSourceType());
        paramsMap.put("model_series", DeviceInfo.getProductSeries());
        paramsMap.put("source_type_detail", AnalyticsReporter.getReportDataJson());
        paramsMap.put("new_cm", CountryCodeUtil.INSTANCE.getCountryCode());
        paramsMap.put("space_type", VXSpaceUtils.isXSpaceUser(AppContext.getInstance().getContext()) ? "1" : "0");
        return paramsMap;
    }

    /**
     * Only null or empty ids are rejected; the id format is not checked.
     */
    private static boolean isValidEventId(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        return true;
    }

    /**
     * Runs three checks in order: an exact whitelist match, then a third pipe segment equal to
     * "03", then the user experience switch. Ids are matched as passed, without
     * appendWithProductfacturer.
     */
    public static boolean shouldReport(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }

        // 埋点白名单中的事件，应用商店始终允许上报
        if (reportWhiteList.contains(eventId)) {
            return true;
        }

        // 第三段为 "03" 的埋点始终允许上报
        String[] eventIdArray = eventId.split("\\|");
        if (!GeneralUtils.isEmptyArray(eventIdArray) && eventIdArray.length >= 3
                && eventIdArray[2].equals("03")) {
            return true;
        }

        // 默认是用户体验开关上报埋点的开关
        return UserExperienceSwitchManager.INSTANCE.isUserExperienceOn();
    }

    /**
     * 未激活时也允许上报的埋点列表
     */
    private static ArrayList<String> reportAlwaysActiveList = new ArrayList<>();

    static {
        // Entries wrapped in appendWithProductfacturer are resolved once, at class load, using the
        // brand state at that moment; dispatch later compares them with ids that createSingleEvent
        // and createTraceEvent have already suffixed.
        reportAlwaysActiveList.add(appendWithProductfacturer("00270|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("00271|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("160|001|02|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("160|002|01|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("00285|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("00205|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("00350|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("00335|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("041|001|28|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("132|001|02|010"));
        reportAlwaysActiveList.add(appendWithProductfacturer("00946|010"));
        // These entries already end in |010, so they match suffixed ids without conversion.
        reportAlwaysActiveList.add("051|002|02|010");
        reportAlwaysActiveList.add("051|001|28|010");
        reportAlwaysActiveList.add("051|004|01|010");
        reportAlwaysActiveList.add("00410|010");
        reportAlwaysActiveList.add("00417|010");
        reportAlwaysActiveList.add("122|001|01|010");
        reportAlwaysActiveList.add("122|000|338|010");
    }

    /**
     * 埋点白名单，应用商店始终允许上报的埋点列表
     */
    private static ArrayList<String> reportWhiteList = new ArrayList<>();

    static {
        // shouldReport compares the id against these strings exactly, so an entry with |010 and
        // one without are distinct keys.
        reportWhiteList.add("014|006|28|010");
        reportWhiteList.add("068|002|01|010");
        reportWhiteList.add("068|007|01|010");
        reportWhiteList.add("067|007|01|010");
        reportWhiteList.add("038|002|28|010");
        reportWhiteList.add("053|009|28|010");
        reportWhiteList.add("053|002|04|010");
        reportWhiteList.add("059|001|28|010");
        reportWhiteList.add("055|003|02|010");
        reportWhiteList.add("067|002|01|010");
        reportWhiteList.add("079|001|02|010");
        reportWhiteList.add("043|007|02|010");
        reportWhiteList.add("067|004|01|010");
        reportWhiteList.add("068|004|01|010");
        reportWhiteList.add("018|001|03");
        reportWhiteList.add("067|001|28|010");
        reportWhiteList.add("068|001|28|010");
        reportWhiteList.add("003|000|00");
        reportWhiteList.add("067|002|02|010");
        reportWhiteList.add("068|002|02|010");
        reportWhiteList.add("00233|010");
        reportWhiteList.add("00232|010");
        reportWhiteList.add("00162|010");
        reportWhiteList.add("00167|010");
        reportWhiteList.add("00143|010");
        reportWhiteList.add("00147|010");
        reportWhiteList.add("00145|010");
        reportWhiteList.add("00142|010");
        reportWhiteList.add("00160|010");
        reportWhiteList.add("00108");
        reportWhiteList.add("00104");
        reportWhiteList.add("00112|010");
        reportWhiteList.add("00105");
        reportWhiteList.add("00161|010");
        reportWhiteList.add("00285|010");
        reportWhiteList.add("00380|010");
        reportWhiteList.add("00221|010");
    }

    // 海外标识固定为 Integer.MIN_VALUE 的埋点
    private static ArrayList<String> reportIsOUIList = new ArrayList<>();

    static {
        // addOverseasIdentifier gives ids listed here Integer.MIN_VALUE as the overseas
        // identifier, unless its first branch already matched.
        reportIsOUIList.add("057|002|466|010");
        reportIsOUIList.add("00725|010");
    }

    // 用户体验开关开启时需要打海外标识的埋点
    private static ArrayList<String> overseasIdentifierActiveList = new ArrayList<>();

    static {
        // addOverseasIdentifier checks these entries before reportIsOUIList, and uses them only
        // while the user experience switch is on.
        overseasIdentifierActiveList.add(appendWithProductfacturer("041|001|28|010"));
        overseasIdentifierActiveList.add(appendWithProductfacturer("00271|010"));
        overseasIdentifierActiveList.add(appendWithProductfacturer("160|001|02|010"));
        overseasIdentifierActiveList.add(appendWithProductfacturer("160|002|01|010"));
        overseasIdentifierActiveList.add(appendWithProductfacturer("00946|010"));
    }

    /**
     * The order matters: common params come first, then from_pkg, then privacy params, so a
     * privacy entry overrides any common key of the same name. The exemption check sees the raw
     * id, before appendWithProductfacturer runs.
     */
    static TraceEvent createTraceEvent(String eventId, int eventType, Map<String, String> paramsMap,
                                       Map<String, String> privacyParamsMap, boolean interceptPrivacy) {
        paramsMap = addCommonParams(paramsMap);
        // from_pkg is added only if a launch source is set, the event is not exempt, and the map
        // holds no from_pkg naming another package; a foreign from_pkg supplied by the caller is
        // kept.
        if (fromPackage != null && !isExemptEvent(eventId) && isFromPackageSelf(paramsMap)) {
            paramsMap.put("from_pkg", fromPackage);
        }
        boolean containPrivacy = false;
        // Privacy params are merged into the regular map and also attached to the event as pierce
        // params.
        if (null != privacyParamsMap && privacyParamsMap.size() > 0) {
            paramsMap.putAll(privacyParamsMap);
            containPrivacy = true;
        }
        eventId = appendWithProductfacturer(eventId);
        TraceEvent traceEvent = new TraceEvent(eventId, eventType, paramsMap);
        if (containPrivacy) {
            traceEvent.setPierceParams(privacyParamsMap);
        }
        traceEvent.setInterceptPierce(interceptPrivacy);
        return traceEvent;
    }

    /**
     * For example, privacyParams true with eventType 2 moves the whole map into the privacy params
     * and passes null, so addCommonParams starts a fresh map. Any other combination keeps the map
     * as regular params with no privacy part.
     */
    static TraceEvent createTraceEventWithParams(String eventId, int eventType, Map<String, String> paramsMap,
                                                 boolean privacyParams, boolean interceptPrivacy) {
        Map<String, String> privacyParamsMap = null;
        // eventType 为 2 时参数作为穿透参数上报
        if (privacyParams && eventType == 2) {
            privacyParamsMap = paramsMap;
            paramsMap = null;
        }
        return createTraceEvent(eventId, eventType, paramsMap, privacyParamsMap, interceptPrivacy);
    }

    static SingleEvent createSingleEvent(String eventId, Map<String, String> paramsMap) {
        eventId = appendWithProductfacturer(eventId);
        // The event time is the current wall-clock milliseconds, written as a decimal string.
        return new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), null, addCommonParams(paramsMap));
    }

    /**
     * The |010 suffix is added only when AppNameHelper.isBrandOverridden() is true: "00270"
     * becomes "00270|010", and "00270|010" is returned unchanged. Otherwise the id is returned as
     * it is; eventId must be non-null.
     */
    public static String appendWithProductfacturer(String eventId) {
        if (AppNameHelper.isBrandOverridden()) {
            String addedFactory = "|" + "010";
            return eventId.endsWith(addedFactory) ? eventId
                    : (eventId.endsWith("|010") ? eventId.substring(0, eventId.length() - 3) + "010"
                    : eventId + "|" + "010");
        }
        return eventId;
    }

    /**
     * Returns the text before the first pipe; for example, "081|000|338|010" gives "081". Empty
     * input gives null.
     */
    private static String getEventPrefix(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return null;
        }
        String[] event = eventId.split("\\|");
        if (event.length <= 0) {
            return null;
        }

        return event[0];
    }

    /**
     * The match is a plain prefix test on the raw id, so "024|001|02|010" counts as exempt; an
     * empty id never does.
     */
    private static boolean isExemptEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        if (exemptPrefixPrimary == null) {
            exemptPrefixPrimary = getEventPrefix("081|000|338|010");
        }
        if (exemptPrefixSecondary == null) {
            exemptPrefixSecondary = getEventPrefix("024|000|338|010");
        }
        if (exemptPrefixPrimary == null || exemptPrefixSecondary == null) {
            return false;
        }
        return eventId.startsWith(exemptPrefixPrimary) || eventId.startsWith(exemptPrefixSecondary);
    }

    /**
     * reportSingleEvent and reportSingleEventInstant differ only in the isUrgent flag they pass
     * on; an empty id is dropped before any event is built.
     */
    static void reportSingleEvent(String eventId, Map<String, String> params) {
        if (!isValidEventId(eventId)) {
            return;
        }
        dispatchSingleEvent(false, createSingleEvent(eventId, params));
    }

    static void reportSingleEventInstant(String eventId, Map<String, String> params) {
        if (!isValidEventId(eventId)) {
            return;
        }
        dispatchSingleEvent(true, createSingleEvent(eventId, params));
    }

    /**
     * traceEvent must be non-null. It is sent as built, with no common params or suffix added
     * here.
     */
    static void reportTraceEvent(TraceEvent traceEvent) {
        if (!isValidEventId(traceEvent.getEventId())) {
            return;
        }
        dispatchTraceEvent(false, traceEvent);
    }

    static void reportTraceEventWithParams(String eventId, int eventType, Map<String, String> paramsMap,
                                           boolean privacyParams, boolean interceptPrivacy) {
        if (!isValidEventId(eventId)) {
            return;
        }
        dispatchTraceEvent(false, createTraceEventWithParams(eventId, eventType, paramsMap, privacyParams,
                interceptPrivacy));
    }

    /**
     * Batches bypass dispatchTraceEvent, so no overseas identifier is added and the always-active
     * bypass does not apply; one invalid element drops the whole batch.
     */
    static void reportTraceEvents(List<TraceEvent> traceEvents) {
        if (!isValidEventList(traceEvents)) {
            return;
        }
        dispatchTraceEvents(false, traceEvents);
    }

    /**
     * Takes the same path as reportTraceEvent, but with isUrgent set to true.
     */
    static void reportTraceEventNow(TraceEvent traceEvent) {
        if (!isValidEventId(traceEvent.getEventId())) {
            return;
        }
        dispatchTraceEvent(true, traceEvent);
    }

    static void reportTraceEventWithParamsNow(String eventId, int eventType, HashMap<String, String> paramsMap,
                                              boolean privacyParams, boolean interceptPrivacy) {
        if (!isValidEventId(eventId)) {
            return;
        }
        dispatchTraceEvent(true, createTraceEventWithParams(eventId, eventType, paramsMap, privacyParams,
                interceptPrivacy));
    }

    static void reportTraceEventsNow(List<TraceEvent> traceEvents) {
        if (!isValidEventList(traceEvents)) {
            return;
        }
        dispatchTraceEvents(true, traceEvents);
    }

    /**
     * Unless LawUtil.isLawRestricted() returns true, only always-active ids pass. An admitted
     * event gets its overseas identifier and then goes to AnalyticsTracker and ReportDispatcher
     * with the same urgency.
     */
    private static void dispatchSingleEvent(boolean isUrgent, SingleEvent event) {
        if (!LawUtil.isLawRestricted() && !reportAlwaysActiveList.contains(event.getEventId())) {
            AppLog.logInfo("DataAnalyticsUtil", "App store is not activated not allowed from report Single Event");
            return;
        }

        // 打海外标识
        addOverseasIdentifier(event);

        AnalyticsTracker.getInstance().reportSingleEvent(
                AppStoreApplication.getStaticContext(),
                isUrgent,
                event
        );
        ReportDispatcher.reportSingleEvent(isUrgent, event);
    }

    /**
     * Overseas identifiers are set before routing, so both paths carry them. Always-active ids go
     * straight to sendTraceEvents and skip the LawUtil check that dispatchTraceEvents applies to
     * every other id.
     */
    public static void dispatchTraceEvent(boolean isUrgent, TraceEvent event) {
        List<TraceEvent> events = new ArrayList<>();
        events.add(event);
        addOverseasIdentifier(event);
        if (reportAlwaysActiveList.contains(event.getEventId())) {
            sendTraceEvents(isUrgent, events);
        } else {
            dispatchTraceEvents(isUrgent, events);
        }
    }

    private static void dispatchTraceEvents(boolean isUrgent, List<TraceEvent> events) {
        // When isLawRestricted() is false, the whole list is logged and dropped.
        if (!LawUtil.isLawRestricted()) {
            AppLog.logInfo("DataAnalyticsUtil", "App store is not activated not allowed from report Trace Event");
            return;
        }

        sendTraceEvents(isUrgent, events);
    }

    /**
     * The same list object goes to both sinks, AnalyticsTracker first.
     */
    private static void sendTraceEvents(boolean isUrgent, List<TraceEvent> events) {
        AnalyticsTracker.getInstance().reportTraceEvents(
                AppStoreApplication.getStaticContext(),
                isUrgent,
                events
        );
        ReportDispatcher.reportTraceEvents(isUrgent, events);
    }

    public static void setFromPackage(String fromPackage) {
        AnalyticsReportUtils.fromPackage = fromPackage;
    }

    /**
     * Rejects a null or empty list, and any list that holds a null event or an event with an empty
     * id.
     */
    private static boolean isValidEventList(List<TraceEvent> events) {
        if(events == null || events.size() == 0) {
            return false;
        }
        int reportEventCount = events.size();
        for(int i = 0; i < reportEventCount; i++) {
            if(events.get(i) == null || TextUtils.isEmpty(events.get(i).getEventId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first branch wins. An id in both lists gets FlavorUtil's identifier while the switch is
     * on; with the switch off it falls through to the MIN_VALUE check.
     */
    private static void addOverseasIdentifier(Event event) {
        if (event == null) {
            return;
        }
        if (overseasIdentifierActiveList.contains(event.getEventId()) && UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            event.setOverseaIdentifiers(FlavorUtil.getOverseaIdentifier());
        } else if (reportIsOUIList.contains(event.getEventId())) {
            event.setOverseaIdentifiers(Integer.MIN_VALUE);
        }
    }

    /**
     * True when there is no map, no from_pkg, or a from_pkg equal to this app's own package name;
     * in those cases createTraceEvent may write fromPackage into from_pkg.
     */
    private static boolean isFromPackageSelf(Map<String, String> params) {
        if (params == null) {
            return true;
        }
        String fromPkg = params.get("from_pkg");
        if (TextUtils.isEmpty(fromPkg)) {
            return true;
        }
        if (fromPkg.equals(AppStoreApplication.getAppContext().getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Asks the report SDK singleton for a manual upload, but only while ConfigFlags.reportEnabled
     * is set.
     */
    public static void flushReport() {
        if (ConfigFlags.reportEnabled) {
            VivoDataReport.getInstance().manualReport();
        }
    }
}
