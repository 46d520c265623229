/*
 * Inflates the app-item and SD-card screen layouts through data binding under Robolectric. It
 * checks that each generated binding field holds the view with the matching id, and that the item
 * root carries its binding as its tag. A second test binds the item binding to a root inflated
 * from the other layout and expects a RuntimeException.
 */
package com.pelsaza.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutTest {
    /**
     * Built from Robolectric's application context, so both tests inflate against the app's own
     * resources.
     */
    private final LayoutInflater inflater =
            LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void itemAndScreenBindingsFindTheirViews() {
        AppItemBinding item = DataBindingUtil.inflate(inflater, R.layout.app_item, null, false);
        assertEquals(R.id.app_name, item.appName.getId());
        assertEquals(R.id.uninstall, item.uninstall.getId());
        assertEquals(R.id.check_stop, item.checkStop.getId());
        // The root's tag is the very same binding object, so code that reads the tag gets these
        // same fields.
        assertSame(item, item.getRoot().getTag());

        ActivitySdcardBinding screen = DataBindingUtil.inflate(inflater, R.layout.activity_sdcard, null, false);
        assertEquals(R.id.recyclerview, screen.recyclerview.getId());
        assertEquals(R.id.layout_swipe_refresh, screen.layoutSwipeRefresh.getId());
        assertEquals(R.id.sdcard_addbutton, screen.sdcardAddbutton.getId());
        assertNotNull(screen.gifview);
    }

    @Test
    public void bindRefusesAnotherLayoutsRoot() {
        // Inflated plainly from a different layout, so bind() is handed a root that does not come
        // from app_item.
        View root = inflater.inflate(R.layout.activity_sdcard, null, false);
        assertThrows(RuntimeException.class, () -> AppItemBinding.bind(root));
    }
}
