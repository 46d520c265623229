package com.pelsaza.ui.activity;

import static com.pelsaza.ui.activity.SDcardActivityTest.write;
import static com.pelsaza.ui.activity.Screens.row;
import static com.pelsaza.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.internal.os.BackgroundThread;
import com.pelsaza.R;
import com.pelsaza.stubs.Providers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/**
 * U3 Music, U4 Movie and U5 Document, each opened from the file manager on files the test makes;
 * the lists come from the media scan through the provider stand-in. The three screens share their
 * layout ids and menus (delete, copy, rename, detail), so one walk-through serves all three.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActivitiesTest {
    private File root;
    private Activity screen;
    private RecyclerView list;

    @Before
    public void register() {
        Providers.register();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    private Dialog menu(int position, int item) {
        row(list, position).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    /** Opens the screen on dir/a.ext and dir/b.ext and runs every action of the screen. */
    private void walkThrough(Class<? extends Activity> type, String dir, String ext, String mime) throws Exception {
        File folder = new File(root, dir);
        write(new File(folder, "a." + ext), "aaaa");
        write(new File(folder, "b." + ext), "bb");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> rows() == 2);
        assertTrue(title(), title().endsWith("( 2 )"));

        row(list, 0).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(mime, view.getType());

        Dialog detail = menu(0, 3);
        assertEquals("a." + ext, ((TextView) detail.findViewById(R.id.filename)).getText().toString());
        assertEquals(new File(folder, "a." + ext).getPath(), ((TextView) detail.findViewById(R.id.filepathtext)).getText().toString());
        detail.findViewById(R.id.detail_ok).performClick();

        menu(1, 1);
        waitFor(() -> rows() == 3);
        assertEquals(3, folder.list().length);

        // a name another file holds: that file and the row stay as they were
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        Dialog taken = menu(0, 2);
        ((EditText) taken.findViewById(R.id.editname)).setText("b");
        taken.findViewById(R.id.rename_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaHooks.reset();
        assertEquals(3, folder.list().length);
        assertEquals("a." + ext, ((TextView) row(list, 0).findViewById(R.id.file_name)).getText().toString());

        Dialog rename = menu(0, 2);
        ((EditText) rename.findViewById(R.id.editname)).setText("c");
        rename.findViewById(R.id.rename_ok).performClick();
        // the row, not only the file: the delete below takes the row's file
        waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.file_name)).getText().toString().equals("c." + ext));
        assertTrue(new File(folder, "c." + ext).exists());
        assertFalse(new File(folder, "a." + ext).exists());

        menu(0, 0).findViewById(R.id.delete_ok).performClick();
        waitFor(() -> rows() == 2 && folder.list().length == 2);

        // pull to refresh picks up a file added meanwhile
        write(new File(folder, "zed." + ext), "d");
        SwipeRefreshLayout refresh = screen.findViewById(R.id.layout_swipe_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> rows() == 3);

        // select all in delete mode, then cancel
        screen.findViewById(R.id.delete).performClick();
        screen.findViewById(R.id.select_all).performClick();
        waitFor(() -> ((TextView) screen.findViewById(R.id.operation)).getText().toString().endsWith("(3)"));
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.check)).isChecked());
        assertFalse(refresh.isEnabled());
        screen.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.check).getVisibility());
        assertTrue(refresh.isEnabled());
        assertEquals(3, folder.list().length);

        screen.findViewById(R.id.search).performClick();
        EditText searchText = screen.findViewById(R.id.search_text);
        // no view has focus (Robolectric's getCurrentFocus is null): search and search back still hide the keyboard
        searchText.setText("ze");
        screen.findViewById(R.id.search_button).performClick();
        waitFor(() -> rows() == 1);
        screen.findViewById(R.id.search_back).performClick();
        waitFor(() -> rows() == 3);

        // back on the screen, a search starts before the reload's media scan ends: search cancel
        // stops the search, and the reload leaves the search list alone (the scanner's thread and
        // the io work run only when the test lets them)
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(s -> io);
        ShadowLooper scanner = shadowOf(BackgroundThread.getHandler().getLooper());
        scanner.pause();
        controller.pause().stop().restart().resume();
        screen.findViewById(R.id.search).performClick();
        searchText.setText("ze");
        screen.findViewById(R.id.search_button).performClick();
        scanner.idle();
        screen.findViewById(R.id.search_cancel).performClick();
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        scanner.unPause();
        assertEquals(0, rows());
    }

    @Test
    public void music() throws Exception {
        walkThrough(MusicActivity.class, "Music", "mp3", "audio/mpeg");
    }

    @Test
    public void movie() throws Exception {
        walkThrough(MovieActivity.class, "Movies", "mp4", "video/mp4");
    }

    @Test
    public void document() throws Exception {
        walkThrough(DocumentActivity.class, "Documents", "txt", "text/plain");
    }
}
