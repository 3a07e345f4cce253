/*
 * Turns an integer view type into the BaseViewBinder that renders that row in a list. createBinder
 * logs each request and builds the binder in one switch. In that switch, several view types can
 * share a binder class, and several classes can share the same second constructor argument. It
 * then tags the binder with a page code looked up from the view type. Types with no case fall back
 * to an empty binder instead of null, so callers always receive an object.
 */
package com.vivo.appstore.model;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.block.ScreenShotItemBinder;
import com.vivo.appstore.block.VideoItemBinder;
import com.vivo.appstore.category.widget.CategoryBannerBinder;
import com.vivo.appstore.category.widget.CategoryTabItemBinder;
import com.vivo.appstore.download.taskclear.ui.viewholder.RecTaskClearBinder;
import com.vivo.appstore.gameorder.view.GameMyOrderBinder;
import com.vivo.appstore.gameorder.view.GameRecOrderBinder;
import com.vivo.appstore.gameorder.view.ItemMyGameOrderBinder;
import com.vivo.appstore.gameorder.view.ItemRecGameOrderBinder;
import com.vivo.appstore.gameorder.view.ItemSearchGameOrderBinder;
import com.vivo.appstore.notice.loadpage.NoticeLoadPageBinder;
import com.vivo.appstore.space.ui.viewholder.RecUninstallAppBinder;
import com.vivo.appstore.space.ui.viewholder.RubbishFileBinder;
import com.vivo.appstore.tag.TagItemBinder;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.viewbinder.AllTopicListBinder;
import com.vivo.appstore.viewbinder.AppDownloadHeaderBinder;
import com.vivo.appstore.viewbinder.AppDownloadingItemBinder;
import com.vivo.appstore.viewbinder.AppFeedbackTypeBinder;
import com.vivo.appstore.viewbinder.AppIgnoredBinder;
import com.vivo.appstore.viewbinder.AppInstalledItemBinder;
import com.vivo.appstore.viewbinder.AppManagerMenuItemBinder;
import com.vivo.appstore.viewbinder.AppManagerUpdateMenuItemBinder;
import com.vivo.appstore.viewbinder.AppPauseNoticeItemBinder;
import com.vivo.appstore.viewbinder.AppSearchConnectionBinder;
import com.vivo.appstore.viewbinder.AppUninstallBinder;
import com.vivo.appstore.viewbinder.AppUpdateBinder;
import com.vivo.appstore.viewbinder.BaseViewBinder;
import com.vivo.appstore.viewbinder.BootRecommendAppBinderVOS;
import com.vivo.appstore.viewbinder.BottomChoseInnerBinder;
import com.vivo.appstore.viewbinder.CategoryAppListBinder;
import com.vivo.appstore.viewbinder.DesktopItemViewBinder;
import com.vivo.appstore.viewbinder.DetailRecommendAppBinder;
import com.vivo.appstore.viewbinder.EmptyViewBinder;
import com.vivo.appstore.viewbinder.InstallRecordBinder;
import com.vivo.appstore.viewbinder.ManagementItemBinder;
import com.vivo.appstore.viewbinder.MonthlyRecommendAppBinder;
import com.vivo.appstore.viewbinder.MonthlyRecommendSubjectBinder;
import com.vivo.appstore.viewbinder.PopupRecAppsItemBinder;
import com.vivo.appstore.viewbinder.PopupRecommendAppListBinder;
import com.vivo.appstore.viewbinder.RecommendAppListBinder;
import com.vivo.appstore.viewbinder.SearchAppBigPicItemBinder;
import com.vivo.appstore.viewbinder.SearchAppItemBinder;
import com.vivo.appstore.viewbinder.SearchAppItemNoPkgBinder;
import com.vivo.appstore.viewbinder.SearchHorizontalBigIconBinder;
import com.vivo.appstore.viewbinder.SearchHorizontalBigPictureBinder;
import com.vivo.appstore.viewbinder.SearchNewPhoneVerticalBinder;
import com.vivo.appstore.viewbinder.SearchRecommendAppBinder;
import com.vivo.appstore.viewbinder.SearchResultBannerBinder;
import com.vivo.appstore.viewbinder.SearchResultCategoryBinder;
import com.vivo.appstore.viewbinder.SearchResultFeedbackBinder;
import com.vivo.appstore.viewbinder.SearchResultRecommendModuleBinder;
import com.vivo.appstore.viewbinder.SearchResultRecommendWordBinder;
import com.vivo.appstore.viewbinder.SearchResultRecommendWordListBinder;
import com.vivo.appstore.viewbinder.SearchResultTagSuitBinder;
import com.vivo.appstore.viewbinder.SearchSeeAllBinder;
import com.vivo.appstore.viewbinder.SettingBinder;
import com.vivo.appstore.viewbinder.EvmeLixBinder;
import com.vivo.appstore.viewbinder.SplashRecommendAppBinder;
import com.vivo.appstore.viewbinder.TagSuitItemBinder;
import com.vivo.appstore.viewbinder.TopCategoryAppListBinder;
import com.vivo.appstore.viewbinder.TopClassifedAppListBinder;
import com.vivo.appstore.viewbinder.TopRankCategoryHeadChildInnerBinder;

