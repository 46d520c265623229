/*
 * Finds, copies, renames and deletes documents whose MIME type is one of those for pdf, html, doc,
 * txt or xml, turning each hit into a FileInfo through getDocumentInfo. Static methods work
 * through the MediaStore Files table, while the instance methods walk storage directories and
 * share fileList and typeList. getDocumentsInLow fills typeList and then walks primary external
 * storage plus the first path from DataManager.getExtSDCardPath, and searchDocumentInLow filters
 * its result. Copy and rename build their returned FileInfo from the file now on disk.
 */
package com.pelsaza.data;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.pelsaza.R;
import com.pelsaza.model.FileInfo;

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

public class DocumentData {
	
	//文档文件列表
	Vector<FileInfo> fileList = new Vector<FileInfo>();
	/**
	 * MIME types the directory walks match against with contains(); getDocumentsInLow appends the
	 * five types on every call, and repeats do not change what contains() answers.
	 */
	Vector<String> typeList = new Vector<String>();
	
	/**
	 * Returns null when the resolver gives no cursor, but an empty vector when the query matches
	 * no rows; rows whose path is no longer a regular file are dropped.
	 */
	@TargetApi(11)
    public static Vector<FileInfo> getDocuments(Context context) 
	{
		Vector<FileInfo> documentList = new Vector<FileInfo>();

		Uri mDocumentUri = MediaStore.Files.getContentUri("external");
		ContentResolver mContentResolver = context.getContentResolver();

		Cursor mCursor = mContentResolver.query(mDocumentUri, null,
				"mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?",
				new String[] { 
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"),
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("html"), 
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"), 
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"), 
					MimeTypeMap.getSingleton().getMimeTypeFromExtension("xml")
				}, "date_modified desc");
		if (mCursor == null) {
			return null;
		}

		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
			// The FileInfo is built before the isFile test, so a row whose file is gone still
			// costs a getDocumentInfo call before being discarded.
			FileInfo documentInfo = getDocumentInfo(context, new File(path));
			if(new File(path).isFile())
				documentList.add(documentInfo);
		}
		mCursor.close();
		// Collections.sort is stable, so this case-insensitive pass decides the order among names
		// that the pinyin pass below treats as equal.
		Collections.sort(documentList, new Comparator<FileInfo>() {

			@Override
			public int compare(FileInfo lhs, FileInfo rhs) {
				
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
			
		});
		// Names with no Chinese characters all get an empty pinyin key and tie, so they keep the
		// order set above and come before any name that has a key; for example "A.txt" stays ahead
		// of "b.pdf", and both precede a name that begins with a Chinese character.
		Collections.sort(documentList, new ComparatorPinYin());
		return documentList;
	}
	
