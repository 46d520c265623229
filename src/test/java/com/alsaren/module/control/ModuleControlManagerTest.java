package com.alsaren.module.control;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.alsaren.AndroidTask;
import com.alsaren.PcLink;
import com.alsaren.module.DhModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ModuleControlManagerTest {
    private PcLink link;

    @Before
    public void setUp() throws Exception {
        link = PcLink.start(RuntimeEnvironment.getApplication());
        link.register(new ModuleControlManager(), kCommandTypeCancel, kCommandTypeSwitchPrivacySetting,
                kCommandTypeRequestAppPermissionAccess, kCommandTypeJumpToAppPermissionSetting);
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void cancelFlagsTheRunningTaskAborted() throws Exception {
        final AtomicReference<AndroidTask> running = new AtomicReference<>();
        link.register(new DhModule() {
            @Override
            public boolean RecvCommand(AndroidTask task) {
                running.set(task);
                return true;
            }
        }, kCommandTypeFileUpload);
        link.write(PcLink.packet(link.nextTaskId(), kCommandTypeFileUpload.code, "{}".getBytes()));
        long end = System.currentTimeMillis() + 10_000;
        while (running.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        PcLink.Reply r = link.send(kCommandTypeCancel, "{\"commandType\":\"" + kCommandTypeFileUpload.code + "\"}");
        assertTrue(r.finished());
        assertEquals(AndroidTask.TaskStatus.kTaskStatusAbort.ordinal(), running.get().status);
        // nothing runs for this command, so there is nothing to cancel
        r = link.send(kCommandTypeCancel, "{\"commandType\":\"" + kCommandTypeGetMusicList.code + "\"}");
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), r.status);
    }

    @Test
    public void permissionCheckAnswersGrantedAndDenied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        shadowOf(app).denyPermissions("android.permission.READ_CONTACTS");
        PcLink.Reply r = link.send(kCommandTypeRequestAppPermissionAccess,
                "{\"method\":\"check\",\"permissions\":[\"Camera\",\"ReadContacts\"]}");
        assertTrue(r.finished());
        assertEquals(kCommandTypeRequestAppPermissionAccess.code, r.commandType);
        JSONObject result = r.json().getJSONObject("result");
        assertEquals("check", r.json().getString("method"));
        assertEquals(1, result.getInt("Camera"));
        assertEquals(0, result.getInt("ReadContacts"));
    }

    @Test
    public void jumpToSettingsAnswersWithTheActivityResultThroughTheSerializedCallback() throws Exception {
        long taskId = link.nextTaskId() + 1;
        link.write(PcLink.packet(taskId, kCommandTypeJumpToAppPermissionSetting.code, new byte[0]));
        long end = System.currentTimeMillis() + 10_000;
        while (link.events.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        PropertyChangeEvent evt = link.events.get(link.events.size() - 1);
        assertEquals("PLATFORM_COMMAND_START_ACTIVITY_IN_ACTIVITY", evt.getPropertyName());
        Intent intent = (Intent) evt.getNewValue();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertTrue(intent.getBooleanExtra("forResult", false));
        assertTrue(intent.getIntExtra("requestCode", 0) > 4);
        // the home screen gets a copy of the callback, as after a broadcast
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(intent.getSerializableExtra("callback"));
        PropertyChangeListener copy = (PropertyChangeListener) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        copy.propertyChange(new PropertyChangeEvent(this, null, null, -1));
        PcLink.Reply r = link.receive();
        assertEquals(taskId, r.taskId);
        assertTrue(r.finished());
        assertEquals(-1, r.json().getInt("resultCode"));
    }
}
