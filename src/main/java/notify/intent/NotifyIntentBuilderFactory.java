/*
 * Maps a notification type to the builder that makes its PendingIntents; types not listed get
 * DefaultNotifyIntentBuilder.
 */
package notify.intent;

public class NotifyIntentBuilderFactory {
    /**
     * openApp matters only for types 16, 7 and 9. For example, type 16 with openApp true gets the
     * land-detail builder and with false the default one, while type 21 always gets the app-open
     * builder.
     */
    public static DefaultNotifyIntentBuilder create(int notifyType, boolean openApp) {
        switch (notifyType) {
            case 4:
            case 5:
            case 6:
            case 8:
            case 10:
            case 17:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 28:
            case 30:
            case 33:
                return new LandDetailNotifyIntentBuilder();

            case 16:
                if (openApp) {
                    return new LandDetailNotifyIntentBuilder();
                } else {
                    return new DefaultNotifyIntentBuilder();
                }
            case 7:
            case 9:
                if (openApp) {
                    return new AppOpenNotifyIntentBuilder();
                } else {
                    return new DefaultNotifyIntentBuilder();
                }
            case 21:
                return new AppOpenNotifyIntentBuilder();
            case 1:
                return new SelfUpgradeNotifyIntentBuilder();
            case 3:
            case 13:
            case 26:
            case 29:
                return new NotifyActivityIntentBuilder();
            case 27:
                return new PrivacyPolicyNotifyIntentBuilder();
            default:
                return new DefaultNotifyIntentBuilder();
        }
    }
}
