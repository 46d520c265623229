package com.alsaren.module.message;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.alsaren.PcLink;
import com.pelsaza.AppHost;
import com.pelsaza.stubs.Providers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class ModuleMessageManagerTest {
    private Application app;
    private PcLink link;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Providers.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        link = PcLink.start();
    }

    @After
    public void tearDown() {
        link.close();
    }

    /**
     * Builds one import entry with every field as a string. Type "1" is the inbox and "2" is sent
     * in Telephony.Sms, and read "0" marks a message unread.
     */
    private static JSONObject sms(String address, String body, String date, String type, String read) throws Exception {
        return new JSONObject().put("address", address).put("body", body).put("date", date).put("type", type).put("read", read);
    }

    /**
     * Counts conversations, not individual messages.
     */
    private int count() throws Exception {
        return link.send(kCommandTypeGetMessageConversationCount, "").json().getInt("count");
    }

    @Test
    public void importListSendDeleteOverwrite() throws Exception {
        // Three messages fall into two threads. 15550001111 has an unread incoming "hi" at 1000
        // and a sent "hello back" at 2000. 15550002222 has a read "later" at 3000.
        JSONObject messages = new JSONObject().put("messages", new JSONArray().put(sms("15550001111", "hi", "1000", "1", "0"))
                .put(sms("15550001111", "hello back", "2000", "2", "1")).put(sms("15550002222", "later", "3000", "1", "1")));
        assertEquals(3, link.send(kCommandTypeDoMessageSmsImport, messages.toString()).json().getInt("count"));

        // Conversations come newest first, so 2222 (date 3000) precedes 1111 (date 2000). The 1111
        // thread counts 2 messages, 1 of them unread, and shows its latest body as the snippet.
        JSONArray conversations = new JSONArray(link.send(kCommandTypeGetMessageConversationList, "").text());
        assertEquals("15550002222", conversations.getJSONObject(0).getString("address"));
        JSONObject first = conversations.getJSONObject(1);
        assertEquals("15550001111", first.getString("address"));
        assertEquals(2, first.getInt("count"));
        assertEquals(1, first.getInt("unread"));
        assertEquals("hello back", first.getString("snippet"));
        // A quoted threadId fragment that is reused to build the chat request body and, after
        // splitting on the colon, the threadIds array for the delete.
        String thread = "\"threadId\":\"" + first.getString("threadId") + "\"";
        // A chat lists oldest first, so "hi" comes first. The new mode with offset 1 skips it and
        // starts at "hello back".
        JSONArray chat = new JSONArray(link.send(kCommandTypeGetMessageChatList, "{" + thread + "}").text());
        assertEquals("hi", chat.getJSONObject(0).getString("body"));
        assertEquals("hello back", new JSONArray(link.send(kCommandTypeGetMessageChatListNewMode, "{" + thread + ",\"offset\":\"1\"}").text())
                .getJSONObject(0).getString("body"));
        // A count of 1 limits the new-mode conversation list to a single entry.
        assertEquals(1, new JSONArray(link.send(kCommandTypeGetMessageConversationListNewMode, "{\"count\":\"1\"}").text()).length());
        assertEquals(2, count());

        // SmsManager.divideMessage asks the SMS service, which Robolectric lacks.
        AppHost.telephony();
        // After sending "ok" to 2222, that thread stays first and now holds 2 messages.
        assertTrue(link.send(kCommandTypeDoMessageSend, "{\"address\":\"15550002222\",\"body\":\"ok\"}").finished());
        assertEquals("15550002222", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(2, new JSONArray(link.send(kCommandTypeGetMessageConversationList, "").text()).getJSONObject(0).getInt("count"));

        // Saves a contact named Ann with a mobile number. Looking up "1-555-000-2222" must still
        // find Ann, so the match ignores the dashes.
        link.send(kCommandTypeDoContactSave, "{\"contactId\":\"\",\"properties\":[{\"mimeType\":\"vnd.android.cursor.item/name\",\"value\":\"Ann\"},"
                + "{\"mimeType\":\"vnd.android.cursor.item/phone_v2\",\"type\":\"2\",\"value\":\"15550002222\"}]}");
        assertEquals("Ann", link.send(kCommandTypeGetDisplayNameByPhoneNumber, "{\"phoneNumber\":\"1-555-000-2222\"}").json().getString("displayName"));

        // Deletes the chat message "hi" by its id, then the whole 1111 thread, leaving one
        // conversation.
        assertEquals(1, link.send(kCommandTypeMessageChatDelete, "{\"ids\":[\"" + chat.getJSONObject(0).getString("id") + "\"]}").json().getInt("count"));
        assertEquals(1, link.send(kCommandTypeDoMessageConversationDelete, "{\"threadIds\":[" + thread.split(":")[1] + "]}").json().getInt("count"));
        assertEquals(1, count());
        // Overwriting removes every remaining message, and the reply counts 2: "later" and "ok" in
        // the 2222 thread. No conversation is left afterwards.
        assertEquals(2, link.send(kCommandTypeOverwriteMessages, "").json().getInt("count"));
        assertEquals(0, count());
    }

    @Test
    public void conversationsJoinRecipientAddressesAndGroupSmsWithMms() throws Exception {
        link.send(kCommandTypeDoMessageSmsImport, new JSONObject().put("messages", new JSONArray().put(sms("15550001111", "solo", "1000", "1", "1"))).toString());
        long thread = Telephony.Threads.getOrCreateThreadId(app, new LinkedHashSet<>(Arrays.asList("15550001111", "15550003333")));
        ContentValues mms = new ContentValues();
        mms.put(Telephony.Mms.THREAD_ID, thread);
        mms.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX);
        mms.put(Telephony.Mms.DATE, 5);
        Uri uri = app.getContentResolver().insert(Telephony.Mms.CONTENT_URI, mms);
        ContentValues part = new ContentValues();
        part.put(Telephony.Mms.Part.CONTENT_TYPE, "text/plain");
        part.put(Telephony.Mms.Part.TEXT, "group hello");
        // Text parts are inserted under the MMS row's own "part" path.
        app.getContentResolver().insert(Uri.withAppendedPath(uri, "part"), part);

        JSONArray conversations = new JSONArray(link.send(kCommandTypeGetMessageConversationList, "").text());
        assertEquals(2, conversations.length());
        JSONObject group = conversations.getJSONObject(0);
        assertEquals("15550001111 15550003333", group.getString("address"));
        assertEquals("group hello", group.getString("snippet"));
        assertEquals("5000", group.getString("date"));
        assertEquals(1, group.getInt("count"));
        assertEquals("solo", conversations.getJSONObject(1).getString("snippet"));
    }

    @Test
    public void anIncomingSmsIsStored() throws Exception {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).putExtra("format", "3gpp")
                .putExtra("pdus", new Object[]{new BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray()});
        // The receiver is called directly with a single 3gpp PDU. The stored conversation must
        // carry the address and text the test expects and count as unread.
        new SmsReceiver().onReceive(app, intent);
        JSONObject conversation = new JSONArray(link.send(kCommandTypeGetMessageConversationList, "").text()).getJSONObject(0);
        assertEquals("+31641600986", conversation.getString("address"));
        assertEquals("How are you?", conversation.getString("snippet"));
        assertEquals(1, conversation.getInt("unread"));
    }

    @Test
    public void defaultSmsAppIsAskedForThroughTheHomeScreen() throws Exception {
        // The app is not the default SMS app at first, and the system's default package is
        // reported exactly as set.
        assertFalse(link.send(kCommandTypeDoMessageIsSmsDefaultApp, "").json().getBoolean("isDefault"));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        assertEquals("com.android.messaging", link.send(kCommandTypeDoMessageGetSystemSmsDefaultApp, "").json().getString("packageName"));

        AppHost.telephony();
        RoleManager roles = app.getSystemService(RoleManager.class);
        // Marks the role request intent as resolvable, so that the home screen can start it.
        PcLink.resolves(roles.createRequestRoleIntent(RoleManager.ROLE_SMS));
        // write returns the task id without waiting. The request is then started from the home
        // activity for a result, and delivering RESULT_OK produces a reply with the same task id
        // whose resultCode is -1, the value of RESULT_OK.
        long taskId = link.write(kCommandTypeDoMessageSetSmsDefaultApp, "");
        Intent request = PcLink.await(() -> shadowOf(link.home).getNextStartedActivity());
        assertTrue(request.getBooleanExtra("forResult", false));
        shadowOf(link.home).receiveResult(request, Activity.RESULT_OK, null);
        PcLink.Reply r = link.receive();
        assertEquals(taskId, r.taskId);
        assertEquals("{\"resultCode\":-1}", r.text());

        // Once the app is the default package and holds the SMS role, the same command replies
        // isDefault true.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_SMS);
        assertTrue(link.send(kCommandTypeDoMessageSetSmsDefaultApp, "").json().getBoolean("isDefault"));
    }
}
