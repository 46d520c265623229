/*
 * Starts the whole app through AppHost, home screen plus service, and talks to the service as a PC
 * would, over a loopback socket, sending packets built by PcLink and reading the framed replies.
 * The tests cover the module registry and basic info, activities the modules start through the
 * home screen with a result going back to the PC, permission checks and requests that wait for the
 * home screen to be in front, and a QR scan result that makes the app connect out to a listening
 * socket. Each reply is read on a worker thread while the test thread idles the main looper.
 */
package com.pelsaza.ui.service;

import static com.alsaren.AndroidCommand.kCommandTypeGetBasicInfo;
import static com.alsaren.AndroidCommand.kCommandTypeJumpToAppPermissionSetting;
import static com.alsaren.AndroidCommand.kCommandTypeRequestAppPermissionAccess;
import static com.alsaren.AndroidCommand.kCommandTypeSwitchPrivacySetting;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.alsaren.AndroidCommand;
import com.alsaren.PcLink;
import com.alsaren.module.DhModuleManager;
import com.alsaren.util.CommandBytesStream;
import com.pelsaza.AppHost;
import com.pelsaza.R;
import com.pelsaza.ui.FullscreenActivity;
import com.pelsaza.ui.activity.MipcaActivityCapture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

/** The service as the home screen starts it: P1, P14, and the U11 scan that connects to the PC. */
@RunWith(RobolectricTestRunner.class)
public class AlsaRenServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private FullscreenActivity home;
    private Socket pc;
    private long taskId;

    @Before
    public void setUp() throws Exception {
        // Set before the host starts and cleared in tearDown; connect never assumes a port number
        // but reads the one the service reports in its dump.
        System.setProperty("alsaren.port", "0");
        host = AppHost.start();
        home = (FullscreenActivity) host.home.get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("alsaren.port");
        // Closes the PC socket only if the test opened one, then destroys the service through its
        // controller.
        if (pc != null) {
            pc.close();
        }
        host.service.destroy();
    }

    /**
     * Unlike Screens.waitFor, checks the condition before idling the main looper, and fails
     * through an assertion once 10 seconds have passed.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void connect() throws Exception {
        StringWriter dump = new StringWriter();
        ((AlsaRenService) host.service.get()).dump(null, new PrintWriter(dump, true), new String[0]);
        // The dump, written with a null file descriptor and no arguments, is a JSON object whose
        // "port" field is where the socket connects.
        pc = new Socket(InetAddress.getLoopbackAddress(), new JSONObject(dump.toString()).getInt("port"));
    }

    private void send(AndroidCommand command, String body) throws Exception {
        // Pre-increments taskId, so the first packet carries 1 and each later one a new id; reply
        // checks the echoed id against the latest.
        pc.getOutputStream().write(PcLink.packet(++taskId, command.code, body.getBytes(StandardCharsets.UTF_8)));
    }

    private String ask(AndroidCommand command, String body) throws Exception {
        send(command, body);
        return reply();
    }

    /** The next reply as "status body", read while the main looper idles. */
    private String reply() throws Exception {
        // The header is read as 36 bytes, with the task id in 8 bytes at offset 14, the status in
        // 2 bytes at offset 26 and the body length in 8 bytes at offset 28; the body follows. For
        // status 1 and body {} the result is "1 {}".
        FutureTask<String> read = new FutureTask<>(() -> {
            DataInputStream in = new DataInputStream(pc.getInputStream());
            byte[] header = new byte[36];
            in.readFully(header);
            byte[] body = new byte[(int) CommandBytesStream.bytesToLong(header, 28, 8)];
            in.readFully(body);
            assertEquals(taskId, CommandBytesStream.bytesToLong(header, 14, 8));
            return CommandBytesStream.bytesToShort(header, 26, 2) + " " + new String(body, StandardCharsets.UTF_8);
        });
        // A blocking read on the test thread would leave the main looper idle-less; FutureTask.get
        // rethrows a failed read or id check as an ExecutionException.
        new Thread(read).start();
        waitFor(read::isDone);
        return read.get();
    }

    /** P1: the service built a module for every command, and the PC connects to what its dump prints. */
    @Test
    public void servesThePcAtItsConnectInfo() throws Exception {
        // Every AndroidCommand value must have a module, and the failure message names the command
        // that has none.
        for (AndroidCommand command : AndroidCommand.values()) {
            assertNotNull(command.name(), DhModuleManager.getInstance().getModule(command));
        }
        connect();
        String answer = ask(kCommandTypeGetBasicInfo, "{}");
        assertTrue(answer, answer.startsWith("1 {\""));
        assertTrue(answer.contains("\"ro.product.model\""));
    }

    /** P14: a module starts an activity for the PC through the home screen, with and without a result. */
    @Test
    public void startsActivitiesForThePc() throws Exception {
        Intent privacy = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.getPackageName(), null));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(privacy, settingsApp);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settingsApp);
        connect();
        // The privacy switch is answered with status 1 and an empty body, and the activity start
        // shows up on the home screen afterwards.
        assertEquals("1 ", ask(kCommandTypeSwitchPrivacySetting, "{}"));
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_PRIVACY_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // No reply is read here: this command answers only after the started activity returns, so
        // reply is called once the result is delivered, and -1 in its body is RESULT_OK.
        send(kCommandTypeJumpToAppPermissionSetting, "");
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertFalse(started.intent.hasExtra("callback"));
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("1 {\"resultCode\":-1}", reply());
    }

    /**
     * P14: a permission check is answered at once; a request waits while the home screen is not in
     * front, reaches it when it comes back, and the user's answer goes to the PC.
     */
    @Test
    public void asksThePermissionsTheUserGrants() throws Exception {
        connect();
        assertEquals("1 {\"method\":\"check\",\"result\":{\"Camera\":0}}",
                ask(kCommandTypeRequestAppPermissionAccess, "{\"method\":\"check\",\"permissions\":[\"Camera\"]}"));
        // A CopyOnWriteArrayList, so the test thread can read it while the listener adds the
        // property name of each event.
        List<String> fired = new CopyOnWriteArrayList<>();
        DhModuleManager.getInstance().attachListener(evt -> fired.add(evt.getPropertyName()));
        // Pauses and stops the home screen so the request arrives while it is not in front; three
        // seconds later still no permission has been asked.
        host.home.pause().stop();
        send(kCommandTypeRequestAppPermissionAccess, "{\"method\":\"request\",\"permissions\":[\"Camera\"]}");
        waitFor(() -> !fired.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(home).getLastRequestedPermission());
        host.home.restart();
        // Robolectric records started services without running them, so the next intent sent to
        // the service is delivered by hand as a start command with flags 0 and start id 2.
        host.service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Grants the permission and hands the result to the home screen, after which the reply for
        // the waiting request arrives.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("1 {\"method\":\"request\",\"result\":{\"Camera\":1}}", reply());
    }

    /** U11 joined: the scanned "host:port" that comes back to the home screen connects to that PC. */
    @Test
    public void scanResultConnectsToThePc() throws Exception {
        // Port 0 binds any free loopback port with a backlog of 1; the app's connection is
        // accepted with a 10-second timeout, and the accepted socket becomes pc and stays open
        // after the listener closes.
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            home.findViewById(R.id.QR_scan).performClick();
            ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(MipcaActivityCapture.class.getName(), scanner.intent.getComponent().getClassName());
            shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK,
                    new Intent().putExtra("result", "127.0.0.1:" + listening.getLocalPort()));
            listening.setSoTimeout(10000);
            pc = listening.accept();
        }
        assertTrue(ask(kCommandTypeGetBasicInfo, "{}").startsWith("1 {\""));
    }
}
