/*
 * The socket end of the link to the desktop PC program. kCommandTypeCommunicate starts listening
 * on the port named by the system property "alsaren.port" (default 9527) at the address named by
 * "alsaren.host" (default loopback; "0.0.0.0" for all interfaces; port 0 picks a free one) and
 * records {"id","host","port"} as the connect info. kCommandTypeCommunicateStartWifiConnect connects out to the
 * "host:port" of the scanned QR text. Each connection's packets (36-byte header, then the body)
 * become AndroidTasks handed to the module registered for their code; replies that modules send
 * come back through ReceiveMessage and are written one at a time on a writer thread.
 */
package com.alsaren.module.communicate;

import android.content.Intent;
import android.util.Log;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.DhModuleMessage;
import com.alsaren.util.CommandBytesStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleCommunicateManager extends DhModule {
    private static final String TAG = "ModuleCommunicate";
    private static final byte[] MAGIC = "kCommand".getBytes(StandardCharsets.US_ASCII);

    private ServerSocket server;
    private final List<Socket> sockets = new ArrayList<>();
    /** The latest connection; replies of tasks that came from no connection go there. */
    private volatile Socket peer;
    private volatile boolean destroyed;
    private final ExecutorService dispatcher = Executors.newCachedThreadPool();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    @Override
    public boolean RecvCommand(AndroidTask task) {
        AndroidCommand command = AndroidCommand.valueOf(task.commandType);
        if (command == AndroidCommand.kCommandTypeCommunicate) {
            return listen(task.taskId);
        }
        if (command == AndroidCommand.kCommandTypeCommunicateStartWifiConnect) {
            final String text = task.data instanceof byte[]
                    ? new String((byte[]) task.data, StandardCharsets.UTF_8) : String.valueOf(task.data);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connect(text.trim());
                }
            }, "pc-connect").start();
            return true;
        }
        return false;
    }

    private synchronized boolean listen(long id) {
        if (destroyed) {
            return false;
        }
        if (server == null) {
            try {
                String host = System.getProperty("alsaren.host");
                InetAddress address = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
                int port = Integer.parseInt(System.getProperty("alsaren.port", "9527"));
                final ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(true);
                ss.bind(new InetSocketAddress(address, port));
                server = ss;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        acceptLoop(ss);
                    }
                }, "pc-accept").start();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "listen failed", e);
                return false;
            }
        }
        JSONObject info = new JSONObject();
        try {
            info.put("id", id);
            info.put("host", server.getInetAddress().getHostAddress());
            info.put("port", server.getLocalPort());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("content", info.toString());
        DhModuleManager.getInstance().firePlatformCommand("PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO", intent);
        return true;
    }

    private void acceptLoop(ServerSocket ss) {
        while (!destroyed) {
            try {
                final Socket socket = ss.accept();
                startReader(socket);
            } catch (IOException e) {
                if (ss.isClosed()) {
                    return;
                }
            }
        }
    }

    /** The QR text is "host:port". */
    private void connect(String text) {
        int colon = text.lastIndexOf(':');
        try {
            Socket socket = new Socket(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
            startReader(socket);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "connect to " + text + " failed", e);
        }
    }

    private void startReader(final Socket socket) {
        synchronized (sockets) {
            if (destroyed) {
                close(socket);
                return;
            }
            sockets.add(socket);
        }
        peer = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(socket);
            }
        }, "pc-reader").start();
    }

    /**
     * Reads packets until the peer closes. A header that does not start with "kCommand" and the
     * bytes 1..6 drops the connection.
     */
    private void readLoop(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[36];
            while (!destroyed) {
                in.readFully(header);
                for (int i = 0; i < 14; i++) {
                    if (header[i] != (i < 8 ? MAGIC[i] : i - 7)) {
                        Log.w(TAG, "bad packet header, dropping the connection");
                        return;
                    }
                }
                final AndroidTask task = new AndroidTask();
                task.taskId = CommandBytesStream.bytesToLong(header, 14, 8);
                task.commandType = CommandBytesStream.bytesToInt(header, 22, 4);
                task.status = CommandBytesStream.bytesToShort(header, 26, 2);
                task.dataLength = (int) CommandBytesStream.bytesToLong(header, 28, 8);
                byte[] body = new byte[task.dataLength];
                in.readFully(body);
                task.data = body;
                task.socket = socket;
                task.deviceId = socket.getInetAddress().getHostAddress();
                dispatcher.execute(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(task);
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "connection ended: " + e);
        } finally {
            synchronized (sockets) {
                sockets.remove(socket);
            }
            close(socket);
        }
    }

    private void dispatch(AndroidTask task) {
        DhModuleManager manager = DhModuleManager.getInstance();
        AndroidCommand command = AndroidCommand.valueOf(task.commandType);
        DhModule module = command == null ? null : manager.getModule(command);
        if (module == null) {
            sendFail(task);
            return;
        }
        synchronized (manager) {
            manager.addTask(task);
        }
        // Kept per command so that kCommandTypeCancel can flag it aborted.
        module.addTask(task.commandType, task);
        try {
            module.RecvCommand(task);
        } catch (RuntimeException e) {
            Log.e(TAG, "command " + command + " failed", e);
            sendFail(task);
        }
    }

    /** Answers the task with a header-only packet of status kTaskStatusFail. */
    private void sendFail(AndroidTask task) {
        task.status = (short) AndroidTask.TaskStatus.kTaskStatusFail.ordinal();
        write(task.socket, AddCommandDataToTaskStatus(task));
    }

    @Override
    public void ReceiveMessage(Object originObj, DhModuleMessage msg) {
        if (msg != DhModuleMessage.kModuleMessageCommunicateSend) {
            return;
        }
        AndroidTask task = (AndroidTask) originObj;
        byte[] packet = new byte[task.dataLength];
        System.arraycopy((byte[]) task.data, 0, packet, 0, task.dataLength);
        write(task.socket != null ? task.socket : peer, packet);
    }

    private void write(final Socket socket, final byte[] packet) {
        if (socket == null || destroyed) {
            Log.w(TAG, "no connection for a packet of " + packet.length + " bytes");
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(packet);
                    out.flush();
                } catch (IOException e) {
                    Log.w(TAG, "write failed: " + e);
                }
            }
        });
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        synchronized (this) {
            destroyed = true;
            if (server != null) {
                try {
                    server.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (sockets) {
            for (Socket socket : sockets) {
                close(socket);
            }
            sockets.clear();
        }
        dispatcher.shutdownNow();
        writer.shutdownNow();
    }
}
