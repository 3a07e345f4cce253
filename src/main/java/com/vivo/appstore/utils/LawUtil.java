/*
 * Combines PrivacyManager's old-user compliance check with two flags in the default prefs to
 * decide which legal-basis mode applies.
 */
package com.vivo.appstore.utils;

import app.prefs.PrefsRegistry;

public class LawUtil {
    /**
     * @return 不需要合规处理时，或已关闭新版本依据且已展示特殊版本依据时，为true
     */
    public static boolean isLawRestricted() {
        return !PrivacyManager.isOldUserNeedCompliance()
            || (isLawNewDisabled() && hasShownSpecialVersion());
    }

    /**
     * 是否展示特殊版本依据
     *
     * @return true：已展示
     */
    public static boolean hasShownSpecialVersion() {
        return PrefsRegistry.getDefaultPrefs()
            .getBoolean3("KEY_HAS_SHOW_LAW_SPECIAL_VERSION", false);
    }

    /**
     * 是否已关闭新版本依据
     *
     * @return true:已关闭
     */
    public static boolean isLawNewDisabled() {
        return !PrefsRegistry.getDefaultPrefs()
            .getBoolean3("com.vivo.appstore.KEY_SHOW_LAW_NEW", true);
    }

    /**
     * 是否仅展示旧版本依据
     *
     * @return 未关闭新版本和旧版本仍需展示时，为true
     */
    public static boolean isLawModeOnly() {
        // This and isLawRestricted are never both true: this needs compliance and the new basis
        // on, while isLawRestricted needs compliance off or the new basis off.
        return !LawUtil.isLawNewDisabled() && PrivacyManager.isOldUserNeedCompliance();
    }

}
