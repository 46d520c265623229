package com.pelsaza.ui.activity;

import static com.pelsaza.ui.activity.SDcardActivityTest.write;
import static com.pelsaza.ui.activity.Screens.row;
import static com.pelsaza.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.os.BackgroundThread;
import com.pelsaza.R;
import com.pelsaza.stubs.Providers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Vector;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** U6 Image, opened from the file manager; the folders come from the media scan through the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @After
    public void resetHooks() {
        // Without this reset, the TestScheduler installed by the second test would keep holding
        // back io work in later tests.
        RxJavaHooks.reset();
    }

    @Test
    public void foldersGridOpenCopyDeleteAndSearch() throws Exception {
        Providers.register();
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        File camera = new File(root, "DCIM/Camera");
        write(new File(camera, "p1.jpg"), "jpg1");
        write(new File(camera, "p2.jpg"), "jpg2");
        write(new File(root, "Pictures/q.png"), "png");
        write(new File(root, "Pictures/Screenshots/s.png"), "png");
        write(new File(root, "Download/o.png"), "png");
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, new Intent(app, ImageActivity.class))
                .setup().get();
        RecyclerView folders = screen.findViewById(R.id.folder_recyclerview);
        // Camera's "Total 2" counts the two jpg files written into it.
        waitFor(() -> folders.getAdapter().getItemCount() == 4
                && ((TextView) row(folders, 0).findViewById(R.id.count)).getText().toString().equals("Total 2"));
        // Download/o.png is outside the three named folders and is counted under Other, hence its
        // "Total 1".
        String[] names = {"Camera", "Pictures", "Screenshots", "Other"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) row(folders, i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals("Total 1", ((TextView) row(folders, 3).findViewById(R.id.count)).getText().toString());

        screen.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Opening Camera switches to the image grid, titled with the folder name and its count.
        row(folders, 0).performClick();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Camera (2)", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        row(grid, 0).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // In copy mode, picking the second image and confirming writes a copy into the same
        // folder, so the grid and the directory both grow to three.
        screen.findViewById(R.id.copy).performClick();
        row(grid, 1).performClick();
        screen.findViewById(R.id.operation).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(3, camera.list().length);

        screen.findViewById(R.id.delete).performClick();
        screen.findViewById(R.id.select_all).performClick();
        // The operation button's label ends with the selection count in parentheses; it must reach
        // (3) before the operation is confirmed.
        waitFor(() -> ((TextView) screen.findViewById(R.id.operation)).getText().toString().endsWith("(3)"));
        screen.findViewById(R.id.operation).performClick();
        // Deletion goes ahead only after the confirmation dialog's OK is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(0, camera.list().length);
        // Only the open folder is emptied: Pictures keeps its file and the screen stays open.
        assertTrue(new File(root, "Pictures/q.png").exists());
        assertFalse(screen.isFinishing());
    }

    /**
     * Back on the screen inside a folder, the folder scan ends while a copy sums its sizes: the
     * progress cancel button still stops that copy (which went on into the emptied selection and
     * threw), and the next copy copies every file. The scanner's thread and the io work run only
     * when the test lets them.
     */
    @Test
    public void progressCancelStopsTheCopyWhenTheScanEndsMeanwhile() throws Exception {
        Providers.register();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        write(new File(camera, "p1.jpg"), "jpg1");
        write(new File(camera, "p2.jpg"), "jpg2");
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)).setup();
        ImageActivity screen = controller.get();
        RecyclerView folders = screen.findViewById(R.id.folder_recyclerview);
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        waitFor(() -> folders.getAdapter().getItemCount() == 4);
        row(folders, 0).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // From here on, io work waits until triggerActions, which each poll below calls.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(s -> io);
        ShadowLooper scanner = shadowOf(BackgroundThread.getHandler().getLooper());
        // Pausing the background thread's looper holds back the folder scan until scanner.idle().
        scanner.pause();
        // Going through pause, stop, restart and resume brings the screen back while it is still
        // inside the Camera folder.
        controller.pause().stop().restart().resume();
        waitFor(() -> {
            io.triggerActions();
            return grid.getAdapter().getItemCount() == 2;
        });
        screen.findViewById(R.id.copy).performClick();
        screen.findViewById(R.id.select_all).performClick();
        screen.findViewById(R.id.operation).performClick();
        // The held scan ends now, while the copy's io work, not yet triggered, is still summing
        // sizes.
        scanner.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_cancel).performClick();
        // what the main thread throws would end the app on a phone
        Vector<Throwable> crashes = new Vector<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Throwables handed to this thread's uncaught handler are collected, and the earlier
        // handler is put back in finally.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            waitFor(() -> {
                io.triggerActions();
                return grid.getAdapter().getItemCount() == 2;
            });
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // An empty Vector prints as [], so any collected throwable fails this check and shows in
        // the message.
        assertEquals("[]", crashes.toString());
        // The cancelled copy leaves only the two originals.
        assertEquals(2, camera.list().length);

        screen.findViewById(R.id.copy).performClick();
        screen.findViewById(R.id.select_all).performClick();
        screen.findViewById(R.id.operation).performClick();
        waitFor(() -> {
            io.triggerActions();
            return grid.getAdapter().getItemCount() == 4;
        });
        // The copy of p1 is named p1(1).jpg and holds the 4 bytes of "jpg1".
        assertEquals(4, new File(camera, "p1(1).jpg").length());
        // the scans the cancel and the copy started run now, not in the next test
        scanner.idle();
        // unPause after the final idle lets that looper run its tasks normally again.
        scanner.unPause();
    }
}
