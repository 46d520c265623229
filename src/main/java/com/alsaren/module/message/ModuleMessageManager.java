/*
 * Messages for the PC (the base, before KitKat: every app may write the SMS store and there is no
 * default SMS app). A message is {"id","threadId","address","body","date" (ms),"type" (1 in, 2 out),
 * "read"}, an MMS also "mms":"1" with the text of its parts as body. A conversation is
 * {"threadId","recipientIds","address","count","unread","date","snippet"}: the thread's recipients
 * joined to their canonical addresses, and its messages grouped by thread id. The "NewMode"
 * lists take {"offset","count"} paging.
 */
package com.alsaren.module.message;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.contact.ModuleContactManager;
import com.alsaren.module.message.util.SmsUtils;
import com.alsaren.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.alsaren.module.contact.ModuleContactManager.answer;
import static com.alsaren.module.contact.ModuleContactManager.query;

/**
 * RecvCommand does the work for each command: it checks permissions, runs the query or change, and
 * answers with reply. A command this switch does not know returns false, so another module may
 * take it.
 */
public class ModuleMessageManager extends DhModule {
    /**
     * The same three permissions are asked for by the pre-authorize command and checked before
     * every other command except the display-name and default-app ones.
     */
    public static final String[] MESSAGE_PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS};
    /**
     * SMS_COLUMNS and SMS_NAMES are parallel: column i is reported under name i, both when reading
     * rows and when an import turns names back into columns.
     */
    private static final String[] SMS_COLUMNS = {Telephony.Sms._ID, Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY,
            Telephony.Sms.DATE, Telephony.Sms.TYPE, Telephony.Sms.READ};
    private static final String[] SMS_NAMES = {"id", "threadId", "address", "body", "date", "type", "read"};
    /**
     * MESSAGE_BOX is reported as "type"; its inbox and sent values are 1 and 2, matching the SMS
     * type values.
     */
    private static final String[] MMS_COLUMNS = {Telephony.Mms._ID, Telephony.Mms.THREAD_ID, Telephony.Mms.MESSAGE_BOX, Telephony.Mms.DATE, Telephony.Mms.READ};
    private static final String[] MMS_NAMES = {"id", "threadId", "type", "date", "read"};

    /**
     * Incremented for each pending intent, so every part of every send gets a distinct
     * PendingIntent instead of sharing one.
     */
    protected int requestCode = 0;
    /**
     * Used only by the display-name command; it must be set through the setter before that command
     * arrives.
     */
    protected ModuleContactManager moduleContactManager;

    public void setModuleContactManager(ModuleContactManager moduleContactManager) {
        this.moduleContactManager = moduleContactManager;
    }

    @Override
    public boolean RecvCommand(AndroidTask task) {
        AndroidCommand command = AndroidCommand.valueOf(task.commandType);
        try {
            // The body is parsed before anything else, so a malformed body goes to fail for every
            // command.
            JSONObject req = ModuleUtil.body(task);
            if (command == AndroidCommand.kCommandTypeMessagePreAuthorize) {
                ModuleContactManager.preAuthorize(this, task, MESSAGE_PERMISSIONS);
                return true;
            }
            // The default-SMS-app commands need no permission.
            String[] permissions = command == AndroidCommand.kCommandTypeGetDisplayNameByPhoneNumber ? new String[]{Manifest.permission.READ_CONTACTS}
                    : command.name().contains("Default") ? new String[0] : MESSAGE_PERMISSIONS;
            // When the check fails no reply is sent from here, and the task still counts as
            // handled.
            if (!ModuleContactManager.checkPermissions(this, task, permissions)) {
                return true;
            }
            // Only the set and reset default-app commands use this callback.
            TypeIdCallbackListener callback = new TypeIdCallbackListener(task.commandType, task.taskId);
            Object res;
            switch (command) {
                case kCommandTypeGetMessageConversationList:
                    res = new JSONArray(conversations());
                    break;
                case kCommandTypeGetMessageConversationListNewMode:
                    res = page(conversations(), req);
                    break;
                case kCommandTypeGetMessageChatList:
                    res = new JSONArray(messages(req.getString("threadId")));
                    break;
                case kCommandTypeGetMessageChatListNewMode:
                    res = page(messages(req.getString("threadId")), req);
                    break;
                case kCommandTypeGetMessageConversationCount:
                    JSONObject conversationCount = new JSONObject();
                    conversationCount.put("count", conversations().size());
                    res = conversationCount;
                    break;
                case kCommandTypeDoMessageConversationDelete:
                    JSONObject conversationsDeleted = new JSONObject();
                    // The count is the SMS rows plus the MMS rows removed for the same thread ids.
                    conversationsDeleted.put("count", ModuleContactManager.delete(context, Telephony.Sms.CONTENT_URI, Telephony.Sms.THREAD_ID, req.getJSONArray("threadIds"))
                            + ModuleContactManager.delete(context, Telephony.Mms.CONTENT_URI, Telephony.Mms.THREAD_ID, req.getJSONArray("threadIds")));
                    res = conversationsDeleted;
                    break;
                case kCommandTypeMessageChatDelete:
                    JSONObject chatDeleted = new JSONObject();
                    // Either id list may be absent, since optJSONArray gives null for a missing
                    // key.
                    chatDeleted.put("count", ModuleContactManager.delete(context, Telephony.Sms.CONTENT_URI, Telephony.Sms._ID, req.optJSONArray("ids"))
                            + ModuleContactManager.delete(context, Telephony.Mms.CONTENT_URI, Telephony.Mms._ID, req.optJSONArray("mmsIds")));
                    res = chatDeleted;
                    break;
                case kCommandTypeDoMessageSend:
                    JSONObject sent = new JSONObject();
                    sent.put("id", send(req.getString("address"), req.getString("body")) + "");
                    res = sent;
                    break;
                case kCommandTypeDoMessageSmsImport:
                    JSONArray messages = req.getJSONArray("messages");
                    for (int i = 0; i < messages.length(); i++) {
                        // insertSms overwrites any imported threadId with the thread of the
                        // message's address. The reply counts the messages submitted, not the rows
                        // inserted.
                        insertSms(context, ModuleContactManager.values(messages.getJSONObject(i), SMS_COLUMNS, SMS_NAMES));
                    }
                    JSONObject imported = new JSONObject();
                    imported.put("count", messages.length());
                    res = imported;
                    break;
                case kCommandTypeOverwriteMessages:
                    ContentValues blankSms = new ContentValues();
                    ContentValues blankPart = new ContentValues();
                    blankSms.put(Telephony.Sms.BODY, "");
                    blankSms.put(Telephony.Sms.ADDRESS, "");
                    blankPart.put(Telephony.Mms.Part.TEXT, "");
                    // The MMS part texts are blanked first and are left out of the reported count,
                    // which covers SMS and MMS rows only.
                    ModuleContactManager.shred(context, getMmsPartUri(), blankPart);
                    JSONObject overwritten = new JSONObject();
                    overwritten.put("count", ModuleContactManager.shred(context, Telephony.Sms.CONTENT_URI, blankSms)
                            + ModuleContactManager.shred(context, Telephony.Mms.CONTENT_URI, null));
                    res = overwritten;
                    break;
                case kCommandTypeDoMessageIsSmsDefaultApp:
                    JSONObject isDefault = new JSONObject();
                    // On this base getDefaultSmsPackage returns this package, so the answer here
                    // is always true.
                    isDefault.put("isDefault", context.getPackageName().equals(getDefaultSmsPackage()));
                    res = isDefault;
                    break;
                case kCommandTypeDoMessageGetSystemSmsDefaultApp:
                    JSONObject defaultApp = new JSONObject();
                    defaultApp.put("packageName", getDefaultSmsPackage());
                    res = defaultApp;
                    break;
                case kCommandTypeDoMessageSetSmsDefaultApp:
                case kCommandTypeDoMessageResetSmsDefaultApp:
                    // When the screen is shown, its result answers the task through the callback.
                    if (command == AndroidCommand.kCommandTypeDoMessageSetSmsDefaultApp ? setDefaultSmsApp(context.getPackageName(), callback)
                            : resetSystemDefaultSmsApp(req.optString("packageName"), callback)) {
                        // Here both methods return false, so the code falls through and reports
                        // whether this app is the default.
                        return true;
                    }
                    JSONObject stillDefault = new JSONObject();
                    stillDefault.put("isDefault", context.getPackageName().equals(getDefaultSmsPackage()));
                    res = stillDefault;
                    break;
                case kCommandTypeGetDisplayNameByPhoneNumber:
                    JSONObject displayName = new JSONObject();
                    displayName.put("phoneNumber", req.getString("phoneNumber"));
                    displayName.put("displayName", moduleContactManager.getDisplayNameByPhoneNumber(req.getString("phoneNumber")));
                    res = displayName;
                    break;
                default:
                    return false;
            }
            reply(task, res);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing required key (getString or getJSONArray throws) or any other exception
            // ends the task with fail.
            fail(task);
        }
        return true;
    }

    /** The SMS and MMS of one thread (all when threadId is null), oldest first. */
    protected List<JSONObject> messages(String threadId) throws JSONException {
        // A null threadId means no selection, so every SMS and MMS is read. The same selection is
        // reused for the MMS table.
        String selection = threadId == null ? null : Telephony.Sms.THREAD_ID + "=?";
        String[] args = threadId == null ? null : new String[]{threadId};
        JSONArray sms = query(context, Telephony.Sms.CONTENT_URI, SMS_COLUMNS, SMS_NAMES, selection, args, null);
        JSONArray mms = query(context, Telephony.Mms.CONTENT_URI, MMS_COLUMNS, MMS_NAMES, selection, args, null);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < sms.length(); i++) {
            list.add(sms.getJSONObject(i));
        }
        for (int i = 0; i < mms.length(); i++) {
            JSONObject m = mms.getJSONObject(i);
            // Only the first text/plain part becomes the body. An MMS with no text part gets an
            // empty body.
            JSONArray parts = query(context, getMmsPartUri(), new String[]{Telephony.Mms.Part.TEXT}, new String[]{"body"},
                    Telephony.Mms.Part.MSG_ID + "=? AND " + Telephony.Mms.Part.CONTENT_TYPE + "=?", new String[]{m.getString("id"), "text/plain"}, null);
            // MMS dates are in seconds.
            m.put("mms", "1");
            // The date is scaled to ms and stored as a string; for example, 1500 becomes
            // "1500000". optLong still parses it when sorting.
            m.put("date", m.getLong("date") * 1000 + "");
            m.put("body", parts.length() > 0 ? parts.getJSONObject(0).optString("body") : "");
            list.add(m);
        }
        // Collections.sort is stable, so when dates are equal an SMS stays before an MMS.
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("date"), b.optLong("date"));
            }
        });
        return list;
    }

    /** Threads that hold messages, newest first. */
    protected List<JSONObject> conversations() throws JSONException {
        HashMap<String, String> addresses = new HashMap<>();
        // Maps each canonical address id to its address, so a thread's space-separated recipient
        // ids can be turned into addresses.
        JSONArray canonical = query(context, Uri.parse("content://mms-sms/canonical-addresses"), new String[]{Telephony.CanonicalAddressesColumns._ID,
                Telephony.CanonicalAddressesColumns.ADDRESS}, null, null, null, null);
        for (int i = 0; i < canonical.length(); i++) {
            addresses.put(canonical.getJSONObject(i).getString(Telephony.CanonicalAddressesColumns._ID), canonical.getJSONObject(i).optString(Telephony.CanonicalAddressesColumns.ADDRESS));
        }
        LinkedHashMap<String, JSONObject> threads = new LinkedHashMap<>();
        JSONArray rows = query(context, Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build(),
                new String[]{Telephony.Threads._ID, Telephony.Threads.RECIPIENT_IDS}, new String[]{"threadId", "recipientIds"}, null, null, null);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject t = rows.getJSONObject(i);
            t.put("address", SmsUtils.getAddressByRecipientIds(addresses, t.optString("recipientIds").split(" "), " "));
            // The counts start at 0 so that threads with no messages can be dropped afterwards.
            t.put("count", 0);
            t.put("unread", 0);
            threads.put(t.getString("threadId"), t);
        }
        // Messages come oldest first, so the last date and snippet written to a thread are its
        // newest. A message whose thread is not in the map is skipped.
        for (JSONObject m : messages(null)) {
            JSONObject t = threads.get(m.optString("threadId"));
            if (t != null) {
                t.put("count", t.getInt("count") + 1);
                // optString turns a numeric read value of 0 into "0", so only unread messages add
                // to unread.
                t.put("unread", t.getInt("unread") + ("0".equals(m.optString("read")) ? 1 : 0));
                t.put("date", m.getString("date"));
                t.put("snippet", m.optString("body"));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : threads.values()) {
            if (t.getInt("count") > 0) {
                list.add(t);
            }
        }
        // Newest first, by the date of each thread's last message. Ties keep the order the threads
        // were queried in.
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("date"), a.optLong("date"));
            }
        });
        return list;
    }

    private static JSONArray page(List<JSONObject> list, JSONObject req) {
        // The offset is clamped to the list size, and count defaults to the rest of the list. For
        // example, with 10 items, offset 8 and count 5 give items 8 to 9; offset 20 gives an empty
        // array.
        int offset = Math.min(req.optInt("offset", 0), list.size());
        return new JSONArray(list.subList(offset, Math.min(list.size(), offset + req.optInt("count", list.size()))));
    }

    /** Hands the SMS to the radio, then stores it in the sent box; answers its row id. */
    protected long send(String address, String body) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits a long body into parts, and each part gets its own sent intent. No
        // delivery intents are passed.
        ArrayList<String> parts = smsManager.divideMessage(body);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(buildSendPendingIntent(new Intent("com.alsaren.SMS_SENT").setPackage(context.getPackageName())));
        }
        smsManager.sendMultipartTextMessage(address, null, parts, sentIntents, null);
        // The sent-box row is written right after the send is handed off, without waiting for the
        // sent broadcast.
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
        values.put(Telephony.Sms.READ, 1);
        return ContentUris.parseId(insertSms(context, values));
    }

    /** Inserts an SMS into the thread of its address. */
    public static Uri insertSms(Context context, ContentValues values) {
        // getOrCreateThreadId returns the thread of this address, creating one if needed, and
        // replaces any THREAD_ID already in values.
        values.put(Telephony.Sms.THREAD_ID, Telephony.Threads.getOrCreateThreadId(context, values.getAsString(Telephony.Sms.ADDRESS)));
        return context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    protected Uri getMmsPartUri() {
        return Uri.parse("content://mms/part");
    }

    /** Before KitKat every app may write the SMS store, so each counts as the default one. */
    protected String getDefaultSmsPackage() {
        return context.getPackageName();
    }

    /**
     * Returns true only when a screen was shown whose result will answer through the callback.
     * This base shows none.
     */
    protected boolean setDefaultSmsApp(String packageName, TypeIdCallbackListener callback) {
        return false;
    }

    protected boolean resetSystemDefaultSmsApp(String packageName, TypeIdCallbackListener callback) {
        return false;
    }

    protected PendingIntent buildSendPendingIntent(Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
        // request code and intent.
        return PendingIntent.getBroadcast(context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
