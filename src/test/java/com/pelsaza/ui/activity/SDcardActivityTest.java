/*
 * Exercises the SD card browser against real files: a root holding a folder "dir" with b.txt
 * inside and a file a.txt. Each test opens the screen on the root through the "path" and "model"
 * extras, then drives clicks, long-press menus and dialogs, and checks both the files on disk and
 * the list and title on screen. Listing and file work finish on other threads, so the tests idle
 * the main looper through Screens.waitFor; one test instead queues the io work by hand to force
 * the order in which a search and a reload end.
 */
package com.pelsaza.ui.activity;

import static com.pelsaza.ui.activity.Screens.row;
import static com.pelsaza.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsaza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** U7 SD card browser on real files under the storage root, opened as the file manager opens it. */
@RunWith(RobolectricTestRunner.class)
public class SDcardActivityTest {
    private File root;
    private SDcardActivity screen;
    private RecyclerView list;

    /**
     * Creates any missing parent folders, then writes the text with FileWriter, replacing an
     * existing file; try-with-resources closes the writer even when the write fails. The other
     * screen tests import this helper too.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    @Before
    public void open() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // Two entries at the root, so the list starts with 2 rows: row 0 is the folder "dir" and
        // row 1 is a.txt, as the clicks in the tests show.
        write(new File(root, "dir/b.txt"), "bb");
        write(new File(root, "a.txt"), "aaa");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDcardActivity.class);
        intent.putExtra("path", root.getPath());
        intent.putExtra("model", "sdcard");
        screen = Robolectric.buildActivity(SDcardActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.recyclerview);
        // The first listing arrives after setup returns, so every test starts only once both rows
        // are shown.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    private TextView title() {
        return screen.findViewById(R.id.sdcard_title);
    }

    /** Long-presses a row and picks an entry of its menu: 0 delete, 1 copy, 2 cut, 3 rename, 4 detail. */
    private Dialog menu(int position, int item) {
        row(list, position).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void browseOpenUpAndSearch() throws Exception {
        // The title is the folder name and its entry count with a trailing space, "SDCard ( 2 ) "
        // here and "dir ( 1 ) " inside the folder.
        assertEquals("SDCard ( 2 ) ", title().getText().toString());
        row(list, 0).performClick();
        waitFor(() -> title().getText().toString().equals("dir ( 1 ) "));
        screen.findViewById(R.id.sdcard_back).performClick();
        waitFor(() -> title().getText().toString().equals("SDCard ( 2 ) "));

        row(list, 1).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());

        screen.findViewById(R.id.sdcard_search).performClick();
        EditText searchText = screen.findViewById(R.id.search_text);
        shadowOf(screen).setCurrentFocus(searchText);
        // At the root only a.txt is listed, so "B.T" finds nothing: b.txt inside dir is not
        // searched, while "A.T" below matches a.txt regardless of case.
        searchText.setText("B.T");
        screen.findViewById(R.id.search).performClick();
        waitFor(() -> screen.findViewById(R.id.search).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        searchText.setText("A.T");
        screen.findViewById(R.id.search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        screen.onBackPressed();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void backDuringASearchKeepsTheFolder() throws Exception {
        // The search is slower than the folder's reload that Back starts: the reload is shown
        // first, then the search ends.
        List<Runnable> pending = new ArrayList<>();
        // Every io task is added to pending instead of running, so the test decides when the
        // search and the reload each run.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(pending::add));
        try {
            screen.findViewById(R.id.sdcard_search).performClick();
            EditText searchText = screen.findViewById(R.id.search_text);
            // The window's focus is the field's own: it loses it when the search disables it.
            shadowOf(screen).setCurrentFocus(searchText.findFocus());
            searchText.setText("A.T");
            screen.findViewById(R.id.search).performClick();
            shadowOf(screen).setCurrentFocus(searchText.findFocus());
            screen.onBackPressed();
            // Runs the queued tasks newest first, so the reload that Back queued runs before the
            // search queued earlier, idling the main looper after each so its result reaches the
            // screen at once.
            for (int i = pending.size() - 1; i >= 0; i--) {
                pending.get(i).run();
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        } finally {
            // Restores the default io scheduler even if a step fails, so later tests run their io
            // work normally.
            RxJavaHooks.reset();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("SDCard ( 2 ) ", title().getText().toString());
    }

    @Test
    public void deleteRenameNewFolderAndDetail() throws Exception {
        Dialog detail = menu(1, 4);
        assertEquals("a.txt", ((TextView) detail.findViewById(R.id.filename)).getText().toString());
        detail.findViewById(R.id.detail_ok).performClick();

        Dialog rename = menu(1, 3);
        ((EditText) rename.findViewById(R.id.editname)).setText("c.txt");
        rename.findViewById(R.id.rename_ok).performClick();
        // Waits for both the file on disk and the dialog closing, since the rename runs off the
        // main thread.
        waitFor(() -> new File(root, "c.txt").exists() && !rename.isShowing());
        assertFalse(new File(root, "a.txt").exists());

        screen.findViewById(R.id.sdcard_add).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editfoldername)).setText("new");
        create.findViewById(R.id.addfolder_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(new File(root, "new").isDirectory());

        // Row 0 is still the folder "dir"; deleting it removes it together with b.txt and leaves 2
        // rows, c.txt and new.
        Dialog delete = menu(0, 0);
        delete.findViewById(R.id.delete_ok).performClick();
        waitFor(() -> !new File(root, "dir").exists() && list.getAdapter().getItemCount() == 2);

        // A rename that fails, here of a file removed since the list was read, keeps the row.
        assertTrue(new File(root, "c.txt").delete());
        // Row 0 now holds c.txt, as the final detail shows; its file is already gone from disk, so
        // the rename to d.txt fails and the row keeps its name.
        Dialog failed = menu(0, 3);
        ((EditText) failed.findViewById(R.id.editname)).setText("d.txt");
        failed.findViewById(R.id.rename_ok).performClick();
        waitFor(() -> !failed.isShowing());
        assertEquals("c.txt", ((TextView) menu(0, 4).findViewById(R.id.filename)).getText().toString());
    }

    @Test
    public void copyCutPasteSelectAllAndCancel() throws Exception {
        // Copies a.txt from row 1, opens dir and pastes there with operation2; a copy leaves the
        // source in place, giving dir two rows.
        menu(1, 1);
        row(list, 0).performClick();
        waitFor(() -> title().getText().toString().equals("dir ( 1 ) "));
        screen.findViewById(R.id.operation2).performClick();
        waitFor(() -> new File(root, "dir/a.txt").exists() && list.getAdapter().getItemCount() == 2);
        assertTrue(new File(root, "a.txt").exists());

        // Row 0 in dir is the pasted a.txt, cut this time; pasting it at the root, where a.txt
        // already exists, stores it as a(1).txt and removes it from dir.
        menu(0, 2);
        screen.findViewById(R.id.sdcard_back).performClick();
        waitFor(() -> title().getText().toString().equals("SDCard ( 2 ) "));
        screen.findViewById(R.id.operation2).performClick();
        waitFor(() -> new File(root, "a(1).txt").exists());
        assertFalse(new File(root, "dir/a.txt").exists());
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        screen.findViewById(R.id.sdcard_delete).performClick();
        screen.findViewById(R.id.select_all).performClick();
        CheckBox selectAll = screen.findViewById(R.id.select_all);
        assertTrue(selectAll.isChecked());
        assertTrue(((TextView) screen.findViewById(R.id.operation)).getText().toString().contains("3"));
        // In delete mode a long press on a checked row unchecks it, which clears select all and
        // drops the count from 3 to 2.
        row(list, 0).performLongClick();
        assertFalse(selectAll.isChecked());
        assertTrue(((TextView) screen.findViewById(R.id.operation)).getText().toString().contains("2"));
        // Cancel leaves delete mode: the row checkboxes are hidden and the delete button shows
        // again.
        screen.findViewById(R.id.sdcard_cancle).performClick();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.check).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sdcard_delete).getVisibility());
    }
}
