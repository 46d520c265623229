package com.pelsaza.stubs;

import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/** Registers the stand-in for Android's own content providers (see SystemProvider) with Robolectric. */
public final class Providers {

    /** One SystemProvider instance, registered for media, contacts, call log, sms, mms, mms-sms and calendar. */
    public static SystemProvider register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media;com.android.contacts;call_log;sms;mms;mms-sms;com.android.calendar";
        return Robolectric.buildContentProvider(SystemProvider.class).create(info).get();
    }
}
