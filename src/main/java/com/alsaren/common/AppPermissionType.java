/*
 * The permission names the desktop PC program uses ("client" names such as "ReadExternalStorage")
 * and the Android permission each stands for. A name that is not listed maps to itself both ways,
 * so getClientPermission(getRealPermission(x)) gives x back.
 */
package com.alsaren.common;

public enum AppPermissionType {
    ReadExternalStorage("android.permission.READ_EXTERNAL_STORAGE"),
    WriteExternalStorage("android.permission.WRITE_EXTERNAL_STORAGE"),
    ManageExternalStorage("android.permission.MANAGE_EXTERNAL_STORAGE"),
    Camera("android.permission.CAMERA"),
    ReadContacts("android.permission.READ_CONTACTS"),
    WriteContacts("android.permission.WRITE_CONTACTS"),
    GetAccounts("android.permission.GET_ACCOUNTS"),
    ReadCallLog("android.permission.READ_CALL_LOG"),
    WriteCallLog("android.permission.WRITE_CALL_LOG"),
    ReadSms("android.permission.READ_SMS"),
    SendSms("android.permission.SEND_SMS"),
    ReceiveSms("android.permission.RECEIVE_SMS"),
    ReadCalendar("android.permission.READ_CALENDAR"),
    WriteCalendar("android.permission.WRITE_CALENDAR"),
    ReadPhoneState("android.permission.READ_PHONE_STATE"),
    ReadMediaImages("android.permission.READ_MEDIA_IMAGES"),
    ReadMediaVideo("android.permission.READ_MEDIA_VIDEO"),
    ReadMediaAudio("android.permission.READ_MEDIA_AUDIO");

    public final String realPermission;

    AppPermissionType(String realPermission) {
        this.realPermission = realPermission;
    }

    public static String getClientPermission(String realPermission) {
        for (AppPermissionType type : values()) {
            if (type.realPermission.equals(realPermission)) {
                return type.name();
            }
        }
        return realPermission;
    }

    public static String getRealPermission(String clientPermission) {
        for (AppPermissionType type : values()) {
            if (type.name().equals(clientPermission)) {
                return type.realPermission;
            }
        }
        return clientPermission;
    }
}
