/*
 * Helpers that flatten the tracking URL entries of an SSP item and copy entries into it, keeping
 * the shared TrackUrlManager up to date along the way.
 */
package app.report;

import com.vivo.appstore.model.data.SSPInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackUrlUtils {
    /**
     * 给ssp业务填充监测链接字段
     */
    public static List<TrackUrlDtoInfo> getTrackUrls(SSPInfo sspInfo) {
        // Returns null rather than an empty list when there is no info or no map; otherwise it
        // returns the entries of every non-empty list in the map's iteration order.
        if (sspInfo == null || CommonUtils.isEmptyMap(sspInfo.getAppTrackUrls())) {
            return null;
        }
        Map<Integer, List<TrackUrlDtoInfo>> trackUrls = sspInfo.getAppTrackUrls();
        List<TrackUrlDtoInfo> appInfoTrackUrls = new ArrayList<>();
        for(Map.Entry<Integer, List<TrackUrlDtoInfo>> entry : trackUrls.entrySet()){
            List<TrackUrlDtoInfo> dtoInfoList = entry.getValue();
            if (!CommonUtils.isEmptyList(dtoInfoList)) {
                appInfoTrackUrls.addAll(dtoInfoList);
            }
        }
        return appInfoTrackUrls;
    }

    /**
     * For each entry, updates the shared TrackUrlManager, then attaches the entry to sspInfo under
     * its type. Remote items update the manager only while a URL is still missing, so once both
     * types are stored they no longer change them; local items update it every time.
     */
    public static void addTrackUrls(List<TrackUrlDtoInfo> srcTrackUrls, SSPInfo sspInfo) {
        if (CommonUtils.isEmptyList(srcTrackUrls)){
            return;
        }
        for (TrackUrlDtoInfo trackUrlDtoInfo : srcTrackUrls) {
            // sspInfo is dereferenced for each entry, so it must be non-null whenever the list is
            // non-empty.
            if (sspInfo.isRemote()) {
                // 远端视图只需要更新一次监测链接url就行了，后续就不更新了
                if (TrackUrlManager.getInstance().isTrackUrlMissing()) {
                    TrackUrlManager.getInstance().updateTrackUrl(trackUrlDtoInfo);
                }
            } else {
                // 更新本地监测链接url
                TrackUrlManager.getInstance().updateTrackUrl(trackUrlDtoInfo);
            }

            // 为sspInfo添加监测链接数据
            sspInfo.addTrackUrl(trackUrlDtoInfo.getType(), trackUrlDtoInfo);
        }
    }
}
