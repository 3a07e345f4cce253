/*
 * Holds one broadcast's name, label, minimum SDK level and type, an enabled flag, and the two
 * timers that track its delivery. The wait timer is created only when the device SDK level is at
 * least minSdkVersion, so getWaitTimer returns null on older devices. The filter timer is always
 * present.
 */
package app.abe;

import android.os.Build;

import androidx.annotation.Nullable;

public class AbeBroadcastInfo {
    public String name;
    public String label;
    public int minSdkVersion;
    public String type;
    private boolean enabled = false;
    @Nullable private AbeWaitTimer waitTimer;
    private AbeFilterTimer filterTimer;

    public AbeBroadcastInfo(String name, String label, int minSdkVersion, String type) {
        this.name = name;
        this.label = label;
        this.minSdkVersion = minSdkVersion;
        this.type = type;
        if (Build.VERSION.SDK_INT >= minSdkVersion) {
            this.waitTimer = new AbeWaitTimer();
        }
        this.filterTimer = new AbeFilterTimer();
    }

    public AbeWaitTimer getWaitTimer() {
        return waitTimer;
    }

    public AbeFilterTimer getFilterTimer() {
        return filterTimer;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
