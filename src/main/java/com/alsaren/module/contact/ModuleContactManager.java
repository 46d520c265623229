/*
 * Contacts, groups, accounts and the call log for the PC. Requests and replies are JSON with string
 * values. A contact is read from its raw contacts and their data rows: {"contactId","rawContactId",
 * "displayName","starred","accountName","accountType","groups":[ids]} plus, in the detail and the new
 * list mode, "properties":[{"dataId","mimeType","type","label","value"}]. A name value packs
 * given, middle and family name as "given\nmiddle\nfamily". The static helpers are shared with the
 * message module.
 */
package com.alsaren.module.contact;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.common.AppPermissionType;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.util.ModuleUtil;
import com.alsaren.util.MyAssistIdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the PC's contact, group, account and call-log commands: RecvCommand picks a permission
 * set by command name, answers pre-authorize requests or stops on missing permissions, and then
 * sends each command to a query, save, delete or overwrite helper whose JSON result goes back
 * through reply. queryContacts builds contacts by joining raw-contact rows with data rows.
 * saveContact creates a raw contact if needed, inserts new properties at once, batches updates,
 * deletes and the starred flag, and then changes group memberships. The static helpers turn cursor
 * rows into string-valued JSON, JSON into ContentValues, and run id-based or table-wide deletes
 * and permission checks that any DhModule can use.
 */
public class ModuleContactManager extends DhModule {
    /**
     * Checked for every command whose name does not contain "CallLog", so both read and write are
     * needed even for read-only contact commands.
     */
    public static final String[] CONTACT_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * Checked only for commands whose name contains "CallLog".
     */
    public static final String[] CALL_LOG_PERMISSIONS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
    // Raw contacts are deleted for good (as a sync adapter does), not only flagged as deleted.
    private static final Uri RAW_CONTACTS = RawContacts.CONTENT_URI.buildUpon()
            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();

    /**
     * Kept parallel to callNames: the column at index i is sent and read under the name at index
     * i, and values() skips index 0 so _ID is never written on insert.
     */
    protected String[] callColumns = {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
            CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NEW};
    /**
     * JSON keys of a call-log row, matched by index to callColumns, so for example callColumns[4]
     * (DATE) travels as "date".
     */
    protected String[] callNames = {"id", "number", "name", "type", "date", "duration", "new"};

