/*
 * Holds one resolution result: an event time, a total cost and the ordered list of DnsPhaseInfo
 * phases, which it exposes as the first host, a JSON array string and a cache-hit flag.
 */
package app.dns2;

import com.vivo.appstore.utils.CommonUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

/**
 * VHS 解析结果
 */
public class DnsResultInfo {
	@SerializedName("event_time")
	private long eventTime;

	@SerializedName("total_cost")
	private long totalCost;

	@SerializedName("data_info")
	private List<DnsPhaseInfo> dataInfo;

	public long getEventTime() {
		return eventTime;
	}

	public String getFirstHost() {
		if (!CommonUtils.isEmpty(dataInfo)) {
			return dataInfo.get(0).getDnsHost();
		}
		// A null or empty phase list yields an empty string instead of null.
		return "";
	}

	public String getDataInfoJson() {
		JSONArray jsonArray = new JSONArray();
		if (!CommonUtils.isEmpty(dataInfo)) {
			for (DnsPhaseInfo dataInfo : dataInfo) {
				jsonArray.put(dataInfo.toJsonObject());
			}
		}
		return jsonArray.toString();
	}

	public long getTotalCost() {
		return totalCost;
	}

	public boolean isCacheHit() {
		if (CommonUtils.isEmpty(dataInfo)) {
			return false;
		}

		// A lone phase named "cache" that reports failure counts as a hit.
		if (dataInfo.size() == 1 && "cache".equals(dataInfo.get(0).getDnsPhase()) && !dataInfo.get(0).isDnsSuccess()) {
			return true;
		}

		// With two or more phases, a failed "local" phase at index 1 counts as a hit, whatever
		// phase 0 was.
		return dataInfo.size() >= 2 && "local".equals(dataInfo.get(1).getDnsPhase()) && !dataInfo.get(1).isDnsSuccess();
	}

	@Override
	public String toString() {
		return "VhsSdkResultInfo{"
				+ "mEventTime=" + eventTime
				+ ", mTotalCost=" + totalCost
				+ ", mDataInfo=" + dataInfo
				+ '}';
	}
}
