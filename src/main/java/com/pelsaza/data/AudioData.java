/*
 * Reads, searches, copies, renames and deletes audio files, keeping each disk change matched by a
 * MediaStore change. Each public method is static and self-contained: it queries MediaStore by the
 * `_data` path column, then works on the file at that path. Listing and search turn cursor rows
 * into `AudioInfo` objects, using `FileSize` for sizes and the private helpers for durations and
 * dates. Copies are announced to the media scanner by broadcast, while renames and deletes update
 * or delete the MediaStore row directly.
 */
package com.pelsaza.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.pelsaza.model.AudioInfo;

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

public class AudioData {
	
	/**
	 * Deletes the file first and only then removes its MediaStore row, so a failed file delete
	 * leaves the row in place. Returns false only when the matched file is missing or cannot be
	 * deleted; a path with no matching row returns true with nothing done. `IsSdCard` chooses the
	 * external or internal audio volume.
	 */
	public static boolean RemoveAudio(Context context, String path, boolean IsSdCard){		
		
		String[] RemovePath ={path};
		ContentResolver resolver = context.getContentResolver();
		Uri audioUri;
		if(IsSdCard){
			audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		}
		else{
			audioUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		}
		Cursor cursor = resolver.query(audioUri, null, "_data = ?", RemovePath, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToNext();
			String FilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			// The cursor is closed here because both early `return false` paths below would
			// otherwise skip the close at the end of the branch.
			cursor.close();
			File file = new File(FilePath);
			if(!file.exists()){
				Log.i("---------", "");
				return false;
			}
			if(!file.delete()){
				Log.i("---------", "");
				return false;
			}
			int x = resolver.delete(audioUri, "_data = ?",RemovePath);
			if(x>0){
				Log.i("+++++++++", "");
			}		
		}
		else if(cursor != null){
			cursor.close();
		}
		return true;
	}	
	