import app.analytics3.ReportParamTrans;
import app.reflect.RomVersion;

/**
 * Holds no state: each call to createBinder constructs a fresh binder, so callers own the result
 * and nothing is cached or reused.
 */
public class AppStoreItemFactory {
    /**
     * Callback that receives the clicked view together with the object bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Object object);
    }

    /**
     * The parent group is passed to every constructor. viewType reaches a constructor only for
     * NoticeLoadPageBinder, and otherwise it is used only for logging and the page-code lookup.
     */
    public static BaseViewBinder createBinder(ViewGroup parent, int viewType) {
        // Each request is logged at info level with its type and parent, so every binder creation
        // can be traced.
        AppLog
            .logInfoObjects("AppStoreItemFactory", "itemType:", viewType, parent);
        // Assigned in every branch, default included, so it is never null when used after the
        // switch.
        BaseViewBinder viewBinder;
        switch (viewType) {
            case 8:
                viewBinder = new AppUninstallBinder(parent, 2131493440);
                break;
            case 9:
                viewBinder = new AppUpdateBinder(parent, 2131493145);
                break;
            case 10:
                // Same second argument as case 9 but a different binder class, so types 9 and 10
                // differ only in how they bind.
                viewBinder = new AppIgnoredBinder(parent, 2131493145);
                break;
            // 11 and 13 are the header and item types that AppDownloadLoader sets on its download
            // group. Type 12 shares the header binder with 11.
            case 11:
            case 12:
                viewBinder = new AppDownloadHeaderBinder(parent, 2131492930);
                break;
            case 13:
                viewBinder = new AppDownloadingItemBinder(parent, 2131492928);
                break;
            case 14:
                viewBinder = new AppInstalledItemBinder(parent, 2131492929);
                break;
            // Ten view types share one CategoryAppListBinder with one second argument. A type
            // removed from this list falls through to the empty fallback.
            case 15:
            case 18:
            case 19:
            case 21:
            case 22:
            case 23:
            case 25:
            case 73:
            case 91:
            case 102:
                viewBinder = new CategoryAppListBinder(parent, 2131492977);
                break;
            // 16 and 17 share TopCategoryAppListBinder, whose second argument differs from case
            // 107's.
            case 16:
            case 17:
                viewBinder = new TopCategoryAppListBinder(parent, 2131493432);
                break;
            // 26 and 45 share SearchAppItemBinder. Cases 122, 123 and 125 pass this same second
            // argument to a different binder class.
            case 26:
            case 45:
                viewBinder = new SearchAppItemBinder(parent, 2131492974);
                break;
            case 29:
                viewBinder = new SplashRecommendAppBinder(parent, 2131493110);
                break;
            // Three types share one binder, and the page code set after the switch is still looked
            // up separately for each.
            case 30:
            case 47:
            case 48:
                viewBinder = new DetailRecommendAppBinder(parent, 2131493043);
                break;
            case 31:
                viewBinder = new AppFeedbackTypeBinder(parent, 2131492931);
                break;
            case 32:
                viewBinder = new AppSearchConnectionBinder(parent, 2131493368);
                break;
            case 33:
                // The VRomStyleUtils.isVos6Style check runs before the RomVersion.isVos check. Both branches build the
                // same binder with different second arguments. If neither holds, the result
                // matches case 29.
                if (VRomStyleUtils.isVos6Style(parent.getContext())) {
                    viewBinder = new BootRecommendAppBinderVOS(parent, 2131492965);
                } else if(RomVersion.isVos()){
                    viewBinder = new BootRecommendAppBinderVOS(parent, 2131492964);
                } else {
                    viewBinder = new SplashRecommendAppBinder(parent, 2131493110);
                }
                break;
            case 36:
                viewBinder = new AllTopicListBinder(parent, 2131492925);
                break;
            case 37:
                // The only binder built for type 37, with a second argument no other case uses.
                viewBinder = new ManagementItemBinder(parent, 2131493150);
                break;
            case 51:
            case 52:
                viewBinder = new DesktopItemViewBinder(parent, 2131493029);
                break;
            case 56:
                viewBinder = new MonthlyRecommendSubjectBinder(parent, 2131493129);
                break;
            case 57:
                viewBinder = new MonthlyRecommendAppBinder(parent, 2131493113);
                break;
            // Same second argument as the CategoryAppListBinder cases, but a different binder
            // class.
            case 60:
            case 63:
            case 111:
                viewBinder = new RecommendAppListBinder(parent, 2131492977);
                break;
            case 72:
                viewBinder = new TagItemBinder(parent, 2131493406);
                break;
            case 77:
                viewBinder = new ScreenShotItemBinder(parent, 2131493045);
                break;
            case 80:
                viewBinder = new PopupRecAppsItemBinder(parent, 2131493311);
                break;
            case 86:
                viewBinder = new SearchAppBigPicItemBinder(parent, 2131493365);
                break;
            case 87:
                viewBinder = new PopupRecommendAppListBinder(parent, 2131493312);
                break;
            // This is the only binder that also receives viewType, which lets a single class tell
            // type 88 from type 89.
            case 88:
            case 89:
                viewBinder = new NoticeLoadPageBinder(parent, 2131493200, viewType);
                break;
            // 90 and 121 map to the same binder and argument.
            case 90:
            case 121:
                viewBinder = new SearchRecommendAppBinder(parent, 2131493371);
                break;
            case 92:
                viewBinder = new CategoryBannerBinder(parent, 2131492981);
                break;
            // Types 94 to 96 use three binder classes with one shared second argument, and types
            // 97 and 98 share another.
            case 93:
                viewBinder = new CategoryTabItemBinder(parent, 2131492983);
                break;
            case 94:
                viewBinder = new ItemMyGameOrderBinder(parent, 2131493081);
                break;
            case 95:
                viewBinder = new ItemRecGameOrderBinder(parent, 2131493081);
                break;
            case 96:
                viewBinder = new ItemSearchGameOrderBinder(parent, 2131493081);
                break;
            case 97:
                viewBinder = new GameMyOrderBinder(parent, 2131493083);
                break;
            case 98:
                viewBinder = new GameRecOrderBinder(parent, 2131493083);
                break;
            // Shares its second argument with case 13, the downloading item, but binds through a
            // different class.
            case 99:
                viewBinder = new AppPauseNoticeItemBinder(parent, 2131492928);
                break;
            case 103:
                viewBinder = new SettingBinder(parent, 2131493391);
                break;
            // Types 104, 105 and 106 use three binder classes with one shared second argument.
            case 104:
                viewBinder = new RecUninstallAppBinder(parent, 2131492955);
                break;
            case 105:
                viewBinder = new RubbishFileBinder(parent, 2131492955);
                break;
            case 106:
                viewBinder = new RecTaskClearBinder(parent, 2131492955);
                break;
            case 107:
                viewBinder = new TopClassifedAppListBinder(parent, 2131493433);
                break;
            // 108 and 139 map to the same binder and argument.
            case 108:
            case 139:
                viewBinder = new SearchAppItemNoPkgBinder(parent, 2131493366);
                break;
            // Same second argument as case 134, which uses BottomChoseInnerBinder instead.
            case 109:
                viewBinder = new TopRankCategoryHeadChildInnerBinder(parent, 2131493435);
                break;
            case 113:
                viewBinder = new SearchResultFeedbackBinder(parent, 2131493379);
                break;
            case 114:
                viewBinder = new SearchResultRecommendWordBinder(parent, 2131493381);
                break;
            case 115:
                viewBinder = new SearchSeeAllBinder(parent, 2131493385);
                break;
            case 116:
                viewBinder = new AppManagerMenuItemBinder(parent, 2131492934);
                break;
            case 120:
                viewBinder = new SearchHorizontalBigIconBinder(parent, 2131493375);
                break;
            case 122:
            case 123:
            case 125:
                viewBinder = new SearchNewPhoneVerticalBinder(parent, 2131492974);
                break;
            case 124:
                viewBinder = new SearchHorizontalBigPictureBinder(parent, 2131493376);
                break;
            case 126:
                viewBinder = new SearchResultRecommendWordListBinder(parent, 2131493377);
                break;
            // Six consecutive types, 127 through 132, share one binder and argument.
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
                viewBinder = new SearchResultRecommendModuleBinder(parent, 2131492938);
                break;
            case 133:
                viewBinder = new InstallRecordBinder(parent, 2131493107);
                break;
            case 134:
                viewBinder = new BottomChoseInnerBinder(parent, 2131493435);
                break;
            case 135:
                viewBinder = new AppManagerUpdateMenuItemBinder(parent, 2131492936);
                break;
            case 136:
                viewBinder = new VideoItemBinder(parent, 2131493047);
                break;
            // Apart from default, this is the only case that builds its binder from the parent
            // alone.
            case 137:
            case 138:
                viewBinder = new SearchResultCategoryBinder(parent);
                break;
            case 140:
                viewBinder = new SearchResultBannerBinder(parent, 2131493378);
                break;
            case 141:
                viewBinder = new SearchResultTagSuitBinder(parent, 2131493383);
                break;
            case 142:
                viewBinder = new TagSuitItemBinder(parent, 2131493384);
                break;
            case 143:
                viewBinder = new EvmeLixBinder(parent, 2131493458);
                break;
            // Unknown types are logged with an error tag and get an EmptyViewBinder. A new view
            // type needs its own case here, or its rows render through this fallback.
            default:
                AppLog.logInfoObjects("AppStoreItemFactory", "itemType error:", viewType, parent);
                viewBinder = new EmptyViewBinder(parent);
                break;
        }
        // Applied to every binder, the fallback included. The lookup is keyed by the raw viewType,
        // not the binder class, so types 26 and 45 each get their own lookup even though they
        // share SearchAppItemBinder.
        viewBinder.setPageId2(ReportParamTrans.getSecondaryCode(viewType));

        return viewBinder;
    }

}
