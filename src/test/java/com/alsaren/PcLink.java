package com.alsaren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alsaren.module.DhModuleManager;
import com.alsaren.util.CommandBytesStream;
import com.pelsaza.AppHost;
import com.pelsaza.ui.FullscreenActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The PC end of the link for tests: the app started as Android starts it (AppHost: the home
 * screen and the AlsaRenService it starts, listening on a free loopback port) and one client
 * socket to the port of the service's connect info.
 */
public class PcLink {
    private static final Reply CLOSED = new Reply();

    public final AppHost host;
    public final FullscreenActivity home;
    /** The service's module manager. */
    public final DhModuleManager manager;
    public final int port;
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

    private PcLink(AppHost host) throws Exception {
        this.host = host;
        home = (FullscreenActivity) host.home.get();
        manager = DhModuleManager.getInstance();
        port = new JSONObject(host.connectInfo()).getInt("port");
    }

    public static PcLink start() throws Exception {
        System.setProperty("alsaren.port", "0");
        try {
            PcLink link = new PcLink(AppHost.start());
            link.connect();
            return link;
        } finally {
            System.clearProperty("alsaren.port");
        }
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

    private long nextTaskId() {
        return ++nextTaskId;
    }

    /** Writes raw bytes to the app. */
    public void write(byte[] bytes) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    /** Writes a command packet without waiting for the answer; returns its task id. */
    public long write(AndroidCommand command, String jsonBody) throws IOException {
        long taskId = nextTaskId();
        write(packet(taskId, command.code, jsonBody.getBytes(StandardCharsets.UTF_8)));
        return taskId;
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
        Reply r = await(() -> replies.poll(10, TimeUnit.MILLISECONDS));
        return r == CLOSED ? null : r;
    }

    /** The first non-null value, idling the main looper while waiting (at most 10 s). */
    public static <T> T await(Callable<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                T v = value.call();
                if (v != null) {
                    return v;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("nothing within 10 s");
    }

    /** Gives intents like this one (action, data, package) an activity that the home screen can start. */
    public static void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.system";
        info.activityInfo.name = "SystemScreen";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        host.service.destroy();
        host.home.pause().stop().destroy();
    }
}
