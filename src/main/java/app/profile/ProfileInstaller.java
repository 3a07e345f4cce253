/*
 * Builds a .dm file for one package from a main APK's baseline profile. tryGenerateDmFile stores
 * the APK path and the vdex archive path in fields. prepareDmFile then runs storage, profile
 * presence, directory, extraction, transcoding and packaging steps in that order, each returning 0
 * or a code between 100 and 110 that stops the chain. Every run starts by removing the package's
 * working directory; afterwards, a failure removes all of it and a success removes only the
 * intermediates, leaving base.dm. Each outcome is reported as one analytics event carrying the
 * code.
 */
package app.profile;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.analytics3.AnalyticsReporter;
import app.config.AppContext;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.install.profile.installer.DeviceProfileWriter;
import com.vivo.appstore.install.profile.installer.ProfileInstallerCallbacks;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.StorageManagerWrapper;
import com.vivo.appstore.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Profile Install 安装 Apk
 *
 */

public class ProfileInstaller {

	private static final String TAG = "VProfileInstaller";
	/**
	 * Resolved once when the class loads, so AppContext must already hold a context by then.
	 */
	private static final String sBaseDir = AppContext.getInstance().getContext().getFilesDir().getAbsolutePath();
	private static final String sProfileDir = sBaseDir + "/profile";

	/**
	 * Set only after base.dm is zipped successfully; it is the value tryGenerateDmFile returns.
	 */
	private String mDmFilePath;
	private final String mPackageName;
	private String mMainApkPath;
	private String mZipPah;
	private String mApkName;

	public ProfileInstaller(String packageName) {
		mPackageName = packageName;
	}

	private int checkStorage() {
		if (TextUtils.isEmpty(mMainApkPath)) {
			return 104;
		}
		long availableSize = StorageManagerWrapper.getAvailableSize(sBaseDir);
		// For example a 60 MB APK needs at least 120 MB free; a missing APK passes here and is
		// caught later by unzipProfile with 104.
		File mainApkFile = new File(mMainApkPath);
		// 可用空间需不少于主 apk 大小的两倍
		if (mainApkFile.exists() && availableSize < mainApkFile.length() * 2) {
			return 100;
		}
		return 0;
	}

