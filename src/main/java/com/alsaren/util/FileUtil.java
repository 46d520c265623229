/*
 * Static helpers for files on Android: setting permissions, recursive or overwriting deletion,
 * creating zero-filled or sized files, copying, choosing storage directories, making file names
 * that do not collide, and looking up extensions and MIME types. A secure delete goes through
 * shredFile, which has messUpFile overwrite the content with zero bytes before deleting the file.
 * getFileStorageDir picks by API level, either a shared public directory with fallbacks or the
 * app's external files directory. getFileStoragePath creates a given directory and appends a name
 * made unique by getIncrementFileName. Most failures are caught, printed and reported as false or
 * null.
 */
package com.alsaren.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.Locale;

public class FileUtil {
    /**
     * Names of standard shared-storage folders, usable as the dirType argument of the storage
     * methods below.
     */
    public static String DIRECTORY_MUSIC="Music";
    public static String DIRECTORY_PODCASTS="Podcasts";
    public static String DIRECTORY_RINGTONES="Ringtones";
    public static String DIRECTORY_ALARMS="Alarms";
    public static String DIRECTORY_NOTIFICATIONS="Notifications";
    public static String DIRECTORY_PICTURES="Pictures";
    public static String DIRECTORY_MOVIES="Movies";
    public static String DIRECTORY_DOWNLOADS="Download";
    public static String DIRECTORY_DCIM="DCIM";
    public static String DIRECTORY_DOCUMENTS="Documents";
    public static String DIRECTORY_CAMERA_LOWER="camera";
    public static String DIRECTORY_CAMERA="Camera";

    // 让所有用户都可写。
    public static boolean setWritable(File currFile, String absolutePath, boolean ownerOnly, boolean recursive){
        boolean isSet=false;
        // isSet becomes true as soon as exec starts the process; the exit status of chmod is never
        // waited for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {// 如果版本小于9.
            Runtime runtime = Runtime.getRuntime();
            try {
                // 赋予可读可写可执行权限。
                runtime.exec("chmod 777 " + absolutePath);
                isSet=true;
            } catch (IOException e) {
                e.printStackTrace();
                isSet=false;
            }
        }  else
            isSet=currFile.setWritable(true,false);

