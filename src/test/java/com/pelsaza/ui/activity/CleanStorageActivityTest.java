/*
 * Writes four small junk files under Robolectric's external storage, opens the clean-storage
 * screen and waits for its expandable list of groups. It checks the group sizes and the total, and
 * that tapping clean with nothing selected shows a hint toast. It then selects the temp group
 * through its checkbox and one thumbnail through its row, cleans, and waits until only the cache
 * file is left.
 */
package com.pelsaza.ui.activity;

import static com.pelsaza.ui.activity.SDcardActivityTest.write;
import static com.pelsaza.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.model.CleanParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** U8 Clean storage on junk files the test makes, opened from the file manager's ring. */
@RunWith(RobolectricTestRunner.class)
public class CleanStorageActivityTest {

    @Test
    public void showsGroupsSelectsAndCleans() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Each file's size is its string length: cache 10 bytes, temp 5 + 2 = 7, thumbnail 7, 24
        // bytes in all.
        write(new File(root, "Android/data/org.example/cache/c.bin"), "0123456789");
        write(new File(root, "temp/t1.tmp"), "12345");
        write(new File(root, "temp/t2.tmp"), "12");
        write(new File(root, "DCIM/.thumbnails/th.jpg"), "1234567");
        CleanStorageActivity screen = Robolectric.buildActivity(CleanStorageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanStorageActivity.class)).setup().get();
        ExpandableListView list = screen.findViewById(R.id.expand_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertEquals("24 B", ((TextView) screen.findViewById(R.id.clean_storage)).getText().toString());
        // Group 1 is the temp group: 7 bytes over its two files.
        assertEquals("7 B", ((CleanParent) adapter.getGroup(1)).getSize());
        assertEquals(2, adapter.getChildrenCount(1));

        screen.findViewById(R.id.clean).performClick();
        assertEquals(screen.getString(R.string.select_hint), ShadowToast.getTextOfLatestToast());

        // the temp group's box selects both its files; one thumbnail is picked by itself
        LinearLayout group = (LinearLayout) adapter.getGroupView(1, false, null, list);
        ((CheckBox) group.getChildAt(3)).performClick();
        assertTrue(((CleanParent) adapter.getChild(1, 0)).isCheck());
        list.expandGroup(2);
        // With only group 2 expanded, flat position 3 is that group's first child after the three
        // group rows, the thumbnail; it is the group's only child, so selecting it checks the
        // group.
        list.performItemClick(null, 3, 0);
        assertTrue(((CleanParent) adapter.getGroup(2)).isCheck());
        assertFalse(((CleanParent) adapter.getGroup(0)).isCheck());

        screen.findViewById(R.id.clean).performClick();
        waitFor(() -> !new File(root, "temp/t2.tmp").exists() && adapter.getGroupCount() == 3
                && "10 B".equals(((TextView) screen.findViewById(R.id.clean_storage)).getText().toString()));
        assertFalse(new File(root, "temp/t1.tmp").exists());
        assertFalse(new File(root, "DCIM/.thumbnails/th.jpg").exists());
        assertTrue(new File(root, "Android/data/org.example/cache/c.bin").exists());
        assertEquals(0, adapter.getChildrenCount(1));
    }
}
