/*
 * Decides when a trash widget should appear by keeping visit data in the default preferences.
 * recordHomeEnter counts visits and stores their times in three rotating slots.
 * shouldShowTrashWidget checks those slots and latches a true result in a stored flag, and
 * updateScheduleId clears both the flag and the count whenever a new schedule id arrives. All
 * state is kept in preferences, so separate instances share it.
 */
package app.homewidget;

import android.text.TextUtils;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

public class HomeWidgetScheduler {
    private int getNoClickCount() {
        return PrefsRegistry.getDefaultPrefs().getInt("HOME_PENDANT_NO_CLICK_COUNT", 0);
    }

    private long getLastEnterDate(String key) {
        return PrefsRegistry.getDefaultPrefs().getLong(key, 0L);
    }

    private void saveLastEnterDate(String key, long time) {
        PrefsRegistry.getDefaultPrefs().putLong(key, time);
    }

    /**
     * scheduleId must not be null. A new or first id clears the latched show flag and restarts the visit
     * count. Passing the stored id again changes nothing and returns false.
     */
    public boolean updateScheduleId(String scheduleId) {
        String storedId = PrefsRegistry.getDefaultPrefs().getString("HOME_WIDGET_SCHEDULE_ID", null);
        // A null or empty stored id never counts as a match, so the first id is always accepted.
        if (!TextUtils.isEmpty(storedId) && scheduleId.equals(storedId)) {
            return false;
        }
        PrefsRegistry.getDefaultPrefs().putString("HOME_WIDGET_SCHEDULE_ID", scheduleId);
        PrefsRegistry.getDefaultPrefs().putBoolean("MEET_TRASH_WIDGET_SHOW_CONDITION", false);
        resetNoClickCount();
        return true;
    }

    // Stores the time of this visit in one of three rotating slots
    public void recordHomeEnter() {
        int noClickCount = getNoClickCount() + 1;
        // The slot is the new count mod 3: counts 1 and 4 write slot 1, counts 2 and 5 write slot
        // 2, and counts 3 and 6 write slot 3, so the slots hold the last three visits.
        int slot = noClickCount % 3;
        long currentTimeMillis = System.currentTimeMillis();
        if (slot != 0) {
            if (slot != 1) {
                if (slot == 2) {
                    saveLastEnterDate("HOME_ENTER_LAST_DATE_2", currentTimeMillis);
                }
            } else {
                saveLastEnterDate("HOME_ENTER_LAST_DATE_1", currentTimeMillis);
            }
        } else {
            saveLastEnterDate("HOME_ENTER_LAST_DATE_3", currentTimeMillis);
        }
        PrefsRegistry.getDefaultPrefs().putInt("HOME_PENDANT_NO_CLICK_COUNT", noClickCount);
    }

    // True once the last three visits all fall within one week
    public boolean shouldShowTrashWidget() {
        AppPrefs defaultPrefs = PrefsRegistry.getDefaultPrefs();
        boolean allWithinWeek = false;
        // Once latched, the widget stays eligible until updateScheduleId clears the flag, whatever
        // the later visit times.
        if (defaultPrefs.getBoolean("MEET_TRASH_WIDGET_SHOW_CONDITION", false)) {
            return true;
        }
        // Below three visits since the last reset, some slots have not been written since then.
        if (getNoClickCount() < 3) {
            return false;
        }
        long lastEnterDate = getLastEnterDate("HOME_ENTER_LAST_DATE_1");
        long lastEnterDate2 = getLastEnterDate("HOME_ENTER_LAST_DATE_2");
        long lastEnterDate3 = getLastEnterDate("HOME_ENTER_LAST_DATE_3");
        long currentTimeMillis = System.currentTimeMillis();
        // 604800000 ms is seven days; a slot that was never written reads 0 and fails this test.
        if (currentTimeMillis - lastEnterDate < 604800000L && currentTimeMillis - lastEnterDate2 < 604800000L && currentTimeMillis - lastEnterDate3 < 604800000L) {
            allWithinWeek = true;
        }
        if (allWithinWeek) {
            PrefsRegistry.getDefaultPrefs().putBoolean("MEET_TRASH_WIDGET_SHOW_CONDITION", true);
        }
        return allWithinWeek;
    }

    public void resetNoClickCount() {
        // Only the count is cleared; old slot times remain but are overwritten before the count
        // can reach 3 again.
        PrefsRegistry.getDefaultPrefs().putInt("HOME_PENDANT_NO_CLICK_COUNT", 0);
    }
}
