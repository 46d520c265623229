package com.pelsaza.data;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.pelsaza.R;
import com.pelsaza.model.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/** Memory, storage and file operations shared by the screens. */
public class DataManager {
	/** Raised by a screen's cancel; delete, pasteFiles and moveFiles stop when they see it. */
	public static boolean isCancel = false;

	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	public static long getAvailMemory(Context context) {
		return memoryInfo(context).availMem;
	}

	public static long getTotalMemory(Context context) {
		return memoryInfo(context).totalMem;
	}

	/** Kills the background processes of every app that runs below the visible importance. */
	public static void cleanMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null)
			return;
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
				continue;
			for (String pkg : process.pkgList) {
				if (!pkg.equals(context.getPackageName()))
					am.killBackgroundProcesses(pkg);
			}
		}
	}

	/** Empties the temporary and thumbnail folders and the cache folder of each app. */
	public static void cleanStorage(Context context) {
		String root = Environment.getExternalStorageDirectory().getPath();
		CleanStorageData.clearTempFile(root + "/temp");
		CleanStorageData.clearTempFile(root + "/DCIM/.thumbnails");
		File[] apps = new File(root + "/Android/data").listFiles();
		if (apps != null)
			for (File app : apps)
				CleanStorageData.clearTempFile(app.getPath() + "/cache");
	}

	/** [0] total bytes, [1] available bytes of the volume holding path. */
	public static long[] getDirectoryCapacity(String path) {
		StatFs stat = new StatFs(path);
		return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
	}

	/** Mounted storage volumes other than the primary one, e.g. a removable card. */
	public static List<String> getExtSDCardPath() {
		List<String> paths = new ArrayList<String>();
		File[] volumes = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.getStorageDirectory() : new File("/storage")).listFiles();
		if (volumes == null)
			return paths;
		String primary = Environment.getExternalStorageDirectory().getPath();
		for (File volume : volumes) {
			if (volume.isDirectory() && !volume.getName().equals("self") && !primary.startsWith(volume.getPath())
					&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(volume)))
				paths.add(volume.getPath());
		}
		return paths;
	}

	public static String getMimeType(File file) {
		String name = file.getName();
		int index = name.lastIndexOf(".");
		if (file.isDirectory() || index < 0)
			return null;
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(index + 1).toLowerCase());
	}

	public static FileInfo getFileInfo(Context context, File file) {
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(file.lastModified()));
		if (file.isDirectory()) {
			// A folder's size is worked out only when its details are shown.
			return new FileInfo(file.getName(), context.getResources().getDrawable(R.mipmap.folder), file.getPath(),
					null, "folder", date, file.canRead(), file.canWrite(), false);
		}
		String type = getMimeType(file);
		int icon = R.mipmap.file;
		if (type == null)
			type = "file";
		else if (type.startsWith("image/"))
			icon = R.mipmap.image;
		else if (type.startsWith("audio/"))
			icon = R.mipmap.music;
		else if (type.startsWith("video/"))
			icon = R.mipmap.movie;
		else if (type.equals("text/html") || type.endsWith("/xml"))
			icon = R.mipmap.html;
		else if (type.equals("application/pdf"))
			icon = R.mipmap.pdf;
		else if (type.equals("application/msword") || type.contains("wordprocessingml"))
			icon = R.mipmap.word;
		else if (type.equals("text/plain"))
			icon = R.mipmap.txt;
		return new FileInfo(file.getName(), context.getResources().getDrawable(icon), file.getPath(),
				FileSize.formatFileSize(file.length()), type, date, file.canRead(), file.canWrite(), false);
	}

	/** The entries of a folder, folders first, each part by name ignoring case. */
	public static Vector<FileInfo> getFileInfoList(String dirPath, Context context) {
		Vector<FileInfo> list = new Vector<FileInfo>();
		File[] files = new File(dirPath).listFiles();
		if (files == null)
			return list;
		for (File file : files)
			list.add(getFileInfo(context, file));
		Collections.sort(list, new Comparator<FileInfo>() {
			@Override
			public int compare(FileInfo lhs, FileInfo rhs) {
				boolean lf = lhs.getType().equals("folder");
				boolean rf = rhs.getType().equals("folder");
				if (lf != rf)
					return lf ? -1 : 1;
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		});
		return list;
	}

	/** Opens a file with the app the system picks for its type; called with the application context. */
	public static void openFile(File file, Context context) {
		String type = getMimeType(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** Deletes a file or a whole folder. */
	public static boolean delete(String path) {
		return remove(new File(path), true);
	}

	private static boolean remove(File file, boolean cancelable) {
		if ((cancelable && isCancel) || !file.exists())
			return false;
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				remove(f, cancelable);
		return file.delete();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** Renames the file or folder at oldPath to newName in the same folder. */
	public static boolean renameFile(String newName, String oldPath) {
		File oldFile = new File(oldPath);
		File newFile = new File(oldFile.getParent(), newName);
		return !newFile.exists() && oldFile.renameTo(newFile);
	}

	public static boolean mkdir(String name, String parentPath) {
		return new File(parentPath, name).mkdir();
	}

	/** Copies a file or folder into destDir, as "name(n).ext" when the name is taken; null on failure. */
	public static FileInfo pasteFiles(Context context, String destDir, String srcPath) {
		if (destDir.equals(srcPath) || destDir.startsWith(srcPath + "/"))
			return null;
		File target = freeTarget(destDir, new File(srcPath).getName());
		if (!copy(new File(srcPath), target)) {
			remove(target, false);
			return null;
		}
		return getFileInfo(context, target);
	}

	/** Moves a file or folder into destDir; null on failure. */
	public static FileInfo moveFiles(Context context, String destDir, String srcPath) {
		File src = new File(srcPath);
		File target = freeTarget(destDir, src.getName());
		if (isCancel || destDir.equals(srcPath) || destDir.startsWith(srcPath + "/"))
			return null;
		if (!src.renameTo(target)) {
			// another volume: copy, then remove the source
			if (!copy(src, target)) {
				remove(target, false);
				return null;
			}
			remove(src, false);
		}
		return getFileInfo(context, target);
	}

	private static File freeTarget(String destDir, String name) {
		File target = new File(destDir, name);
		int index = name.lastIndexOf(".");
		String base = index > 0 ? name.substring(0, index) : name;
		String suffix = index > 0 ? name.substring(index) : "";
		for (int i = 1; target.exists(); i++)
			target = new File(destDir, base + "(" + i + ")" + suffix);
		return target;
	}

	private static boolean copy(File src, File target) {
		if (isCancel)
			return false;
		if (src.isDirectory()) {
			if (!target.mkdirs())
				return false;
			File[] files = src.listFiles();
			if (files != null)
				for (File f : files)
					if (!copy(f, new File(target, f.getName())))
						return false;
			return true;
		}
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(target);
			byte[] b = new byte[1024 * 8];
			int len;
			try {
				while ((len = in.read(b)) != -1) {
					if (isCancel)
						return false;
					out.write(b, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Starts the media scanner on the folder behind uri; the store learns its files when the scan ends. */
	public static void scanDirAsync(Context context, Uri uri) {
		if (uri == null)
			return;
		new MyMediaScanner(context, uri.getPath(), new MyMediaScanner.ScanListener() {
			@Override
			public void onScanFinish() {
			}
		});
	}
}
