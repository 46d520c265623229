/*
 * Drives the home screen end to end under Robolectric. The shadow ActivityManager is given fixed
 * memory figures and one cached background process, and the screen is launched with an id and an
 * ip. Two taps on the memory ring then clean memory; the test waits each time for the cleaned
 * figure and checks the ring's progress once its animation settles. The test then walks the file
 * manager's all-files-access request, the target screen of each remaining button, and Exit.
 * memory() changes what the shared shadow reports, so it must be called before each action whose
 * reading it should affect.
 */
package com.pelsaza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.pelsaza.AppHost;
import com.pelsaza.R;
import com.pelsaza.ui.activity.AboutActivity;
import com.pelsaza.ui.activity.AppManagerActivity;
import com.pelsaza.ui.activity.FileManagerActivity;
import com.pelsaza.ui.activity.MipcaActivityCapture;
import com.pelsaza.ui.activity.SettingActivity;
import com.pelsaza.ui.viewGroup.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** U1: the home screen's memory ring, its buttons and Exit. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    private static final long GB = 1L << 30;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    /**
     * Replaces what the shadow ActivityManager reports; memory(4 * GB, GB), for example, makes the
     * screen read 3 GB in use out of 4 GB.
     */
    private void memory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf(am).setMemoryInfo(info);
    }

    private static String text(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Draws the ring until its cleaning animation has run its course. */
    private static void settle(RoundProgressBar ring) {
        for (int i = 0; i < 100; i++) {
            ring.draw(new Canvas());
        }
    }

    @Test
    public void ringCleansMemoryAndButtonsOpenTheirScreens() throws Exception {
        AppHost.sharedStorage();
        memory(4 * GB, GB);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other", 2, new String[]{"com.other"});
        // A cached process for another package: after the clean, the shadow records com.other as
        // the package whose background processes were killed.
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(other));
        Intent launch = new Intent(app, FullscreenActivity.class).putExtra("id", 7).putExtra("ip", "127.0.0.1");
        FullscreenActivity home = Robolectric.buildActivity(FullscreenActivity.class, launch).setup().get();
        // The launch extras are passed on, so the service the screen starts carries the same id,
        // 7.
        assertEquals(7, shadowOf(app).getNextStartedService().getIntExtra("id", 0));
        RoundProgressBar ring = home.findViewById(R.id.clean_memory);
        // Ring progress is used memory: 4 GB total minus 1 GB available gives 3 GB, out of a 4 GB
        // total.
        assertEquals(3 * GB, ring.mProgress);
        assertEquals(4 * GB, ring.mTotalProgress);
        assertEquals("4.00GB", text(home, R.id.totalMemory));
        assertEquals("1.00GB", text(home, R.id.availableMemory));

        // Available memory rises by 512 MB before the tap, so the clean has a gain to report.
        memory(4 * GB, GB + GB / 2);
        ring.performClick();
        long end = System.currentTimeMillis() + 10000;
        // The result arrives asynchronously, so the loop alternates running the main looper with
        // short sleeps until the detail view shows or ten seconds pass.
        while (home.findViewById(R.id.memory_cleaned_detail).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
        // 512.00MB is the 1.5 GB now available minus the 1 GB read at launch.
        assertEquals("512.00MB", text(home, R.id.cleaned_memory));
        assertEquals(View.GONE, home.findViewById(R.id.memory_details).getVisibility());
        settle(ring);
        // Once settled, progress is the new usage: 4 GB - 1.5 GB = 2.5 GB.
        assertEquals(GB * 5 / 2, ring.mProgress);

        // A second tap cleans again; the ring drops and climbs to the new usage.
        memory(4 * GB, 2 * GB);
        shadowOf(ring).checkedPerformClick();
        end = System.currentTimeMillis() + 10000;
        // The wait ends on 1.00GB, which matches 2 GB now available minus the 1 GB of the launch
        // reading.
        while (!text(home, R.id.cleaned_memory).equals("1.00GB") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("1.00GB", text(home, R.id.cleaned_memory));
        settle(ring);
        // Used memory is now 2 GB; the expected value is that figure rounded down to a multiple of
        // 20, 2147483640, the ring's settled value in this case.
        assertEquals(2 * GB / 20 * 20, ring.mProgress);

        // File manager: all-files access is asked for first, then the screen opens.
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        // MODE_ERRORED for the all-files op means access is not granted, so tapping the tile must
        // first ask for it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        home.findViewById(R.id.file_manager).performClick();
        ShadowActivity.IntentForResult access = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, access.intent.getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Granting the op and then returning RESULT_OK to the pending request is what makes the
        // screen go on to open the file manager.
        shadowOf(home).receiveResult(access.intent, Activity.RESULT_OK, null);
        assertEquals(FileManagerActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        int[] buttons = {R.id.app_manager, R.id.wifi_connection, R.id.QR_scan, R.id.about, R.id.setting};
        // Matches buttons index by index; the wifi and QR buttons both open the capture screen.
        Class<?>[] screens = {AppManagerActivity.class, MipcaActivityCapture.class, MipcaActivityCapture.class,
                AboutActivity.class, SettingActivity.class};
        Intent opened = null;
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            opened = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // Only the last intent, the settings screen's, is checked for the ip passed in at launch.
        assertEquals("127.0.0.1", opened.getStringExtra("ip"));

        home.findViewById(R.id.exit).performClick();
        assertTrue(home.isFinishing());
    }
}