	/**
	 * Lists the external volume's music, skipping rows flagged as non-music and rows whose file no
	 * longer exists. The name shown is the text after the path's last '/', and the date comes from
	 * the file's own last-modified time, formatted as yyyy/MM/dd HH:mm.
	 */
	public static Vector<AudioInfo> loadAudio(Context context){
		Vector<AudioInfo> audios = new Vector<AudioInfo>();
		ContentResolver resolver = context.getContentResolver();
		Uri AudioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = resolver.query(AudioUri, null, null, null, "title COLLATE NOCASE ASC");
		if(cursor != null && cursor.getCount()>0){
			Log.i("===========", ""+cursor.getCount());
			while(cursor.moveToNext()){
				if("0".equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)))){
					Log.i("==========", "");
					continue;
				}
				cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));				
				String Path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				int Duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
				long Size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
				String Date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
				ChangeDate(Date);
				String sizeStr = FileSize.formatFileSize(Size);
				// MediaStore reports DURATION in milliseconds, so 215000 becomes 215 seconds and
				// then "03:35".
				String playTime = formatDuration(Duration/1000);
				SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				String data = sf.format(new Date(new File(Path).lastModified()));
				if(new File(Path).exists()){				
					String name = Path.substring(Path.lastIndexOf("/")+1);
					AudioInfo audio = new AudioInfo(name, Path, sizeStr, playTime, "audio", data, true, true, false);
					audios.add(audio);
				}
			}			
		}
		if(cursor != null){
			cursor.close();
		}
		// `Collections.sort` is stable, so this case-insensitive pass decides the order only among
		// names whose pinyin keys tie in the next sort, such as names made only of non-Chinese
		// characters, which all map to "".
		Collections.sort(audios, new Comparator<AudioInfo>() {

			@Override
			public int compare(AudioInfo lhs, AudioInfo rhs) {
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		});
		Collections.sort(audios, new ComparatorPinYin());
		return audios;	
	}
	
	/**
	 * Matches DISPLAY_NAME with SQL LIKE `%key%`, so a `%` or `_` inside the key acts as a
	 * wildcard. Results keep MediaStore's `title_key` order and are not re-sorted. Unlike
	 * `loadAudio`, no file-existence check is made, and the date comes from MediaStore's
	 * DATE_MODIFIED in yyyy-MM-dd HH:mm:ss form.
	 */
	public static Vector<AudioInfo> searchAudio(String key,Context context){
		Vector<AudioInfo> audios = new Vector<AudioInfo>();
		ContentResolver resolver = context.getContentResolver();
		Uri AudioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = resolver.query(AudioUri, null, MediaStore.Audio.Media.DISPLAY_NAME + " like ?", new String[]{"%"+key+"%"}, "title_key");
		if(cursor != null && cursor.getCount()>0){
			Log.i("===========", ""+cursor.getCount());
			while(cursor.moveToNext()){
				if("0".equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)))){
					Log.i("==========", "");
					continue;
				}
				cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));				
				String Path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
				int Duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
				long Size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
				String Date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
				String date = ChangeDate(Date);
				String sizeStr = FileSize.formatFileSize(Size);
				String playTime = formatDuration(Duration/1000);
				int index = Path.lastIndexOf("/");
				String name = Path.substring(index+1);
				if(Path.contains(name)){
					AudioInfo audio = new AudioInfo(name, Path, sizeStr, playTime, "audio", date, true, true, false);
					audios.add(audio);
				}
			}			
		}
		if(cursor != null){
			cursor.close();
		}
		return audios;		
	}
	
	/**
	 * Copies the file next to its source under a free numbered name, for example "/m/song.mp3"
	 * becomes "/m/song(1).mp3", or "(2)" and upward if those exist. If the name already ends in
	 * "(digits)" right before the extension, numbering continues from there: "song(3).mp3" tries
	 * "song(4).mp3" first. The path must contain a '.', since `lastIndexOf` would give -1 and
	 * `substring` would throw.
	 */
	public static AudioInfo copyAudio(AudioInfo sourceAudio, Context context){
		File sourceFile = new File(sourceAudio.getPath());
		int i = 1;
		int index = sourceFile.getPath().lastIndexOf(".");
		String suffix = sourceFile.getPath().substring(index, sourceFile.getPath().length());			
		String path = sourceFile.getPath().substring(0, index)+"("+i+")"+sourceFile.getPath().
				substring(index,sourceFile.getPath().length());
		String number = null;
		int index3 = 0;
		if(sourceFile.getName().contains("(")&&sourceFile.getName().contains(")")){
			index3 = sourceFile.getPath().lastIndexOf("(");
			int index2 = sourceFile.getPath().lastIndexOf(")");
			number = sourceFile.getPath().substring(index3+1, index2);
		}		
		File targetFile = new File(path);
		// The ')' must sit directly before the extension dot and the bracketed text must be all
		// digits, so "a(b).mp3" or "x(2)y.mp3" take the plain "(1)" branch instead.
		if(sourceFile.getPath().lastIndexOf(")")+1==index&&number!=null&&number.matches("[0-9]+")){
			i = Integer.parseInt(number)+1;
			path = sourceFile.getPath().substring(0, index3)+"("+i+")"+suffix;
			targetFile = new File(path);
			while(targetFile.exists()){
				i++;
				path = sourceFile.getPath().substring(0, index3)+"("+i+")"+suffix;	
				targetFile = new File(path);
			}
		}
		else{
			while(targetFile.exists()){
				i++;
				path = sourceFile.getPath().substring(0, index)+"("+i+")"+sourceFile.getPath().
						substring(index,sourceFile.getPath().length());	
				targetFile = new File(path);
			}	
		}			
		try{				
			FileInputStream input = new FileInputStream(sourceFile);
			BufferedInputStream inBuff = new BufferedInputStream(input);		
			
			FileOutputStream output = new FileOutputStream(targetFile);
			BufferedOutputStream outBuff = new BufferedOutputStream(output);		
			
			byte[] b = new byte[1024*5];
			int len;
			try{
				while((len = inBuff.read(b)) != -1){
					outBuff.write(b, 0, len);
				}
				outBuff.flush();
			}finally{
				inBuff.close();
				outBuff.close();
				output.close();
				input.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			// Removes any partly written target so a failed copy leaves no truncated file, and
			// null tells the caller nothing was copied.
			targetFile.delete();
			return null;
		}
		// The scan broadcast lets the media scanner index the new file. The returned `AudioInfo`
		// reuses the source's size and play time, since the bytes are identical.
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(targetFile.getPath())));
		context.sendBroadcast(scanIntent);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String data = sf.format(new Date(targetFile.lastModified()));
		return new AudioInfo(targetFile.getName(), targetFile.getPath(), sourceAudio.getSize(), 
				sourceAudio.getPlayTime(), sourceAudio.getType(), data, true, true, false);
	}
	
	/**
	 * Keeps the extension from the stored DISPLAY_NAME and the directory from the stored path:
	 * "/m/a.mp3" renamed to "b" becomes "/m/b.mp3". On success it updates TITLE, DISPLAY_NAME and
	 * DATA, mutates the passed `audioInfo` and returns that same object. It returns null if no row
	 * matches, the old file is missing, the new name is taken, or the rename fails. It also
	 * returns null when the row update touches nothing, and in that case the file on disk has
	 * already been renamed.
	 */
	public static AudioInfo RenameAudio(Context context,String NewName,boolean IsSdCard, AudioInfo audioInfo){
		AudioInfo audioInfo1 = null;
		String[] RenamePath ={audioInfo.getPath()};
		ContentResolver resolver = context.getContentResolver();
		Uri audioUri;
		if(IsSdCard){
			audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		}
		else{
			audioUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		}			
		Cursor cursor = resolver.query(audioUri, null, "_data = ?", RenamePath, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToNext();
			String Name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
			String FilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));					
			
			int x = Name.lastIndexOf(".");
			// A display name without a dot yields an empty extension, so the new file gets exactly
			// `NewName`.
			String Format = x < 0 ? "" : Name.substring(x);
			int index = FilePath.lastIndexOf("/")+1;
			String dir = FilePath.substring(0, index);
			File Oldfile = new File(FilePath);
			String NewFilePath = dir+NewName+Format;
			File Newfile = new File(NewFilePath);
			if(Oldfile.exists()&&!Newfile.exists()){
				if(Oldfile.renameTo(Newfile)){
					ContentValues values = new ContentValues();
					values.put(MediaStore.Audio.Media.TITLE, NewName);
					values.put(MediaStore.Audio.Media.DISPLAY_NAME, NewName+Format);
					values.put(MediaStore.Audio.Media.DATA, NewFilePath);
					int y =  resolver.update(audioUri,values,"_data= ?", RenamePath);
					if(y>0){
						Log.i("+++++++++++++", "");	
						values.clear();
						audioInfo.setName(NewName+Format);
						audioInfo.setPath(dir+NewName+Format);
						audioInfo1 = audioInfo;
					}
					else{
						Log.i("------------", "");
						values.clear();
					}	
				}
				else{
					Log.i("----------", "");
				}		
			}
			else{
				Log.i("---------", "");
			}
		}		
		if(cursor != null){
			cursor.close();
		}
		return audioInfo1;
	}
	
	/**
	 * DATE_MODIFIED holds seconds since the epoch, so it is multiplied by 1000 for `Date`. A null
	 * or non-numeric value makes `Long.valueOf` throw NumberFormatException.
	 */
	private static String ChangeDate(String date){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lDate = Long.valueOf(date);
		lDate *= 1000;
		return sf.format(new Date(lDate));
	}	
	
	/**
	 * Returns "mm:ss" up to 3600 seconds and "hh:mm:ss" above that. For 3725, h=1, the remainder
	 * is 125, giving d=2 and s=5, so "01:02:05". Exactly 3600 takes the minutes branch and gives
	 * "60:00".
	 */
	private static String formatDuration(int second){
		String s1;
		if(second > 3600){
			int h = second/3600;
			int temp = second%3600;
			int d;
			int s;
			if(temp!=0){
				if(temp>60){
					d = temp/60;
					if(temp%60!=0){
						s = temp%60;
					}
					else{
						s = 0;
					}
				}
				else{
					d = 0;
					s = temp;
				}
			}
			else{
				d = 0;
				s = 0;
			}
			s1 = String.format("%02d", h)+":"+String.format("%02d", d)+":"+String.format("%02d", s);
		}
		else{
			if(second < 60){
				int s = second;
				s1 = String.format("00:%02d", s);
			}else{
				int d = second / 60;
				int s;
				if(second%60 != 0){
					s = second%60;
				}
				else{
					s = 0;
				}
				s1 = String.format("%02d", d)+":"+String.format("%02d", s);
			}
		}
		return s1;
	}	
	
	/**
	 * Orders names by their concatenated pinyin readings, compared as plain Java strings. A
	 * polyphonic character contributes every reading pinyin4j returns, in the order returned.
	 */
	private static class ComparatorPinYin implements Comparator<AudioInfo>{
		@Override
		public int compare(AudioInfo o1, AudioInfo o2) {
			return ToPinYinString(o1.getName()).compareTo(ToPinYinString(o2.getName()));
		}
		
		private String ToPinYinString(String str){
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<str.length(); i++){
				char ch = str.charAt(i);
				String[] arr = PinyinHelper.toHanyuPinyinStringArray(ch);
				// characters without a pinyin reading are skipped
				if(arr != null && arr.length>0){
					for(String string : arr){
						sb.append(string);
					}
				}
			}
			return sb.toString();
		}		
	}		
}
