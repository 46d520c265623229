/*
 * Collects cleanup candidates under external storage into parallel lists, one parent entry per
 * category and, at the same index in `childs`, that category's non-empty child entries. The lists
 * and the running byte total are static, so every instance and the static accessors share the last
 * lists passed to the constructor. `loadCleanData` fills the lists through `addInfo`, and
 * `clearTempFile` deletes files and lowers the same total.
 */
package com.pelsaza.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.pelsaza.R;
import com.pelsaza.model.CleanParent;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class CleanStorageData {
	private static List<CleanParent> parents;
	private static List<List<CleanParent>> childs;
	private static long cleanStorage;
	private SearchFile searchFile;
	
	/**
	 * Rebinds the shared static lists to the caller's lists and resets the total, which affects
	 * every existing instance too.
	 */
	public CleanStorageData(List<CleanParent> parents, List<List<CleanParent>> childs, Context context){
		CleanStorageData.parents = parents;
		CleanStorageData.childs = childs;
		cleanStorage = 0;
		searchFile = new SearchFile(context);
	}	
	
	public static List<CleanParent> getCleanParent(){
		return parents;
	}
	
	public static List<List<CleanParent>> getCleanChild(){
		return childs;
	}	
	
	public long getCleanStorage(){
		return cleanStorage;
	}
	
	/**
	 * Appends three categories and their children but does not clear the lists, so a second call
	 * adds another three groups. The total is reset first so it reflects only this pass.
	 */
	public void loadCleanData(Context context){
		cleanStorage = 0;
		addInfo(context.getResources().getString(R.string.application_garbage), 
				Environment.getExternalStorageDirectory().getPath()+"/Android/data", 0, context);
		addInfo(context.getResources().getString(R.string.tmp_file), 
				Environment.getExternalStorageDirectory().getPath()+"/temp",1, context);
		addInfo(context.getResources().getString(R.string.thumbnail), 
				Environment.getExternalStorageDirectory().getPath()+"/DCIM/.thumbnails",1, context);		
	}	
	
	/**
	 * Adds exactly one child list for every parent, even when the directory cannot be listed,
	 * which keeps `parents` and `childs` index-aligned. An `iconType` of 0 labels children with
	 * installed app icons and names, and any other value picks icons by MIME type.
	 */
	public void addInfo(String typeName, String path, int iconType, Context context){
		String name;
		Drawable icon;
		CleanParent parent = new CleanParent(typeName, null, FileSize.getAutoFileOrFilesSize(path), 
				path, true);
		
		cleanStorage +=FileSize.getSize(path);
		parents.add(parent);
		List<CleanParent> list = new Vector<CleanParent>();
		
		File file = new File(path);
		if(file.listFiles()==null){
			childs.add(list);
		}
		else{
			for(File f:file.listFiles()){
				// Entries whose measured size is 0 are left out of the child list.
				if(FileSize.getSize(f.getPath())!=0){
					icon = context.getResources().getDrawable(R.mipmap.folder);
					name = f.getName();
					if(iconType==0){
						// folders under Android/data are named after the owning package
						PackageManager pm = context.getPackageManager();
				        List<PackageInfo> packs = pm.getInstalledPackages(0);
				        for(int i=0; i<packs.size(); i++){
				            PackageInfo p = packs.get(i);
				            String apkName = p.applicationInfo.packageName;
				            if(apkName.equals(f.getName())){
				            	icon = p.applicationInfo.loadIcon(pm);
				            	name = pm.getApplicationLabel(p.applicationInfo).toString();
				            }
				        }
					}
					else{
						String type = DataManager.getMimeType(f);
						if(type != null){
							// Keeps the part before the last '/', so "image/jpeg" gives "image"
							// and gets the image icon, while any other known type gets the file
							// icon.
							int index = type.lastIndexOf("/");
							String mainType = type.substring(0, index);
							if(mainType.equals("image")){
								icon = context.getResources().getDrawable(R.mipmap.image);
							}
							else{
								icon = context.getResources().getDrawable(R.mipmap.file);
							}
						}
						else{
							icon = context.getResources().getDrawable(R.mipmap.folder);	
						}		
					}
					CleanParent child = new CleanParent(name, 
							icon, FileSize.getAutoFileOrFilesSize(f.getPath()), f.getPath(), false);
					list.add(child);					
				}
			}
			childs.add(list);
		}
	}
	
	/**
	 * Deletes files recursively but leaves the directories themselves in place. Each file's size
	 * is read before deletion and subtracted from the shared total only when the delete succeeds.
	 * An unreadable directory listing (null) stops the walk at that level.
	 */
	public static void clearTempFile(String path){
		File target = new File(path);
		if(target.exists()){
			if(target.isDirectory()){
				File[] list = target.listFiles();
				if(list == null){
					return;
				}
				for(File file : list){
					if(file.isDirectory()){
						clearTempFile(file.getPath());
					}
					else{
						long size = FileSize.getSize(file.getPath());
						if(file.delete()){
							cleanStorage = cleanStorage - size;	
							Log.i("===========", file.getName());
						}
						else{
							Log.i("===========", file.getName());
						}
					}
				}				
			}
			else{
				long size = FileSize.getSize(target.getPath());
				if(target.delete()){
					cleanStorage = cleanStorage - size;
					Log.i("===========", target.getName());
				}
				else{
					Log.i("===========", target.getName());
				}				
			}
		}		
	}
}
