package com.vivo.appstore.clean.data;

import com.vivo.appstore.model.data.ItemTyped;

import java.util.ArrayList;
import java.util.List;

/**
 * The clean-up header of a page: the entries it lists (each opening a cleaning screen of the
 * phone manager) and the page it sits on (sourceType, which picks the click event ids).
 */
public class CleanUpEntity implements ItemTyped {
    public int itemType;
    public int sourceType;
    public List<InnerEntity> items = new ArrayList<>();

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return "CleanUpEntity{sourceType=" + sourceType + ", items=" + items.size() + "}";
    }

    /** Where a clean was started from, reported with the click. */
    public static class CleanFromInfo {
        public String source;

        public CleanFromInfo(String source) {
            this.source = source;
        }
    }

    /**
     * One entry: its icon and title, the size it can free (0 or less hides the size line), the
     * phone manager's action it opens and the analytics id of its click.
     */
    public static class InnerEntity implements ItemTyped {
        public int itemType;
        public int iconRes;
        public int titleRes;
        public long size;
        public String analyticsId;
        public CleanFromInfo cleanFromInfo;
        public String intentAction;
        public String packageName;

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
