/*
 * Adapts image media-store writes to Android Q, where rows live on the external volume and folders
 * are given through RELATIVE_PATH. Both store methods follow one pattern: build ContentValues,
 * insert a row, stream the bytes into the returned uri, then read the row back through
 * queryImageUri. A failure marks the task failed and answers through SendMessage or
 * sendQuickCommand. copyPathIntoMediaStore reuses storagePathIntoMediaStore, so a copy and a store
 * take the same route.
 */
package com.alsaren.module.image.q;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.image.ModuleImageManager;
import com.alsaren.module.image.kitkat.ModuleImageManagerKitKat;
import com.alsaren.util.BitmapUtil;
import com.alsaren.util.FileUtil;
import com.alsaren.util.StreamUtil;
import com.alsaren.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class ModuleImageManagerQ extends ModuleImageManagerKitKat{
    public static final int moduleVersion_ = Build.VERSION_CODES.Q;
    public ModuleImageManagerQ() {
        super();
    }
    /**
     * Both content uris name the external volume, so the inserts in this class go there.
     */
    @Override
    protected Uri getThumbnailExternalUri(){
		return MediaStore.Images.Thumbnails.getContentUri(MediaStore.VOLUME_EXTERNAL);
    }
    
    @Override
    protected Uri getImageExternalUri(){
		return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
    }
    
    @Override
    protected boolean storageBitmapIntoMediaStore(AndroidTask task,AndroidObject obj, Bitmap bitmap,String display_name,String mimeType,String dstPath) {
    	// The compress format comes from the name's last extension, "jpg" when there is no dot;
    	// "a.b.png" gives "png".
    	int index = display_name.lastIndexOf(".");
    	String format = "jpg";
    	if (index != -1){
    		format = display_name.substring(index+1);
    	}
    	
    	ContentResolver cr = context.getContentResolver();
    	ContentValues values = new ContentValues();
    	values.put(MediaStore.MediaColumns.DISPLAY_NAME,display_name);
    	values.put(MediaStore.MediaColumns.MIME_TYPE,mimeType);
    	// SIZE is the uncompressed pixel byte count, not the encoded file size: a 100-pixel-wide
    	// ARGB_8888 bitmap has 400 row bytes, so 50 rows give 20000.
    	values.put(MediaStore.MediaColumns.SIZE,bitmap.getRowBytes()*bitmap.getHeight());
    	values.put(MediaStore.MediaColumns.WIDTH,bitmap.getWidth());
    	values.put(MediaStore.MediaColumns.HEIGHT,bitmap.getHeight());
    	long lNow = StringUtils.getNowDateMilliSecond();
    	// DATE_ADDED is stored in seconds, hence the division of the millisecond clock.
    	values.put(MediaStore.MediaColumns.DATE_ADDED,lNow/1000);
		values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, dstPath);
    	Uri uri = cr.insert(getImageExternalUri(), values);
    	// With no row there is nowhere to write, so the task is reported failed and the method
    	// returns whatever sendQuickCommand returns.
    	if (uri == null){
    		task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
    		obj.dateStr = null;
    		return sendQuickCommand(task, obj);
    	}
    	OutputStream os = null;
        boolean bResult = false;
        try{
        	os = cr.openOutputStream(uri);
        	// Quality 100 is ignored by lossless formats. The stream is closed before the row is
        	// queried so the bytes are flushed, and finally closes it again for the exception
        	// path.
        	bResult = bitmap.compress(BitmapUtil.getCompressFormat(format),100,os);
        	os.close();
        	if (bResult){
        		//获取mediaid和path
        		queryImageUri(uri,task,true);
        		return true;
        	}
        }catch( IOException e ){
        	Log.e("openOutputStream", e.getMessage());
        }finally{
        	if (os != null){
        		try{
        			os.close();
        		}catch( IOException ex ){
        			
        		}
        	}
        }
    	task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
    	obj.dateStr = null;
    	return sendQuickCommand(task, obj);
    }
    
    /**
     * Copying and storing are the same operation here, because the bytes are streamed into a new
     * media-store row either way; bDel alone decides whether the source survives.
     */
    @Override
    protected boolean copyPathIntoMediaStore(String srcPath,boolean bDel,String destPath,String mimeType,AndroidTask task, boolean replyWithRow) {
		return storagePathIntoMediaStore(srcPath,bDel,destPath,mimeType,task, replyWithRow);
    }
    
    @Override
    protected boolean storagePathIntoMediaStore(
        String srcPath,
        boolean bDel,
        String destPath,
        String mimeType,
        AndroidTask task, boolean replyWithRow
		) {
		File srcFile = new File(srcPath);
		String imageExt = FileUtil.getFileExtension(srcPath);
		String mime_type = FileUtil.getMimeTypeFromExtension(imageExt);
	
		///save key of mediastore
		ContentResolver cr = context.getContentResolver();
		ContentValues newValues = new ContentValues();
		newValues.put(MediaStore.MediaColumns.DISPLAY_NAME,srcFile.getName());
		newValues.put(android.provider.MediaStore.Images.ImageColumns.MIME_TYPE, mime_type);
		newValues.put(MediaStore.MediaColumns.SIZE,srcFile.length());
		long lNow = StringUtils.getNowDateMilliSecond();
		newValues.put(MediaStore.MediaColumns.DATE_ADDED,lNow/1000);
		File publicPath = Environment.getExternalStoragePublicDirectory("");
		String privatePath = FileUtil.getFileStorageDir("", context);
		String parentPath = "";
        // The target folder is the parent of destPath when one is given, else the source file's
        // own folder.
        if (destPath != null){
    		File destFile = new File(destPath);
    		parentPath = destFile.getParent();
    	}else{
    		parentPath = srcFile.getParent();
    	}
		// Private storage is tried first. The relative path drops the root and its separator: with
		// root "/p", parent "/p/Pictures/x" gives "Pictures/x", and parent "/p" itself gives "".
		int relpos = parentPath.indexOf(privatePath);
		boolean bOK = false;
		if (relpos != -1){
			bOK = true;
			newValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, parentPath.substring(Math.min(relpos+privatePath.length()+1, parentPath.length())));
		}else{
			relpos = parentPath.indexOf(publicPath.getPath());
			if (relpos != -1){
				bOK = true;
				String destSubPath = parentPath.substring(Math.min(relpos+publicPath.getPath().length()+1, parentPath.length()));
				// Under the public root, only subfolders starting with the DCIM or Pictures names
				// go into RELATIVE_PATH; any other folder is passed as the full destPath in DATA.
				if (destSubPath.startsWith(FileUtil.DIRECTORY_DCIM)
					|| destSubPath.startsWith(FileUtil.DIRECTORY_PICTURES)){
					newValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, destSubPath);
				}else{
					newValues.put(MediaStore.MediaColumns.DATA, destPath);
				}
			}
		}
		// A parent outside both roots cannot be placed, so the task fails before any row is
		// inserted.
		if (!bOK){
			task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
			SendMessage("", task);
			return false;
		}
		
		Uri uri = null;
        boolean bResult = false;
        // the source file is kept when it is the file the media store entry points at
        String savedPath = "";
        
        try{
			uri = cr.insert(getImageExternalUri(), newValues);
			if (uri == null){
				task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
				SendMessage("", task);
				return false;
			}
	        // The copy writes into the stream opened on the new row, and its boolean chooses
	        // between the read-back and the failure reply.
	        bResult = StreamUtil.copyFileToOutputStream(srcFile, cr.openOutputStream(uri), true);
			if (bResult){
	    		//获取mediaid和path
	    		ModuleImageManager.ImageInfo imageInfo = queryImageUri(uri,task,replyWithRow);
	    		// If the row comes back without a path, control falls through to the failure reply
	    		// at the end, and since bResult is true the row is kept.
	    		if (imageInfo != null && imageInfo.path != null){
	    			savedPath = imageInfo.path;
	    			return true;
	    		}
			}else{
				task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
				SendMessage("", task);
				return false;
			}
        }catch(FileNotFoundException e){
			Log.e("openOutputStream:", e.getMessage() + ":" );
        }catch( Exception e ){
        	Log.e("FileInputStream:", e.getMessage() + ":"
        		+ srcPath);
        }finally{
			// The source is deleted once it was copied, unless it is the file the new entry points
			// at; a failed copy keeps it.
			if (bDel && bResult && (srcPath.compareToIgnoreCase(savedPath)!= 0)){
				srcFile.delete();
			}
        	if ( !bResult && uri != null){
        		//drop the incomplete entry
	            context.getContentResolver().delete(uri, null, null);
        	}
        }
        // Reached after a caught exception or a pathless read-back; the task is marked failed and
        // answered with an AndroidObject carrying the device id.
        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject obj = new AndroidObject();
        obj.uuid = task.deviceId;
        obj.version = 1;
        obj.type = 0;
    	return sendQuickCommand(task, obj);
    }
}
