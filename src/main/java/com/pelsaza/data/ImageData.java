/*
 * Sorts JPEG and PNG paths from MediaStore into four fixed groups in mGroupMap, chosen by the
 * image's parent folder name, then serves group summaries, per-group image lists, copies and
 * deletions. getImages must run first, because getImageList, copyFiles and deleteFiles look up
 * mGroupMap.get(folderName) and use it without a null check. The static isCancel flag lets another
 * caller stop a copyFiles loop.
 */
package com.pelsaza.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelsaza.model.ImageBean;
import com.pelsaza.model.ImageInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ImageData {
	/**
	 * Static, so one flag serves every instance; copyFiles checks it once per 1 KB chunk and
	 * resets it to false when it stops a copy.
	 */
	public static boolean isCancel = false;
	/**
	 * LinkedHashMap keeps insertion order, so summaries always list Camera, Pictures, Screenshots
	 * and Other in that order.
	 */
	public LinkedHashMap<String, Vector<String>> mGroupMap = new LinkedHashMap<String, Vector<String>>();
	
	/**
	 * Puts fresh vectors under the four keys on each call, replacing earlier lists, so repeated
	 * calls do not accumulate paths.
	 */
	public synchronized void getImages(Context context){
		Vector<String> cameraList = new Vector<String>();
		Vector<String> picturesList = new Vector<String>();
		Vector<String> screenshotsList = new Vector<String>();
		Vector<String> otherList = new Vector<String>();
		mGroupMap.put("Camera", cameraList);
		mGroupMap.put("Pictures", picturesList);
		mGroupMap.put("Screenshots", screenshotsList);
		mGroupMap.put("Other", otherList);

		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = context.getContentResolver();

		Cursor mCursor = mContentResolver.query(mImageUri, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				File file = new File(path);
				if(file.exists()){
					String parentName = new File(path).getParentFile().getName();
					// Folder names match case-insensitively, and an empty parent name (a file
					// directly under "/") also counts as Camera; any folder named "Camera",
					// wherever it sits, feeds the same group.
					if(parentName.equalsIgnoreCase("Camera")||parentName.equalsIgnoreCase(""))
						mGroupMap.get("Camera").add(path);
					else if(parentName.equalsIgnoreCase("pictures")||parentName.equalsIgnoreCase("picture"))
						mGroupMap.get("Pictures").add(path);
					else if(parentName.equalsIgnoreCase("Screenshots"))
						mGroupMap.get("Screenshots").add(path);
					else 
						mGroupMap.get("Other").add(path);
				}
			}
			mCursor.close();
		}
	}

	/**
	 * Returns null only when getImages has never filled the map; empty groups still appear, with
	 * count 0 and no cover or path.
	 */
	public Vector<ImageBean> subGroupOfImage() {
		if (mGroupMap.size() == 0) {
			return null;
		}
		Vector<ImageBean> list = new Vector<ImageBean>();
		Iterator<Map.Entry<String, Vector<String>>> it = mGroupMap.entrySet().iterator();
		Map.Entry<String, Vector<String>> entry;
		while (it.hasNext()) {
			entry = it.next();
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			if (mImageBean.getImageCounts() > 0) {
				mImageBean.setTopImagePath(value.get(0));
				String t = value.get(0);
				int i = t.lastIndexOf("/");
				// Directory of the newest image: "/sdcard/DCIM/Camera/a.jpg" gives
				// "/sdcard/DCIM/Camera". A group drawn from several folders records only this one.
				String path = t.substring(0, i);
				mImageBean.setPath(path);
			}
			list.add(mImageBean);
		}
		return list;
	}
	
	public synchronized Vector<ImageInfo> getImageList(String folderName){
		
		Vector<ImageInfo> imageList = new Vector<ImageInfo>();
		Iterator<String> iterator;
		
		// An unknown folderName gives a null list and the next line throws.
		Vector<String> list = mGroupMap.get(folderName);
		iterator = list.iterator();
		synchronized (list) {
			while (iterator.hasNext()) {
				String path = iterator.next();
				ImageInfo imageInfo = new ImageInfo(path,false);
				imageList.add(imageInfo);
			}
			return imageList;
		}
	}
	
	/**
	 * Builds the copy's name with the same rule as DocumentData.copyDocument ("a.jpg" becomes
	 * "a(1).jpg", "a(2).jpg" becomes "a(3).jpg"). Returns null if cancelled or if the copy fails
	 * before the group is updated.
	 */
	public ImageInfo copyFiles(File sourceFile,String folderName,Context context) {
		ImageInfo imageInfo = null;
		File targetFile;
		
		//文件后缀
		int index = sourceFile.getPath().lastIndexOf(".");
		String suffix = sourceFile.getPath().substring(index, sourceFile.getPath().length());
		//文件名开始结束时的标记
		int index1 = 0;
		int index2 = 0;
		String number = null;
		if(sourceFile.getName().contains("(")&&sourceFile.getName().contains(")")){
			index1 = sourceFile.getPath().lastIndexOf("(");
			index2 = sourceFile.getPath().lastIndexOf(")");
			number = sourceFile.getPath().substring(index1+1,index2);
		}
		//判断文件名是否包含“（数字）”
		if (sourceFile.getPath().lastIndexOf(")")+1==index&&number!=null&&number.matches("[0-9]+")  )
		{
			int count = Integer.parseInt(number)+1;
			String path =sourceFile.getPath().substring(0, index1)+"("+count+")"+suffix;
			targetFile = new File(path);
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
		try {    
	        targetFile.createNewFile();
	        FileInputStream input = new FileInputStream(sourceFile);  
	        BufferedInputStream inBuff=new BufferedInputStream(input); 
	        
	        FileOutputStream output = new FileOutputStream(targetFile);    
	        BufferedOutputStream outBuff=new BufferedOutputStream(output);    
	    	byte[] b = new byte[1024];    
	    	int len;    
	    	try {
		    	while ((len =inBuff.read(b)) != -1) {   
		    		// On cancel the partial file is deleted and null returned; the finally block
		    		// still closes the streams.
		    		if(isCancel){
		    			isCancel = false;
		    			targetFile.delete();
		    			return imageInfo;
		    		}
	    		
		    		outBuff.write(b, 0, len);    
		    	}   
		    	outBuff.flush();    
	    	} finally {
		    	inBuff.close();   
		    	outBuff.close();   
		       	output.close();   
		        input.close();   
	    	}
	        
	        // Unlike the document copy, the new image gets a MediaStore row by direct insert
	        // rather than a scan broadcast.
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, DataManager.getMimeType(targetFile));
	        values.put(MediaStore.Images.ImageColumns.DATA, targetFile.getPath());
	        values.put(MediaStore.Images.ImageColumns.TITLE, targetFile.getName());
	        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			
			imageInfo = new ImageInfo(targetFile.getPath(),false);
			// The new path is appended at the end of the group, not at the front where the
			// newest-first query order would place it.
			mGroupMap.get(folderName).add(targetFile.getPath());
	        
	        
		}    
		catch (Exception e) 
		{
			e.printStackTrace(); 
			// imageInfo is set only after the copy and insert succeed, so a failure at the group
			// lookup keeps the copied file and still returns it.
			if(imageInfo == null){
				targetFile.delete();
			}
		}  
		return imageInfo; 
	} 
	
	//删除文件
	public boolean deleteFiles( Context context, String folderName,String path){
		File file = new File(path) ;
		boolean exist =  file.exists();
		if(exist){
			boolean result = false ;
			if(file.delete()){
				ContentResolver resolver = context.getContentResolver();
				int x = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA+"= ?", new String[]{path});
				if(x>0){
					mGroupMap.get(folderName).remove(path);
				}
				result = true;
			}else{
				result = false;
			}
			return result ;
		}else{
			return false ;
		}
		
	}
}
