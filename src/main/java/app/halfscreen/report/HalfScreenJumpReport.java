/*
 * Adds half-screen jump lifecycle events on top of BaseHalfScreenReport. These cover the start,
 * install and cancel of a jump, plus an auto-download flag. The start, install and cancel events
 * share buildJumpMap's four fields and send nothing while the user-experience switch is off.
 */
package app.halfscreen.report;

import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.brarerix.halfscreen.LanleBexScreenJumpData;

import app.analytics4.DataAnalyticsReporter;
import app.halfscreen.HalfScreenManager;

/**
 * 半屏埋点上报类
 */
public class HalfScreenJumpReport extends BaseHalfScreenReport {

    public HalfScreenJumpReport(int pageType) {
        super(pageType);
    }

    public HalfScreenJumpReport() {
        // The no-argument form passes pageType 2, so inherited reports use the half-screen ids.
        super(2);
    }

    /**
     * data must be non-null; its getters are called without a check.
     */
    public DataAnalyticsMap buildJumpMap(LanleBexScreenJumpData data){
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.put("package", data.getTargetDetailPagePkg());
        map.put("jump_type", data.getJumpType());
        map.put("from_pkg", data.getChannelPkg());
        map.put("channel", data.getChannel());
        return map;
    }

    public void reportJumpInstall(LanleBexScreenJumpData data){
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()){
            return;
        }

        DataAnalyticsMap dataAnalyticsMap = buildJumpMap(data);
        // Writes HalfScreenManager's source under the same "package" key that buildJumpMap already
        // filled.
        dataAnalyticsMap.put("package", HalfScreenManager.INSTANCE.getSource());
        DataAnalyticsReporter.reportEventIntercept("107|013|01|010", false, dataAnalyticsMap);
    }

    public void reportJumpStart(LanleBexScreenJumpData data){
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()){
            return;
        }

        DataAnalyticsReporter.reportEventIntercept("107|011|01|010", true, buildJumpMap(data));
    }

    /**
     * Not gated by the user-experience switch. A null data sends only is_autodl, as "1" or "0".
     */
    public void reportAutoDownload(LanleBexScreenJumpData data, BaseAppInfo baseAppInfo, boolean isAutoDownload){
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        if (data != null) {
            data.putReportInfo(dataAnalyticsMap);
            dataAnalyticsMap.put("extensionParam", data.getExtensionParam());
        }
        dataAnalyticsMap.put("is_autodl", isAutoDownload ? "1" : "0");
        DataAnalyticsReporter.reportEventWithInfo("00418|010",baseAppInfo, dataAnalyticsMap);
    }

    public void reportJumpCancel(LanleBexScreenJumpData data){
        if (!UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()){
            return;
        }

        DataAnalyticsReporter.reportEventIntercept("107|012|01|010", false, buildJumpMap(data));
    }
}
