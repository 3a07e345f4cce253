package com.vivo.cleansdk;

import com.vivo.cleansdk.clean.model.PathCacheModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The junk-scan side of the clean manager: each call matches the rule database against the files
 * under the storage roots and returns what it found.
 */
public interface IPhoneCleanManager {
    List<PathCacheModel> getInstallAppUseful();

    List<PathCacheModel> getUnInstallAppUseful();

    List<PathCacheModel> getInstallAppRubbish();

    List<PathCacheModel> getUninstalledRubbish();

    List<PathCacheModel> getUnInstallAppRubbish(ArrayList<String> pkgNameList);

    List<PathCacheModel> scanPackageSoftCache(String pkg);

    List<PathCacheModel> getPackagesAllAppPath(ArrayList<String> pkgNames, ArrayList<String> filters);

    List<PathCacheModel> getPathCacheModelByDataId(int dataId, boolean flag);

    List<PathCacheModel> getDataByCleanTypeAndFlag(List<String> cleanTypes, List<String> flags);

    List<PathCacheModel> getDataByCleanTypeAndFlag(List<String> cleanTypes, List<String> flags, List<String> filters);

    List<String> getPathListByFormat(int format, List<String> listFilter);

    List<String> getDownLoadApkPathList(List<String> listFilter);

    List<String> getOffLineAudioList(List<String> listFilter);

    List<String> getOffLineVideoList(List<String> listFilter);

    List<String> scanPathListById(int callbackId);

    List<String> getIntactDataApps();

    boolean isMatchPath(String path);

    boolean isMatchIdAndPath(int id, String path);

    HashMap<String, Boolean> getPathsMatchResult(Set<String> paths, int matchType);

    String getPackageName(String filePath);

    String getAppNameByPkg(String pkg);
}
