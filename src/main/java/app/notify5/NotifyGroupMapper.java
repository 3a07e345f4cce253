/*
 * Maps a notice type to a notification group id and looks up group config strings. When
 * NoticeConfigHelper reports force collapse, a non-empty server value wins in both methods.
 * Otherwise getGroupId falls back to two built-in tables filled once in the static block, and
 * getConfigValue falls back to the caller's default.
 */
package app.notify5;

import android.text.TextUtils;
import android.util.SparseArray;

import app.notify4.NoticeConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class NotifyGroupMapper {

    private static SparseArray<String> groupIdByType = new SparseArray<>();
    /**
     * Every type in this list gets the single package-name group. No type here also appears in
     * groupIdByType, so the check order in getGroupId does not change any result.
     */
    private static List<Integer> packageNameTypes = new ArrayList<>();

    static {
        groupIdByType.put(18, "group_status_progress");
        groupIdByType.put(16, "group_status_progress");
        groupIdByType.put(19, "group_status_progress");
        groupIdByType.put(7, "group_status_progress");

        groupIdByType.put(13, "group_clean_service");
        groupIdByType.put(26, "group_clean_service");
        groupIdByType.put(29, "group_clean_service");
        groupIdByType.put(32, "group_clean_service");

        groupIdByType.put(22, "group_game_service");
        groupIdByType.put(25, "group_game_service");
        groupIdByType.put(24, "group_game_service");
        groupIdByType.put(23, "group_game_service");

        packageNameTypes.add(17);
        packageNameTypes.add(10);
        packageNameTypes.add(20);
        packageNameTypes.add(30);
        packageNameTypes.add(28);
        packageNameTypes.add(4);
        packageNameTypes.add(3);
        packageNameTypes.add(1);
        packageNameTypes.add(2);

    }

    public static String getGroupId(int type) {

        if(NoticeConfigHelper.getInstance().isForceCollapse()) {
            // The type is passed as its decimal string, so type 13 looks up "13"; a null or empty
            // server value falls through to the built-in mapping.
            String serverData = NoticeConfigHelper.getInstance().getNoticeGroup(String.valueOf(type), false).first;
            if (!TextUtils.isEmpty(serverData)) {
                return serverData;
            }
        }

        if (packageNameTypes.contains(type)) {
            return "group_package_name";
        }
        // SparseArray.get returns null for a type in neither table, for example 5, so callers can
        // receive null.
        return groupIdByType.get(type);
    }

    public static String getConfigValue(String configKey, String defaultValue) {
        if(NoticeConfigHelper.getInstance().isForceCollapse()) {
            String serverData = NoticeConfigHelper.getInstance().getNoticeGroup(configKey, true).first;
            if (!TextUtils.isEmpty(serverData)) {
                return serverData;
            }
        }
        return defaultValue;
    }
}
