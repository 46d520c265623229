package com.alsaren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alsaren.common.AppPermissionType;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.module.communicate.ModuleCommunicateManager;
import com.alsaren.util.CommandBytesStream;

import org.json.JSONArray;
import org.json.JSONObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The PC end of the link for tests: a module manager wired as AlsaRenService.AddSupportedModule
 * wires it, a ModuleCommunicateManager listening on a free loopback port, and one client socket.
 * Until the service itself is started here, platformListener stands in for
 * AlsaRenService.propertyChange (connect info, and the "check"/"request" permission answer).
 */
public class PcLink implements PropertyChangeListener {
    private static final Reply CLOSED = new Reply();

    public final Context context;
    public final DhModuleManager manager;
    public final ModuleCommunicateManager communicate = new ModuleCommunicateManager();
    public volatile String connectInfo;
    /** Every PLATFORM_COMMAND_* event the modules fired. */
    public final List<PropertyChangeEvent> events = new CopyOnWriteArrayList<>();
    public int port;
    private Socket socket;
    private long nextTaskId = 1000;
    private final LinkedBlockingQueue<Reply> replies = new LinkedBlockingQueue<>();

    public static class Reply {
        public long taskId;
        public int commandType;
        public short status;
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() throws Exception {
            return new JSONObject(text());
        }

        public boolean finished() {
            return status == AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
        }
    }

    private PcLink(Context context) {
        this.context = context;
        manager = DhModuleManager.createInstance(context);
        manager.attachListener(this);
        manager.AddModule(AndroidCommand.kCommandTypeCommunicate, communicate);
        manager.AddModule(AndroidCommand.kCommandTypeCommunicateStartWifiConnect, communicate);
    }

    public static PcLink start(Context context) throws IOException {
        PcLink link = new PcLink(context);
        AndroidTask task = new AndroidTask();
        task.commandType = AndroidCommand.kCommandTypeCommunicate.code;
        String port = System.setProperty("alsaren.port", "0");
        try {
            link.communicate.RecvCommand(task);
        } finally {
            if (port == null) {
                System.clearProperty("alsaren.port");
            } else {
                System.setProperty("alsaren.port", port);
            }
        }
        try {
            link.port = new JSONObject(link.connectInfo).getInt("port");
        } catch (Exception e) {
            throw new IOException("no connect info: " + link.connectInfo, e);
        }
        link.connect();
        return link;
    }

    /** Opens a (new) client socket to the app, with a thread collecting the reply packets. */
    public void connect() throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        final LinkedBlockingQueue<Reply> queue = replies;
        new Thread(() -> {
            try {
                byte[] h = new byte[36];
                while (true) {
                    in.readFully(h);
                    Reply r = new Reply();
                    r.taskId = CommandBytesStream.bytesToLong(h, 14, 8);
                    r.commandType = CommandBytesStream.bytesToInt(h, 22, 4);
                    r.status = CommandBytesStream.bytesToShort(h, 26, 2);
                    r.body = new byte[(int) CommandBytesStream.bytesToLong(h, 28, 8)];
                    in.readFully(r.body);
                    queue.add(r);
                }
            } catch (IOException e) {
                queue.add(CLOSED);
            }
        }, "pclink-reader").start();
    }

    /** Wires a module as AlsaRenService.AddSupportedModule does. */
    public PcLink register(DhModule module, AndroidCommand... commands) {
        for (AndroidCommand command : commands) {
            manager.AddModule(command, module);
        }
        module.Connect(communicate);
        return this;
    }

    public static byte[] packet(long taskId, int commandType, byte[] body) {
        byte[] p = new byte[36 + body.length];
        System.arraycopy("kCommand".getBytes(StandardCharsets.US_ASCII), 0, p, 0, 8);
        for (int i = 0; i < 6; i++) {
            p[8 + i] = (byte) (i + 1);
        }
        System.arraycopy(CommandBytesStream.longToBytes(taskId), 0, p, 14, 8);
        System.arraycopy(CommandBytesStream.intToBytes(commandType), 0, p, 22, 4);
        System.arraycopy(CommandBytesStream.longToBytes(body.length), 0, p, 28, 8);
        System.arraycopy(body, 0, p, 36, body.length);
        return p;
    }

    public long nextTaskId() {
        return ++nextTaskId;
    }

    /** Writes raw bytes to the app. */
    public void write(byte[] bytes) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    public Reply send(AndroidCommand command, String jsonBody) throws IOException {
        return send(command, jsonBody == null ? new byte[0] : jsonBody.getBytes(StandardCharsets.UTF_8));
    }

    public Reply send(AndroidCommand command, byte[] body) throws IOException {
        write(packet(nextTaskId(), command.code, body));
        return receive();
    }

    /**
     * The next packet from the app, idling the main looper while waiting (at most 10 s); null
     * when the app closed the connection.
     */
    public Reply receive() {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Reply r = replies.poll(10, TimeUnit.MILLISECONDS);
                if (r != null) {
                    return r == CLOSED ? null : r;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        throw new AssertionError("no reply within 10 s");
    }

    /** Stands in for AlsaRenService.propertyChange. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        events.add(evt);
        Intent intent = evt.getNewValue() instanceof Intent ? (Intent) evt.getNewValue() : null;
        if ("PLATFORM_COMMAND_REQUEST_RECORD_SERVER_INFO".equals(evt.getPropertyName())) {
            connectInfo = intent.getStringExtra("content");
        } else if ("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS".equals(evt.getPropertyName())) {
            try {
                JSONArray names = new JSONArray(intent.getStringExtra("jsonArray"));
                JSONObject result = new JSONObject();
                for (int i = 0; i < names.length(); i++) {
                    String real = AppPermissionType.getRealPermission(names.getString(i));
                    result.put(names.getString(i),
                            context.checkSelfPermission(real) == PackageManager.PERMISSION_GRANTED ? 1 : 0);
                }
                String json = new JSONObject().put("method", intent.getStringExtra("method"))
                        .put("result", result).toString();
                ((PropertyChangeListener) intent.getSerializableExtra("callback"))
                        .propertyChange(new PropertyChangeEvent(this, null, null, json));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        manager.destroy();
    }
}
