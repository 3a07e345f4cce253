/*
 * Holds the DNS answer for one host: fillFromJson parses a response string into the address array,
 * error code and timestamp, and callers add cost, host type and cache flag through setters. The
 * address field accepts three shapes: a JSON array, an object wrapping an "ips" array, or a
 * semicolon-separated list. Invalid addresses leave null slots, so hasIps is the check for a
 * usable result. toFieldArray flattens the record for reporting, and copy gives a second instance
 * sharing the same address array.
 */
package app.dns2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.prefs.PrefsRegistry;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommandUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostInfo {
	public static int ERROR_DNS_TIMEOUT = 10001;
	public static int ERROR_DNS_FAILED = 10002;

	private static int ERROR_PARSE = 10003;
	private static int ERROR_EMPTY_IPS = 10004;

	public static int CODE_OK = 200;
	private String host;
	private String[] ips;
	/**
	 * Stays 0 until fillFromJson overwrites it, either from errorCode in the response (optInt
	 * gives 0 when absent) or with a parse error code.
	 */
	private int errorCode = 0;
	private String errorMsg;
	private boolean cached;
	private long costTime;
	private long timeStamp;
	private long hostType;
	private int dnsCompany;

	public HostInfo(String host, boolean cached) {
		this.host = host;
		this.cached = cached;
		// The provider id is read from default prefs on every construction, falling back to 2;
		// copies keep the source's value instead.
		this.dnsCompany = PrefsRegistry.getDefaultPrefs().getInt("KEY_HTTP_DNS_COMPANY",
				2);
	}

	public static void fillFromJson(@NonNull HostInfo hostInfo, String jsonString) {
		try {
			JSONObject object = new JSONObject(jsonString);
			// The response's "code" field is kept as the error message, not as a number.
			hostInfo.errorMsg = object.optString("code");
			hostInfo.timeStamp = object.optLong("timeStamp");
			hostInfo.errorCode = object.optInt("errorCode");
			String ips = object.optString("ips");
			if (!TextUtils.isEmpty(ips)) {
				if (ips.startsWith("[") && ips.endsWith("]")) {
					parseJsonIps(hostInfo, ips);
				} else if (ips.startsWith("{") && ips.endsWith("}")) {
					String unwrapIps = new JSONObject(ips).optString("ips");
					if (!TextUtils.isEmpty(unwrapIps)) {
						parseJsonIps(hostInfo, unwrapIps);
					} else {
						hostInfo.ips = null;
					}
				} else {
					parseSplitIps(hostInfo, ips);
				}
			} else {
				hostInfo.ips = null;
			}
		} catch (Exception e) {
			AppLog.logErrorException("HostInfo", "HostInfo ", e);
			hostInfo.errorCode = ERROR_PARSE;
		}
		AppLog.logDebug("HostInfo", "filled hostInfo " + hostInfo);
	}

	private static void parseJsonIps(HostInfo hostInfo, String jsonIps) throws JSONException {
		JSONArray array = new JSONArray(jsonIps);
		int length = array.length();
		if (length == 0) {
			hostInfo.errorCode = ERROR_EMPTY_IPS;
			hostInfo.ips = null;
			return;
		}
		hostInfo.ips = new String[length];
		for (int i = 0; i < length; i++) {
			// An address that fails isValidIp leaves a null at its index, so the array keeps the
			// response's length and positions.
			if (CommandUtils.isValidIp(array.getString(i))) {
				hostInfo.ips[i] = array.getString(i);
			}

		}
	}

	private static void parseSplitIps(HostInfo hostInfo, String pureIps) {
		pureIps = pureIps.trim();
		String[] array = pureIps.split(";");
		int length = array.length;
		if (length == 0) {
			hostInfo.errorCode = ERROR_EMPTY_IPS;
			hostInfo.ips = null;
			return;
		}
		hostInfo.ips = new String[length];
		for (int i = 0; i < length; i++) {
			if (CommandUtils.isValidIp(array[i])) {
				hostInfo.ips[i] = array[i];
			}
		}
	}

	public HostInfo copy() {
		return new HostInfo(this);
	}

	public String[] toFieldArray() {
		return new String[] {host, String.valueOf(hostType), String.valueOf(errorCode),
				String.valueOf(costTime), errorMsg, String.valueOf(dnsCompany)};
	}

	public int getDnsCompany() {
		return dnsCompany;
	}

	public String getHost() {
		return host;
	}

	public long getCostTime() {
		return costTime;
	}

	public String[] getIps() {
		return ips;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public boolean hasIps() {
		if (this.ips == null) {
			return false;
		}
		for (String ip : ips) {
			if (ip != null) {
				return true;
			}
		}
		return false;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}

	public void setHostType(long hostType) {
		this.hostType = hostType;
	}

	@Override
	public String toString() {
		return "HostInfo{"
				+ "host='" + host + '\''
				+ ", ips=" + Arrays.toString(ips)
				+ ", errorCode=" + errorCode
				+ ", errorMsg='" + errorMsg + '\''
				+ ", cached=" + cached
				+ ", costTime=" + costTime
				+ ", timeStamp=" + timeStamp
				+ ", hostType=" + hostType
				+ '}';
	}

	private HostInfo(HostInfo source) {
		this.host = source.host;
		this.ips = source.ips;
		this.errorCode = source.errorCode;
		this.errorMsg = source.errorMsg;
		this.timeStamp = source.timeStamp;
		this.costTime = source.costTime;
		this.cached = source.cached;
		this.hostType = source.hostType;
		this.dnsCompany = source.dnsCompany;
	}
}
