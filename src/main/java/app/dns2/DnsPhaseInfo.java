/*
 * Carries one DNS resolution phase, with fields bound to snake_case keys through Gson's
 * SerializedName, and rebuilds it as an org.json object for reporting; order is kept and printed
 * by toString but never written to the JSON.
 */
package app.dns2;

import androidx.annotation.NonNull;

import com.vivo.appstore.utils.AppLog;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * VHS 请求时生成的 JSON 数据
 */
public class DnsPhaseInfo {
	@SerializedName("dns_phase")
	private String dnsPhase;

	@SerializedName("dns_status")
	private boolean dnsStatus;

	@SerializedName("dns_host")
	private String dnsHost;

	@SerializedName("dns_cost")
	private long dnsCost;

	@SerializedName("order")
	private int order;

	@SerializedName("error_info")
	private String errorInfo;

	@SerializedName("dns_status_code")
	private int dnsStatusCode;

	public String getDnsHost() {
		return dnsHost;
	}

	public String getDnsPhase() {
		return dnsPhase;
	}

	public boolean isDnsSuccess() {
		return dnsStatus;
	}

	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("dns_phase", dnsPhase);
			// The boolean status is written as the string "1" or "0" rather than as a JSON
			// boolean.
			object.put("dns_status", isDnsSuccess() ? "1" : "0");
			object.put("dns_host", dnsHost);
			object.put("dns_cost", dnsCost);
			// The error text goes out under dns_error_info, not under the error_info key it was
			// read from.
			object.put("dns_error_info", errorInfo);
			object.put("dns_status_code", dnsStatusCode);
		} catch (Exception e) {
			AppLog.logErrorException("VhsSdkDataInfo", "toJsonObject error: ", e);
		}
		return object;
	}

	@NonNull
	@Override
	public String toString() {
		return "{"
				+ "mDnsPhase=" + dnsPhase
				+ ", mDnsStatus=" + dnsStatus
				+ ", mDnsHost=" + dnsHost
				+ ", mDnsCost=" + dnsCost
				+ ", mOrder=" + order
				+ ", mErrorInfo=" + errorInfo
				+ ", mDnsStatusCode=" + dnsStatusCode
				+ "}";
	}
}
