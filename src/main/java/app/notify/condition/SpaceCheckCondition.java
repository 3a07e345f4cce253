/*
 * Condition with code 7004, satisfied when free external space is at or below a threshold in
 * megabytes. The threshold comes from the default prefs, with minSpaceMb used when the key is
 * absent.
 */
package app.notify.condition;

import com.vivo.appstore.utils.StorageUtil;

import app.prefs.PrefsRegistry;

public class SpaceCheckCondition implements NotifyCondition {
    private String key;
    private int minSpaceMb;

    public SpaceCheckCondition(String key, int minSpaceMb) {
        this.key = key;
        this.minSpaceMb = minSpaceMb;
    }

    @Override
    public int getCode() {
        return 7004;
    }

    @Override
    public boolean isSatisfied() {
        int targetSpace = PrefsRegistry.getDefaultPrefs().getInt(key, minSpaceMb);
        long remainSpace = StorageUtil.getAvailableExternalSpace();
        // The long cast makes the product 64-bit. With 4096 MB, int arithmetic would give 0, while
        // long gives 4,294,967,296 bytes.
        return remainSpace <= (long) 1024 * 1024 * targetSpace;
    }

    @Override
    public String getLogTag() {
        return "NotifyLog.SpaceCheckCondition";
    }
}
