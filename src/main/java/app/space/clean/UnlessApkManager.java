/*
 * Finds APK files known to the media store outside the download directory and turns each into a
 * CleanItem whose cacheCount records how the archive relates to the installed copy of its package.
 * scanUnlessApks collects the paths, and addApkModel parses each archive and compares version
 * codes. Only items with a positive size and status 1, 3 or 4 are kept, sorted largest first.
 * Results are held in a reused field list that each scan clears and returns.
 */
package app.space.clean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.clean.space.CleanItem;
import app.config.AppContext;
import app.install.ThirdApkInstallHelper;

import com.vivo.appstore.utils.ApkPackageHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 无用安装包管理器
 */
public class UnlessApkManager {
	/**
	 * Returned directly to callers and cleared by the next scan.
	 */
	private List<CleanItem> unlessApkModels = new ArrayList<>();
	private List<String> apkPaths = new ArrayList<>();

	/**
	 * 查询所有安装包
	 *
	 * @param context 上下文
	 */
	public List<CleanItem> scanUnlessApks(Context context) {
		final String downLoadDir = FileUtils.getExternalDownloadDir();
		unlessApkModels.clear();
		apkPaths.clear();
		Cursor c = null;
		// 查询文件
		try {
			// Matches the DATA column against "%.apk", so every indexed path ending in .apk is
			// returned.
			c = context.getContentResolver()
					.query(MediaStore.Files.getContentUri("external"),
							new String[]{MediaStore.Files.FileColumns.DATA},
							MediaStore.Files.FileColumns.DATA + " like ? ",
							new String[]{"%.apk"},
							null);

			if (c != null && c.getCount() > 0) {
				// Moves from before-first to the first row; the loop then reads rows until it is
				// past the last one.
				c.moveToNext();

				// 将apk路径存入apkPaths
				while (!c.isAfterLast()) {
					String path = c.getString(0);
					AppLog.logDebugObjects("Clean.UnlessApkManager", "checkUnlessApk--path", path);
					if (!TextUtils.isEmpty(path)) {
						apkPaths.add(path);
					}
					c.moveToNext();
				}
			}
			for (String path : apkPaths) {

				// 跳过下载目录中的安装包
				if (path.contains(downLoadDir)) {
					continue;
				}

				addApkModel(path, context);
			}

		} catch (Exception e) {
			AppLog.logErrorException("Clean.UnlessApkManager", "query media db err", e);
		} finally {
			// The cursor is closed even if the query or parsing fails; models added before a
			// failure are still sorted and returned.
			IoUtils.closeQuietly(c);
		}

		Collections.sort(unlessApkModels, new Comparator<CleanItem>() {
			@Override
			public int compare(CleanItem left, CleanItem right) {
				if (left == null && right == null) {
					return 0;
				}
				if (left == null) {
					return 1;
				}
				if (right == null) {
					return -1;
				}
				// Sorts by size in descending order with nulls last; for example, sizes 5, 20 and
				// 10 come out as 20, 10, 5.
				return Long.compare(right.size, left.size);
			}
		});
		AppLog.logDebugObjects("Clean.UnlessApkManager", "checkUnlessApk mUnlessApkModel.size()=", unlessApkModels.size());
		return unlessApkModels;
	}

	private void addApkModel(String path, Context context) {
		AppLog.logDebugObjects("Clean.UnlessApkManager", "checkUnlessApk find APK ", path);
		PackageManager manager = context.getPackageManager();
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);

			PackageInfo apkInfo = getApkPackageInfo(AppContext.getInstance().getContext(), file);
			CleanItem model = new CleanItem();
			model.mCleanFlag = -2;
			model.mPath = path;
			model.mAppName = file.getName();
			model.size = file.length();
			// 默认状态，安装包无法解析时保持该值
			model.cacheCount = 3;
			if (apkInfo != null && !TextUtils.isEmpty(apkInfo.packageName)) {
				model.mPackageName = apkInfo.packageName;
				// 查询是否已安装
				PackageInfo mPackageInfo = null;
				try {
					// Throws when the package is not installed; the catch leaves mPackageInfo
					// null, which later means status 2, and in that case no icon is set.
					mPackageInfo = manager.getPackageInfo(model.mPackageName, PackageManager.GET_ACTIVITIES);
					CharSequence tempLable = manager
							.getApplicationLabel(mPackageInfo.applicationInfo);
					if (!TextUtils.isEmpty(tempLable)) {
						model.mAppName = tempLable.toString();
					}
					model.icon = ThirdApkInstallHelper.INSTANCE
							.getAppIcon(manager, apkInfo.applicationInfo, path);
				} catch (Exception e) {
					AppLog.logThrowable("Clean.UnlessApkManager", e);
				}
				model.versionName = TextUtils.isEmpty(apkInfo.versionName) ? "" : apkInfo.versionName;
				if (mPackageInfo != null) {
					// 已安装
					if (mPackageInfo.versionCode > 0) {
						// Example: installed code 30 against archive code 25 gives status 1,
						// archive code 30 gives 4, and archive code 40 gives 0.
						if (mPackageInfo.versionCode > apkInfo.versionCode) {
							// 已安装，版本高
							model.cacheCount = 1;
						} else if (mPackageInfo.versionCode == apkInfo.versionCode) {
							// 已安装，版本等
							model.cacheCount = 4;
						} else {
							// 已安装， 包版本高
							model.cacheCount = 0;
						}
					} else {
						// 已安装，但版本号无效
						model.cacheCount = 2;
					}
				} else {
					// 未安装
					model.cacheCount = 2;
				}
			}
			// Drops empty files and any archive that is newer than the installed copy or not
			// installed, keeping statuses 1, 3 and 4.
			if (model.size > 0 && model.cacheCount != 0 && model.cacheCount != 2) {
				unlessApkModels.add(model);
			}
			AppLog.logDebugObjects("Clean.UnlessApkManager", "checkUnlessApk init model ", model.mAppName, ",size：",
					model.size, ",isInstall ", model.cacheCount);
		}
	}

	private PackageInfo getApkPackageInfo(Context context, File apkFile) {
		String path = apkFile.getAbsolutePath();
		PackageInfo apkInfo = ApkPackageHelper.getInstance().getPackageArchiveInfo(
				context.getPackageManager(), path, PackageManager.GET_ACTIVITIES);
		return apkInfo;
	}
}
