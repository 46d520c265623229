/*
 * Registers an audio file with the Android Q media store. It reads the track length with a
 * MediaPlayer, inserts a Music-folder row describing the file, streams the file into that row,
 * then reads the row back and passes it to DoSaveAudioFinish. Failures mark the task failed and
 * reply through SendMessage or sendQuickCommand.
 */
package com.alsaren.module.music.q;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.alsaren.AndroidObject;
import com.alsaren.AndroidTask;
import com.alsaren.module.music.o.ModuleMusicManagerO;
import com.alsaren.util.FileUtil;
import com.alsaren.util.StreamUtil;
import com.alsaren.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ModuleMusicManagerQ extends ModuleMusicManagerO{
    public static final int moduleVersion_ = Build.VERSION_CODES.Q;
    public ModuleMusicManagerQ(){
        super();                
    }
    
    @Override
    protected Uri getAudioExternalUri(){
		return MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
    }
    
    @Override
    protected Uri getAudioPlaylistExternalUri(){
		return MediaStore.Audio.Playlists.getContentUri(MediaStore.VOLUME_EXTERNAL);
    }
    
    @Override
    protected boolean storagePathIntoMediaStore(String path,int infoMode,int decode,AndroidTask task) {
		File srcFile = new File(path);
		String name = srcFile.getName();
		// The title is the name without its last extension and ext is the text after the last dot:
		// "song.mp3" gives "song" and "mp3", while a name with no dot keeps its full title and
		// falls back to "mp3".
		int index = name.lastIndexOf(".");
		String ext;
		String title = name;
		if (index != -1){
			ext = name.substring(index+1);
			title = name.substring(0,index);
		}
		else{
			ext = "mp3";
		}
		Uri uri;    
        Cursor cur = null;
        try{
            MediaPlayer player = new MediaPlayer();
			int duration;
			// The player is released in finally even when preparing fails, so an unreadable file
			// reaches the outer catch without leaving the player open.
			try{
				player.setDataSource(path);
				player.prepare();
				duration = player.getDuration();
			}finally{
				player.release();
			}
        	long lNow = StringUtils.getNowDateMilliSecond();
        	ContentResolver cr = context.getContentResolver();
        	ContentValues newValues = new ContentValues();
        	newValues.put(MediaStore.MediaColumns.DISPLAY_NAME,name);
			newValues.put(MediaStore.Audio.Media.TITLE,title);
			newValues.put(MediaStore.MediaColumns.SIZE,srcFile.length());
			
			newValues.put(MediaStore.MediaColumns.DATE_ADDED,lNow/1000);
			newValues.put(MediaStore.MediaColumns.DATE_MODIFIED,lNow/1000);
			newValues.put(MediaStore.MediaColumns.DURATION,duration);
			newValues.put(MediaStore.Audio.Media.IS_MUSIC,1);
			// The MIME type is built from the extension, so "flac" becomes "audio/flac".
			newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + ext);
			newValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, FileUtil.DIRECTORY_MUSIC);
		
			uri = cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, newValues);
			if (uri == null){
				task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
				SendMessage("", task);
				return false;
			}
	        StreamUtil.copyFileToOutputStream(srcFile, cr.openOutputStream(uri), true);	
	        // The new row is queried back so queryAudioInfo can build the reply from the store's
	        // own columns, shaped by infoMode.
	        cur = context.getContentResolver().query(uri, null, null, null, null);
	        if (cur != null && cur.moveToNext()){//如果找到就直接返回
				AudioInfo musicInfo = queryAudioInfo(cur,infoMode);
				DoSaveAudioFinish(task,musicInfo);
				return true;
	        }
        }catch(FileNotFoundException e){
        	Log.e("openOutputStream:", e.getMessage() + ":" );
        } catch (IOException e) {
    		Log.e("FileInputStream:", e.getMessage() + ":" + path);
		} finally{
  		  	// The source is deleted whenever the path is non-empty, on success and on failure
  		  	// alike.
  		  	if (path.compareToIgnoreCase("")!= 0){
  		  		srcFile.delete();
  		  	}
  		  	if ( cur != null){
  			  cur.close();
  		  	}
  	    }
        // Reached when the read-back finds no row or an IOException was caught.
        task.status = (short)AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        AndroidObject obj = new AndroidObject();
        obj.uuid = task.deviceId;
        obj.version = 1;
        obj.type = 0;
    	return sendQuickCommand(task, obj);
    }
}
