/*
 * Fills StringRegistry with short activity names mapped to fully qualified class names, one put
 * per activity.
 */
package app.startup;

import registry.StringRegistry;

/**
 * 活动名称注册类
 */
public class ActivityNameRegistry {
    /**
     * 静态方法，注册所有活动名称到名称注册表中
     */
    public static void registerActivityNames() {
        // 注册各种活动名称到名称注册表中
        StringRegistry.put("AppBootGuideActivity", "com.vivo.appstore.activity.AppBootGuideActivity");
        // In every entry the key equals the last segment of the class name, for example
        // LaunchActivity for ….activity.LaunchActivity.
        StringRegistry.put("AppDetailActivity", "com.vivo.appstore.activity.AppDetailActivity");
        StringRegistry.put("AppUninstallActivity", "com.vivo.appstore.activity.AppUninstallActivity");
        StringRegistry.put("AppUpdateActivity", "com.vivo.appstore.activity.AppUpdateActivity");
        StringRegistry.put("H5PrivacyPoliceActivity", "com.vivo.appstore.activity.H5PrivacyPoliceActivity");
        StringRegistry.put("LaunchActivity", "com.vivo.appstore.activity.LaunchActivity");
        StringRegistry.put("MainTabActivity", "com.vivo.appstore.activity.MainTabActivity");
        // The last four keys map to classes outside the activity package, so the package cannot be
        // derived from the key and each value must be spelled out.
        StringRegistry.put("InstallSuccessLoadPageActivity", "com.vivo.appstore.notice.loadpage.InstallSuccessLoadPageActivity");
        StringRegistry.put("PauseAppNoticeLoadPageActivity", "com.vivo.appstore.notice.loadpage.PauseAppNoticeLoadPageActivity");
        StringRegistry.put("UpdateSuccessLoadPageActivity", "com.vivo.appstore.notice.loadpage.UpdateSuccessLoadPageActivity");
        StringRegistry.put("CleanSpaceActivity", "com.vivo.appstore.mvp.clean.view.CleanSpaceActivity");
    }
}
