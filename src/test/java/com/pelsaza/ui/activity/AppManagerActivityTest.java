/*
 * Installs three fake packages in the shadow PackageManager, gives two of them running processes,
 * opens the app manager and waits until its adapter lists at least three apps. A long press shows
 * a detail dialog, and stop mode kills the selected running apps. Uninstall mode sends one
 * ACTION_DELETE intent per package, and a row goes only when a package-removed broadcast arrives.
 * rowOf finds rows by package name rather than by position, and uninstallRequests drains the queue
 * of started activities.
 */
package com.pelsaza.ui.activity;

import static com.pelsaza.ui.activity.Screens.row;
import static com.pelsaza.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsaza.R;
import com.pelsaza.model.AppInfo;
import com.pelsaza.ui.adapter.AppAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** U10 App manager on packages the test installs, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppManagerActivity screen;
    private RecyclerView list;
    private AppAdapter adapter;

    @Before
    public void open() throws Exception {
        for (String name : new String[]{"one", "two", "three"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = "org.example." + name;
            // The version is "1." plus the name's length: one and two get 1.3 and three gets 1.5,
            // the value the detail dialog must show.
            p.versionName = "1." + name.length();
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            p.applicationInfo.nonLocalizedLabel = "App " + name;
            shadowOf(app.getPackageManager()).installPackage(p);
        }
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : new String[]{"two", "three"}) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = "org.example." + name;
            process.pkgList = new String[]{process.processName};
            // Each process lists its own package, so two and three count as running and one does
            // not.
            process.pid = 4240 + name.length();
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        screen = Robolectric.buildActivity(AppManagerActivity.class, new Intent(app, AppManagerActivity.class))
                .setup().get();
        list = screen.findViewById(R.id.recyclerview);
        // The tests read and assert on the adapter's fileList model rather than on the drawn rows.
        adapter = (AppAdapter) list.getAdapter();
        waitFor(() -> adapter.fileList.size() >= 3);
    }

    /**
     * Returns the adapter index whose AppInfo name equals the package, or -1 when no row has it;
     * the assertions use -1 to show that a row is gone.
     */
    private int rowOf(String packageName) {
        for (int i = 0; i < adapter.fileList.size(); i++) {
            if (adapter.fileList.get(i).getName().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    private List<String> uninstallRequests() {
        List<String> packages = new ArrayList<>();
        Intent intent;
        // Each call to getNextStartedActivity removes that intent from the shadow's queue, so the
        // loop empties it and a later call sees only new requests.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_DELETE, intent.getAction());
            // For data package:org.example.three this yields org.example.three.
            packages.add(intent.getData().getSchemeSpecificPart());
        }
        // Sorted so the assertions do not depend on the order in which the screen sends requests.
        Collections.sort(packages);
        return packages;
    }

    private void removed(String packageName) {
        // The package is removed from the shadow PackageManager first, then the broadcast tells
        // the screen, and idling the main looper delivers it before the caller asserts.
        shadowOf(app.getPackageManager()).deletePackage(packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAppsShowsDetailAndStopsRunning() throws Exception {
        int two = rowOf("org.example.two");
        assertTrue(adapter.fileList.get(two).getIsRunning());
        // One is installed but has no process, so it is listed as not running.
        assertFalse(adapter.fileList.get(rowOf("org.example.one")).getIsRunning());

        row(list, two).performLongClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("App two", ((TextView) detail.findViewById(R.id.app_name)).getText().toString());
        assertEquals("1.3", ((TextView) detail.findViewById(R.id.app_version_text)).getText().toString());
        detail.findViewById(R.id.detail_ok).performClick();

        // In stop mode, one (not running) and two (running) are both tapped; afterwards only two
        // is stopped and one's check is cleared.
        screen.findViewById(R.id.stop).performClick();
        row(list, rowOf("org.example.one")).performClick();
        row(list, two).performClick();
        screen.findViewById(R.id.operation).performClick();
        waitFor(() -> !adapter.fileList.get(two).getIsRunning());
        // The shadow records org.example.two as the package whose background processes were
        // killed.
        assertEquals("org.example.two", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .getBackgroundPackage());
        assertFalse(adapter.fileList.get(rowOf("org.example.one")).getIsChecked());
    }

    @Test
    public void stopsEverySelectedRunningApp() throws Exception {
        // io and main-thread work both run within the tap, so each stopped app comes back while
        // the rest of the selection is still being stopped.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // The Android plugin is reset before a hook is registered, because it refuses a second
        // hook. AndroidSchedulers is reset afterwards so that its main-thread scheduler is looked
        // up again with the hook in place.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        AndroidSchedulers.reset();
        try {
            screen.findViewById(R.id.stop).performClick();
            screen.findViewById(R.id.select_all).performClick();
            screen.findViewById(R.id.operation).performClick();
        } finally {
            RxJavaHooks.reset();
            RxAndroidPlugins.getInstance().reset();
            AndroidSchedulers.reset();
        }
        assertFalse(adapter.fileList.get(rowOf("org.example.two")).getIsRunning());
        assertFalse(adapter.fileList.get(rowOf("org.example.three")).getIsRunning());
    }

    @Test
    public void uninstallsOneOrManyAndDropsRemovedRows() throws Exception {
        int size = adapter.fileList.size();
        // The row's own uninstall button asks to remove just that one package, without entering
        // uninstall mode.
        row(list, rowOf("org.example.three")).findViewById(R.id.uninstall).performClick();
        assertEquals(Collections.singletonList("org.example.three"), uninstallRequests());

        screen.findViewById(R.id.uninstall).performClick();
        row(list, rowOf("org.example.one")).performClick();
        row(list, rowOf("org.example.two")).performClick();
        screen.findViewById(R.id.operation).performClick();
        List<String> requests = new ArrayList<>();
        // uninstallRequests drains the queue on each poll, so requests gathers results across
        // polls until both batch requests have been seen.
        waitFor(() -> requests.addAll(uninstallRequests()) && requests.size() == 2);
        Collections.sort(requests);
        assertEquals(Arrays.asList("org.example.one", "org.example.two"), requests);
        // Sending a request does not change the list; a row goes only after removed() reports the
        // package gone, so the size drops by one here.
        removed("org.example.one");
        assertEquals(size - 1, adapter.fileList.size());
        assertEquals(-1, rowOf("org.example.one"));
        // Three was requested earlier from its row button, and its removal drops a second row. Two
        // was requested too but gets no broadcast, so it stays.
        removed("org.example.three");
        assertEquals(size - 2, adapter.fileList.size());
        assertEquals(-1, rowOf("org.example.three"));
        assertTrue(rowOf("org.example.two") >= 0);
        // No row is left checked once the batch has been sent.
        for (AppInfo info : adapter.fileList) {
            assertFalse(info.getIsChecked());
        }
    }
}