        return isSet;
    }


    // 让所有用户都可读。
    public static boolean setReadable(File currFile, String absolutePath, boolean ownerOnly, boolean recursive){
        boolean isSet=false;
        // Below API 9 this runs the same chmod 777 as setWritable, which grants write and execute
        // permission as well as read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {// 如果版本小于9.
            Runtime runtime = Runtime.getRuntime();
            try {
                // 赋予可读可写可执行权限。
                runtime.exec("chmod 777 " + absolutePath);
                isSet=true;
            } catch (IOException e) {
                e.printStackTrace();
                isSet=false;
            }
        }
        else
            isSet=currFile.setReadable(true,false);

        return isSet;
    }


    public static boolean setExecutable(File currFile, String absolutePath, boolean ownerOnly, boolean recursive){
        boolean isSet=false;
        // Same split by API level as setWritable and setReadable; from API 9 on,
        // setExecutable(true, false) grants execute permission to every user.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {// 如果版本小于9.
            Runtime runtime = Runtime.getRuntime();
            try {
                // 赋予可读可写可执行权限。
                runtime.exec("chmod 777 " + absolutePath);
                isSet=true;
            } catch (IOException e) {
                e.printStackTrace();
                isSet=false;
            }
        }
        else{
            isSet=currFile.setExecutable(true,false);
        }
        return isSet;
    }

    /**
     * 删除文件夹和文件夹里面的文件
     * @param pPath
     * @param secure 是否覆盖删除文件。
     */
    public static boolean deleteDirectory(File pPath,boolean secure) {

        boolean delStatus=false;
        // Null or missing paths give false. A plain file is handled directly, so the method also
        // accepts a single file.
        if( pPath==null|| !pPath.exists() )
            return delStatus;

        if(pPath.isFile()){
            if(secure)
                delStatus=shredFile(pPath);
            else
                delStatus= pPath.delete();
            return delStatus;
        }

        // Children are removed depth-first so the directory is empty when delete() runs. A child
        // that stays behind keeps it non-empty, and the final delete then returns false. listFiles
        // gives null when the directory cannot be listed, and then no children are visited.
        File[] files = pPath.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file,secure);
            }
        }
        delStatus=pPath.delete();
        return delStatus;
    }

    /**
     * Tests whether pFile equals pRoot or lies under it by comparing absolute path strings. The
     * appended "/" keeps "/a/bc" from matching the root "/a/b". Paths are not canonicalized, so
     * ".." and symlinks are compared as written.
     */
    public static boolean contains(File pRoot, File pFile) {
        if(pFile == null) return false;
        String ds1 = pRoot.getAbsolutePath();
        String ds2 = pFile.getAbsolutePath();
        if(ds1.equals(ds2)) {
            return true;
        }
        return ds2.startsWith(ds1.endsWith("/") ? ds1 : ds1 + "/");
    }


    public static boolean generateSolidFileWithZero(File newCreateFile, long setFileSize, int cache_size){
        boolean isSetSucc =false;
        byte[] tmpBuff=new byte[cache_size];
        FileOutputStream fos = null;
        BufferedOutputStream bos;
        try {
            fos = new FileOutputStream(newCreateFile);
            bos=new BufferedOutputStream(fos);
            // The size splits into full-buffer writes and a tail: size 10000 with cache 4096 gives
            // end 2 and boundary 1808. A cache_size of 0 makes the modulo throw
            // ArithmeticException, which neither catch handles.
            long boundary = setFileSize % tmpBuff.length;
            long end = setFileSize / tmpBuff.length;
            for(long i = 0; i < end; i++) {
                bos.write(tmpBuff);
            }
            if(boundary > 0) {
                bos.write(tmpBuff, 0, (int) boundary);
            }

            // The flush is needed because finally closes only fos and not bos, so bytes still in
            // the buffer would otherwise never reach the file.
            bos.flush();
            isSetSucc =true;
        } catch (FileNotFoundException e) {
            isSetSucc =false;
            e.printStackTrace();
        } catch (IOException e) {
            isSetSucc =false;
            e.printStackTrace();
        }finally{
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSetSucc;
    }

    public static boolean generateSolidFileWithZero(String newCreateFile, long setFileSize, int cache_size) {
        return generateSolidFileWithZero(new File(newCreateFile),setFileSize,cache_size);
    }

    public static  boolean generateSolidFile(String filePath,long setFileSize){
        boolean isSetSucc=false;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filePath, "rw");
            // setLength creates the file if needed and extends or truncates it to the size without
            // writing the bytes, unlike generateSolidFileWithZero.
            raf.setLength(setFileSize);
            isSetSucc=true;
        } catch (FileNotFoundException e) {
           isSetSucc=false;
            e.printStackTrace();
        } catch (IOException e) {
           isSetSucc=false;
            e.printStackTrace();
        }finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSetSucc;
    }

    public static  boolean copyFile(String srFile, String dstFile){
        boolean isIOStrmOK=true;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        byte[] buf = new byte[1024];
        int len;
        try {
            in = new BufferedInputStream(new FileInputStream(srFile));
            out = new BufferedOutputStream(new FileOutputStream(dstFile));
            // read returns -1 at end of stream, and with a 1024-byte buffer it never returns 0, so
            // the loop stops only there.
            while((len = in.read(buf)) > 0){
                out.write(buf, 0, len);
            }
            isIOStrmOK=true;
        } catch (Exception e) {
            isIOStrmOK=false;
            e.printStackTrace();
        }finally {
            try {
                if(out != null)
                    out.close();
            }  catch (IOException e) {
                // Closing out flushes its buffer, so a failed close may mean lost data and counts
                // as failure. A failed close of in does not.
                isIOStrmOK=false;
            }
            try {
                if(in != null)
                    in.close();
            }  catch (IOException e) {
            }
        }

        return isIOStrmOK;
    }

    /**
     * 在指定目录下创建子目录。
     * @param parentDir
     * @param dirType
     * @return 子目录路径，创建失败返回null。
     */
    public static String getFileStorageDirMode(File parentDir, String dirType) {
        // The exists() result is only logged; the parent need not exist, because mkdirs below also
        // creates missing parents.
        boolean isExist=parentDir.exists();
        Log.i("path: ", parentDir.getPath() + " " + isExist);

        String parentPath=parentDir.getPath();
        String dirPath;
        if(parentPath.endsWith("/"))
            dirPath=parentPath+dirType;
        else
            dirPath=parentPath+"/"+dirType;

        File subDir=new File(dirPath);
        String resultPath;
        if(subDir.exists()){
            resultPath=subDir.getPath();
        }
        else if(subDir.mkdirs() || subDir.exists()){
            resultPath=subDir.getPath();
            Log.i("getFileStorageDirMode: ", resultPath);
        }
        else{
            resultPath=null;
        }

        return resultPath;
    }

    /**
     *
     * May  environment's node:
     *   mounted
     *   mounted_ro
     *   removed
     *   shared
     * @return
     *
     * Storage paths can also include symlinks. Make sure that a storage path is real before using it in your app. To check the real path, call getCanonicalPath().
     *
     */
    public static  boolean isExternalStorageWritable() {

        /*  如果设备已安装但以只读方式挂载，请检查Environment.MEDIA_MOUNTED_READ_ONLY。
            除了这些状态，还有许多其他状态，包括
                Environment.MEDIA_SHARED, Environment.MEDIA_UNMOUNTED, Environment.MEDIA_REMOVED
        */
        String state = Environment.getExternalStorageState();
        // Only the plain mounted state counts; read-only and all other states give false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     *
     * @param fileName
     * @param dirType
     * @return If not exist storage path,return null.
     */
    public static String getFileStoragePath(String fileName,String dirType) {
        // dirType is used as the parent directory path. A regular file with that name is
        // deleted so the directory can be made.
        String parentPath=dirType;

        File file = new File(parentPath);
        if(file.isFile()) {
            file.delete();
        }
        // The mkdirs result is ignored. exists() below decides, which also accepts a directory
        // that was already there.
        file.mkdirs();

        if (!file.exists()) {
            return null;
        }

        String filePath =file.getPath()+"/"+fileName;
        // If the joined path is taken, getIncrementFileName adds a timestamp; the file itself is
        // not created here.
        filePath=getIncrementFileName(filePath);

        return filePath;
    }

    /**
     *
     * @param dirType，like Environment.DIRECTORY_DOWNLOADS;
     * @return
     */
    public static String getFileStoragePublicDir(String dirType) {
        String parentPath=null;
        boolean canWriteEnState=isExternalStorageWritable();
        //  移动设备可为用户存储大量有趣的媒体内容，例如照片、图像、铃声、音乐或电影。
        if( canWriteEnState){
            File publicDir= Environment.getExternalStoragePublicDirectory(dirType);
            // A public directory that already exists is used as is. Otherwise it is created, and
            // the exists() recheck accepts one made at the same moment.
            if (publicDir.exists()) {
                parentPath= publicDir.getPath();
            }
            //  The directory might not have existed or there might not
            // have been permissions to create the directory.
            else if (publicDir.mkdirs() || publicDir.exists()) {
                parentPath= publicDir.getPath();
            }

            // External File System Roots :
            //   https://developer.android.com/training/data-storage
            //   Storage paths can also include symlinks. Make sure that a storage path is real before using it in your app. To check the real path, call getCanonicalPath()
            if(parentPath==null){
                // The fallback order is the public directory, then the external storage root plus
                // dirType, then the data directory. The result is null when storage is not
                // mounted writable or nothing could be made.
                parentPath= getFileStorageDirMode(Environment.getExternalStorageDirectory(),dirType);

                if(parentPath==null){
                    parentPath= getFileStorageDirMode(Environment.getDataDirectory(),dirType);
                }
            }
        }

        return parentPath;
    }

    
    public static String getFileStorageAppDir(String dirType ,Context activity) {

        File exterFileDir = activity.getExternalFilesDir(dirType);

        if (!exterFileDir.mkdirs()) {
            Log.e("Directory not created", dirType);
        }

        return exterFileDir.getPath();
    }

    public static  String getFileStorageDir(String dirType ,Context actContext){
        String dir;
        // Below Q the shared public directory is used, and it can come back null. From Q on, the
        // app's own external files directory is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            dir= getFileStoragePublicDir(dirType);
        } else {
            dir= getFileStorageAppDir(dirType,actContext);
        }

        return dir;
    }


    public static String getIncrementFileName(String filePath){
        File fileDir=new File(filePath);
        boolean isExist=fileDir.exists();
        if(!isExist){
            return  filePath;
        }

        String stem=null;
        String extension=null;
        String timestamp=null;
        // A missing dot gives -1. Like a dot that lies inside a directory name, it is not after
        // the last separator, so the whole path becomes the stem.
        int index=filePath.lastIndexOf(".");
        // The timestamp goes before the file name's extension, or at its end when it has none.
        // For example, "x.txt" becomes "x-20240101120000.txt" in the yyyyMMddHHmmss pattern and
        // "d.v/x" becomes "d.v/x-20240101120000"; a name still taken gets a count after it, as
        // in "x-20240101120000-1.txt".
        if(index<=filePath.lastIndexOf(File.separatorChar)){
            index=filePath.length();
        }
        stem=filePath.substring(0,index);
        extension=filePath.substring(index);
        timestamp=StringUtils.getNowDateTimeFormatted("yyyyMMddHHmmss");

        filePath=stem+"-"+timestamp+extension;
        // The timestamp is taken once, so every retry shares it and only the counter grows: -1, -2
        // and so on until exists() is false.
        for(int i=1;new File(filePath).exists();i++){
            filePath=stem+"-"+timestamp+"-"+i+extension;
        }

        return   filePath;
    }



    // 在指定的文件里面写入一些值
    public static boolean  messUpFile(File filePath) {
        boolean messedUp=false;
        // 打开输出流会截断文件，所以先取文件大小。
        long fileSize=filePath.length();
        // The stream truncates the file to zero length; messUpFile then writes fileSize zero
        // bytes, so the file keeps its length but loses its content.
        try(FileOutputStream fos = new FileOutputStream(filePath)) {
            messedUp=messUpFile(fos,fileSize);

        } catch (Exception e) {
            e.printStackTrace();
            return messedUp;
        }
        return messedUp;
    }

    public static  boolean messUpFile(FileOutputStream fos,long fileSize){
        boolean isOK=false;
        // A size of 0 writes nothing and gives false, and so does a negative size such as the -1
        // that getStatSize returns when the size is unknown.
        if (fileSize <= 0|| fileSize==-1) {
            return isOK;
        }

        int currentSize=4096;
        byte[] array=new byte[currentSize];
        try {
            // Zeros are written in 4096-byte blocks, with a shorter last block: size 10000 writes
            // 4096, 4096 and then 1808.
            for (long i = 0; i < fileSize; i += currentSize) {
                if((fileSize-i)<currentSize){
                    currentSize= (int) (fileSize-i);
                }

                fos.write(array, 0, currentSize);
            }
            isOK=true;
        } catch (Exception e) {
            e.printStackTrace();
            return isOK;
        }

        return isOK;
    }

    public static boolean  messUpFile(ContentResolver mContentResolver, Uri theUri) {
        boolean messedUp=false;
        // Mode "rw" opens the file without truncating it, so getStatSize still reports the old
        // size and the zeros overwrite the content in place from offset 0.
        try (ParcelFileDescriptor pfd= mContentResolver.openFileDescriptor(theUri, "rw");
             FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
            // If using external storage, write to the file here.
            messedUp=messUpFile(fileOutputStream,pfd.getStatSize());

        } catch (Exception e) {
            e.printStackTrace();
            return messedUp;
        }
        return messedUp;

    }


    /**
     * 对文件进行粉碎
     * @param fileName
     *            文件名称
     */
    public static boolean shredFile(File fileName) {
        // Both steps always run, so a failed overwrite still deletes the file. The result is true
        // only when the overwrite and the delete both succeed.
        boolean messUpStatus=messUpFile(fileName);
        boolean delStatus=fileName.delete();
        return messUpStatus&&delStatus;
    }

    /** The text after the last '.' of the file name, lower-cased; "" when there is none. */
    public static String getFileExtension(String path) {
        // Only getName() is searched, so dots in directory names are ignored: "a.d/b.tar.GZ" gives
        // "gz", and a name with no dot gives "".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** The MIME type for an extension, or null when neither Android nor Java knows it. */
    public static String getMimeTypeFromExtension(String ext) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // As a fallback, java.net guesses from a placeholder file name built from the extension,
        // such as "f.png" for "png".
        return mime != null ? mime : URLConnection.guessContentTypeFromName("f." + ext);
    }
}
