/*
 * Holds one recommendation module: its type and style codes, the banners or apps it shows,
 * tracking and report data, content tabs, and paging and exposure counters. The constants name the
 * module style codes, including several negative ones. The function field is a bit set, tested
 * through isFusionFunction. clone makes a shallow copy, so lists and the moduleExposeInfo object
 * are shared between the copy and the original.
 */
package com.vivo.appstore.rec.model;

import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.model.jsondata.AppInfoSpecialData;
import com.vivo.appstore.model.jsondata.BannerInfo;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.utils.AppLog;

import java.util.List;

public class RecommendInnerEntity implements Cloneable {
    private static final String TAG = "RecommendInnerEntity";

    /**
     * A bit within function, not a whole value.
     */
    public static final int FUNCTION_FUSION = 1;
    public static final int MODULE_STYLE_BANNER_1 = 31;
    public static final int MODULE_STYLE_BANNER_2 = 32;
    public static final int MODULE_STYLE_APPS_1 = 11;
    public static final int MODULE_STYLE_APPS_2 = 12;
    public static final int MODULE_STYLE_APPS_5 = 15;
    public static final int MODULE_STYLE_APPS_6 = 16;
    public static final int MODULE_STYLE_BIG_POSTER_1 = 51;
    public static final int MODULE_STYLE_BIG_POSTER_2 = 52;
    public static final int MODULE_STYLE_BIG_POSTER_3 = 53;
    public static final int MODULE_STYLE_SINGLE_BIG_POSTER_4 = 54;

    public static final int MODULE_VERTICAL_TITLE_STYLE = -2;
    public static final int MODULE_VERTICAL_TITLE_STYLE_SMALL_WIN = -20;

    public static final int MODULE_STYLE_APPS_2_SMALL_WIN = -12;

    public int type;
    public String text;
    public String title;
    public List<BannerInfo> banners;
    public List<AppInfo> apps;
    public int textPoint;
    public String titleIcon;
    public String subTitle;
    public List<TrackUrlDtoInfo> trackUrls;
    public int function;
    public int moduleStyle;
    public boolean hasNext;

    /**
     * alg and contentId start as the string "null" and categoryType as -1, the same unset markers
     * RecommendContextInfo uses.
     */
    public String alg = "null";
    public boolean hasTitle;
    public List<TrackUrlDtoInfo> nonStandardTrackUrls;
    public boolean moreShowEnable = true;

    public String contentId = "null";
    public String marketUrl;
    public int categoryType = -1;

    /**
     * Page numbering starts at 1. Each entity gets its own ModuleExposeInfo at construction, but a
     * clone copies the reference and so reports through the same object.
     */
    public int currentPageIndex = 1;
    public ModuleExposeInfo moduleExposeInfo = new ModuleExposeInfo();
    /**
     * 融合推荐数据源
     */
    public List<AppInfo> fusionApps;
    public List<DecisionFactorEntity> decisionFactors;
    public ReportDataInfo reportDataInfo;
    public int outerShowNum;
    public List<AppInfoSpecialData> specialDataList;
    public String attachment;
    public List<String> pkgList;
    /**
     * 客户端请求id
     */
    public String clientReqId;
    public String requestId;
    public int sceneId;
    /**
     * Content tabs of a group module, one page of apps each; the tab shown last is kept while the
     * entity lives.
     */
    public List<Tag> tagList;
    public int currentTabPosition;
    public int exposureNums;

    /**
     * super.clone() copies every field shallowly. The fallback path logs the exception and returns
     * a fresh, empty entity rather than throwing.
     */
    @Override
    public RecommendInnerEntity clone() {
        try {
            return (RecommendInnerEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            AppLog.logErrorException(TAG, "clone filed:CloneNotSupportedException", e);
            return new RecommendInnerEntity();
        }
    }

    /**
     * Tests the FUNCTION_FUSION bit alone, so function 3 counts as fusion while 2 does not.
     */
    public boolean isFusionFunction() {
        return (function & FUNCTION_FUSION) == FUNCTION_FUSION;
    }

    /**
     * One content tab of a group module: the tab's id, its shown text and the algorithm its page
     * of apps is requested with.
     */
    public static class Tag {
        public String tagId;
        public String tagVal;
        public String tagAlg;
    }

    /**
     * Prints only function, banners and apps; each AppInfo in apps prints through its own
     * toString.
     */
    @Override
    public String toString() {
        return "{"
                + "function=" + function
                + ",banners=" + banners
                + ",apps=" + apps
                + '}';
    }
}
