/*
 * Maps a page visit to a fixed page code string by comparing the exact runtime class name of the
 * visit with a list of known activity, fragment and dialog classes. The classes are checked top to
 * bottom and the first match wins. Every code has four pipe-separated segments, and all listed
 * codes end with the same last two. A subclass of a listed class has a different name and so gets
 * no code, and null input and unmatched classes both give null. Two of the targets come from
 * DesktopFolderHelper at call time rather than from class literals.
 */
package app.pagevisit;

import com.vivo.appstore.activity.ApkOfficialInstallActivity;
import com.vivo.appstore.activity.AppBootGuideActivity;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.AppFeedbackActivity;
import com.vivo.appstore.activity.AppIgnoredListActivity;
import com.vivo.appstore.activity.AppInstallRecommendActivity;
import com.vivo.appstore.activity.AppUninstallActivity;
import com.vivo.appstore.activity.AppUpdateActivity;
import com.vivo.appstore.activity.SettingsActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.dialog.PopupActPicDialog;
import com.vivo.appstore.dialog.PopupRecAppsDialog;
import com.vivo.appstore.dialog.PopupRecommendDialog;
import com.vivo.appstore.fragment.AlwaysIgnoredListFragment;
import com.vivo.appstore.fragment.DetailEmptyFragment;
import com.vivo.appstore.fragment.IgnoredOnceListFragment;
import com.vivo.appstore.fragment.ManagementFragment;
import com.vivo.appstore.fragment.SearchTabFragment;
import com.vivo.appstore.fragment.downloadmanager.DownloadTaskFragment;
import com.vivo.appstore.fragment.downloadmanager.InstallRecordFragment;
import com.vivo.appstore.fragment.home.HomeRecommendFragment;
import com.vivo.appstore.gameorder.view.GameOrderActivity;
import com.vivo.appstore.launch.view.InstalledNecessaryActivity;
import com.vivo.appstore.launch.view.MonthlyRecommendActivity;

public final class PageCodeResolver {

    /**
     * Comparing names instead of using instanceof means only the listed class itself matches; for
     * example, an anonymous subclass of SettingsActivity returns null.
     */
    public static String getPageCode(PageVisit pageVisit) {
        if (pageVisit == null) return null;
        // getClass().getName() gives the binary name, such as the outer$inner form for nested
        // classes, which must equal the listed class's name exactly.
        String pageName = pageVisit.getClass().getName();
        // Each branch builds the target name with getName() on every call, and nothing is cached
        // between calls.
        if (HomeRecommendFragment.class.getName().equals(pageName)) {
            return "003|013|28|010";
        } else if (AppDetailActivity.class.getName().equals(pageName)) {
            return "014|006|28|010";
        } else if (ManagementFragment.class.getName().equals(pageName)) {
            return "059|001|28|010";
        } else if (InstallRecordFragment.class.getName().equals(pageName)) {
            return "115|005|28|010";
        } else if (DownloadTaskFragment.class.getName().equals(pageName)) {
            return "038|002|28|010";
        } else if (AppUpdateActivity.class.getName().equals(pageName)) {
            return "018|003|28|010";
        } else if (AppUninstallActivity.class.getName().equals(pageName)) {
            return "062|001|28|010";
        } else if (AppInstallRecommendActivity.class.getName().equals(pageName)) {
            return "046|001|28|010";
        } else if (ApkOfficialInstallActivity.class.getName().equals(pageName)) {
            return "134|001|28|010";
        } else if (DesktopFolderHelper.getNewGameActivityClass().getName().equals(pageName)) {
            return "068|001|28|010";
        } else if (DesktopFolderHelper.getNewAppActivityClass().getName().equals(pageName)) {
            return "067|001|28|010";
        } else if (AppFeedbackActivity.class.getName().equals(pageName)) {
            return "063|001|28|010";
        } else if (InstalledNecessaryActivity.class.getName().equals(pageName)) {
            return "020|005|28|010";
        } else if (SettingsActivity.class.getName().equals(pageName)) {
            return "019|005|28|010";
        } else if (MonthlyRecommendActivity.class.getName().equals(pageName)) {
            return "052|001|28|010";
        } else if (AppBootGuideActivity.class.getName().equals(pageName)) {
            return "051|001|28|010";
        } else if (PopupActPicDialog.class.getName().equals(pageName)) {
            return "074|001|28|010";
        } else if (PopupRecAppsDialog.class.getName().equals(pageName)) {
            return "075|001|28|010";
        } else if (PopupRecommendDialog.class.getName().equals(pageName)) {
            return "082|000|28|010";
        } else if (DetailEmptyFragment.class.getName().equals(pageName)) {
            return "069|000|28|010";
        } else if (GameOrderActivity.class.getName().equals(pageName)) {
            return "086|001|28|010";
        } else if (AppIgnoredListActivity.class.getName().equals(pageName)) {
            return "103|001|28|010";
        } else if (AlwaysIgnoredListFragment.class.getName().equals(pageName)) {
            return "116|001|28|010";
        } else if (IgnoredOnceListFragment.class.getName().equals(pageName)) {
            return "117|001|28|010";
        } else if (SearchTabFragment.class.getName().equals(pageName)) {
            return "127|002|28|010";
        }
        // Any page class not listed above falls through to null, the same result as a null visit.
        return null;
    }
}
