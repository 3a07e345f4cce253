/*
 * Picks the NotifyResources implementation for a notification id; only 10, 13, 26, 29 and 30 are
 * mapped.
 */
package notify;

public class NotifyResourcesFactory {

    public static NotifyResources create(int id) {
        switch (id) {
            case 13:
                return new RubbishCleanNotify();
            case 26:
                return new SpaceNotEnoughNotify();
            case 29:
                return new NotEnoughStorageNotify();
            case 30:
                return new OutsideAppRecommendNotify();
            case 10:
                return new UninstallSuccessNotify();
        }
        // Any other id returns null.
        return null;
    }

}
