/*
 * Tests the contact, group, account and call-log commands through a PcLink, against stub providers
 * and with contact and call-log permissions granted in setUp. A contact is sent as JSON with a
 * list of properties. Each property holds an operate type, a full item MIME type, a type code and
 * a value. property() builds one, and propertyOf() reads one back from a detail reply. The tests
 * save, change and delete records and then check what the list, count, detail and group commands
 * report. The last test withdraws one permission to see both the failure and the request made
 * through the home activity.
 */
package com.alsaren.module.contact;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import com.alsaren.PcLink;
import com.pelsaza.stubs.Providers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ModuleContactManagerTest {
    /**
     * The prefix is joined to short MIME names such as phone_v2 to form the item types that
     * properties carry.
     */
    private static final String ITEM = "vnd.android.cursor.item/";
    private Application app;
    private PcLink link;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Providers.register();
        // All four permissions start granted; one test later denies one of them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        link = PcLink.start();
    }

    @After
    public void tearDown() {
        link.close();
    }

    /**
     * Operate types as these tests use them: 0 adds a property, 1 changes the row named by dataId,
     * and 2 removes that row.
     */
    private static JSONObject property(String operateType, String mimeType, String type, String value) throws Exception {
        return new JSONObject().put("operateType", operateType).put("mimeType", ITEM + mimeType).put("type", type).put("value", value);
    }

    /**
     * Returns the first property of the given MIME type, or null when the contact has none; the
     * nickname check relies on that null.
     */
    private JSONObject propertyOf(JSONObject contact, String mimeType) throws Exception {
        JSONArray properties = contact.getJSONArray("properties");
        for (int i = 0; i < properties.length(); i++) {
            if (properties.getJSONObject(i).getString("mimeType").equals(ITEM + mimeType)) {
                return properties.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void contactsGroupsAccountsLabelsAndIcon() throws Exception {
        ContentValues group = new ContentValues();
        group.put(ContactsContract.Groups.TITLE, "Friends");
        // The group row is inserted straight through the resolver, ahead of the save that adds the
        // contact to group 1.
        app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, group);
        shadowOf(AccountManager.get(app)).addAccount(new Account("contact@mail.example", "com.google"));

        // An empty contactId asks for a new contact, and the photo value is base64.
        JSONObject save = new JSONObject().put("contactId", "").put("starred", "1").put("groupsAdd", new JSONArray().put("1"))
                .put("properties", new JSONArray().put(property("0", "name", "1", "Sai\nSee\nSam"))
                        .put(property("0", "email_v2", "1", "contact@mail.example")).put(property("0", "photo", "", "AQID")));
        String id = link.send(kCommandTypeDoContactSave, save.toString()).json().getString("contactId");

        JSONObject listed = new JSONArray(link.send(kCommandTypeGetContactList, "").text()).getJSONObject(0);
        // The name property's newline-separated parts come back joined by spaces in the list.
        assertEquals("Sai See Sam", listed.getString("displayName"));
        assertEquals("[\"1\"]", listed.getJSONArray("groups").toString());
        assertEquals(1, link.send(kCommandTypeGetContactCount, "").json().getInt("count"));
        assertEquals(1, new JSONArray(link.send(kCommandTypeGetContactOfFavorite, "").text()).length());
        JSONObject detail = link.send(kCommandTypeGetContactDetail, "{\"contactId\":\"" + id + "\"}").json();
        assertEquals("Sai\nSee\nSam", propertyOf(detail, "name").getString("value"));
        assertEquals("contact@mail.example", propertyOf(detail, "email_v2").getString("value"));
        // The icon comes back as the same base64 text that was saved.
        assertEquals("AQID", link.send(kCommandTypeQueryContactIcon, "{\"contactId\":\"" + id + "\"}").json().getString("icon"));
        assertEquals("Friends", new JSONArray(link.send(kCommandTypeGetContactGroup, "").text()).getJSONObject(0).getString("title"));
        assertEquals("com.google", new JSONArray(link.send(kCommandTypeGetAccountList, "").text()).getJSONObject(0).getString("type"));
        // Type labels are keyed first by full MIME type and then by type code; phone type 1 reads
        // Home.
        assertEquals("Home", link.send(kCommandTypeGetContactTypelabel, "").json().getJSONObject(ITEM + "phone_v2").getString("1"));

        // Delete takes an array of ids and answers with how many contacts it removed.
        assertEquals(1, link.send(kCommandTypeDoContactDelete, "{\"contactIds\":[\"" + id + "\"]}").json().getInt("count"));
        assertEquals(0, link.send(kCommandTypeGetContactCount, "").json().getInt("count"));
    }

    @Test
    public void oneSaveAddsUpdatesAndDeletesPropertiesAndGroups() throws Exception {
        // The first-commit driver creates a contact with a phone and a nickname through the helpers.
        String id = new com.alsaren.test.contact.ModuleContactManagerTest().testSaveContactCreateContact();
        JSONObject detail = link.send(kCommandTypeGetContactDetail, "{\"contactId\":\"" + id + "\"}").json();
        assertEquals("account@mail.example", detail.getString("accountName"));
        JSONObject phone = propertyOf(detail, "phone_v2"), nickname = propertyOf(detail, "nickname");
        assertEquals("15550001234", phone.getString("value"));

        // A single save on the existing id mixes all three operate types, and dataId picks which
        // data rows are changed or removed.
        JSONObject save = new JSONObject().put("contactId", id).put("groupsAdd", new JSONArray().put("2"))
                .put("properties", new JSONArray().put(property("1", "phone_v2", "2", "15550009999").put("dataId", phone.getString("dataId")))
                        .put(property("2", "nickname", "", "").put("dataId", nickname.getString("dataId")))
                        .put(property("0", "note", "", "a note")));
        assertTrue(link.send(kCommandTypeDoContactSave, save.toString()).finished());
        detail = link.send(kCommandTypeGetContactDetail, "{\"contactId\":\"" + id + "\"}").json();
        assertEquals("15550009999", propertyOf(detail, "phone_v2").getString("value"));
        // The update changed both the value and the type code of the phone row.
        assertEquals("2", propertyOf(detail, "phone_v2").getString("type"));
        // propertyOf returns null here because the nickname row was deleted.
        assertEquals(null, propertyOf(detail, "nickname"));
        assertEquals("a note", propertyOf(detail, "note").getString("value"));

        // The same body both adds the contact to groups 3 and 4 and removes it again, and each
        // call answers with a count of 2.
        String groups = "{\"contactId\":\"" + id + "\",\"groupIds\":[\"3\",\"4\"]}";
        assertEquals(2, link.send(kCommandTypeAddContactToGroup, groups).json().getInt("count"));
        // Group 3 lists exactly this contact while it is a member, and nothing after the removal.
        assertEquals(1, new JSONArray(link.send(kCommandTypeGetContactsOfOneGroup, "{\"id\":\"3\"}").text()).length());
        assertEquals(2, link.send(kCommandTypeRemoveContactFromGroup, groups).json().getInt("count"));
        assertEquals(0, new JSONArray(link.send(kCommandTypeGetContactsOfOneGroup, "{\"id\":\"3\"}").text()).length());
        // groupsDelete takes the contact out of group 2, which groupsAdd put it in earlier,
        // leaving its groups list empty.
        save = new JSONObject().put("contactId", id).put("groupsDelete", new JSONArray().put("2"));
        link.send(kCommandTypeDoContactSave, save.toString());
        assertEquals("[]", new JSONArray(link.send(kCommandTypeGetContactList, "").text()).getJSONObject(0).getJSONArray("groups").toString());

        // Overwrite with an empty body removes every contact, here one, so the list becomes an
        // empty array.
        assertEquals(1, link.send(kCommandTypeOverwriteContacts, "").json().getInt("count"));
        assertEquals("[]", link.send(kCommandTypeGetContactList, "").text());
    }

    @Test
    public void callLogSaveListDeleteOverwrite() throws Exception {
        JSONObject calls = new JSONObject().put("callLogs", new JSONArray()
                .put(new JSONObject().put("number", "15550001111").put("type", "1").put("date", "1000").put("duration", "30"))
                .put(new JSONObject().put("number", "15550002222").put("type", "2").put("date", "2000").put("duration", "60")));
        // The save answers with the ids of the new call-log rows; one of them is deleted below.
        JSONArray ids = link.send(kCommandTypeDoCallLogSave, calls.toString()).json().getJSONArray("ids");
        JSONArray list = new JSONArray(link.send(kCommandTypeGetCallLogList, "").text());
        // The list is newest first: the call dated 2000 comes before the one dated 1000.
        assertEquals("15550002222", list.getJSONObject(0).getString("number"));
        assertEquals("30", list.getJSONObject(1).getString("duration"));
        // Deleting one of the two ids leaves a count of 1.
        assertEquals(1, link.send(kCommandTypeDoCallLogDelete, "{\"ids\":[\"" + ids.getString(0) + "\"]}").json().getInt("count"));
        assertEquals(1, link.send(kCommandTypeGetCallLogCount, "").json().getInt("count"));
        // Overwrite clears the remaining row and reports it in its count.
        assertEquals(1, link.send(kCommandTypeOverwriteCallLog, "").json().getInt("count"));
        assertEquals(0, link.send(kCommandTypeGetCallLogCount, "").json().getInt("count"));
    }

    @Test
    public void aMissingPermissionFailsAndPreAuthorizeRequestsIt() throws Exception {
        // Denying only WRITE_CALL_LOG is enough to make even the count request fail.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALL_LOG);
        PcLink.Reply r = link.send(kCommandTypeGetCallLogCount, "");
        assertFalse(r.finished());
        // The failure reply lists the missing permission under its short name, with 0 meaning not
        // granted.
        assertEquals(0, r.json().getJSONObject("result").getInt("WriteCallLog"));

        // The home screen asks the user, who says no.
        long taskId = link.write(kCommandTypeCallLogPreAuthorize, "");
        // The write just above returns its task id without waiting, because the answer only comes
        // after the permission request completes.
        ShadowActivity.PermissionsRequest asked = PcLink.await(() -> shadowOf(link.home).getLastRequestedPermission());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALL_LOG}, asked.requestedPermissions);
        // The test answers the request itself by calling the activity's result callback with a
        // denial.
        link.home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        r = link.receive();
        assertEquals(taskId, r.taskId);
        assertTrue(r.finished());
        assertEquals("{\"method\":\"request\",\"result\":{\"WriteCallLog\":0}}", r.text());
        // The check method reports the two contact permissions, still granted from setUp, as 1.
        assertEquals("{\"method\":\"check\",\"result\":{\"ReadContacts\":1,\"WriteContacts\":1}}",
                link.send(kCommandTypeContactPreAuthorize, "").text());
    }
}
