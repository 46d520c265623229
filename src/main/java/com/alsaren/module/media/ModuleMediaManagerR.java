/*
 * On R an app may delete only its own media. Items owned by another app (or refused with a
 * SecurityException) go to the user through PLATFORM_COMMAND_REQUEST_USER_DELETE_FILE; the task
 * is answered when the user's choice comes back through the callback, with {"count"} counting the
 * confirmed items only when the user allowed them (RESULT_OK).
 */
package com.alsaren.module.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.MediaColumns;

import com.alsaren.AndroidTask;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModuleManager;
import com.alsaren.util.ModuleUtil;
import com.alsaren.util.MyAssistIdUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

public class ModuleMediaManagerR extends ModuleMediaManagerQ {
    public static final int moduleVersion_ = Build.VERSION_CODES.R;

    @Override
    public void delete(AndroidTask task, Uri uri, List<Long> ids) {
        ContentResolver cr = getContext().getContentResolver();
        ArrayList<Uri> others = new ArrayList<>();
        int n = 0;
        for (Uri item : items(uri, ids)) {
            if (aborted(task)) {
                break;
            }
            String owner = queryString(item, MediaColumns.OWNER_PACKAGE_NAME);
            try {
                if (owner == null || owner.equals(getContext().getPackageName())) {
                    n += deleteItem(cr, item);
                    continue;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            others.add(item);
        }
        if (others.isEmpty() || aborted(task)) {
            answerDelete(task, n, true);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("forResult", true);
        intent.putParcelableArrayListExtra("uris", others);
        ModuleUtil.setCallbackData(intent, MyAssistIdUtils.GetAssistRequestId(),
                new DeleteCallback(task.commandType, task.taskId, n, others.size()));
        DhModuleManager.getInstance().firePlatformCommand("PLATFORM_COMMAND_REQUEST_USER_DELETE_FILE", intent);
    }

    /** Turns the user's answer (an activity result code) into the {"count"} reply. */
    static class DeleteCallback extends TypeIdCallbackListener {
        private final int deleted;
        private final int asked;

        DeleteCallback(int commandType, long taskId, int deleted, int asked) {
            super(commandType, taskId);
            this.deleted = deleted;
            this.asked = asked;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            int count = deleted + (Integer.valueOf(Activity.RESULT_OK).equals(evt.getNewValue()) ? asked : 0);
            super.propertyChange(new PropertyChangeEvent(evt.getSource(), null, null, "{\"count\":" + count + "}"));
        }
    }
}