    /**
     * Answers true for every command it handles, including those that fail or lack permissions,
     * and false only for commands it does not know, so they can go to another handler.
     */
    @Override
    public boolean RecvCommand(AndroidTask task) {
        AndroidCommand command = AndroidCommand.valueOf(task.commandType);
        // The name decides the set: for example a call-log pre-authorize command checks
        // CALL_LOG_PERMISSIONS and a contact command checks CONTACT_PERMISSIONS.
        String[] permissions = command.name().contains("CallLog") ? CALL_LOG_PERMISSIONS : CONTACT_PERMISSIONS;
        try {
            // The body is parsed before the pre-authorize branch, so a body that cannot be parsed
            // ends in fail even for pre-authorize commands.
            JSONObject req = ModuleUtil.body(task);
            if (command.name().endsWith("PreAuthorize")) {
                preAuthorize(this, task, permissions);
                return true;
            }
            // checkPermissions has already answered the task with Fail and the permission status,
            // so nothing more is sent here.
            if (!checkPermissions(this, task, permissions)) {
                return true;
            }
            Object res;
            switch (command) {
                case kCommandTypeGetContactList:
                case kCommandTypeGetContactListNewMode:
                    // Only the new list mode carries the properties array; the old mode gives ids,
                    // name, starred, account and groups.
                    res = queryContacts(null, null, command == AndroidCommand.kCommandTypeGetContactListNewMode);
                    break;
                case kCommandTypeGetContactCount:
                    JSONObject contactCount = new JSONObject();
                    // Counts distinct contact ids, not raw contacts, and still reads every data
                    // row to do so.
                    contactCount.put("count", queryContacts(null, null, false).length());
                    res = contactCount;
                    break;
                case kCommandTypeGetContactDetail:
                    // The selection matches raw contacts, so all raw contacts of the contact are
                    // merged; when none matches, getJSONObject(0) throws and the task ends in
                    // fail.
                    res = queryContacts(RawContacts.CONTACT_ID + "=?", new String[]{req.getString("contactId")}, true).getJSONObject(0);
                    break;
                case kCommandTypeQueryContactIcon:
                    // Looks only in the contact's first raw contact; the photo blob comes back
                    // Base64-encoded because query() encodes blob columns.
                    JSONArray icon = query(context, Data.CONTENT_URI, new String[]{Photo.PHOTO}, null, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                            new String[]{rawContactId(req.getString("contactId")), Photo.CONTENT_ITEM_TYPE}, null);
                    JSONObject contactIcon = new JSONObject();
                    contactIcon.put("contactId", req.getString("contactId"));
                    // With no photo row the icon is "" rather than an error.
                    contactIcon.put("icon", icon.length() > 0 ? icon.getJSONObject(0).optString(Photo.PHOTO) : "");
                    res = contactIcon;
                    break;
                case kCommandTypeGetContactOfFavorite:
                    res = queryContacts(RawContacts.STARRED + "=1", null, false);
                    break;
                case kCommandTypeGetContactGroup:
                    res = query(context, Groups.CONTENT_URI, new String[]{Groups._ID, Groups.TITLE, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE},
                            new String[]{"id", "title", "accountName", "accountType"}, null, null, null);
                    break;
                case kCommandTypeGetContactsOfOneGroup:
                    // Filters in memory over every contact, since group ids live in the membership
                    // data rows gathered by queryContacts.
                    JSONArray all = queryContacts(null, null, false);
                    JSONArray members = new JSONArray();
                    for (int i = 0; i < all.length(); i++) {
                        // The id is matched with its quotes against the serialized string array,
                        // so id "5" matches ["15","5"] but not ["15"], where the 5 is preceded by
                        // a digit rather than a quote.
                        if (all.getJSONObject(i).getJSONArray("groups").toString().contains("\"" + req.getString("id") + "\"")) {
                            members.put(all.getJSONObject(i));
                        }
                    }
                    res = members;
                    break;
                case kCommandTypeAddContactToGroup:
                case kCommandTypeRemoveContactFromGroup:
                    JSONObject groupsChanged = new JSONObject();
                    // The count is the number of memberships inserted when adding, or of
                    // membership rows deleted when removing.
                    groupsChanged.put("count", changeGroups(rawContactId(req.getString("contactId")), req.getJSONArray("groupIds"),
                            command == AndroidCommand.kCommandTypeAddContactToGroup));
                    res = groupsChanged;
                    break;
                case kCommandTypeGetAccountList:
                    JSONArray accounts = new JSONArray();
                    // Lists every account the AccountManager returns, as name and type only.
                    for (Account account : AccountManager.get(context).getAccounts()) {
                        JSONObject accountRow = new JSONObject();
                        accountRow.put("name", account.name);
                        accountRow.put("type", account.type);
                        accounts.put(accountRow);
                    }
                    res = accounts;
                    break;
                case kCommandTypeGetContactTypelabel:
                    // Labels come from the device resources, so their language follows the device.
                    res = typeLabels(context.getResources());
                    break;
                case kCommandTypeDoContactSave:
                    res = saveContact(req);
                    break;
                case kCommandTypeDoContactDelete:
                    JSONObject contactsDeleted = new JSONObject();
                    contactsDeleted.put("count", delete(context, RAW_CONTACTS, RawContacts.CONTACT_ID, req.getJSONArray("contactIds")));
                    res = contactsDeleted;
                    break;
                case kCommandTypeOverwriteContacts:
                    // Blanks DATA1 of every data row before the raw contacts are deleted; the
                    // reply count is the number of raw contacts deleted, not data rows.
                    ContentValues blankData = new ContentValues();
                    blankData.put(Data.DATA1, "");
                    shred(context, Data.CONTENT_URI, blankData);
                    JSONObject contactsShredded = new JSONObject();
                    // Deletes through RAW_CONTACTS with the sync-adapter flag and a null
                    // selection, so every raw contact goes.
                    contactsShredded.put("count", shred(context, RAW_CONTACTS, null));
                    res = contactsShredded;
                    break;
                case kCommandTypeGetCallLogList:
                    // Newest calls first; columns that are null in a row are left out of its JSON
                    // object.
                    res = query(context, CallLog.Calls.CONTENT_URI, callColumns, callNames, null, null, CallLog.Calls.DATE + " DESC");
                    break;
                case kCommandTypeGetCallLogCount:
                    JSONObject callLogCount = new JSONObject();
                    // Reads only the _ID column, as the count is just the number of rows.
                    callLogCount.put("count", query(context, CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID}, null, null, null, null).length());
                    res = callLogCount;
                    break;
                case kCommandTypeDoCallLogSave:
                    JSONArray calls = req.getJSONArray("callLogs");
                    JSONArray ids = new JSONArray();
                    for (int i = 0; i < calls.length(); i++) {
                        // One insert per call; fields missing from the request object are not set,
                        // and the new row ids are answered as strings in request order.
                        ids.put(ContentUris.parseId(context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values(calls.getJSONObject(i), callColumns, callNames))) + "");
                    }
                    JSONObject callLogIds = new JSONObject();
                    callLogIds.put("ids", ids);
                    res = callLogIds;
                    break;
                case kCommandTypeDoCallLogDelete:
                    JSONObject callLogsDeleted = new JSONObject();
                    callLogsDeleted.put("count", delete(context, CallLog.Calls.CONTENT_URI, CallLog.Calls._ID, req.getJSONArray("ids")));
                    res = callLogsDeleted;
                    break;
                case kCommandTypeOverwriteCallLog:
                    ContentValues blankCall = new ContentValues();
                    blankCall.put(CallLog.Calls.NUMBER, "");
                    blankCall.put(CallLog.Calls.CACHED_NAME, "");
                    JSONObject callLogsShredded = new JSONObject();
                    callLogsShredded.put("count", shred(context, CallLog.Calls.CONTENT_URI, blankCall));
                    res = callLogsShredded;
                    break;
                // Unknown commands are not answered here, so the caller can pass them on.
                default:
                    return false;
            }
            // Every successful case ends here, so each result object or array is sent exactly
            // once.
            reply(task, res);
        } catch (Exception e) {
            // Any exception from the JSON body, a provider call or a missing key is turned into
            // one fail answer.
            e.printStackTrace();
            fail(task);
        }
        return true;
    }

    /**
     * Contacts whose raw contacts match the selection, in raw-contact order, each with its groups
     * and, if asked, its properties.
     */
    protected JSONArray queryContacts(String selection, String[] args, boolean withProperties) throws JSONException {
        // Keyed by contact id in insertion order, so the output keeps the order in which each
        // contact's first raw contact came from the provider.
        LinkedHashMap<String, JSONObject> contacts = new LinkedHashMap<>();
        // Maps every raw contact id to its contact's object, so data rows of several raw contacts
        // merge into one contact.
        HashMap<String, JSONObject> byRaw = new HashMap<>();
        JSONArray raws = query(context, RawContacts.CONTENT_URI, new String[]{RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.STARRED,
                RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE}, new String[]{"rawContactId", "contactId", "starred", "accountName", "accountType"}, selection, args, null);
        for (int i = 0; i < raws.length(); i++) {
            JSONObject raw = raws.getJSONObject(i);
            // Only the first raw contact of a contact becomes the contact object, so its
            // rawContactId, starred and account fields are the ones answered.
            if (!contacts.containsKey(raw.getString("contactId"))) {
                raw.put("displayName", "");
                raw.put("groups", new JSONArray());
                contacts.put(raw.getString("contactId"), raw);
                if (withProperties) {
                    raw.put("properties", new JSONArray());
                }
            }
            // A later raw contact of the same contact is mapped to the already stored object, not
            // to its own row.
            byRaw.put(raw.getString("rawContactId"), contacts.get(raw.getString("contactId")));
        }
        // Reads every data row without a selection; column indices below are 0 _ID, 1
        // RAW_CONTACT_ID, 2 MIMETYPE, 3 DATA1, 4 DATA2, 5 DATA3, 6 MIDDLE_NAME.
        try (Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Data._ID, Data.RAW_CONTACT_ID, Data.MIMETYPE,
                Data.DATA1, Data.DATA2, Data.DATA3, StructuredName.MIDDLE_NAME}, null, null, null)) {
            while (c.moveToNext()) {
                JSONObject contact = byRaw.get(c.getString(1));
                String mimeType = c.getString(2);
                boolean name = StructuredName.CONTENT_ITEM_TYPE.equals(mimeType);
                // Skips data rows of raw contacts outside the selection, such as non-starred ones
                // in the favourites list.
                if (contact == null) {
                    continue;
                }
                // Membership rows only fill "groups" with their DATA1 group id and never appear
                // among the properties.
                if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.getJSONArray("groups").put(c.getString(3));
                    continue;
                }
                // DATA1 of a name row is its display name; when a contact has several name rows
                // the last one read wins.
                if (name) {
                    contact.put("displayName", c.getString(3));
                }
                if (withProperties) {
                    JSONObject property = new JSONObject();
                    property.put("dataId", c.getString(0));
                    property.put("mimeType", mimeType);
                    // Name rows carry no type or label; their parts are packed into value instead.
                    property.put("type", name ? "" : c.getString(4));
                    property.put("label", name ? "" : c.getString(5));
                    // Packs DATA2, MIDDLE_NAME and DATA3 of a name row: given "Ann", no middle
                    // name and family "Lee" give "Ann\n\nLee", with nulls as empty parts.
                    property.put("value", name ? orEmpty(c.getString(4)) + "\n" + orEmpty(c.getString(6)) + "\n" + orEmpty(c.getString(5)) : c.getString(3));
                    contact.getJSONArray("properties").put(property);
                }
            }
        }
        // Returns the stored objects themselves, so each contact's JSON is the first raw contact's
        // row with displayName, groups and properties added.
        return new JSONArray(contacts.values());
    }

    /**
     * Keeps a null name part from becoming the text "null" when parts are joined.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Saves a contact: a new one when "contactId" is empty or "0". Each property is added
     * (operateType "0"), updated ("1", by "dataId") or deleted ("2"); "groupsAdd"/"groupsDelete"
     * change its groups and "starred" its favourite flag. Answers {"contactId","rawContactId"}.
     */
    protected JSONObject saveContact(JSONObject req) throws Exception {
        String contactId = req.optString("contactId");
        String rawContactId;
        // Any other id is taken as an existing contact and edited through its first raw contact.
        if (contactId.isEmpty() || "0".equals(contactId)) {
            // A missing account name or type is passed on as null, giving a raw contact with no
            // account.
            String[] ids = saveContactCreateContact(req.optString("accountName", null), req.optString("accountType", null));
            contactId = ids[0];
            rawContactId = ids[1];
        } else {
            rawContactId = rawContactId(contactId);
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        JSONArray properties = req.optJSONArray("properties");
        for (int i = 0; properties != null && i < properties.length(); i++) {
            JSONObject p = properties.getJSONObject(i);
            // A property without operateType is added; any value other than "0" or "1" deletes it
            // by dataId.
            String operateType = p.optString("operateType", "0");
            if ("0".equals(operateType)) {
                // Inserts are written at once, outside the batch, so they are in place before the
                // queued updates and deletes run and stay even if applyBatch throws.
                saveContactInsertProperty(contactId, p.getString("mimeType"), p.optString("type"), p.optString("label"), p.optString("value"));
            } else if ("1".equals(operateType)) {
                saveContactUpdateProperty(ops, p.optString("type"), p.optString("label"), p.optString("value"), p.getString("dataId"), p.getString("mimeType"));
            } else {
                saveContactDeleteProperty(ops, p.getString("dataId"));
            }
        }
        // The flag is written on the first raw contact only, as the string sent.
        if (req.has("starred")) {
            ops.add(ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI).withSelection(RawContacts._ID + "=?", new String[]{rawContactId})
                    .withValue(RawContacts.STARRED, req.getString("starred")).build());
        }
        // Applies updates, deletes and the starred change together; an empty batch is still
        // applied.
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        // Group changes run after the batch, adding before removing, so an id in both lists ends
        // without that membership.
        changeGroups(rawContactId, req.optJSONArray("groupsAdd"), true);
        changeGroups(rawContactId, req.optJSONArray("groupsDelete"), false);
        JSONObject saved = new JSONObject();
        saved.put("contactId", contactId);
        saved.put("rawContactId", rawContactId);
        return saved;
    }

    /** Inserts a raw contact in the account (null for none) and answers {contactId, rawContactId}. */
    public String[] saveContactCreateContact(String accountName, String accountType) {
        // Null account fields are put as nulls, which gives a raw contact with no account.
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        // The provider links the new raw contact to a contact, whose id is read back in the next
        // query.
        String rawContactId = ContentUris.parseId(context.getContentResolver().insert(RawContacts.CONTENT_URI, values)) + "";
        try (Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
                RawContacts._ID + "=?", new String[]{rawContactId}, null)) {
            // The row inserted just above is expected to be found, so moveToFirst is not checked.
            c.moveToFirst();
            return new String[]{c.getString(0), rawContactId};
        }
    }

    /**
     * Moves one raw contact to the given account by updating its name and type together.
     */
    public void saveContactSetRawContactAccount(String rawContactId, String accountName, String accountType) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        context.getContentResolver().update(RawContacts.CONTENT_URI, values, RawContacts._ID + "=?", new String[]{rawContactId});
    }

    /** Inserts one data row into the contact's first raw contact at once and answers its id. */
    public long saveContactInsertProperty(String contactId, String mimeType, String type, String label, String value) {
        // Builds the same column layout as updates, so a name value is split and a photo value
        // decoded here too.
        ContentValues values = propertyValues(mimeType, type, label, value);
        values.put(Data.RAW_CONTACT_ID, rawContactId(contactId));
        return ContentUris.parseId(context.getContentResolver().insert(Data.CONTENT_URI, values));
    }

    /** Queues an update of one data row into ops; the caller applies the batch. */
    public void saveContactUpdateProperty(ArrayList<ContentProviderOperation> ops, String type, String label, String value, String dataId, String mimeType) {
        // Only the columns propertyValues sets are written; the mime type is rewritten with them.
        ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI).withSelection(Data._ID + "=?", new String[]{dataId})
                .withValues(propertyValues(mimeType, type, label, value)).build());
    }

    /**
     * Queues a delete of one data row by id; the caller applies the batch.
     */
    public void saveContactDeleteProperty(ArrayList<ContentProviderOperation> ops, String dataId) {
        ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI).withSelection(Data._ID + "=?", new String[]{dataId}).build());
    }

    private static ContentValues propertyValues(String mimeType, String type, String label, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.MIMETYPE, mimeType);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // Appending two newlines before splitting with limit -1 always gives at least three
            // parts: "Ann" becomes ["Ann","",""] and "Ann\n\nLee" becomes ["Ann","","Lee","",""],
            // so given "Ann", middle "" and family "Lee".
            String[] parts = (value + "\n\n").split("\n", -1);
            // The display name joins the parts with single spaces, so "Ann\n\nLee" is stored as
            // "Ann Lee".
            values.put(StructuredName.DISPLAY_NAME, value.replaceAll("\\s+", " ").trim());
            values.put(StructuredName.GIVEN_NAME, parts[0]);
            values.put(StructuredName.MIDDLE_NAME, parts[1]);
            values.put(StructuredName.FAMILY_NAME, parts[2]);
        } else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // The value is Base64 text as the icon query answers it, decoded back to image bytes.
            values.put(Photo.PHOTO, Base64.decode(value, Base64.DEFAULT));
        } else {
            // Other kinds share the common layout of value in DATA1, type code in DATA2 and custom
            // label in DATA3.
            values.put(Data.DATA1, value);
            values.put(Data.DATA2, type);
            values.put(Data.DATA3, label);
        }
        return values;
    }

    /** The contact's first raw contact id, or null when it has none. */
    protected String rawContactId(String contactId) {
        // Ordered by _ID, so "first" means the lowest raw contact id of the contact.
        try (Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.CONTACT_ID + "=?", new String[]{contactId}, RawContacts._ID)) {
            // A null result reaches queries and inserts as a null raw contact id.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Adds membership rows for the groups, or removes them; answers how many changed. */
    protected int changeGroups(String rawContactId, JSONArray groupIds, boolean add) throws JSONException {
        int n = 0;
        // A null list changes nothing and answers 0.
        for (int i = 0; groupIds != null && i < groupIds.length(); i++) {
            if (add) {
                ContentValues values = new ContentValues();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                values.put(GroupMembership.GROUP_ROW_ID, groupIds.getString(i));
                // Each id counts as one change, whether or not the membership already existed.
                context.getContentResolver().insert(Data.CONTENT_URI, values);
                n++;
            } else {
                // Only rows that really existed are counted, so removing a group the raw contact
                // is not in adds 0.
                n += context.getContentResolver().delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND "
                        + GroupMembership.GROUP_ROW_ID + "=?", new String[]{rawContactId, GroupMembership.CONTENT_ITEM_TYPE, groupIds.getString(i)});
            }
        }
        return n;
    }

    /** {mimeType: {type: label}} for the kinds whose types have labels. */
    private static JSONObject typeLabels(Resources r) throws JSONException {
        JSONObject phone = new JSONObject();
        JSONObject email = new JSONObject();
        JSONObject postal = new JSONObject();
        JSONObject im = new JSONObject();
        JSONObject organization = new JSONObject();
        // Type codes run from 1 to 20 for phones, 1 to 4 for email, 1 to 3 for postal and IM, and
        // 1 to 2 for organisations; keys are the codes as decimal strings.
        for (int t = 1; t <= 20; t++) {
            phone.put(t + "", Phone.getTypeLabel(r, t, "").toString());
            if (t <= 4) {
                email.put(t + "", Email.getTypeLabel(r, t, "").toString());
            }
            if (t <= 3) {
                postal.put(t + "", StructuredPostal.getTypeLabel(r, t, "").toString());
                im.put(t + "", Im.getTypeLabel(r, t, "").toString());
            }
            if (t <= 2) {
                organization.put(t + "", Organization.getTypeLabel(r, t, "").toString());
            }
        }
        JSONObject labels = new JSONObject();
        labels.put(Phone.CONTENT_ITEM_TYPE, phone);
        labels.put(Email.CONTENT_ITEM_TYPE, email);
        labels.put(StructuredPostal.CONTENT_ITEM_TYPE, postal);
        labels.put(Im.CONTENT_ITEM_TYPE, im);
        labels.put(Organization.CONTENT_ITEM_TYPE, organization);
        return labels;
    }

    /** The name of the contact that has the phone number, or "" when none has it. */
    public String getDisplayNameByPhoneNumber(String number) throws JSONException {
        // Reads every phone row; with null names the keys are the column names, so the number is
        // read under Phone.NUMBER.
        JSONArray phones = query(context, Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID, Phone.NUMBER}, null,
                Data.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE}, null);
        for (int i = 0; i < phones.length(); i++) {
            // PhoneNumberUtils.compare matches numbers loosely, so differently formatted numbers
            // of one phone can match.
            if (PhoneNumberUtils.compare(number, phones.getJSONObject(i).optString(Phone.NUMBER))) {
                JSONArray names = query(context, Data.CONTENT_URI, new String[]{StructuredName.DISPLAY_NAME}, null, Data.RAW_CONTACT_ID + "=? AND "
                        + Data.MIMETYPE + "=?", new String[]{phones.getJSONObject(i).getString(Data.RAW_CONTACT_ID), StructuredName.CONTENT_ITEM_TYPE}, null);
                // A matching phone whose raw contact has no name row does not end the search;
                // later phones are still tried.
                if (names.length() > 0) {
                    return names.getJSONObject(0).optString(StructuredName.DISPLAY_NAME);
                }
            }
        }
        return "";
    }

    // ---- helpers shared with the message module ----

    /** Sends res on the task with status Finish, or Fail. */
    public static void answer(DhModule module, AndroidTask task, boolean ok, String res) {
        // The status is stored as the enum's ordinal in a short, as the task field expects.
        task.status = (short) (ok ? AndroidTask.TaskStatus.kTaskStatusFinish : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
        module.SendMessage(res, task);
    }

    /** Rows of the cursor as JSON objects of strings (a blob as Base64), keyed by names (the columns when null). */
    public static JSONArray query(Context context, Uri uri, String[] columns, String[] names, String selection, String[] args, String order) throws JSONException {
        JSONArray rows = new JSONArray();
        try (Cursor c = context.getContentResolver().query(uri, columns, selection, args, order)) {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                // columns must not be null, as its length drives the loop and the keys.
                for (int i = 0; i < columns.length; i++) {
                    // A null column value makes put drop the key, so callers read possibly missing
                    // fields with optString.
                    row.put((names == null ? columns : names)[i], c.getType(i) == Cursor.FIELD_TYPE_BLOB
                            ? Base64.encodeToString(c.getBlob(i), Base64.NO_WRAP) : c.getString(i));
                }
                rows.put(row);
            }
        }
        return rows;
    }

    /** ContentValues from the named fields that the object has, the first column (_id) left out. */
    public static ContentValues values(JSONObject o, String[] columns, String[] names) {
        ContentValues values = new ContentValues();
        // Starts at 1 because index 0 holds _ID, which the provider assigns on insert.
        for (int i = 1; i < columns.length; i++) {
            if (o.has(names[i])) {
                // Every value is put as a string, whatever the column's own type.
                values.put(columns[i], o.optString(names[i]));
            }
        }
        return values;
    }

    /** Deletes the rows whose column holds one of the ids (none when null); answers how many went. */
    public static int delete(Context context, Uri uri, String column, JSONArray ids) throws JSONException {
        int n = 0;
        // Runs one delete per id; ids that match nothing add 0 to the count.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            n += context.getContentResolver().delete(uri, column + "=?", new String[]{ids.getString(i)});
        }
        return n;
    }

    /** Overwrites every row with the blank values (if any), then deletes them all; answers how many went. */
    public static int shred(Context context, Uri uri, ContentValues blank) {
        // Blanks all rows first so their old values are overwritten before the rows are removed.
        if (blank != null) {
            context.getContentResolver().update(uri, blank, null, null);
        }
        // A null selection deletes every row of the table.
        return context.getContentResolver().delete(uri, null, null);
    }

    /** {"method":method,"result":{clientName:1 or 0}}; the client names of the missing ones go into missing. */
    private static JSONObject permissionStatus(Context context, String method, String[] permissions, JSONArray missing) throws JSONException {
        JSONObject result = new JSONObject();
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            // Keyed by the client's permission name, 1 for granted and 0 for missing.
            result.put(AppPermissionType.getClientPermission(permission), granted ? 1 : 0);
            if (!granted) {
                missing.put(AppPermissionType.getClientPermission(permission));
            }
        }
        JSONObject status = new JSONObject();
        status.put("method", method);
        status.put("result", result);
        return status;
    }

    /** False, after answering the task with Fail and the permission status, when one is missing. */
    public static boolean checkPermissions(DhModule module, AndroidTask task, String... permissions) throws JSONException {
        JSONArray missing = new JSONArray();
        JSONObject status = permissionStatus(module.getContext(), "check", permissions, missing);
        // Answers with method "check" and the full status, granted permissions included.
        if (missing.length() > 0) {
            answer(module, task, false, status.toString());
        }
        // Recomputed from missing, so true exactly when every permission is granted.
        return missing.length() == 0;
    }

    /**
     * Answers the status at once when every permission is granted; otherwise asks for the missing
     * ones through the permission flow, which answers the task through its callback.
     */
    public static void preAuthorize(DhModule module, AndroidTask task, String... permissions) throws JSONException {
        JSONArray missing = new JSONArray();
        JSONObject status = permissionStatus(module.getContext(), "check", permissions, missing);
        // With nothing missing the task is answered as Finish here and no request is made.
        if (missing.length() == 0) {
            answer(module, task, true, status.toString());
            return;
        }
        // Only the missing permissions, in client names, go into the request.
        Intent intent = new Intent().putExtra("method", "request").putExtra("jsonArray", missing.toString());
        // Ties a new assist request id to a listener holding the task's command type and id, so
        // the later answer reaches this task.
        ModuleUtil.setCallbackData(intent, MyAssistIdUtils.GetAssistRequestId(), new TypeIdCallbackListener(task.commandType, task.taskId));
        // Sent as a platform command rather than asked here, so this method returns before the
        // user answers.
        DhModuleManager.getInstance().firePlatformCommand("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS", intent);
    }
}
