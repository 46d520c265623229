package com.pelsaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The home screen uses client names ("ReadExternalStorage"), the PC link Android's names: both must work. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void checksAndRequestsUnderEitherName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        assertTrue(PermissionUtils.checkRequestPermissionGranted("ReadExternalStorage", app));
        assertTrue(PermissionUtils.checkRequestPermissionGranted("android.permission.READ_EXTERNAL_STORAGE", app));
        assertFalse(PermissionUtils.checkRequestPermissionGranted("WriteExternalStorage", app));
        assertFalse(PermissionUtils.checkRequestPermissionGranted("android.permission.CAMERA", app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.tryRequestPermissions(new JSONArray("[\"Camera\",\"android.permission.READ_SMS\"]"), activity, 7);
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.READ_SMS"),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