	//返回所有文档文件
    public Vector<FileInfo> getDocumentsInLow(Context context){
    	// Each call lists afresh, so a second search of the same instance does not double its rows.
    	fileList = new Vector<FileInfo>();
    	// Order here does not matter because typeList is only read through contains().
    	typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
    	typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"));
    	typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("html"));
    	typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"));
    	typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("xml"));
    	// The primary storage is walked first and then only the first extra SD path, so results
    	// from both roots land in the same fileList before sorting.
    	getFileList(Environment.getExternalStorageDirectory().getPath(),context);
    	if(!DataManager.getExtSDCardPath().isEmpty())
    		getFileList(DataManager.getExtSDCardPath().get(0),context);
    	// Only the case-insensitive name sort is applied here, without the pinyin pass that
    	// getDocuments adds.
    	Collections.sort(fileList, new Comparator<FileInfo>() {

			@Override
			public int compare(FileInfo lhs, FileInfo rhs) {
				
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
			
		});
    	return fileList;
    }
    
    
    /**
     * Depth-first recursion that appends matches to fileList; listFiles returns null for a path
     * that is not a readable directory, which ends that branch quietly. A directory is first
     * recursed into and then also passed to the type check itself.
     */
    public void getFileList(String filePath,Context mContext){
    	File root_file = new File(filePath);
		File []files=root_file.listFiles();
		if(files==null)
			return;
		for(File file : files){
			if(file.isDirectory())
				getFileList(file.getPath(),mContext);
			
			String type = DataManager.getMimeType(file);
			if(typeList.contains(type)){
				FileInfo fileInfo = getDocumentInfo(mContext, file);
				fileList.add(fileInfo);
			}
		}
    }
	
	
	/**
	 * Maps the MIME subtype to an icon and short type label, for example "application/msword" to
	 * subtype "msword", the Word icon and "doc". A non-null type that is not text or application,
	 * or whose subtype matches none of the cases, leaves both image and fileType null; only a null
	 * type gets the generic file icon.
	 */
	public static FileInfo getDocumentInfo(Context context, File f) {

		String type = DataManager.getMimeType(f);
		Drawable image = null;
		String fileType = null;
		if (type != null) {
			// contains() rather than a prefix test, so any type string with "text" or
			// "application" anywhere reaches the subtype switch.
			if (type.contains("text") || type.contains("application")) {
				int index = type.lastIndexOf("/");
				// Everything after the last "/", so "text/plain" gives "plain" and a type without
				// "/" gives the whole string.
				String subtype = type.substring(index + 1, type.length());
				if (subtype.equals("html")) {
					image = context.getResources().getDrawable(R.mipmap.html);
					fileType = "html";
				} else if (subtype.equals("pdf")) {
					fileType = "pdf";
					image = context.getResources().getDrawable(R.mipmap.pdf);
				} else if (subtype.equals("msword")
						|| subtype.equals("vnd.openxmlformats-officedocument.wordprocessingml.document")) {
					fileType = "doc";
					image = context.getResources().getDrawable(R.mipmap.word);
				} else if (subtype.equals("plain")) {
					image = context.getResources().getDrawable(R.mipmap.txt);
					fileType = "txt";
				}
				else if(subtype.equals("xml")){
					// XML files reuse the HTML icon but keep their own "xml" label.
					image = context.getResources().getDrawable(R.mipmap.html);
					fileType = "xml";
				}
			}
		} else {
			image = context.getResources().getDrawable(R.mipmap.file);
			fileType = "file";
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
		// File.lastModified() returns 0 for a missing file, so such a file shows the date of the
		// epoch.
		String data = sf.format(new Date(f.lastModified()));
		FileInfo fileInfo = new FileInfo(f.getName(), image, f.getPath(), FileSize.getAutoFileOrFilesSize(f.getPath()), fileType,
				data,f.canRead(),f.canWrite(),false);
		return fileInfo;
	}
	
	
	/**
	 * Appends matches to fileList without clearing it, and only matches against typeList as it
	 * stands, so typeList must already be filled (as getDocumentsInLow does) or nothing is found.
	 * Unlike getFileList, only regular files reach the type check, and an exception from listFiles
	 * ends that branch.
	 */
	public void searchDocuments(String path, Context context) {     
		 File[] files;
	        try {
	            files = new File(path).listFiles();         
	        } catch (Exception e) {  
	            return;
	        }
	        if (files == null) {
	            return;
	        }
	        for (File file : files) {  
	            if (file.isDirectory()) {  
	                searchDocuments(file.getPath(), context);  
	            }else if (file.isFile()){
		            String type = DataManager.getMimeType(file);
		            if(typeList.contains(type)){
		            	FileInfo fileInfo = getDocumentInfo(context, file);
		            	fileList.add(fileInfo);
		            }
	            }
	        }    
    }
	
	/**
	 * Looks up the MediaStore row by exact path. With no row, the file is deleted directly if
	 * present and true is returned whatever the delete result. With a row, false means the file
	 * was missing or would not delete, and true is returned whether or not the MediaStore row was
	 * removed.
	 */
	@TargetApi(11)
    public static boolean RemoveDocument(Context context, String path, boolean IsSdCard)     
    {   
	 	String[] RemovePath = { path };
        ContentResolver resolver = context.getContentResolver();
        Uri mDocumentUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = resolver.query(mDocumentUri,null, MediaStore.Files.FileColumns.DATA+ " = ?",RemovePath, null);
        if(cursor==null||cursor.getCount()<=0)
        {
        	if(cursor!=null)
        		cursor.close();
        	File file = new File(path);
        	if(file.exists())
        		file.delete();
        	return true;
        }else{
        	// Only the first matching row is read; its stored path is then used for the file
        	// deletion.
        	cursor.moveToNext();
        	String FilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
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
            int x = resolver.delete(mDocumentUri, MediaStore.Files.FileColumns.DATA+" = ?",RemovePath);
            if(x>0){
            	Log.i("+++++++++", "");
            	return true;
            }
            else return true;
        }
    }
	
	/**
	 * Rescans all storage through getDocumentsInLow on every call, then keeps names containing key
	 * case-sensitively: "rep" matches "report.pdf" but not "Report.pdf".
	 */
	public Vector<FileInfo> searchDocumentInLow(String key, Context context){
		Vector<FileInfo> list = new Vector<FileInfo>();
		
		Vector<FileInfo> documents = this.getDocumentsInLow(context);
		
		for(FileInfo info : documents){
			if(info.getName().contains(key)){
				list.add(info);
			}
		}
		return list;
	}
	
	/**
	 * The title is matched with SQL LIKE, so "%" and "_" in key act as wildcards ("a_b" also
	 * matches "axb"), and SQLite compares ASCII letters case-insensitively. Rows are returned
	 * oldest-modified first, the MIME filter runs in Java on the MIME_TYPE column, and an empty
	 * vector (not null) comes back when there is no cursor.
	 */
	@TargetApi(11) 
	public static Vector<FileInfo> searchDocument(String key, Context context){
		
		Vector<String> typeList = new Vector<String>();
		typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
    	typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("html"));
    	typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"));
    	typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"));
    	typeList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("xml"));
		
		Vector<FileInfo> list = new Vector<FileInfo>();
		ContentResolver resolver = context.getContentResolver();
		 Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"),null,MediaStore.Files.FileColumns.TITLE + " like ?" ,new String[]
				 {"%"+key+"%"}, MediaStore.Files.FileColumns.DATE_MODIFIED);
	        if(cursor!=null&&cursor.getCount()>0)
	        {
	        	Log.i("===========", "" + cursor.getCount());
	        	while(cursor.moveToNext()){
	        		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
	        		String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
		        	FileInfo fileInfo = getDocumentInfo(context, new File(path));
		        	if(new File(path).isFile()&&typeList.contains(type))
		        		list.add(fileInfo);
	        	}
	        }
	        if(cursor!=null)
	        	cursor.close();
	        return list;
		
	}
	
	/**
	 * Writes a numbered copy beside the source and returns its FileInfo, or null if the copy
	 * fails. The source path must contain a "."; with none, index is -1 and substring throws.
	 */
	public static FileInfo copyDocument(FileInfo sourceFileInfo,Context context) {    
		
		File sourceFile = new File(sourceFileInfo.getPath());
	    File targetFile;
	    
		int index = sourceFile.getPath().lastIndexOf(".");
		String suffix = sourceFile.getPath().substring(index, sourceFile.getPath().length());
		int index1 = 0;
		int index2 = 0;
		String number = null;
		if(sourceFile.getName().contains("(")&&sourceFile.getName().contains(")")){
			index1 = sourceFile.getPath().lastIndexOf("(");
			index2 = sourceFile.getPath().lastIndexOf(")");
			number = sourceFile.getPath().substring(index1+1,index2);
		}
		// Counting continues from an existing number only when ")" sits right before the extension
		// dot and the bracket holds digits only: "notes(3).txt" becomes "notes(4).txt",
		// "notes.txt" becomes "notes(1).txt", and "a(x).txt" becomes "a(x)(1).txt".
		if (sourceFile.getPath().lastIndexOf(")")+1==index&&number!=null&&number.matches("[0-9]+")  )
		{
			int count = Integer.parseInt(number)+1;
			String path =sourceFile.getPath().substring(0, index1)+"("+count+")"+suffix;
			targetFile = new File(path);
			// Each taken name raises the count by one until a free path is found, so with
			// "notes(1).txt" present, copying "notes.txt" yields "notes(2).txt".
			while(true){
				if(targetFile.exists()){
					count++;
					path =sourceFile.getPath().substring(0, index1)+"("+count+")"+suffix;
					targetFile = new File(path);
				}
				else break;
			}
		}
		else
		{
			int count = 1;
			String path = sourceFile.getPath().substring(0, index)+"("+count+")"+sourceFile.getPath().substring(index, sourceFile.getPath().length());
			targetFile = new File(path);
			while(true){
				if(targetFile.exists()){
					count++;
					path = sourceFile.getPath().substring(0, index)+"("+count+")"+sourceFile.getPath().substring(index, sourceFile.getPath().length());
					targetFile = new File(path);
				}
				else break;
			}
		}
			
		// The copy uses a 5 KB buffer; on any exception the partly written target is deleted and
		// null is returned, while the finally block closes all four streams.
		try {    
	        FileInputStream input = new FileInputStream(sourceFile);    
	    	BufferedInputStream inBuff=new BufferedInputStream(input);   
	        FileOutputStream output = new FileOutputStream(targetFile);    
	        BufferedOutputStream outBuff=new BufferedOutputStream(output);    
	    	byte[] b = new byte[1024 * 5];    
	    	int len;    
	    	try {
		    	while ((len =inBuff.read(b)) != -1) 
		        {   
		    		outBuff.write(b, 0, len);    
		    	}   
		    	outBuff.flush();    
	    	} finally {
		    	inBuff.close();   
		    	outBuff.close();   
		       	output.close();   
		        input.close();   
	    	}
		}    
		catch (Exception e) {
			targetFile.delete();
			return null;
		}    
			
		// The scan broadcast asks the media scanner to index the new file so that later MediaStore
		// queries such as getDocuments can find it.
		Intent scanIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData (Uri.fromFile (new File( targetFile.getPath())));
        context.sendBroadcast(scanIntent);
		
		FileInfo fileInfo = getDocumentInfo(context,targetFile);
		return fileInfo; 
		
	} 
	
	

	/**
	 * Renames on disk only, keeping the old extension: "/sd/a.pdf" with newName "b" becomes
	 * "/sd/b.pdf". Returns null when fileInfo is null, the source is missing, the target name is
	 * taken or renameTo fails.
	 */
	public static FileInfo RenameDocumentInLow(Context context, String newName ,FileInfo fileInfo ){   
    	FileInfo newFileInfo = null;
    	if(fileInfo!=null)
        {
    		//完整路径
    		String FilePath = fileInfo.getPath();
    		//后缀名
    		int x = FilePath.lastIndexOf(".");
			// A path with no "." makes x equal to -1 and substring throws, so callers must pass
			// files that have an extension.
			String Format = FilePath.substring(x);
			int index = FilePath.lastIndexOf("/")+1;
			String dir = FilePath.substring(0,index);
			File Oldfile = new File(FilePath);
			String NewFilePath = dir+newName+Format;
			File Newfile = new File(NewFilePath);
	        
	        // A name that another file holds is refused: the rename would replace that file.
	        if(Oldfile.exists()&&!Newfile.exists()){
	        	if(Oldfile.renameTo(Newfile)){
	        		newFileInfo = getDocumentInfo(context, Newfile);
	        	}
	        }
        }
    	return newFileInfo;
    }
	
	/**
	 * Acts only if MediaStore has a row for the path; otherwise the given FileInfo comes back
	 * unchanged. fileInfo must not be null. After a successful renameTo, the row's title, display
	 * name and path are updated, and fileInfo's name and path are changed in place whether or not
	 * the update matched a row; the same object is returned.
	 */
	@TargetApi(11)
    public static FileInfo RenameDocument( Context context, String newName, boolean IsSdCard,FileInfo fileInfo )   
    {   
	 	 ContentResolver resolver = context.getContentResolver();
	     String[] RenamePath = {fileInfo.getPath()};
		 Uri mDocumentUri = MediaStore.Files.getContentUri("external");
	     Cursor cursor = resolver.query(mDocumentUri,null, MediaStore.Files.FileColumns.DATA + " = ?", RenamePath, null);
	        if(cursor==null||cursor.getCount()<=0){
	        
	        }   
	        else
	        {
	        	cursor.moveToNext();
		        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
		        String FilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
		        int x = FilePath.lastIndexOf(".");
				String Format = FilePath.substring(x);
				int index = FilePath.lastIndexOf("/")+1;
				String dir = FilePath.substring(0,index);
				File Oldfile = new File(FilePath);
				String NewFilePath = dir+newName+Format;
				File Newfile = new File(NewFilePath);
		            if(Oldfile.exists()){
		            	if(Oldfile.renameTo(Newfile)){
		            		ContentValues values = new ContentValues();
		                    values.put(MediaStore.Files.FileColumns.TITLE, newName);
		                    values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newName + Format);
		                    values.put(MediaStore.Files.FileColumns.DATA, NewFilePath);
		                    int y = resolver.update( mDocumentUri, values,MediaStore.Files.FileColumns.DATA + "= ?", RenamePath);
		                    if(y>0)
		                    	{
		                    		Log.i("+++++++++++++", "");
		                    		values.clear();
		                    		fileInfo.setName(newName + Format);
		                    		fileInfo.setPath(dir + newName + Format);
		                    	}
		                    else
		                    {
		                    	Log.i("------------", "");
		                    	values.clear();
		                    	fileInfo.setName(newName + Format);
		                    	fileInfo.setPath(dir + newName + Format);
		                    }
		            	}
		            	else
		            		Log.i("----------", "");
		            } 
		            else 
		            	Log.i("---------", "");
		            }
	        if(cursor!=null)
	        	cursor.close();
	        
	        return fileInfo;
    	} 
	
	
	
	/**
	 * Orders names by the concatenated pinyin readings of their Chinese characters, with tone
	 * digits as pinyin4j gives them; other characters add nothing to the key. A character with
	 * several readings contributes all of them in a row.
	 */
	private static class ComparatorPinYin implements Comparator<FileInfo>{

		@Override
		public int compare(FileInfo o1, FileInfo o2) {
			String pinyin1 = ToPinYinString(o1.getName());
			String pinyin2 = ToPinYinString(o2.getName());
			return pinyin1.compareTo(pinyin2);
		}
		
		private String ToPinYinString(String str)
		{
			StringBuilder sb = new StringBuilder();
			for(int i = 0 ;i < str.length(); i++)
			{
				// pinyin4j returns null for a character that is not Chinese, which the null check
				// skips.
				String[] array = PinyinHelper.toHanyuPinyinStringArray(str.charAt(i));
				if(array!=null&&array.length>0){
					for(String string : array)
						sb.append(string);
				}
			}
			return sb.toString();
		}
    	
    }
	
}
