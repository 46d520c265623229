/*
 * Reports the internal data partition and each reachable external volume with name, path, total
 * and free bytes. RecvCommand sends {"0": internal object, "1": [external objects]}, leaving out
 * "0" when the data directory can't be measured. Both parts are measured with getDiskSize.
 * External volumes come from StorageUtils.getStorageList plus the primary external directory when
 * mounted, keyed by path so that exact path is not added twice.
 */
package com.alsaren.module.basicinfo;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleStorageInfo extends DhModule{
	public final static int moduleVersion_ = Build.VERSION_CODES.GINGERBREAD;

        /**
         * These wrappers return the int results of the StatFs getters widened to long, so the byte
         * products in getDiskSize are computed in long.
         */
        public long getAvailableBlocksLong(StatFs stat){
            return stat.getAvailableBlocks(); 
        }   
        
        public long getBlockSizeLong(StatFs stat){
            return stat.getBlockSize(); 
        }  
        
        public long getBlockCountLong(StatFs stat){
            return stat.getBlockCount(); 
        }  
	
	@Override
	public boolean DoCommand(AndroidTask task){
		return super.DoCommand(task);
	}
		
	@Override
	public boolean RecvCommand(AndroidTask task){
		
		//获取存储空间信息
		DiskSizeInfo iDisk = getInternalMemorySize();
		HashMap<String, DiskSizeInfo> eMaps = getExternalMemorySize();

		Set<String> keys = eMaps.keySet();
		Iterator<String> ite = keys.iterator();  

		JSONObject object=new JSONObject();
		try {

			//[0]内置存储
			if (iDisk != null) {
				JSONObject oneInternal = new JSONObject();
				oneInternal.put("name", iDisk.name);
				oneInternal.put("path", iDisk.path);
				// Sizes are sent as decimal strings, not JSON numbers.
				oneInternal.put("total", "" + iDisk.total);
				oneInternal.put("free", "" + iDisk.free);
				object.put("0",oneInternal);
			}
			
			//[1]外部存储1-n	
			JSONArray extArray = new JSONArray();				
			// The array follows HashMap iteration order, so the order of external volumes is not
			// fixed between calls.
			while (ite.hasNext()) {
				String one = ite.next();
				DiskSizeInfo info = eMaps.get(one);
				Log.i("DiskSizeInfo: ", info.path+":"+info.total+":"+info.free);

				JSONObject oneExt = new JSONObject();
				oneExt.put("name", info.name);
				oneExt.put("path", info.path);
				oneExt.put("total", "" + info.total);
				oneExt.put("free", "" + info.free);
				
				extArray.put(oneExt);
			}
			object.put("1",extArray);
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
		String res = object.toString();
		task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
		return SendMessage(res, task);
	}
	
	public class DiskSizeInfo{
		String name;
		String path;
		long total;
		long free;
	}
	
	/**
	 * Throws whatever StatFs throws for a bad path, and callers catch it to skip that volume. The
	 * name is the last path segment: "/storage/sdcard1" gives "sdcard1".
	 */
	public DiskSizeInfo getDiskSize(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = getBlockSizeLong(stat);
		long availableBlocks = getAvailableBlocksLong(stat);
		long totalBlocks = getBlockCountLong(stat);
		
		DiskSizeInfo info = new DiskSizeInfo();
		
		int index = path.lastIndexOf('/');
	    String name = path.substring(index+1);
		
		info.name = name;
		info.path = path;
		// Bytes are blocks times block size, e.g. 1,000,000 blocks of 4096 bytes give
		// 4,096,000,000, which fits only because the operands are long.
		info.total = totalBlocks * blockSize;
		info.free = availableBlocks * blockSize;
		
		return info;
	}

	public DiskSizeInfo getInternalMemorySize(){
	    File path = Environment.getDataDirectory();
	    DiskSizeInfo info = null;
	    try{
	        info = getDiskSize(path.getPath());
	    }catch(Exception e){
	    }	    	
	    return info;
	}
	
	public HashMap<String, DiskSizeInfo> getExternalMemorySize(){
		
		HashMap<String, DiskSizeInfo> infosMap = new HashMap<String, DiskSizeInfo>();	
		List<StorageUtils.StorageInfo> si = StorageUtils.getStorageList();
	    for (StorageUtils.StorageInfo storageInfo : si) {	
		    try{
		        DiskSizeInfo info = getDiskSize(storageInfo.path);
		        infosMap.put(storageInfo.path, info);
		    }catch(Exception e){
		    	
		    }
	    }
	    if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
		    File path = Environment.getExternalStorageDirectory();
		    // The check compares path strings exactly, so the primary directory is added only when
		    // StorageUtils did not already list that same string.
		    if (!infosMap.containsKey(path.getPath())) {
			    try{
			        DiskSizeInfo info = getDiskSize(path.getPath());
			        infosMap.put(path.getPath(), info);
			    }catch(Exception e){
			    }	    	
		    }
	    }
	    return infosMap;
	}
}
