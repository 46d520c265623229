package com.pelsaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U11 QR scanner: a scan result goes back to the caller; the camera itself is a device. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    private MipcaActivityCapture open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
    }

    @Test
    public void scannedTextComesBackAsResult() {
        MipcaActivityCapture capture = open();
        capture.onScanQRCodeSuccess("127.0.0.1:9000");
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("127.0.0.1:9000", shadowOf(capture).getResultIntent().getStringExtra("result"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void emptyScanReturnsNothingAndBackCloses() {
        MipcaActivityCapture capture = open();
        capture.onScanQRCodeSuccess("");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertNull(shadowOf(capture).getResultIntent());
        assertTrue(capture.isFinishing());

        MipcaActivityCapture other = open();
        other.findViewById(com.pelsaza.R.id.button_back).performClick();
        assertTrue(other.isFinishing());
    }
}
