/*
 * Drives the QR capture screen in Robolectric and checks what it hands back to its caller: a
 * non-empty scan becomes an OK result with the text under the "result" extra, an empty scan
 * cancels with no data, and both finish the screen. A second test follows the scan box through a
 * pause, stop and restart, and the back button is checked to close the screen.
 */
package com.pelsaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelsaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** U11 QR scanner: a scan result goes back to the caller; the camera itself is a device. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /**
     * Builds and sets up a fresh capture screen with FLAG_ACTIVITY_CLEAR_TOP on its intent; each
     * call gives a separate instance, so one test can open two.
     */
    private MipcaActivityCapture open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
    }

    @Test
    public void scannedTextComesBackAsResult() {
        MipcaActivityCapture capture = open();
        // Calls the scan callback directly, so no camera frame is needed to produce a result.
        capture.onScanQRCodeSuccess("127.0.0.1:9000");
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("127.0.0.1:9000", shadowOf(capture).getResultIntent().getStringExtra("result"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void scannerStartsAgainWhenTheUserComesBack() {
        // Camera permission is granted before setup; the scan box checks then follow the
        // lifecycle, visible, hidden after stop, visible after resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class,
                new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class)).setup();
        View scanBox = ((ZXingView) controller.get().findViewById(R.id.viewfinder_view)).getScanBoxView();
        assertEquals(View.VISIBLE, scanBox.getVisibility());
        controller.pause().stop();
        assertEquals(View.GONE, scanBox.getVisibility());
        controller.restart().start().resume();
        assertEquals(View.VISIBLE, scanBox.getVisibility());
    }

    @Test
    public void emptyScanReturnsNothingAndBackCloses() {
        MipcaActivityCapture capture = open();
        // An empty string is the edge case: the result stays RESULT_CANCELED, the result intent is
        // null, and the screen still finishes.
        capture.onScanQRCodeSuccess("");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertNull(shadowOf(capture).getResultIntent());
        assertTrue(capture.isFinishing());

        MipcaActivityCapture other = open();
        other.findViewById(R.id.button_back).performClick();
        assertTrue(other.isFinishing());
    }
}
