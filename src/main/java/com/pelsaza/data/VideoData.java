/*
 * Reads, searches, deletes, renames and copies videos through the MediaStore video table, turning
 * rows into VideoInfo objects with formatted size, duration and time text. loadVideo and
 * searchVideo build lists from query cursors. RemoveVideo and RenameVideo first look up the row
 * whose DATA column equals the given path, change the file on disk, then delete or update that
 * row. copyVideo works on the file directly and relies on a media-scan broadcast to register the
 * copy. The private helpers convert stored seconds into display text.
 */
package com.pelsaza.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.pelsaza.model.VideoInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import net.sourceforge.pinyin4j.PinyinHelper;

public class VideoData {

	/**
	 * Builds the full video list from external storage; when storage is not mounted the list is
	 * empty.
	 */
	public static Vector<VideoInfo> loadVideo(Context context) {
		Vector<VideoInfo> list = new Vector<VideoInfo>();
		ContentResolver resolver = context.getContentResolver();

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Cursor cursor = resolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String VideoName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
					int Duration = cursor
							.getInt(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					long Size = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					String MimeType = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
					String Date = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
					String Path = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

					String date = ChangeDate(Date);
					String sizeStr = FileSize.formatFileSize(Size);
					String playTime = formatDuration(Duration / 1000);
					// The shown name is the file name taken from the path after the last "/", not
					// the TITLE column.
					int index = Path.lastIndexOf("/");
					String Name = Path.substring(index + 1);
					// The time shown is the file's own last-modified time, read from disk, in
					// "yyyy/MM/dd HH:mm" form.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm");
					String data = formatter
							.format(new Date(new File(Path).lastModified()));

					// Rows whose file no longer exists on disk are skipped, so the list can be
					// shorter than the cursor.
					if (new File(Path).exists()) {

						VideoInfo video = new VideoInfo(Name, null, Path,
								sizeStr, playTime, "video", data, true, true,
								false);

						list.add(video);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		Collections.sort(list, new Comparator<VideoInfo>() { // 先按名称排序（不区分大小写）
					@Override
					public int compare(VideoInfo queryA, VideoInfo queryB) {
						return queryA.getName().compareToIgnoreCase(
								queryB.getName());
					}
				});
		// Collections.sort is stable, so after this pinyin sort, names with equal pinyin keys keep
		// the case-insensitive order from the first sort.
		Collections.sort(list, new ComparatorPinYin()); // 再按拼音排序
		return list;
	}

	/**
	 * Compares names by a key built from the pinyin of their Chinese characters.
	 */
	private static class ComparatorPinYin implements Comparator<VideoInfo> {
		// 按照拼音排序
		@Override
		public int compare(VideoInfo o1, VideoInfo o2) {
			return ToPinYinString(o1.getName()).compareTo(
					ToPinYinString(o2.getName()));
		}

		/**
		 * Characters with no pinyin, such as Latin letters and digits, add nothing to the key, so
		 * two purely Latin names give equal keys. A character with several readings adds all of
		 * them in the order returned.
		 */
		private String ToPinYinString(String str) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < str.length(); i++) {
				String[] arr = PinyinHelper.toHanyuPinyinStringArray(str
						.charAt(i));
				if (arr != null && arr.length > 0) {
					for (String string : arr) {
						sb.append(string);
					}
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Deletes the file at FilePath and its media row. It returns false only when a matching row
	 * exists but the file is missing or cannot be deleted. When no row matches, nothing is touched
	 * and it still returns true.
	 */
	public static boolean RemoveVideo(Context context, String FilePath,
			boolean IsSdCard) {
		String[] RemovePath = { FilePath };
		ContentResolver resolver = context.getContentResolver();
		Uri VideoUri;
		if (IsSdCard) {
			VideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		} else {
			VideoUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
		}
		Cursor cursor = resolver.query(VideoUri, null, MediaStore.Video.Media.DATA
				+ " = ?", RemovePath, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			String FilePath1 = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			cursor.close();
			File file = new File(FilePath1);
			if (!file.exists()) {
				Log.i("---------", "");
				return false;
			}
			if (!file.delete()) {
				Log.i("---------", "");
				return false;
			}
			// The row is removed only after the file delete has succeeded.
			int x = resolver.delete(VideoUri, MediaStore.Video.Media.DATA + " = ?",
					RemovePath);
			if (x > 0) {
				Log.i("+++++++++", "");
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return true;
	}

	/**
	 * Renames the file in its own folder and keeps the old extension. For DISPLAY_NAME "clip.mp4"
	 * at "/sdcard/Movies/clip.mp4" and NewName "trip", the new path is "/sdcard/Movies/trip.mp4".
	 * The same videoInfo object is returned and is changed only when the media row update
	 * succeeds.
	 */
	public static VideoInfo RenameVideo(Context context, String NewName,
			boolean IsSdCard, VideoInfo videoInfo) {
		String[] RenamePath = { videoInfo.getPath() };
		ContentResolver resolver = context.getContentResolver();
		Uri videoUri;
		if (IsSdCard) {
			videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		} else {
			videoUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
		}
		Cursor cursor = resolver.query(videoUri, null, MediaStore.Video.Media.DATA
				+ " = ?", RenamePath, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			String Name = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			String FilePath = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			// The extension comes from DISPLAY_NAME from its last "." onward, and is empty when
			// the name has no dot.
			int x = Name.lastIndexOf(".");
			String Format = x < 0 ? "" : Name.substring(x);
			int index = FilePath.lastIndexOf("/") + 1;
			String dir = FilePath.substring(0, index);
			File Oldfile = new File(FilePath);
			String NewFilePath = dir + NewName + Format;
			File Newfile = new File(NewFilePath);
			// 重命名文件不存在判断
			if (Oldfile.exists() && !Newfile.exists()) {
				// The rename is attempted only when the source exists and the target name is free,
				// so an existing file is never overwritten.
				if (Oldfile.renameTo(Newfile)) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Video.Media.TITLE, NewName);
					values.put(MediaStore.Video.Media.DISPLAY_NAME, NewName + Format);
					values.put(MediaStore.Video.Media.DATA, NewFilePath);
					int y = resolver.update(videoUri, values,
							MediaStore.Video.Media.DATA + "= ?", RenamePath);
					if (y > 0) {
						Log.i("+++++++++++++", "");
						values.clear();
						videoInfo.setName(NewName + Format);
						videoInfo.setPath(dir + NewName + Format);
					} else {
						Log.i("------------", "");
						values.clear();
					}
				} else {
					Log.i("----------", "");
				}
			} else {
				Log.i("---------", "");
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return videoInfo;
	}

	/**
	 * Copies the video beside the original under the first free numbered name and returns a new
	 * VideoInfo, or null if copying fails.
	 */
	public static VideoInfo copyVideo(VideoInfo videoInfo, Context context) {
		String FilePath;
		int i = 0;
		File NameFile = new File(videoInfo.getPath());
		int index = NameFile.getPath().lastIndexOf(".");
		String suffix = NameFile.getPath().substring(index, NameFile.getPath().length());
		String number = null;
		int left = 0;
		if (NameFile.getName().contains("(") && NameFile.getName().contains(")")) {
			left = NameFile.getPath().lastIndexOf("(");
			int right = NameFile.getPath().lastIndexOf(")");
			number = NameFile.getPath().substring(left + 1, right);
		}
		File CopyFile;
		// A name already ending in "(n)" right before the extension keeps counting: "a(2).mp4"
		// tries "a(3).mp4", then "a(4).mp4", until a free name is found.
		if (NameFile.getPath().lastIndexOf(")") + 1 == index
				&& number != null && number.matches("[0-9]+")) {
			i = Integer.parseInt(number) + 1;
			FilePath = NameFile.getPath().substring(0, left) + "(" + i + ")" + suffix;
			CopyFile = new File(FilePath);
			while (CopyFile.exists()) {
				i++;
				FilePath = NameFile.getPath().substring(0, left) + "(" + i + ")"
						+ suffix;
				CopyFile = new File(FilePath);
			}
		} else {
			// Any other name gets "(1)" before the extension, so "a.mp4" becomes "a(1).mp4", or
			// "a(2).mp4" if that exists.
			i = 1;
			FilePath = NameFile.getPath().substring(0, index) + "(" + i + ")"
					+ NameFile.getPath().substring(index, NameFile.getPath().length());// 重复文件路径
			CopyFile = new File(FilePath);
			while (CopyFile.exists()) {
				i++;
				FilePath = NameFile.getPath().substring(0, index) + "(" + i
						+ ")"
						+ NameFile.getPath().substring(index, NameFile.getPath().length());
				CopyFile = new File(FilePath);
			}
		}
		try {
			FileInputStream input = new FileInputStream(NameFile);
			BufferedInputStream inBuff = new BufferedInputStream(input);
			FileOutputStream output = new FileOutputStream(CopyFile);
			BufferedOutputStream outBuff = new BufferedOutputStream(output);
			// Copies in 5 KB chunks through buffered streams.
			byte[] b = new byte[1024 * 5];
			int len;
			try {
				while ((len = inBuff.read(b)) != -1) {
					outBuff.write(b, 0, len);
				}
				outBuff.flush();
			} finally {
				// 关闭流
				inBuff.close();
				outBuff.close();
				output.close();
				input.close();
			}
		} catch (Exception e) {
			// On any failure the partly written copy is deleted so no broken file is left.
			CopyFile.delete();
			return null;
		}
		// 有了这个广播，MediaProvider才会更新该文件的信息
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The scan broadcast asks the media scanner to add the new file to MediaStore.
		scanIntent.setData(Uri.fromFile(new File(CopyFile.getPath())));
		context.sendBroadcast(scanIntent);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String data = formatter.format(new Date(CopyFile.lastModified()));// 副本文件的最后修改时间
		// Image, size, play time and type are reused from the source; only name, path and time
		// come from the copy.
		return new VideoInfo(CopyFile.getName(), videoInfo.getImage(),
				CopyFile.getPath(), videoInfo.getSize(),
				videoInfo.getPlayTime(), videoInfo.getType(), data, true, true,
				false);
	}

	public static Vector<VideoInfo> searchVideo(String VideoName, Context context) {
		Vector<VideoInfo> vector = new Vector<VideoInfo>();
		// The title is wrapped in "%" for a LIKE match, so "%" or "_" inside VideoName also act as
		// wildcards. Results come back ordered by title.
		ContentResolver resolver = context.getContentResolver();
		// 根据标题模糊查询
		Cursor cursor = resolver.query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Video.Media.TITLE + " like ?",
				new String[] { "%" + VideoName + "%" },
				MediaStore.Video.Media.TITLE);
		if (cursor != null && cursor.getCount() > 0) {
			Log.i("===========", cursor.getCount() + "");
			while (cursor.moveToNext()) {
				String VideoNames = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));

				String Path = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				int Duration = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				long Size = cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				String Date = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

				String date = ChangeDate(Date);
				String sizeStr = FileSize.formatFileSize(Size);
				String playTime = formatDuration(Duration / 1000);
				int index = Path.lastIndexOf("/");
				String Name = Path.substring(index + 1);
				// Unlike loadVideo, rows are added without checking that the file exists, and the
				// time comes from the DATE_MODIFIED column in ChangeDate's format.
				VideoInfo video = new VideoInfo(Name, null, Path, sizeStr,
						playTime, "video", date, true, true, false);
				vector.add(video);

			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return vector;
	}

	// 将秒数转换成时间格式
	private static String ChangeDate(String date) {
		// DATE_MODIFIED holds seconds since the epoch; it is multiplied by 1000 because Date takes
		// milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// A null or non-numeric value makes Long.valueOf throw NumberFormatException.
		long l = Long.valueOf(date);
		l = l * 1000;// 将秒数转换为毫秒
		return formatter.format(new Date(l));
	}

	// 将秒数转换成小时、分、秒的格式
	private static String formatDuration(int second) {
		// Callers pass milliseconds divided by 1000, so fractions of a second are dropped.
		int h = 0;
		int d = 0;
		int s = 0;
		String duration = null;
		int temp = second % 3600;
		// Above one hour the text is HH:MM:SS; 3725 gives h=1, remainder 125, then 2 minutes and 5
		// seconds, so "01:02:05".
		if (second > 3600) {
			h = (second / 3600);
			if (temp != 0) {
				if (temp > 60) {
					d = (temp / 60);
					if (temp % 60 != 0) {
						s = (temp % 60);
					}
				} else {
					s = (temp);
				}
			}
			duration = String.format("%02d", h) + ":" + String.format("%02d", d) + ":"
					+ String.format("%02d", s);
		} else if (second < 60) {
			s = (second);
			duration = String.format("00:%02d", s);
		} else {
			// From 60 up to 3600 the text is MM:SS, and under 60 it is "00:SS". Exactly 3600 falls
			// here and gives "60:00".
			d = (second / 60);
			if (second % 60 != 0) {
				s = (second % 60);
			}
			duration = String.format("%02d", d) + ":"
					+ String.format("%02d", s);
		}
		return duration;
	}
}
