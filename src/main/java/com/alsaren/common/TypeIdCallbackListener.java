/*
 * Stands for one PC task while a platform command (an activity for result, a permission request)
 * travels through the service and the home screen as the Serializable "callback" extra. It keeps
 * only the command type and task id, looks the live task up again when the answer comes, and
 * sends the answer on it through the module registered for the command: a String (a JSON reply)
 * as it is with status Finish, an Integer activity result code as {"resultCode":n} with status
 * Finish for RESULT_OK (-1) and Fail otherwise.
 */
package com.alsaren.common;

import android.app.Activity;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

public class TypeIdCallbackListener implements PropertyChangeListener, Serializable {
    private static final long serialVersionUID = 1L;

    public final int commandType;
    public final long taskId;

    public TypeIdCallbackListener(int commandType, long taskId) {
        this.commandType = commandType;
        this.taskId = taskId;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        DhModuleManager manager = DhModuleManager.getInstance();
        AndroidTask task;
        synchronized (manager) {
            task = manager.getAndroidTask(taskId);
        }
        if (task == null) {
            task = new AndroidTask();
            task.taskId = taskId;
        }
        task.commandType = commandType;
        DhModule module = manager.getModule(AndroidCommand.valueOf(commandType));
        Object value = evt.getNewValue();
        String res;
        if (value instanceof Integer) {
            res = "{\"resultCode\":" + value + "}";
            task.status = (short) ((Integer) value == Activity.RESULT_OK ? AndroidTask.TaskStatus.kTaskStatusFinish
                    : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
        } else {
            res = String.valueOf(value);
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        }
        module.SendMessage(res, task);
    }
}
