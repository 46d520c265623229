/*
 * Runs the search screen over files written under the storage root and checks that a name search
 * matches folders and files at any depth without regard to case: "SONG" finds the "songs" folder
 * and "My Song.mp3" two levels down, but not "readme.txt" inside "songs" or "other.txt". It also
 * covers the empty-query toast, opening a hit, cancelling a running search and closing the screen.
 */
package com.pelsaza.ui.activity;

import static com.pelsaza.ui.activity.SDcardActivityTest.write;
import static com.pelsaza.ui.activity.Screens.row;
import static com.pelsaza.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** U9 Search under the storage root, opened from the file manager's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void findsNamesInEverySubFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Music/x/My Song.mp3"), "m");
        write(new File(root, "songs/readme.txt"), "t");
        write(new File(root, "other.txt"), "o");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        View loading = screen.findViewById(R.id.loading);

        // With the field still empty, the search only shows the input hint toast and lists
        // nothing.
        screen.findViewById(R.id.search_button).performClick();
        assertEquals(screen.getString(R.string.input_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.search_text)).setText("SONG");
        screen.findViewById(R.id.search_button).performClick();
        // The search finishes off the main thread, so the wait idles the looper until both hits
        // are listed and the loading view is hidden.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("songs", ((TextView) row(list, 0).findViewById(R.id.file_name)).getText().toString());
        assertEquals("My Song.mp3", ((TextView) row(list, 1).findViewById(R.id.file_name)).getText().toString());
        row(list, 1).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // A second search with the same text is cancelled at once: loading ends up hidden and the
        // list is left with no rows.
        screen.findViewById(R.id.search_button).performClick();
        screen.findViewById(R.id.search_cancel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        screen.findViewById(R.id.back).performClick();
        assertEquals(true, screen.isFinishing());
    }
}
