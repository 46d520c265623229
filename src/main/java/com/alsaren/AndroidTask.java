/*
 * Holds the per-request state that modules pass around: the task id, command type and status
 * written into outgoing headers, the packet and its length, and optional progress counters.
 */
package com.alsaren;

import java.net.Socket;
import java.nio.channels.SelectableChannel;

public class AndroidTask {
    public SelectableChannel channel;

    public long taskId;
    public int commandType;
    public String deviceId;
    public Socket socket = null;
    public short status; // TaskStatus
    public Object data;
    public ProgressData pd;
    public int dataLength;

    /**
     * Status is kept as the short ordinal, so reordering these constants changes the stored and
     * sent values.
     */
    public enum TaskStatus {
        kTaskStatusUnDo,
        kTaskStatusFinish,
        kTaskStatusDoing,
        kTaskStatusClientParseError,
        kTaskStatusServerParseError,
        kTaskStatusAbort,
        kTaskStatusFail
    }

    public static class ProgressData {
        public int step;
        public int total;
    }
}
