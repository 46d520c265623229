package com.pelsaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.android.internal.telephony.ISms;

import com.pelsaza.stubs.Providers;
import com.pelsaza.ui.service.AlsaRenService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/**
 * The start: runs the app under Robolectric as Android would. It registers the stand-in for
 * Android's own providers, grants what the manifest asks for, gives the app what a phone gives it
 * and Robolectric leaves out (see phone()), launches the manifest's launcher
 * activity, creates the service that activity starts, prints the connect info and serves for the
 * seconds given (default 60):
 * mvn -q -o exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.pelsaza.AppHost -Dexec.args=60
 * Its name keeps it out of the normal test run; the home and service tests start the app with start().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameSource.class)
public class AppHost {
    public ActivityController<? extends Activity> home;
    public ServiceController<? extends Service> service;

    public static void main(String[] args) {
        System.setProperty("alsaren.seconds", args.length > 0 ? args[0] : "60");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (System.getProperty("maven.repo.local") == null) {
            System.setProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository");
        }
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Launches the launcher activity and creates the service it started; returns once that listens. */
    public static AppHost start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android has sent its sticky battery reading before any app runs.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("scale", 100));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppHost host = new AppHost();
        host.home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent started = shadowOf(app).getNextStartedService();
        host.service = Robolectric.buildService(
                Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (host.connectInfo() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return host;
    }

    /**
     * What a phone gives an app and Robolectric leaves out: one shared storage, the disks' figures, the
     * SMS service and role, a media player and a frame source. The phone's decoder is not rebuilt: the player
     * prepares any file the app opens, each three minutes long, and the frame source (FrameSource, which the
     * class's Config installs) reads any file as a video of one plain frame.
     */
    public static void phone() {
        sharedStorage();
        for (File dir : new File[]{Environment.getDataDirectory(), Environment.getRootDirectory(), Environment.getExternalStorageDirectory()}) {
            // the figures of this machine's disk that the folder lies on (its nearest existing folder), in StatFs blocks
            File disk = dir;
            while (!disk.exists()) {
                disk = disk.getParentFile();
            }
            ShadowStatFs.registerStats(dir, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        }
        telephony();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** One shared storage, mounted: the public folders lie in the external storage root. */
    public static void sharedStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("emulated"); // Environment.isExternalStorageManager() reads the first one
    }

    /** SmsManager asks the SMS service, which Robolectric lacks (a do-nothing one stands in); the SMS role is available. */
    public static void telephony() {
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_SMS);
    }

    /** What the service's dump prints. */
    public String connectInfo() {
        return ((AlsaRenService) service.get()).getInfoForConnect();
    }

    @Test
    public void serve() throws Exception {
        Providers.register();
        Application app = RuntimeEnvironment.getApplication();
        // Installed as `adb install -g` installs it: what the manifest asks for is granted.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        phone();
        AppHost host = start();
        System.out.println(host.connectInfo());
        long end = System.currentTimeMillis() + 1000 * Long.parseLong(System.getProperty("alsaren.seconds", "60"));
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        host.service.destroy();
    }
}
