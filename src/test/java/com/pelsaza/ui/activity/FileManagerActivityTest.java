/*
 * Gives Robolectric a primary storage and a mounted card, and fixes the block counts StatFs
 * reports for storage, card and system root. It opens the file manager and checks the used, total
 * and free figures and the ring's progress. Each tile is then tapped and must start its own
 * screen; the SD-card tile must also pass the primary storage path and the sdcard model. The
 * static Environment field swapped in the test method is restored in finally, since every later
 * test would otherwise see it.
 */
package com.pelsaza.ui.activity;

import static com.pelsaza.ui.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.pelsaza.R;
import com.pelsaza.stubs.Providers;
import com.pelsaza.ui.viewGroup.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;

/** U2 File manager, opened as the home screen opens it once storage access is granted. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    private static String text(FileManagerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStorageFiguresAndOpensEachScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Providers.register();
        // the state the home screen leaves before it opens this screen: all-files access granted;
        // Robolectric's Environment knows no storage volume for that check, so the primary one is given
        Field user = Environment.class.getDeclaredField("sCurrentUser");
        user.setAccessible(true);
        Object before = user.get(null);
        // A UserEnvironment for user 0 that differs only in the external directories it returns.
        user.set(null, new Environment.UserEnvironment(0) {
            @Override
            public File[] getExternalDirs() {
                return new File[]{Environment.getExternalStorageDirectory()};
            }
        });
        try {
            check(app);
        } finally {
            user.set(null, before);
        }
    }

    private void check(Application app) throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The card sits in a storage directory beside the primary root, and that directory is
        // handed to ShadowEnvironment so the card is found as a volume.
        File card = new File(root.getParentFile(), "storage/CARD-1");
        card.mkdirs();
        ShadowEnvironment.setStorageDirectory(card.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        // 4096-byte blocks: storage 1000 of which 250 free, card 500 all free, system 1000 all free
        ShadowStatFs.registerStats(root, 1000, 250, 250);
        ShadowStatFs.registerStats(card, 500, 500, 500);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 1000, 1000);
        FileManagerActivity screen = Robolectric.buildActivity(FileManagerActivity.class,
                new Intent(app, FileManagerActivity.class)).setup().get();
        RoundProgressBar ring = screen.findViewById(R.id.clean_storage);
        // Waits until the ring total covers all three areas: 4,096,000 + 2,048,000 + 4,096,000 =
        // 10,240,000 bytes.
        waitFor(() -> ring.mTotalProgress == 10240000L && text(screen, R.id.exsdcard_total).length() > 0
                && text(screen, R.id.sdcard_total).length() > 0);
        // Storage used is 750 blocks of 4096 bytes = 3,072,000 bytes, or 2.93MB in units of
        // 1,048,576; its total of 4,096,000 bytes shows as 3.91MB.
        assertEquals("2.93MB/", text(screen, R.id.sdcard_use));
        assertEquals("3.91MB", text(screen, R.id.sdcard_total));
        assertEquals("0 B/", text(screen, R.id.exsdcard_use));
        // The card's 500 blocks, 2,048,000 bytes, are all free, so its used part shows 0 B and its
        // total 1.95MB.
        assertEquals("1.95MB", text(screen, R.id.exsdcard_total));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exsdcard).getVisibility());
        assertEquals("2.93MB", text(screen, R.id.use_size));
        // Free space is 250 + 500 + 1000 = 1750 blocks, or 7,168,000 bytes = 6.84MB; used space is
        // only the storage's 2.93MB.
        assertEquals("6.84MB", text(screen, R.id.free_size));
        assertEquals(10240000L, ring.mTotalProgress);
        // Ring progress is the used bytes, 3,072,000, out of the 10,240,000 total.
        assertEquals(3072000L, ring.mProgress);

        int[] tiles = {R.id.music_layout, R.id.movie_module, R.id.document_layout, R.id.image_module,
                R.id.search_button, R.id.clean_storage, R.id.sdcard};
        Class<?>[] screens = {MusicActivity.class, MovieActivity.class, DocumentActivity.class, ImageActivity.class,
                SearchActivity.class, CleanStorageActivity.class, SDcardActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            screen.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the last tile, the SD-card one, is checked for extras.
            if (i == tiles.length - 1) {
                assertEquals(Environment.getExternalStorageDirectory().getPath(), started.getStringExtra("path"));
                assertEquals("sdcard", started.getStringExtra("model"));
            }
        }
    }
}
