/*
 * Starts a PcLink before each test and closes it after. Each reply is checked against a different
 * source: device info against Robolectric's Build values, storage against the module chosen for
 * the emulated API level, and battery against a sticky broadcast sent just before the request.
 */
package com.alsaren.module.basicinfo;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.alsaren.PcLink;
import com.alsaren.module.basicinfo.lollipop.ModuleStorageInfoLollipop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device info, storage info and battery, each asked through the loopback socket. */
@RunWith(RobolectricTestRunner.class)
public class BasicInfoTest {
    private PcLink link;

    @Before
    public void setUp() throws Exception {
        link = PcLink.start();
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void deviceInfo() throws Exception {
        PcLink.Reply r = link.send(kCommandTypeGetBasicInfo, "");
        assertTrue(r.finished());
        JSONObject info = r.json();
        // The keys are the system property names, not field names.
        assertEquals(Build.MODEL, info.getString("ro.product.model"));
        assertEquals(Build.VERSION.RELEASE, info.getString("ro.build.version.release"));
        // Only checks that the total RAM string parses to a positive number.
        assertTrue(Long.parseLong(info.getString("hardware.ram.memory.total")) > 0);
    }

    @Test
    public void storageInfo() throws Exception {
        // The manager must have picked the Lollipop storage module for this command under the
        // emulated SDK.
        assertTrue(link.manager.getModule(kCommandTypeGetStorageInfo) instanceof ModuleStorageInfoLollipop);
        PcLink.Reply r = link.send(kCommandTypeGetStorageInfo, "");
        assertTrue(r.finished());
        // Key "0" holds the internal volume as one object, and key "1" holds an array of external
        // volumes with at least one entry.
        JSONObject internal = r.json().getJSONObject("0");
        assertTrue(Long.parseLong(internal.getString("total")) >= Long.parseLong(internal.getString("free")));
        JSONArray external = r.json().getJSONArray("1");
        assertTrue(external.length() >= 1);
    }

    @Test
    public void batteryPercent() throws Exception {
        // The sticky broadcast is in place before the request, so the module can read it. Level 37
        // on a scale of 50 gives 37 * 100 / 50 = 74 percent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        PcLink.Reply r = link.send(kCommandTypeGetPowerInfo, "");
        assertTrue(r.finished());
        assertEquals(74, r.json().getInt("battery"));
    }
}
