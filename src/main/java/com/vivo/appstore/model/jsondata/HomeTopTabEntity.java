/*
 * Describes one home page top tab and maps its link type to a page id. isSupportType accepts only
 * links in TOP_TAB_TYPE_LIST; getToPageId switches on the same seven type strings, returning a
 * fixed id for six of them and reading the pageType query parameter from relativeUrl for the
 * deep-link type. Unknown or empty input yields an empty string.
 */
package com.vivo.appstore.model.jsondata;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.appstore.utils.AppLog;

import java.util.Arrays;
import java.util.List;

public class HomeTopTabEntity extends BaseIconEntity {
    private static final String TAG = "HomeTopTabEntity";
    private static final String PAGE_TYPE = "pageType";

    public String relativeUrl;
    public boolean installFilter;
    public String icon;
    /**
     * 当渲染地址需要适配深色模式时使用
     */
    public String darkIcon;
    public String link;
    public boolean returnTopIconShow;

    /**
     * Sets only link and name; name is inherited from the parent class.
     */
    public HomeTopTabEntity(String link, String name) {
        this.link = link;
        this.name = name;
    }

    /**
     * Fixed-size list from Arrays.asList; it must stay in step with the cases in getToPageId, or a
     * supported tab would get an empty page id.
     */
    private static final List<String> TOP_TAB_TYPE_LIST = Arrays.asList(TypeConstant.RECOMMEND_TYPE,
            TypeConstant.TOPIC_TYPE, TypeConstant.H5_TYPE, TypeConstant.APP_CATEGORY_TYPE,
            TypeConstant.GAME_CATEGORY_TYPE, TypeConstant.H5_SUMMARY_TYPE, TypeConstant.RECOMMEND_PAGE_TYPE);

    public static boolean isSupportType(String link) {
        // contains uses equals, so matching is exact and case-sensitive; "Recommend" is rejected
        // while "recommend" passes.
        return !TextUtils.isEmpty(link) && TOP_TAB_TYPE_LIST.contains(link);
    }

    /**
     * A null item or empty link logs and returns an empty string.
     */
    public static String getToPageId(HomeTopTabEntity item) {
        if (item == null || TextUtils.isEmpty(item.link)) {
            AppLog.logDebugWithTag(TAG, "get pageId failed, item or link is empty!");
            return "";
        }
        String pageId;
        // A String switch throws NullPointerException on a null link, which the guard above rules
        // out.
        switch (item.link) {
            case TypeConstant.RECOMMEND_TYPE:
                pageId = "003";
                break;
            case TypeConstant.TOPIC_TYPE:
                pageId = "002";
                break;
            case TypeConstant.H5_TYPE:
                pageId = "029";
                break;
            case TypeConstant.APP_CATEGORY_TYPE:
                pageId = "008";
                break;
            case TypeConstant.GAME_CATEGORY_TYPE:
                pageId = "011";
                break;
            case TypeConstant.H5_SUMMARY_TYPE:
                pageId = "028";
                break;
            case TypeConstant.RECOMMEND_PAGE_TYPE:
                if (TextUtils.isEmpty(item.relativeUrl)) {
                    pageId = "";
                    AppLog.logDebugWithTag(TAG, "get pageId failed, relativeUrl is empty!");
                } else {
                    pageId = Uri.parse(item.relativeUrl).getQueryParameter(PAGE_TYPE);
                }
                break;
            default:
                pageId = "";
        }
        return pageId;
    }

    @Override
    public String toString() {
        return "HomeTopTabEntity{" +
                "link='" + link + '\'' +
                ", name='" + name + '\'' +
                ", relativeUrl='" + relativeUrl + '\'' +
                ", installFilter=" + installFilter +
                ", icon='" + icon + '\'' +
                ", iconPath='" + iconPath + '\'' +
                '}';
    }

    /**
     * Link type strings matched by isSupportType and getToPageId.
     */
    public interface TypeConstant{
        String RECOMMEND_TYPE = "recommend"; // 推荐
        String TOPIC_TYPE = "topic"; // 专题
        String H5_TYPE = "h5Topic"; // H5专题
        String APP_CATEGORY_TYPE = "appCategory"; // 应用
        String GAME_CATEGORY_TYPE = "gameCategory"; // 游戏
        String H5_SUMMARY_TYPE = "h5Summary"; // H5类型
        String RECOMMEND_PAGE_TYPE = "recommendDeeplink"; // 深链
    }

}
