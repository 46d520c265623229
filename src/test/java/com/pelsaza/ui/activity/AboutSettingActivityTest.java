/*
 * Starts the About and Settings screens with the same intents the home screen builds. It reads the
 * TextView that each screen places as the first child of its content frame. About's text must
 * begin with the app name and end with the build's version name, and Settings must show exactly
 * the ip extra it was given.
 */
package com.pelsaza.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U12 About and U13 Settings, opened with the Intents the home screen sends. */
@RunWith(RobolectricTestRunner.class)
public class AboutSettingActivityTest {

    @Test
    public void aboutShowsNameAndVersion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The screen's view is taken as the content frame's first child and cast to TextView; any
        // other root view would fail the cast.
        TextView shown = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().startsWith(about.getString(com.pelsaza.R.string.app_name)));
        assertTrue(shown.getText().toString().endsWith(com.pelsaza.BuildConfig.VERSION_NAME));
    }

    @Test
    public void settingsShowTheIpItWasGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        intent.putExtra("ip", "127.0.0.1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        TextView shown = (TextView) ((android.view.ViewGroup) setting.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("127.0.0.1", shown.getText().toString());
    }
}
