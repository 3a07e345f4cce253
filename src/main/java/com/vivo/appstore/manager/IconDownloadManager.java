/*
 * Downloads and caches the icons for three home-screen sections (top tabs, bottom navigation,
 * manage popup) into per-section folders, and hands section configs back only when all their icons
 * are on disk. loadAndDownloadIcons reads the stored KEY_DOWNLOAD_ICON_INFO JSON on a worker
 * thread. downloadIcons splits it by section, downloadIconList collects the URLs, and
 * tryDownloadAll either finishes at once or fetches the missing files one at a time. When a
 * section is complete, onAllIconsDownloaded copies that section's JSON into its own prefs key and
 * deleteStaleIcons prunes old files. The getters read those keys back, check shape and file
 * presence, and fill in local icon paths.
 */
package com.vivo.appstore.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.jsondata.BaseIconEntity;
import com.vivo.appstore.model.jsondata.BottomNavigationItemVO;
import com.vivo.appstore.model.jsondata.HomeFrameVO;
import com.vivo.appstore.model.jsondata.HomeTopTabEntity;
import com.vivo.appstore.model.jsondata.ToolManageNavigationItemVO;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.BottomTabManager;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.PathUtils;
import com.vivo.appstore.utils.SingletonHolder;

import app.image.ImageLoader;
import app.image.api.LoadCallback;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IconDownloadManager {

    /**
     * Each folder path ends with a separator so a file name can be appended directly;
     * onAllIconsDownloaded compares against these strings with equals to pick the section.
     */
    public static final String topTabIconDir =
            PathUtils.getFilesDirPath() + File.separator + "icon" + File.separator + "toptab"
                    + File.separator;
    public static final String bottomIconDir =
            PathUtils.getFilesDirPath() + File.separator + "icon" + File.separator + "bottom"
                    + File.separator;
    public static final String manageIconDir =
            PathUtils.getFilesDirPath() + File.separator + "icon" + File.separator + "manager"
                    + File.separator;

    /**
     * Set to false by getBottomNavigationItems when an item lacks a light or a dark back icon;
     * this class only ever sets it to false.
     */
    public boolean bottomIconsComplete = true;

    public boolean isBottomIconsComplete() {
        return bottomIconsComplete;
    }

    /**
     * The file name is the last URL segment (getFileName), so two URLs ending in the same segment
     * map to one cached file. Returns false for an empty path or URL, a missing folder, or a URL
     * that yields no name.
     */
    private boolean isIconExists(String imgPath, String imgUrl) {
        if (TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        String imgName = getFileName(imgUrl);
        File imgDir = new File(imgPath);
        if (imgDir.exists()) {
            if (null != imgName) {
                File imgFn = new File(imgDir, imgName);
                return imgFn.exists();
            }
        }
        return false;
    }

    /**
     * Prunes only when the folder holds more files than there are URLs. Example: with 6 URLs and 8
     * files, files whose names are not among the URL names are deleted; with 6 or fewer files
     * nothing is touched, even if some of them are stale.
     */
    private void deleteStaleIcons(String dirPath, List<String> urls) {
        File dir = new File(dirPath);
        File[] imgFns = dir.listFiles();
        if (!CommonUtils.isEmptyArray(imgFns)) {
            if (imgFns.length > urls.size()) {
                AppLog.logDebugObjects("IconDownloadManager", "clean old icon", dirPath);
                // Used as a set of expected file names; duplicate URLs collapse into one key.
                Map<String, String> ek = new HashMap<>();
                for (String url : urls) {
                    String imgName = getFileName(url);
                    ek.put(imgName, imgName);
                }
                for (File imgFn : imgFns) {
                    if (!ek.containsKey(imgFn.getName())) {
                        imgFn.delete();
                    }
                }
            }
        }
    }

    /**
     * Drops a section's saved config when the frame has no items for that section.
     */
    private void clearSpValue(String spKey) {
        AppPrefs sp = PrefsRegistry.getDefaultPrefs();
        sp.putString3(spKey, null);
    }

    /**
     * Deletes the files on a thread pool, so the caller returns before they are gone; File.delete
     * does not remove a non-empty subfolder.
     */
    private void clearIconDir(final String iconDir) {
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                File dir = new File(iconDir);
                File[] files = dir.listFiles();
                if (CommonUtils.isEmptyArray(files)) {
                    return;
                }
                for (File file : files) {
                    file.delete();
                }
                AppLog.logDebugObjects("TAG", "clear icon,path:", iconDir);
            }
        });
    }

    /**
     * Loads list[index] and then continues with index+1 from the load callback, so icons are fetched one
     * after another, and icons already on disk are skipped. At the last index the chain calls
     * finishIconDownload. A failed load or a null file stops the chain, and the section's config
     * is not saved this round. Requires 0 <= index < list.size().
     */
    private void downloadIconsInOrder(final Context context, final int index, final String path,
            final List<String> list) {
        String icon = list.get(index);
        // A file already on disk skips the network, and the next index is handled synchronously,
        // so a run of cached icons recurses once per icon.
        if (isIconExists(path, icon)) {
            if (index == list.size() - 1) {
                finishIconDownload(path, list);
            } else {
                downloadIconsInOrder(context, index + 1, path, list);
                AppLog.logDebugObjects("IconDownloadManager", "file is exist in path", path);
            }
            return;
        }
        // The next load starts only from inside this callback, so each chain has at most one load
        // pending at a time.
        ImageLoader.getInstance().loadImage(context, icon, 0, new LoadCallback<File>() {
            @Override
            public void onFailure(@Nullable Exception e) {
                AppLog.logError("IconDownloadManager", "onLoadFailed");
            }

            @Override
            public void onSuccess(File resource, Object model) {
                AppLog.logDebugWithTag("IconDownloadManager", "onResourceReady");
                if (resource == null) {
                    return;
                }
                // The folder is created on the first successful load.
                File imgDir = new File(path);
                if (!imgDir.exists()) {
                    imgDir.mkdirs();
                }
                // The name comes from the URL and not from the loader's file, so isIconExists and
                // isAllFilesExist can later find the copy.
                String imgName = getFileName(list.get(index));
                if (null != imgName) {
                    File imgFn = new File(imgDir, imgName);
                    AppLog.logDebugObjects("IconDownloadManager", "copy to ", path);
                    FileHelper.copyFile(resource, imgFn);
                    if (index == (list.size() - 1)) {
                        finishIconDownload(path, list);
                    } else {
                        downloadIconsInOrder(context, index + 1, path, list);
                    }
                }
            }
        });
    }

    /**
     * Drops the three saved section configs; KEY_DOWNLOAD_ICON_INFO and the icon files stay as
     * they are.
     */
    public void clearIconConfig() {
        AppPrefs sp = PrefsRegistry.getDefaultPrefs();
        sp.putString3("KEY_TOP_TAB_DOWNLOAD_ICON", null);
        sp.putString3("KEY_BOTTOM_TAB_DOWNLOAD_ICON_MATERIAL_REFRESH_YOU_VERSION",
                null);
        sp.putString3("KEY_MANAGE_DOWNLOAD_ICON", null);
    }

    public void downloadIcons(HomeFrameVO homeFrameVO) {
        if (null == homeFrameVO) {
            return;
        }
        // 头部TAB
        if (!CommonUtils.isEmptyList(homeFrameVO.headTabItemVOList)) {
            // When headTabIconShow is not 1, no icons are fetched and the top tab config is saved
            // straight away through onAllIconsDownloaded.
            if (homeFrameVO.headTabIconShow == 1) {
                AppLog.logDebugWithTag("IconDownloadManager", "dealIconDownloadTask top");
                downloadIconList(homeFrameVO.headTabItemVOList, topTabIconDir);
            } else {
                AppLog.logDebugWithTag("IconDownloadManager", "dealIconDownloadTask top no img");
                onAllIconsDownloaded(topTabIconDir);
            }
        } else {
            clearSpValue("KEY_TOP_TAB_DOWNLOAD_ICON");
        }
        // 底部导航栏
        if (!CommonUtils.isEmptyList(homeFrameVO.bottomNavigationItemVOList)) {
            AppLog.logDebugWithTag("IconDownloadManager", "dealIconDownloadTask bottom");
            downloadIconList(homeFrameVO.bottomNavigationItemVOList, bottomIconDir);
        } else {
            clearSpValue(
                    "KEY_BOTTOM_TAB_DOWNLOAD_ICON_MATERIAL_REFRESH_YOU_VERSION");
        }
        // 管理popup
        if (!CommonUtils.isEmptyList(homeFrameVO.manageIconConfigVOList)) {
            AppLog.logDebugWithTag("IconDownloadManager", "dealIconDownloadTask tools");
            downloadIconList(homeFrameVO.manageIconConfigVOList, manageIconDir);
        } else {
            clearSpValue("KEY_MANAGE_DOWNLOAD_ICON");
        }
    }

    /**
     * Gathers URLs in item order. Top tabs give light and dark icons only for supported link
     * types. Bottom items give normal and clicked icons plus any non-empty back icon, each in both
     * themes. Tool items give light and dark icons. Any other entity type adds nothing.
     */
    public void downloadIconList(List<? extends BaseIconEntity> list, String dirPath) {
        List<String> urls = new ArrayList<>();
        for (BaseIconEntity item : list) {
            if (item instanceof HomeTopTabEntity) {
                HomeTopTabEntity topTabEntity = ((HomeTopTabEntity) item);
                if (HomeTopTabEntity.isSupportType(topTabEntity.link)) {
                    if (!TextUtils.isEmpty(topTabEntity.icon)) {
                        urls.add(topTabEntity.icon);
                    }
                }
                if (HomeTopTabEntity.isSupportType(topTabEntity.link)) {
                    if (!TextUtils.isEmpty(topTabEntity.darkIcon)) {
                        urls.add(topTabEntity.darkIcon);
                    }
                }
            } else if (item instanceof BottomNavigationItemVO) {
                BottomNavigationItemVO bottomNavigationItemVO =
                        ((BottomNavigationItemVO) item);
                urls.add(bottomNavigationItemVO.icon);
                urls.add(bottomNavigationItemVO.iconClick);
                if (!TextUtils.isEmpty(bottomNavigationItemVO.iconBack)) {
                    urls.add(bottomNavigationItemVO.iconBack);
                }
                urls.add(bottomNavigationItemVO.darkIcon);
                urls.add(bottomNavigationItemVO.darkIconClick);
                if (!TextUtils.isEmpty(bottomNavigationItemVO.darkIconBack)) {
                    urls.add(bottomNavigationItemVO.darkIconBack);
                }
            } else if (item instanceof ToolManageNavigationItemVO) {
                ToolManageNavigationItemVO navigationItemVO =
                        ((ToolManageNavigationItemVO) item);
                urls.add(navigationItemVO.icon);
                urls.add(navigationItemVO.darkIcon);
            }
        }

        tryDownloadAll(urls, dirPath);
    }

    public static IconDownloadManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * Returns the saved bottom items with place and the local icon paths filled in for the chosen
     * theme. It returns an empty list when the config is empty, does not have exactly 5 items, or
     * holds an unknown link, and also when any needed file is absent. An invalid config also wipes
     * the bottom folder in the background.
     */
    public List<BottomNavigationItemVO> getBottomNavigationItems(boolean isDarkMode) {
        AppPrefs defaultPrefs = PrefsRegistry.getDefaultPrefs();
        List<BottomNavigationItemVO> itemVOList =
                JsonUtil.fromJsonSafelyWithType(
                        defaultPrefs.getString(
                                "KEY_BOTTOM_TAB_DOWNLOAD_ICON_MATERIAL_REFRESH_YOU_VERSION",
                                ""),
                        new TypeToken<ArrayList<BottomNavigationItemVO>>() {
                        }.getType());
        if (CommonUtils.isEmptyList(itemVOList) || itemVOList.size() != 5
                || !BottomTabManager.isAllKnownLinks(itemVOList)) {
            AppLog.logDebugWithTag("IconDownloadManager", "bottom icon is not legal ");
            clearIconDir(bottomIconDir);
            return new ArrayList<>();
        }

        List<String> urls = new ArrayList<>();
        for (int i = 0; i < itemVOList.size(); i++) {
            BottomNavigationItemVO itemVO = itemVOList.get(i);
            // place records the item's index in the saved list.
            itemVO.place = i;
            String iconName = getFileName(isDarkMode ? itemVO.darkIcon : itemVO.icon);
            urls.add(isDarkMode ? itemVO.darkIcon : itemVO.icon);
            itemVO.iconPath = bottomIconDir + iconName;

            String iconClickName = getFileName(isDarkMode ? itemVO.darkIconClick : itemVO.iconClick);
            urls.add(isDarkMode ? itemVO.darkIconClick : itemVO.iconClick);
            itemVO.iconClickPath = bottomIconDir + iconClickName;

            // A back icon is used only when both themes have one. For example, if the light back
            // icon is set but the dark one is empty, the set is marked incomplete, iconBackPath
            // stays unset and that URL is not checked.
            if (TextUtils.isEmpty(itemVO.iconBack) || TextUtils.isEmpty(itemVO.darkIconBack)) {
                bottomIconsComplete = false;
            } else {
                urls.add(isDarkMode ? itemVO.darkIconBack : itemVO.iconBack);
                itemVO.iconBackPath = bottomIconDir + getFileName(isDarkMode ? itemVO.darkIconBack : itemVO.iconBack);
            }

        }
        if (!isAllFilesExist(urls, bottomIconDir)) {
            AppLog.logDebugWithTag("IconDownloadManager", "bottom icon is not all exist ");
            return new ArrayList<>();
        }

        AppLog.logDebugWithTag("IconDownloadManager", "bottom icon is ok ");
        return itemVOList;
    }

    /**
     * Returns the text after the last '/', e.g. a/b/c.png gives c.png. A URL ending in '/' gives
     * the segment before it, because split drops trailing empty strings. Returns null for null or
     * empty input.
     */
    public String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] splits = url.split("/");
        return splits[splits.length - 1];
    }

    /**
     * Uses the same checks as the bottom items: exactly 5 entries, each of a known tool type, and
     * every icon for the theme on disk. Otherwise it returns an empty list, and an invalid config
     * also clears the manage folder.
     */
    public List<ToolManageNavigationItemVO> getManageTools(boolean isDarkMode) {
        AppPrefs defaultPrefs = PrefsRegistry.getDefaultPrefs();
        List<ToolManageNavigationItemVO> itemVOList =
                JsonUtil.fromJsonSafelyWithType(
                        defaultPrefs.getString("KEY_MANAGE_DOWNLOAD_ICON", ""),
                        new TypeToken<ArrayList<ToolManageNavigationItemVO>>() {
                        }.getType());
        if (CommonUtils.isEmptyList(itemVOList) || itemVOList.size() != 5
                || !isDefaultToolList(itemVOList)) {
            AppLog.logDebugWithTag("IconDownloadManager", "manage icon is not legal ");
            clearIconDir(manageIconDir);
            return new ArrayList<>();
        }

        List<String> urls = new ArrayList<>();
        for (int i = 0; i < itemVOList.size(); i++) {
            ToolManageNavigationItemVO itemVO = itemVOList.get(i);
            urls.add(isDarkMode ? itemVO.darkIcon : itemVO.icon);
            String iconName = getFileName(isDarkMode ? itemVO.darkIcon : itemVO.icon);
            itemVO.iconPath = manageIconDir
                    + getFileName(iconName);
        }
        if (!isAllFilesExist(urls, manageIconDir)) {
            AppLog.logDebugWithTag("IconDownloadManager", "manage icon is not all exist ");
            return new ArrayList<>();
        }
        AppLog.logDebugWithTag("IconDownloadManager", "manage icon is ok ");
        return itemVOList;
    }

    /**
     * Accepts any mix of the five listed types, duplicates included; their order is not checked.
     */
    private boolean isDefaultToolList(List<ToolManageNavigationItemVO> itemVOList) {
        for (ToolManageNavigationItemVO itemVO : itemVOList) {
            if (!"download".equals(itemVO.type) && !"help".equals(itemVO.type)
                    && !"gameOrder".equals(itemVO.type)
                    && !"evmeLix".equals(itemVO.type)
                    && !"uninstall".equals(itemVO.type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unsupported link types are dropped before the count check. A list with fewer than 4 left is
     * rejected, and one with more than 10 is cut to the first 10. Icon files are required only
     * when icons are shown.
     */
    public List<HomeTopTabEntity> getTopTabs(boolean isDarkMode) {
        AppPrefs defaultPrefs = PrefsRegistry.getDefaultPrefs();
        List<HomeTopTabEntity> items =
                JsonUtil.fromJsonSafelyWithType(
                        defaultPrefs.getString("KEY_TOP_TAB_DOWNLOAD_ICON", ""),
                        new TypeToken<ArrayList<HomeTopTabEntity>>() {
                        }.getType());
        if (CommonUtils.isEmptyList(items)) {
            clearIconDir(topTabIconDir);
            AppLog.logDebugWithTag("IconDownloadManager", "topTab list is empty");
            return new ArrayList<>();
        }

        List<String> urls = new ArrayList<>();
        for (Iterator<HomeTopTabEntity> iterator = items.listIterator(); iterator.hasNext(); ) {
            HomeTopTabEntity item = iterator.next();
            // An item is kept only if its link type is supported; every other item is removed.
            // Its icon path is set only when KEY_TOP_TAB_ICON_SHOW is 1.
            if (HomeTopTabEntity.isSupportType(item.link)) {
                if (isTopTabIconShow()) {
                    String fileName = getFileName(isDarkMode ? item.darkIcon : item.icon);
                    urls.add(isDarkMode ? item.darkIcon : item.icon);
                    item.iconPath = topTabIconDir + fileName;
                }
            } else {
                iterator.remove();
            }
        }
        if (items.size() < 4) {
            AppLog.logDebugWithTag("IconDownloadManager", "topTab not enough item");
            return new ArrayList<>();
        }
        // Example: 12 items, 1 unsupported, leaves 11, then the list is cut to 10; urls still
        // holds the icons of all 11, and all of them must exist.
        if (items.size() > 10) {
            AppLog.logDebugWithTag("IconDownloadManager", "topTab item more than ten");
            items = items.subList(0, 10);
        }
        if (!isTopTabIconShow()) {
            AppLog.logDebugWithTag("IconDownloadManager", "topTab is not need showIcon,success return");
            return items;
        }
        if (!isAllFilesExist(urls, topTabIconDir)) {
            AppLog.logDebugWithTag("IconDownloadManager", "topTab is not all img exist");
            return new ArrayList<>();
        }
        AppLog.logDebugWithTag("IconDownloadManager", "topTab is success return");
        return items;
    }

    /**
     * Matches by file name only. Each URL's last segment must match a file in the folder, and
     * extra files do not matter. A missing or empty folder fails even for an empty URL list.
     */
    public boolean isAllFilesExist(List<String> urls, String fileDir) {
        File iconFile = new File(fileDir);
        File[] imgFns = iconFile.listFiles();
        if (CommonUtils.isEmptyArray(imgFns)) {
            return false;
        }
        List<String> icons = new ArrayList<>();
        Map<String, String> iconMap = new HashMap<>();
        for (int i = 0; i < urls.size(); i++) {
            icons.add(getFileName(urls.get(i)));
        }
        for (File file : imgFns) {
            iconMap.put(file.getName(), file.getName());
        }
        if (!containsAll(icons, iconMap)) {
            return false;
        }

        return true;
    }

    /**
     * Order and duplicates in the list do not matter; an empty list passes.
     */
    public boolean containsAll(List<String> needContains, Map<String, String> containInMap) {
        for (String s : needContains) {
            if (!containInMap.containsKey(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Written by onAllIconsDownloaded after the top tab config is saved, so it goes with the
     * config saved last.
     */
    public boolean isTopTabIconShow() {
        return PrefsRegistry.getDefaultPrefs().getInt("KEY_TOP_TAB_ICON_SHOW",
                0) == 1;
    }

    /**
     * Re-reads the full frame JSON and copies only the array for the section whose folder equals
     * imgDir. Returns false if the frame JSON is empty, the section field is missing or empty, or
     * imgDir matches no section folder.
     */
    public boolean onAllIconsDownloaded(String imgDir) {
        AppLog.logDebugObjects("IconDownloadManager", "onAllIconDownloadSuccess ", imgDir);
        AppPrefs sp = PrefsRegistry.getDefaultPrefs();
        String iconInfoJson = sp.getString("KEY_DOWNLOAD_ICON_INFO", "");
        if (TextUtils.isEmpty(iconInfoJson)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(iconInfoJson);
            if (topTabIconDir.equals(imgDir)) {
                boolean topTabSuccess = saveStringFromJson(jsonObject,
                        "headTabItemVOList", "KEY_TOP_TAB_DOWNLOAD_ICON");
                if (topTabSuccess) {
                    // If headTabIconShow is missing, getInt throws; the catch logs it and false is
                    // returned although the tab list has already been saved.
                    sp.putInt3("KEY_TOP_TAB_ICON_SHOW",
                            jsonObject.getInt("headTabIconShow"));
                }
                return topTabSuccess;
            } else  if (bottomIconDir.equals(imgDir)) {
                return saveStringFromJson(jsonObject,
                        "bottomNavigationItemVOList",
                        "KEY_BOTTOM_TAB_DOWNLOAD_ICON_MATERIAL_REFRESH_YOU_VERSION");
            } else if (manageIconDir.equals(imgDir)) {
                return saveStringFromJson(jsonObject,
                        "manageIconConfigVOList", "KEY_MANAGE_DOWNLOAD_ICON");
            }
        } catch (JSONException e) {
            AppLog.logDebugException("IconDownloadManager", "saveStringInfo2Sp ", e);
        }
        return false;
    }

    private boolean saveStringFromJson(JSONObject jsonObject, String jsonName, String spKey) {
        try {
            String tobSpString = null;
            // getString turns a JSON array into its text form, which the getters later parse back
            // with Gson.
            tobSpString = jsonObject.getString(jsonName);
            if (!TextUtils.isEmpty(tobSpString)) {
                AppPrefs sp = PrefsRegistry.getDefaultPrefs();
                sp.putString3(spKey, tobSpString);
                AppLog.logDebugObjects("IconDownloadManager", "save info success", tobSpString);
                return true;
            }
        } catch (JSONException e) {
            AppLog.logDebugException("IconDownloadManager", "saveStringInfo2Sp ", e);
        }
        return false;
    }

    /**
     * When every file is already present, no network work is done but the config is still saved
     * and old files pruned. Otherwise the chain starts at index 0 with the application context and
     * re-checks each file as it goes.
     */
    public void tryDownloadAll(List<String> urls, String dirPath) {
        AppLog.logDebugWithTag("IconDownloadManager", "try2downloadAllIcon");
        if (CommonUtils.isEmptyList(urls)) {
            AppLog.logDebugWithTag("IconDownloadManager", "try2downloadAllIcon fail");
            return;
        }
        if (isAllFilesExist(urls, dirPath)) {
            finishIconDownload(dirPath, urls);
            return;
        }

        downloadIconsInOrder(AppStoreApplication.getAppContext(),
                0, dirPath, urls);
    }

    /**
     * Pruning runs only after the config is saved, so files the old saved config still points to
     * are not removed when saving fails.
     */
    private void finishIconDownload(String dir, List<String> urls) {
        boolean isAllIconDownloaded = onAllIconsDownloaded(dir);
        if (isAllIconDownloaded) {
            deleteStaleIcons(dir, urls);
        }
        AppLog.logDebugObjects("IconDownloadManager", "icons is ready success",
                isAllIconDownloaded);
    }

    /**
     * Parsing and downloading run on a named worker thread; downloadIcons returns at once if the
     * frame is null.
     */
    public void loadAndDownloadIcons() {
        VThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HomeFrameVO homeFrameVO = JsonUtil.fromJsonSafely(
                        PrefsRegistry.getDefaultPrefs().getString("KEY_DOWNLOAD_ICON_INFO", ""),
                        HomeFrameVO.class);
                IconDownloadManager.this.downloadIcons(homeFrameVO);
            }
        }, "store_thread_imgdownload");
    }

    /**
     * Creates the single instance lazily through SingletonHolder.
     */
    public static SingletonHolder<IconDownloadManager> instanceHolder =
            new SingletonHolder<IconDownloadManager>() {
                @Override
                protected IconDownloadManager newInstance() {
                    return new IconDownloadManager();
                }
            };

    private IconDownloadManager() {
    }
}
