/*
 * Fills the page-origin fields of a DownloadReportData from a list tag and a position value.
 * applyPageFrom picks one setter per tag, and each setter writes a download code and usually a
 * detail code. The download code is then copied into mDownloadFrom. reportDownload builds a fresh
 * report object this way and attaches it to a parser.
 */
package app.analytics4;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.parser.BaseJsonParser;
import com.vivo.appstore.model.data.DownloadReportData;

/**
 * 根据上报规则，在列表页为下载请求继续添加所需上报的信息。
 */
public class DownloadFromReporter {

    // 上报的downloadFrom规则
    public static void applyPageFrom(@Nullable DownloadReportData ext, @NonNull String from, int where) {
        if (ext == null) {
            return;
        }

        // Switching on a String throws for null, so from must be non-null. Unknown tags set
        // nothing but still reach the copy below.
        switch (from) {
            case "topic":
                setTopicFrom(ext, where);
                break;
            case "searchResult":
                setSearchResultFrom(ext, where);
                break;
            case "explicitApp":
                setExplicitAppFrom(ext, where);
                break;
            case "operation":
                setOperationFrom(ext, where);
                break;
            default:
                break;
        }

        // The copy runs even when no setter matched, so mDownloadFrom then takes whatever
        // mPageDownloadFrom already held. For example, "searchResult" with position 202 sets
        // "02|03|1" here.
        ext.mDownloadFrom = ext.mPageDownloadFrom;
    }

    private static void setExplicitAppFrom(DownloadReportData ext, int where) {
        if (ext == null || where < 0) {
            return;
        }

        // Position 3 sets only the download code and leaves the detail code as it was. Any other
        // position changes nothing.
        switch (where) {
            case 1:
                ext.mPageDownloadFrom = "04|01|1";
                ext.mPageDetailFrom = "04|01|2";
                break;
            case 2:
                ext.mPageDownloadFrom = "04|02|1";
                ext.mPageDetailFrom = "04|02|2";
                break;
            case 3:
                ext.mPageDownloadFrom = "04|03|1";
                break;
        }
    }

    public static void reportDownload(@Nullable BaseJsonParser parser,
                                      @NonNull String triggerPageTag, int downloadWhere) {
        // Without a parser or a tag there is nothing to attach to, so no report data is created.
        if (parser == null || TextUtils.isEmpty(triggerPageTag)) {
            return;
        }
        DownloadReportData ext = new DownloadReportData();
        applyPageFrom(ext, triggerPageTag, downloadWhere);
        parser.setReportData(ext);
    }

    private static void setOperationFrom(DownloadReportData ext, int where) {
        if (ext == null || where < 0) {
            return;
        }
        // Only position 1 is mapped, and only to a detail code. The download code copied
        // afterwards is therefore whatever was there before.
        if (where == 1) {
            ext.mPageDetailFrom = "03|01|2";
        }
    }

    private static void setSearchResultFrom(DownloadReportData ext, int where) {
        if (ext == null || where < 0) {
            return;
        }

        // Positions are ids 201 to 208, but the codes are numbered in a different order: 206 gives
        // the 01 pair and 201 gives the 05 pair. Ids outside this set change nothing.
        switch (where) {
            case 206:
                ext.mPageDownloadFrom = "02|01|1";
                ext.mPageDetailFrom = "02|01|2";
                break;
            case 207:
                ext.mPageDownloadFrom = "02|02|1";
                ext.mPageDetailFrom = "02|02|2";
                break;
            case 202:
                ext.mPageDownloadFrom = "02|03|1";
                ext.mPageDetailFrom = "02|03|2";
                break;
            case 203:
                ext.mPageDownloadFrom = "02|04|1";
                ext.mPageDetailFrom = "02|04|2";
                break;
            case 201:
                ext.mPageDownloadFrom = "02|05|1";
                ext.mPageDetailFrom = "02|05|2";
                break;
            case 204:
                ext.mPageDownloadFrom = "02|06|1";
                ext.mPageDetailFrom = "02|06|2";
                break;
            case 205:
                ext.mPageDownloadFrom = "02|07|1";
                ext.mPageDetailFrom = "02|07|2";
                break;
            case 208:
                ext.mPageDownloadFrom = "02|08|1";
                ext.mPageDetailFrom = "02|08|2";
                break;
        }
    }

    private static void setTopicFrom(DownloadReportData ext, int where) {
        if (ext == null || where < 0) {
            return;
        }

        // Positions 0, 4, 1, 2 and 7 map to pairs 01 through 05, in that order. Positions 3, 5 and
        // 6 set nothing.
        switch (where) {
            case 0:
                ext.mPageDownloadFrom = "01|01|1";
                ext.mPageDetailFrom = "01|01|2";
                break;
            case 4:
                ext.mPageDownloadFrom = "01|02|1";
                ext.mPageDetailFrom = "01|02|2";
                break;
            case 1:
                ext.mPageDownloadFrom = "01|03|1";
                ext.mPageDetailFrom = "01|03|2";
                break;
            case 2:
                ext.mPageDownloadFrom = "01|04|1";
                ext.mPageDetailFrom = "01|04|2";
                break;
            case 7:
                ext.mPageDownloadFrom = "01|05|1";
                ext.mPageDetailFrom = "01|05|2";
                break;
        }
    }
}
