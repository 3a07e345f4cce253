/*
 * Measures disk usage of cleanup paths: getPathSize wraps a path in a File and calculateFileSize
 * walks it, getValidPathSize sums an item's extra paths while pruning empty ones, and
 * getAllPathSize guards and times that sum. getTotalSize only adds up the size already stored on
 * each item, and estimatePathMemory gives a rough byte cost for a path string.
 */
package app.space.clean;

import android.text.TextUtils;

import app.clean.space.CleanItem;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件大小工具类
 */
public class FileSizeUtils {
	/**
	 * 计算文件大小
	 * @param dir 文件或目录
	 * @return 文件大小
	 */
	private static long calculateFileSize(File dir) {
		// Walks the tree iteratively, using the linked list as a stack so deep trees do not grow
		// the call stack; every entry that is not a plain file is pushed and listed later. On an
		// exception or out-of-memory error, the bytes counted so far are returned.
		long total = 0;
		LinkedList<String> dirs = null;
		if (dir == null || !dir.exists()) {
			return total;
		}
		try {
			if (dir.isFile()) {
				return dir.length();
			}
			dirs = new LinkedList<>();
			dirs.add(dir.getAbsolutePath());
			while (!dirs.isEmpty()) {
				File f = new File(dirs.pop());
				String[] files = f.list();
				// list() returns null for entries that are unreadable or are not directories, so
				// those add nothing.
				if (!(files == null || files.length <= 0)) {
					for (String file : files) {
						File temp = new File(f.getAbsolutePath() + File.separator + file);
						if (temp.isFile()) {
							total += temp.length();
						} else {
							dirs.push(temp.getAbsolutePath());
						}
					}
				}
			}
		} catch (Exception e) {
			AppLog.logErrorException("FileSizeUtils", "calculateFileSize:", e);
		} catch (OutOfMemoryError error) {
			if (!GeneralUtils.isNullOrEmpty(dirs)) {
				dirs.clear();
			}
			AppLog.logErrorThrowable("FileSizeUtils", "calculateFileSize", error);
		}
		return total;
	}

	/**
	 * 获取所有清理的文件/目录的大小
	 */
	public static long getAllPathSize(CleanItem item) {
		long start = System.currentTimeMillis();
		long size = 0;
		if (item != null && item.extraPaths != null && item.extraPaths.size() != 0) {
			try {
				// Only items with rank 0 are measured; any other rank yields 0.
				size = item.rank == 0 ? getValidPathSize(item) : size;
			} catch (Exception e) {
				AppLog.logErrorException("FileSizeUtils", "getAllPathSize e : ", e);
			}
			AppLog.logDebugObjects("FileSizeUtils", "getAllPathSize dealTime=",
					(System.currentTimeMillis() - start), item.mAppName);
		}
		return size;
	}

	/**
	 * 获取总和大小
	 */
	public static long getTotalSize(List<CleanItem> list) {
		long size = 0;
		if (list == null) {
			return size;
		}
		for (CleanItem item : list) {
			// Sums the stored sizes without touching the disk; list elements must be non-null.
			size += item.size;
		}
		return size;
	}

	private static long getValidPathSize(CleanItem cleanModel) {
		if (cleanModel == null) {
			return 0;
		} else {
			if (cleanModel.extraPaths == null) {
				return 0;
			}
		}
		// Paths whose size is 0 or less, including missing ones, are removed from extraPaths in
		// place, and each kept path adds its estimated string memory to cacheTime.
		Iterator<String> iterator = cleanModel.extraPaths.iterator();
		long pathSize = 0;
		while (iterator.hasNext()) {
			String path = iterator.next();
			long size = getPathSize(path);
			if (size > 0) {
				pathSize += size;
				cleanModel.cacheTime += estimatePathMemory(path);
			} else {
				iterator.remove();
			}
		}
		return pathSize;
	}

	/**
	 * 预估路径字符串对象占用的内存
	 * @param path 路径
	 * @return 大概占用的字节数
	 */
	public static long estimatePathMemory(String path) {
		if (!TextUtils.isEmpty(path)) {
			// 按每个字符2字节加固定开销估算
			return path.length() * 2 + 40;
		}
		return 0;
	}

	/**
	 * 获取路径大小
	 */
	public static long getPathSize(String path) {
		long cachePathSize = 0;
		if (path != null) {
			File file = new File(path);
			cachePathSize = calculateFileSize(file);
		}
		return cachePathSize;
	}
}
