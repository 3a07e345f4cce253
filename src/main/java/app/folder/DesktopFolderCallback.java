package app.folder;

import android.graphics.Bitmap;

import com.vivo.appstore.model.data.DesktopFolderEntity;

/**
 * 桌面文件夹相关操作的接口。
 */
interface DesktopFolderCallback {
    /**
     * 获取应用文件夹实体，可能为 null。
     *
     * @return {@code null} or {@code folderEntity}
     */
    DesktopFolderEntity getFolderEntity();

    /**
     * 获取游戏文件夹实体，可能为 null。
     *
     * @return {@code null} or {@code folderEntity}
     */
    DesktopFolderEntity getBackupFolderEntity();

    /**
     * 更新文件夹的图标。
     *
     * @param bitmap    需要设置的图标
     * @param isAppType 应用或游戏
     * @param fromNet   是否为来自网络的图标。
     * @return 是否更新成功。
     */
    boolean updateFolderIcon(Bitmap bitmap, boolean isAppType, boolean fromNet);

    /**
     * 添加文件夹至桌面。
     *
     * @param isAppType 应用或游戏
     */
    boolean addFolderEntity(boolean isAppType);

    /**
     * 设置文件夹状态。
     */
    void setFolderState(String folderNative, String folderGame, int state);
}
