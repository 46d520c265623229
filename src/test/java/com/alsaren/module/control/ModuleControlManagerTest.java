/*
 * Checks the control commands over a PcLink: cancelling a running command by its command code, and
 * checking app permissions by short names. Cancel finds the running task through the module's
 * commandTask map, keyed by command, and flags it aborted. It answers with failure when nothing
 * runs for the code it is given.
 */
package com.alsaren.module.control;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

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

@RunWith(RobolectricTestRunner.class)
public class ModuleControlManagerTest {
    private PcLink link;

    @Before
    public void setUp() throws Exception {
        link = PcLink.start();
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void cancelFlagsTheRunningTaskAborted() throws Exception {
        // The settings page runs until the user comes back.
        link.write(kCommandTypeJumpToAppPermissionSetting, "");
        DhModule control = link.manager.getModule(kCommandTypeJumpToAppPermissionSetting);
        // Waits until the task is registered as running, so the cancel is not sent before the task
        // exists.
        AndroidTask running = PcLink.await(() -> control.commandTask.get(kCommandTypeJumpToAppPermissionSetting));
        // The cancel body names the command by its numeric code as a string.
        PcLink.Reply r = link.send(kCommandTypeCancel, "{\"commandType\":\"" + kCommandTypeJumpToAppPermissionSetting.code + "\"}");
        assertTrue(r.finished());
        // The running task object itself now carries the abort status.
        assertEquals(AndroidTask.TaskStatus.kTaskStatusAbort.ordinal(), running.status);
        // nothing runs for this command, so there is nothing to cancel
        r = link.send(kCommandTypeCancel, "{\"commandType\":\"" + kCommandTypeGetMusicList.code + "\"}");
        // Music list has no running task here.
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), r.status);
    }

    @Test
    public void permissionCheckAnswersGrantedAndDenied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting one permission and denying another puts both result values in one reply.
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        shadowOf(app).denyPermissions("android.permission.READ_CONTACTS");
        PcLink.Reply r = link.send(kCommandTypeRequestAppPermissionAccess,
                "{\"method\":\"check\",\"permissions\":[\"Camera\",\"ReadContacts\"]}");
        assertTrue(r.finished());
        assertEquals(kCommandTypeRequestAppPermissionAccess.code, r.commandType);
        JSONObject result = r.json().getJSONObject("result");
        assertEquals("check", r.json().getString("method"));
        // Short names map to 1 when granted and 0 when denied.
        assertEquals(1, result.getInt("Camera"));
        assertEquals(0, result.getInt("ReadContacts"));
    }
}
