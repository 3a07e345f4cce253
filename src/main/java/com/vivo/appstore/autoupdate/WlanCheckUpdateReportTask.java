/*
 * Runnable that sends one analytics event describing a batch of apps. run serialises each entry's
 * id, package, installed version (looked up in currentVersions by package name) and target version
 * into a JSON array string. It sends that string together with the report type.
 */
package com.vivo.appstore.autoupdate;

import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WlanCheckUpdateReportTask implements Runnable {

	private List<BaseAppInfo> appInfoList;
	private Map<String, Integer> currentVersions;
	private String reportType;

	public WlanCheckUpdateReportTask(List<BaseAppInfo> list, Map<String, Integer> currentVersions, int reportType) {
		appInfoList = list;
		this.currentVersions = currentVersions;
		// Stored as a string because the reporter takes string values.
		this.reportType = String.valueOf(reportType);
	}

	/**
	 * A JSONException while building yields an empty string, which is still reported. A package
	 * absent from currentVersions gets null, and org.json drops a key put with a null value, so
	 * that entry has no current_ver field.
	 */
	private String buildReportJson(List<BaseAppInfo> appInfoList) {
		try {
			JSONArray appList = new JSONArray();
			for (BaseAppInfo baseAppInfo : appInfoList) {
				JSONObject js = new JSONObject();
				js.put("id", baseAppInfo.getAppId());
				js.put("package", baseAppInfo.getAppPkgName());
				js.put("current_ver", currentVersions.get(baseAppInfo.getAppPkgName()));
				js.put("target_ver", baseAppInfo.getAppVersionCode());
                appList.put(js);
            }
			return appList.toString();

		} catch (JSONException e) {
			AppLog.logThrowable("AppStore.WlanCheckUpdateAppDataReportTask", e);
		}
		return "";
	}

	@Override
	public void run() {
		String json = buildReportJson(appInfoList);
		DataAnalyticsReporter.reportKeyValues("00150|010", true, new String[]{
				"type", "applist"
		}, new String[]{
				reportType, json
		});
	}
}
