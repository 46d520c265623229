/*
 * The 6 file commands. A path ("_data") that is not absolute lies in the app's storage folder.
 * Upload writes bytes at "offset" (0 starts the file anew): base64 "data" in the JSON body, or in
 * new mode the raw bytes after the JSON body's first newline; it answers {"_data","_size"}.
 * Download reads at most "length" bytes from "offset" and answers {"_size","data"} (base64), or in
 * new mode the raw bytes. Overwrite fills the free space of the storage folder's volume with zeros
 * (at most "_size" bytes when given) and removes the filler, answering the bytes written {"_size"}. Clear user data
 * shreds the content of the public folders named in "dirs" (by default the media and document
 * folders) and answers {"count"}. A failure is answered with a failure status; a cancelled overwrite
 * or clear stops and is answered with the abort status.
 * The video, music, image, book and app modules Connect to this module; the reply notices they
 * send reach the PC through the communicate module, so this module keeps DhModule's no-op
 * ReceiveMessage.
 */
package com.alsaren.module.file;

import android.os.Environment;
import android.util.Base64;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class ModuleFileManager extends DhModule {
    private static final String[] USER_DIRS = {FileUtil.DIRECTORY_DCIM, FileUtil.DIRECTORY_PICTURES, FileUtil.DIRECTORY_MUSIC,
            FileUtil.DIRECTORY_MOVIES, FileUtil.DIRECTORY_DOCUMENTS, FileUtil.DIRECTORY_DOWNLOADS};

    @Override
    public boolean RecvCommand(AndroidTask task) {
        try {
            byte[] body = task.data == null ? "{}".getBytes() : (byte[]) task.data;
            AndroidCommand command = AndroidCommand.valueOf(task.commandType);
            int split = body.length;
            if (command == AndroidCommand.kCommandTypeFileUploadNewMode) {
                for (split = 0; split < body.length && body[split] != '\n'; split++) {
                }
            }
            JSONObject req = new JSONObject(new String(body, 0, split, "UTF-8"));
            File file = new File(req.optString("_data"));
            if (!file.isAbsolute()) {
                file = new File(FileUtil.getFileStorageDir("", context), file.getPath());
            }
            long offset = req.optLong("offset");
            switch (command) {
                case kCommandTypeFileUpload:
                case kCommandTypeFileUploadNewMode: {
                    byte[] data = command == AndroidCommand.kCommandTypeFileUpload
                            ? Base64.decode(req.optString("data"), Base64.DEFAULT) : Arrays.copyOfRange(body, Math.min(split + 1, body.length), body.length);
                    file.getParentFile().mkdirs();
                    try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                        if (offset == 0) {
                            raf.setLength(0);
                        }
                        raf.seek(offset);
                        raf.write(data);
                    }
                    JSONObject written = new JSONObject();
                    written.put("_data", file.getPath());
                    written.put("_size", file.length());
                    return reply(task, written);
                }
                case kCommandTypeFileDownload:
                case kCommandTypeFileDownloadNewMode: {
                    byte[] data;
                    try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                        data = new byte[(int) Math.max(0, Math.min(req.optLong("length", raf.length()), raf.length() - offset))];
                        raf.seek(offset);
                        raf.readFully(data);
                    }
                    if (command == AndroidCommand.kCommandTypeFileDownload) {
                        JSONObject read = new JSONObject();
                        read.put("_size", file.length());
                        read.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
                        return reply(task, read);
                    }
                    task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                    return SendMessageByteArray(data, task);
                }
                case kCommandTypeFileOverwriteSpace: {
                    File dir = new File(FileUtil.getFileStorageDir("", context));
                    long size = Math.min(req.optLong("_size", Long.MAX_VALUE), dir.getUsableSpace());
                    File filler = new File(dir, "overwrite.tmp");
                    // A full volume ends the writing early; what was written counts. A cancel stops it too.
                    boolean ok = true;
                    try (FileOutputStream out = new FileOutputStream(filler)) {
                        byte[] zeros = new byte[4096];
                        for (long left = size; left > 0 && !aborted(task); left -= zeros.length) {
                            out.write(zeros, 0, (int) Math.min(left, zeros.length));
                        }
                    } catch (IOException e) {
                        ok = false;
                    }
                    long written = filler.length();
                    filler.delete();
                    if (aborted(task)) {
                        return SendMessage("", task);
                    }
                    if (!ok && written == 0) {
                        break;
                    }
                    JSONObject overwritten = new JSONObject();
                    overwritten.put("_size", written);
                    return reply(task, overwritten);
                }
                case kCommandTypeFileClearUserData: {
                    JSONArray dirs = req.optJSONArray("dirs");
                    if (dirs == null) {
                        dirs = new JSONArray(Arrays.asList(USER_DIRS));
                    }
                    int count = 0;
                    for (int i = 0; i < dirs.length() && !aborted(task); i++) {
                        File[] files = Environment.getExternalStoragePublicDirectory(dirs.optString(i)).listFiles();
                        for (int j = 0; files != null && j < files.length && !aborted(task); j++) {
                            // An empty file cannot be overwritten, so what counts is that it is gone.
                            FileUtil.deleteDirectory(files[j], true);
                            if (!files[j].exists()) {
                                count++;
                            }
                        }
                    }
                    JSONObject cleared = new JSONObject();
                    cleared.put("count", count);
                    return aborted(task) ? SendMessage("", task) : reply(task, cleared);
                }
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fail(task);
    }
}