	private int checkProfileFileExist(String filePath) {
		// Any failure to open or read the archive falls through to 101.
		try (ZipFile zipFile = new ZipFile(filePath)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			boolean isCheckAssert = false;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String fileName = entry.getName();
				// Empty names and names containing "../" are ignored.
				if (TextUtils.isEmpty(fileName) || fileName.contains("../")) {
					continue;
				}
				// The search assumes assets/ entries appear together: it returns 0 on the first
				// one ending in baseline.prof and gives up at the first non-assets entry after
				// them.
				if (fileName.startsWith("assets/")) {
					isCheckAssert = true;
					if (fileName.endsWith("baseline.prof")) {
						AppLog.logDebug(TAG, "entry.getName().endsWith(baseline.prof)");
						return 0;
					}
				} else {
					// assets 条目已遍历完，无需继续查找
					if (isCheckAssert) {
						break;
					}
				}
			}
			AppLog.logDebugObjects(TAG, "checkProfileFileExist false isCheckAssert", isCheckAssert);
			return 101;
		} catch (Exception e) {
			AppLog.logErrorException(TAG, "checkProfileFileExist", e);
		}
		return 101;
	}

	private int createProfileDir() {
		File profileDir = new File(sProfileDir);
		try {
			// mkdir creates one level only, so this must run before createPackageDir makes the
			// package folder under it.
			if (!profileDir.exists() && !profileDir.mkdir()) {
				return 102;
			}
		} catch (Throwable e) {
			return 102;
		}
		return 0;
	}

	private int createPackageDir() {
		File packageDir = new File(sProfileDir, mPackageName);
		try {
			if (!packageDir.exists() && !packageDir.mkdir()) {
				return 103;
			}
		} catch (Throwable e) {
			return 103;
		}
		return 0;
	}

	/**
	 * Removes the extracted profiles and vdex output but leaves base.dm, which reportSuccess
	 * relies on.
	 */
	private void clearOutputFiles() {
		AppLog.logDebug(TAG, "deleteAllFiles");
		FileUtils.deleteDirectory(getVdexDir());
		FileUtils.deleteDirectory(getPackageDir() + "/assets/dexopt");
		FileUtils.deleteDirectory(getPackageDir() + "/assets");
		FileUtils.deleteFileOrDirectory(getPrimaryProfPath());
		FileUtils.deleteFileOrDirectory(getPrimaryProfmPath());
	}

	private String getDmFilePath() {
		return getPackageDir() + "/base.dm";
	}

	private String getPrimaryProfPath() {
		return getPackageDir() + "/primary.prof";
	}

	private String getPrimaryProfmPath() {
		return getPackageDir() + "/primary.profm";
	}

	private String getPackageDir() {
		return sProfileDir + "/" + mPackageName;
	}

	private String getVdexDir() {
		return getPackageDir() + "/vdex";
	}

	private int generateDmFile() {
		File baselineProfMFile = new File(getPackageDir() + "/assets/dexopt/baseline.profm");
		File primaryProfMFile = new File(getPrimaryProfmPath());
		// The rename result is not checked; the existence test below returns 107 if either primary
		// file is absent, primary.prof being written by transcodeProfile.
		baselineProfMFile.renameTo(primaryProfMFile);

		File primaryProfFile = new File(getPrimaryProfPath());

		if (!primaryProfMFile.exists() || !primaryProfFile.exists()) {
			return 107;
		}
		List<File> fileList = new ArrayList<>(Arrays.asList(primaryProfMFile, primaryProfFile));

		// Vdex files are added only when a zip path was given; an empty path produces a .dm
		// holding just the two profiles.
		if (!TextUtils.isEmpty(mZipPah)) {
			try {
				List<File> vdexFileList = ZipUtils.unzipFiles(mZipPah, getVdexDir());
				if (!CommonUtils.isEmpty(vdexFileList)) {
					fileList.addAll(vdexFileList);
					AppLog.logDebug(TAG, "unzipVdex, vdexFileList size:" + vdexFileList.size());
				}
			} catch (IOException e) {
				AppLog.logErrorException(TAG, "unzipVdex IOException:", e);
				return 108;
			}
		}

		try {
			String dmFilePath = getDmFilePath();
			boolean result = ZipUtils.zipFiles(fileList, new File(dmFilePath));
			if (result) {
				mDmFilePath = dmFilePath;
			} else {
				return 109;
			}
		} catch (IOException e) {
			AppLog.logErrorException(TAG, "genDmFileFinal IOException:", e);
			return 109;
		}
		return 0;
	}

	private int prepareDmFile() {
		// Clearing first keeps files from an earlier run out of the checks and out of the new
		// archive.
		deleteAll();
		int funResult;
		funResult = checkStorage();
		if (funResult != 0) {
			return funResult;
		}

		funResult = checkProfileFileExist(mMainApkPath);
		if (funResult != 0) {
			return funResult;
		}

		funResult = createProfileDir();
		if (funResult != 0) {
			return funResult;
		}

		funResult = createPackageDir();
		if (funResult != 0) {
			return funResult;
		}

		// unzipProfile must precede transcodeProfile, since it sets mApkName and extracts the
		// baseline files that the writer reads.
		funResult = unzipProfile();
		if (funResult != 0) {
			return funResult;
		}

		funResult = transcodeProfile();
		if (funResult != 0) {
			return funResult;
		}

		funResult = generateDmFile();
		if (funResult != 0) {
			return funResult;
		}

		return 0;
	}

	private void reportFailure(int result) {
		// On failure the whole package directory, base.dm included, is removed.
		deleteAll();
		reportResult(result);
	}

	private void reportSuccess() {
		clearOutputFiles();
		reportResult(0);
	}

	private void reportResult(int result) {
		DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance();
		analyticsMap.put("packageName", mPackageName);
		analyticsMap.put("code", String.valueOf(result));
		AnalyticsReporter.getInstance().reportDirectEvent("00606|010", false, analyticsMap);
	}

	private int transcodeProfile() {
		// A one-element array lets the anonymous callback write the result; it stays 110 if no
		// callback arrives.
		final int[] result = {110};
		String packageDir = getPackageDir();
		File baseProfFile = new File(packageDir + "/assets/dexopt/baseline.prof");
		File baseProfMFile = new File(packageDir + "/assets/dexopt/baseline.profm");
		File primaryProfFile = new File(getPrimaryProfPath());

		DeviceProfileWriter deviceProfileWriter = new DeviceProfileWriter(baseProfFile,
				baseProfMFile, new ProfileInstallerCallbacks.ResultCallback() {
			@Override
			public void onResultReceived(int code, @Nullable Object objData) {
				AppLog.logError(TAG, "onResultReceived code:" + code);
				// Callback code 1 is treated as success and mapped to 0; any other code is
				// returned as it is.
				if (code == 1) {
					result[0] = 0;
				} else {
					result[0] = code;
				}
			}
		}, mApkName, "dexopt/baseline.prof", "dexopt/baseline.profm", primaryProfFile);
		if (!deviceProfileWriter.deviceAllowsProfileInstallerAotWrites()) {
			AppLog.logError(TAG, "transcodeProfile  !deviceProfileWriter.deviceAllowsProfileInstallerAotWrites()");
			return 106;
		}

		boolean success = false;
		try {
			// Any throw during read, transcode or write yields 110; the returned boolean is only
			// logged, and the code comes from the callback.
			success = deviceProfileWriter.read().transcodeIfNeeded().write();
		} catch (Throwable t) {
			result[0] = 110;
		}
		AppLog.logDebugObjects(TAG, "transcodeProfile result:", result[0], " success:", success);
		return result[0];
	}

	private int unzipProfile() {
		File mainApkFile = new File(mMainApkPath);
		if (!mainApkFile.exists()) {
			return 104;
		}
		mApkName = mainApkFile.getName();
		AppLog.logDebugObjects(TAG, "unzipProfile mApkName:", mApkName);


		String packageDir = getPackageDir();
		// Only entries under assets/dexopt/ are extracted, keeping their relative paths below the
		// package directory.
		ZipUtils.unzipEntriesWithPrefix(mMainApkPath, "assets/dexopt/", packageDir);

		File baseProfFile = new File(packageDir + "/assets/dexopt/baseline.prof");
		File baseProfMFile = new File(packageDir + "/assets/dexopt/baseline.profm");

		if (!baseProfFile.exists() || !baseProfMFile.exists()) {
			return 105;
		}
		return 0;
	}

	public void deleteAll() {
		AppLog.logDebug(TAG, "deleteAllFiles");
		File packageDir = new File(getPackageDir());
		// With no package directory there is nothing to remove, so clearOutputFiles and the .dm
		// delete are skipped.
		if (!packageDir.exists()) {
			return;
		}
		clearOutputFiles();
		File dmFile = new File(getDmFilePath());
		if (dmFile.exists()) {
			dmFile.delete();
		}
		FileUtils.deleteDirectory(getPackageDir());
	}

	/**
	 * Supported only from Android 9 (API 28), for WLAN updates or the app store's own package, and
	 * only when the profile install config allows the package.
	 */
	public boolean isSupportProfileInstall(boolean isWlanUpdate) {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk < Build.VERSION_CODES.P) {
			AppLog.logDebugObjects(TAG, "isSupportProfileInstall profile install is not support. SDK_INT: ", sdk);
			return false;
		}

		if (!isWlanUpdate && !(AppContext.getInstance().isAppStorePackage(mPackageName))) {
			AppLog.logDebug(TAG, "isSupportProfileInstall profile install is not support. mIsWlanUpdate: " + false);
			return false;
		}

		if (!AppConfigManager.getInstance().getProfileInstallConfig().isProfileInstallSupport(mPackageName)) {
			AppLog.logDebugObjects(TAG, "isSupportProfileInstall profile install is not support. mPackageName: ", mPackageName);
			return false;
		}

		return true;
	}

	/**
	 * 生成 .dm 文件
	 *
	 * @param mainApkPath 主 apk 路径
	 * @param zipPath 包含 vdex 文件的压缩包路径
	 * @return 生成.dm 文件路径
	 */
	public String tryGenerateDmFile(String mainApkPath, String zipPath) {
		if (TextUtils.isEmpty(mainApkPath) || TextUtils.isEmpty(mPackageName)) {
			AppLog.logDebugObjects(TAG, "tryGenerateDmFile profile install params is empty. mMainApkPath：", mMainApkPath, "，mPackageName：", mPackageName);
			return null;
		}
		// Both paths are kept in fields because the prepare steps read them instead of taking
		// parameters.
		this.mMainApkPath = mainApkPath;
		this.mZipPah = zipPath;

		int result = prepareDmFile();
		if (result != 0) {
			AppLog.logDebugObjects(TAG, "tryGenerateDmFile profile install generate dm file fail. code:", result);
			reportFailure(result);
			return null;
		} else {
			AppLog.logDebug(TAG, "tryGenerateDmFile profile install generate dm file success.");
		}
		// Cleanup before returning keeps only base.dm on disk, so the returned path stays valid.
		reportSuccess();
		return mDmFilePath;
	}
}
