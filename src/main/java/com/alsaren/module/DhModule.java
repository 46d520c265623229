/*
 * Base for modules that build outgoing packets and hand them to connected observer modules.
 * SendMessage encodes text as UTF-8, and SendMessageByteArray forwards the whole array.
 * SendMessageByteArrayWithLength prefixes a 36-byte header from AddCommandDataToTaskStatus, stores
 * the packet in the task, and notifies every module in modules_ with
 * kModuleMessageCommunicateSend. commandTask keeps one task per command so that cancelTask can
 * flag it as aborted.
 */
package com.alsaren.module;

import android.content.Context;
import android.util.Log;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.util.CommandBytesStream;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

public class DhModule {
    public final int moduleVersion_ = 0;
    protected Context context = null;
    protected ArrayList<DhModule> modules_ ;
    public Hashtable<AndroidCommand, AndroidTask> commandTask = null;

    public DhModule() {
        modules_ = new ArrayList<>();
        commandTask = new Hashtable<>();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Does nothing in this class; NotifyObserver calls it on each connected module.
     */
    public void ReceiveMessage(Object originObj, DhModuleMessage msg) {

    }

    /**
     * Modules are called in connection order, and a module connected twice is called twice.
     * Connecting or disconnecting from inside a ReceiveMessage call while this loop runs makes the
     * ArrayList iterator throw.
     */
    public void NotifyObserver(Object originObj, DhModuleMessage msg) {
        for (DhModule module : modules_) {
            module.ReceiveMessage(originObj, msg);
        }
    }

    /**
     * The first non-null context passed in is kept, and later calls leave it unchanged.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }
    public void destroy(){
    }

    public DhModule Connect(DhModule module) {
        modules_.add(module);
        return this;
    }

    public DhModule DisConnect(DhModule module) {
        modules_.remove(module);
        return this;
    }

    /**
     * This only flags the stored task by setting its status to the abort ordinal. Nothing here
     * stops the work, so the code running the task has to check status.
     */
    public boolean cancelTask(int commandType) {
        AndroidCommand command = AndroidCommand.valueOf(commandType);
        if (commandTask.containsKey(command)) {
            AndroidTask at = commandTask.get(command);
            at.status = (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal();
        }
        return false;
    }

    /**
     * A second task for the same command replaces the first, so cancelTask reaches only the latest
     * one.
     */
    public boolean addTask(int commandType, AndroidTask at) {
        AndroidCommand command = AndroidCommand.valueOf(commandType);
        commandTask.put(command, at);
        return false;
    }

    public boolean DoCommand(AndroidTask task) {
        return false;
    }
    public boolean RecvCommand(AndroidTask task){
        return false;
    }

    /**
     * bufLength is written into header bytes 28-35 and also passed to combByteWithLength.
     * dataLength is then taken from the combined array, not from bufLength.
     */
    public boolean SendMessageByteArrayWithLength(byte[] contentBuf, int bufLength,AndroidTask task) {

        try {
            byte[] buf = AddCommandDataToTaskStatus(task);
            // 数据本身长度
            System.arraycopy(CommandBytesStream.longToBytes(bufLength), 0, buf, 28, 8);

            // Any exception while building or joining the buffers lands in the catch, so observers
            // are notified only after the packet has been built.
            byte[] newBuf = CommandBytesStream.combByteWithLength(buf, contentBuf, bufLength);
            task.dataLength = newBuf.length;
            task.data = newBuf;
            Log.i("final task.data length: ", "" + newBuf.length);

            NotifyObserver(task, DhModuleMessage.kModuleMessageCommunicateSend);
            return true;
        }catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean SendMessageByteArray(byte[] contentBuf, AndroidTask task) {

        // A null contentBuf throws here, before the try in the called method.
        return SendMessageByteArrayWithLength(contentBuf,contentBuf.length,task);
    }

    /**
     * Answers the task with status Finish and res (JSON) as the body.
     */
    protected boolean reply(AndroidTask task, Object res) {
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        return SendMessage(res.toString(), task);
    }

    /**
     * Answers the task with status Fail and an empty body.
     */
    protected boolean fail(AndroidTask task) {
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        return SendMessage("", task);
    }

    /**
     * Whether cancelTask has flagged the task; a loop running it then stops and answers the task
     * with that status.
     */
    protected boolean aborted(AndroidTask task) {
        return task.status == (short) AndroidTask.TaskStatus.kTaskStatusAbort.ordinal();
    }

    public boolean SendMessage(String res, AndroidTask task) {
        byte[] contentBuf = null;
        try {
            contentBuf = res.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return SendMessageByteArray(contentBuf, task);
    }

    /**
     * Header layout: bytes 0-7 hold the ASCII text kCommand, 8-13 the fixed values 1 to 6, 14-21
     * taskId, 22-25 commandType and 26-27 status. Bytes 28-35 stay zero until the caller writes
     * the payload length there.
     */
    protected byte[] AddCommandDataToTaskStatus(AndroidTask task) {

        byte[] buf = new byte[36]; // 头部36个字节
        byte[] resBuf = null;

        try {
            resBuf = "kCommand".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 请求或者回复包，8个字节 kCommand
        System.arraycopy(resBuf, 0, buf, 0, 8);
        buf[8] = 1;
        buf[9] = 2;
        buf[10] = 3;
        buf[11] = 4;
        buf[12] = 5;
        buf[13] = 6;
        // 任务Id
        System.arraycopy(CommandBytesStream.longToBytes(task.taskId), 0, buf, 14, 8);
        // 任务类型(请求包类型或者回复包类型)
        System.arraycopy(CommandBytesStream.intToBytes(task.commandType), 0, buf, 22, 4);
        // 任务状态
        System.arraycopy(CommandBytesStream.shortToBytes(task.status), 0, buf, 26, 2);

        return buf;
    }

}
