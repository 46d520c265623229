/*
 * Checks the app-listing commands and the package reports sent to the PC, using Robolectric's
 * package manager to fake installed packages. Each test starts a fresh PcLink in setUp, which also
 * installs one package with version name 1.2 and code 12 that the assertions expect, and tearDown
 * closes the link. Package broadcasts sent through the context make the app push reports, which
 * the test reads with receive, while send pairs a request with its reply. Uninstall requests start
 * an activity on link.home, and the test hands back that activity's result to get the reply.
 */
package com.alsaren.module.app;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.alsaren.AndroidTask;
import com.alsaren.PcLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleAppManagerTest {
    private PcLink link;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        link = PcLink.start();
        install("com.example.notes", "1.2", 12);
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void installedAppsAreListedCountedAndDescribed() throws Exception {
        // The list reply is a bare JSON array, so its text is parsed directly instead of going
        // through json().
        JSONArray apps = new JSONArray(link.send(kCommandTypeGetAppList, "").text());
        boolean listed = false;
        for (int i = 0; i < apps.length(); i++) {
            // The result is OR-accumulated so the package may sit at any position in the list.
            listed |= apps.getJSONObject(i).getString("packageName").equals("com.example.notes");
        }
        assertTrue(listed);
        // The count must match the list length just read, whatever the number of other packages.
        assertEquals(apps.length(), link.send(kCommandTypeGetAppCount, "").json().getInt("count"));
        JSONObject info = link.send(kCommandTypeGetAppInfo, "com.example.notes").json();
        assertEquals("1.2", info.getString("versionName"));
        assertEquals(12, link.send(kCommandTypeGetAppVersionCode, "com.example.notes").json().getInt("versionCode"));
        // An unknown package is answered with failure status, which the reply carries as the
        // ordinal of the task status enum.
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), link.send(kCommandTypeGetAppInfo, "com.example.none").status);
    }

    @Test
    public void addedAndRemovedPackagesAreReportedToThePc() throws Exception {
        // The package is installed before the broadcast so the report can read its version.
        install("com.example.added", "3.0", 30);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        PcLink.Reply r = link.receive();
        assertEquals(kCommandTypeApkManualInstall.code, r.commandType);
        // The report carries task id 0, because no PC request started it.
        assertEquals(0, r.taskId);
        assertTrue(r.finished());
        assertEquals("3.0", r.json().getString("versionName"));

        // an update: removed and added flagged as replacing, then replaced, is one install report
        install("com.example.added", "3.1", 31);
        // This is an update: the old package is removed and the new one added, both flagged as
        // replacing, and then the package is replaced. All three broadcasts together must produce
        // a single install report.
        for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED}) {
            context.sendBroadcast(new Intent(action, Uri.parse("package:com.example.added")).putExtra(Intent.EXTRA_REPLACING, true));
        }
        r = link.receive();
        assertEquals(kCommandTypeApkManualInstall.code, r.commandType);
        assertEquals("3.1", r.json().getString("versionName"));
        // The next reply must be the count's own answer, which shows the three broadcasts left no
        // second report queued ahead of it.
        assertEquals(kCommandTypeGetAppCount.code, link.send(kCommandTypeGetAppCount, "").commandType);

        // Without EXTRA_REPLACING, the removal is reported as an uninstall.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.added")));
        r = link.receive();
        assertEquals(kCommandTypeApkManualUninstall.code, r.commandType);
        // Only the suffix is checked: an equals sign followed by the package name.
        assertTrue(r.text().endsWith("=com.example.added"));
    }

    @Test
    public void uninstallGoesThroughTheHomeScreenAndAnswersWithTheResult() throws Exception {
        // The uninstall intent is made resolvable before the request is sent, so the home activity
        // can start it.
        PcLink.resolves(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:com.example.notes")));
        // A raw packet with task id 77 is written so the reply can be matched to it.
        link.write(PcLink.packet(77, kCommandTypeApkUninstall.code, "com.example.notes".getBytes("UTF-8")));
        // This polls until the home activity has started something, because the request is handled
        // asynchronously.
        Intent intent = PcLink.await(() -> shadowOf(link.home).getNextStartedActivity());
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, intent.getAction());
        assertEquals("package:com.example.notes", intent.getDataString());
        assertTrue(intent.getBooleanExtra("forResult", false));
        // Handing back RESULT_OK is what lets the module finish task 77.
        shadowOf(link.home).receiveResult(intent, Activity.RESULT_OK, null);
        PcLink.Reply r = link.receive();
        assertEquals(77, r.taskId);
        assertTrue(r.finished());
        // RESULT_OK is -1, so the reply passes the activity's result code through unchanged.
        assertEquals(-1, r.json().getInt("resultCode"));

        r = link.send(kCommandTypeApkManualUninstall, "com.example.notes");
        // The manual variant answers at once with the doing status, and it starts the uninstall
        // without asking for a result.
        assertEquals(AndroidTask.TaskStatus.kTaskStatusDoing.ordinal(), r.status);
        assertFalse(PcLink.await(() -> shadowOf(link.home).getNextStartedActivity()).getBooleanExtra("forResult", true));
    }

    /**
     * Registers a package with Robolectric's package manager, with applicationInfo carrying the
     * same package name.
     */
    private void install(String packageName, String versionName, int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionName = versionName;
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(pi);
    }
}
