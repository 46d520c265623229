/*
 * Stand-in for Android's own content providers and media scanner, which Robolectric lacks: media
 * (with the "scan_file"/"scan_volume" calls and ACTION_MEDIA_SCANNER_SCAN_FILE broadcasts),
 * com.android.contacts, call_log, sms, mms, mms-sms and com.android.calendar. One SQLite database
 * keeps whatever rows the code writes; a table gains a column when a write, projection, selection
 * or sort order first names it.
 * URI -> table: the path minus numbers (and minus the media volume) joined by "_". A trailing number
 * selects _id; a number inside the path is the parent's id (playlists/#/members, mms/#/part|addr,
 * raw_contacts/#/data). Media images|audio|video/media and file(s) share
 * "files" (media_type 1|2|3); sms|mms/<box> imply type|msg_box; data/phones|emails|postals imply
 * the mimetype; conversations are "threads".
 * As Android's media provider does from Android 10 on, deleting a media row deletes its file, and an update
 * of _display_name or relative_path (without _data) moves the file and sets _data to its new path.
 */
package com.pelsaza.stubs;

import android.content.BroadcastReceiver;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike Android's own providers, this stub checks no permissions, so reads and writes of
 * contacts, call log, messages and calendars succeed without READ_CONTACTS, READ_SMS or the like.
 * It never calls notifyChange, so content observers registered on these URIs get no callbacks
 * after an insert, update or delete.
 */
public class SystemProvider extends ContentProvider {

    private static final String ITEM = "vnd.android.cursor.item/";
    /** Tables made at start; a column is TEXT, or ":I" INTEGER, ":0" INTEGER DEFAULT 0. */
    private static final String[] SCHEMA = {
        "files _data,_display_name,title,mime_type,relative_path,bucket_display_name,"
            + "media_type:I,_size:I,date_added:I,date_modified:I,datetaken:I,duration:I,is_music:I,bucket_id:I",
        "audio_playlists name", "audio_playlists_members audio_id:I,playlist_id:I,play_order:I",
        "contacts display_name,has_phone_number:0,starred:0", "raw_contacts account_name,account_type,contact_id:I,deleted:0,starred:0",
        "data mimetype,data1,data2,data3,data5,raw_contact_id:I,is_primary:0,data15", "groups title,deleted:0",
        "calls number,date:I,duration:I,type:I", "sms address,body,thread_id:I,date:I,read:0,seen:0,type:I",
        "mms sub,thread_id:I,date:I,msg_box:I,read:0,seen:0", "mms_part ct,text,mid:I", "mms_addr address,msg_id:I,type:I",
        "threads recipient_ids,snippet,date:I,message_count:0,read:I", "canonical_addresses address",
        "calendars name,visible:I", "events title,calendar_id:I,dtstart:I,dtend:I,allDay:0,deleted:0",
    };
    /** Rows ("table.parent_column") deleted with their parent. */
    private static final Map<String, String> CASCADE = Map.of("contacts", "raw_contacts.contact_id", "raw_contacts", "data.raw_contact_id",
        "threads", "sms.thread_id mms.thread_id", "mms", "mms_part.mid mms_addr.msg_id", "files", "audio_playlists_members.audio_id",
        "audio_playlists", "audio_playlists_members.playlist_id", "calendars", "events.calendar_id");
    private static final Map<String, String> PARENT = Map.of("audio_playlists_members", "playlist_id", "mms_part", "mid",
        "mms_addr", "msg_id", "raw_contacts_data", "raw_contact_id");
    private static final Map<String, String> KIND = Map.of("data_phones", "phone_v2", "data_emails", "email_v2", "data_postals", "postal-address_v2");
    private static final List<String> BOX = List.of("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final String DATA_VIEW = "(SELECT r.contact_id, r.account_name, r.account_type, c.display_name, d.*"
        + " FROM data d LEFT JOIN raw_contacts r ON r._id=d.raw_contact_id LEFT JOIN contacts c ON c._id=r.contact_id)";
    private static final Pattern MISSING = Pattern.compile("no such column: (?:\\w+\\.)?(\\w+)");

    private SQLiteDatabase db;
    private final Map<String, Set<String>> columns = new HashMap<>();

    /** A URI's rows: the table written, the source read (a join, or null for the table) and the values the URI implies. */
    private static class Target {
        String table, from, id;
        ContentValues fixed = new ContentValues();
    }

    @Override
    public boolean onCreate() {
        db = getContext().openOrCreateDatabase("system_provider.db", Context.MODE_PRIVATE, null);
        for (String s : SCHEMA) {
            String[] p = s.split(" ");
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + q(p[0]) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String c : p[1].split(",")) {
                String[] n = c.split(":");
                sql.append(", ").append(q(n[0])).append(n.length == 1 ? " TEXT" : n[1].equals("0") ? " INTEGER DEFAULT 0" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
        // the media scanner also takes ACTION_MEDIA_SCANNER_SCAN_FILE broadcasts of file: URIs
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scan(new File(intent.getData().getPath()));
            }
        }, filter, Context.RECEIVER_EXPORTED);
        return true;
    }

    private Target route(Uri uri) {
        String a = uri.getAuthority();
        List<String> s = new ArrayList<>(uri.getPathSegments());
        Target t = new Target();
        if (a.equals("media") && !s.isEmpty() && s.remove(0).equals("internal")) t.fixed.put("volume_name", "internal");
        if (a.matches("sms|mms")) {
            s.add(0, a);
            int box = s.size() > 1 ? BOX.indexOf(s.get(1).replace("drafts", "draft")) : -1;
            if (box > 0) {
                s.remove(1);
                t.fixed.put(a.equals("sms") ? "type" : "msg_box", box);
            }
        }
        if (!s.isEmpty() && s.get(s.size() - 1).matches("\\d+")) t.id = s.remove(s.size() - 1);
        String parent = null;
        for (int i = s.size() - 1; i > 0; i--) if (s.get(i).matches("\\d+")) parent = s.remove(i);
        String key = String.join("_", s).replaceAll("\\W", "_");
        if (parent != null && PARENT.containsKey(key)) t.fixed.put(PARENT.get(key), parent);
        if (KIND.containsKey(key)) t.fixed.put("mimetype", ITEM + KIND.get(key));
        if (key.matches("(images|audio|video)_media")) t.fixed.put("media_type", "iav".indexOf(key.charAt(0)) + 1);
        t.table = key.matches("(images|audio|video)_media|files?|") ? (a.equals("media") ? "files" : a.replaceAll("\\W", "_"))
            : key.matches("data_.*|raw_contacts_data") ? "data"
            : key.endsWith("conversations") ? "threads" : key.startsWith("canonical_address") ? "canonical_addresses" : key;
        t.from = t.table.equals("data") ? DATA_VIEW
            : key.equals("audio_playlists_members") ? "(SELECT m.*, f.* FROM audio_playlists_members m LEFT JOIN files f ON f._id=m.audio_id)" : null;
        cols(t.table);
        return t;
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }

    private String from(Target t) {
        return t.from != null ? t.from : q(t.table);
    }

    /** The table's columns, making the table if it is new. */
    private Set<String> cols(String table) {
        Set<String> set = columns.get(table);
        if (set == null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + q(table) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            columns.put(table, set = new HashSet<>());
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + q(table) + ")", null)) {
                while (c.moveToNext()) set.add(c.getString(1).toLowerCase());
            }
        }
        return set;
    }

    /** Adds the column if missing, INTEGER or TEXT by its name; false if it was there. */
    private boolean addColumn(String table, String name) {
        if (!cols(table).add(name.toLowerCase())) return false;
        boolean number = name.matches("(?i).*_id|date.*|is_.*|_?size|duration|type|read|seen|status|width|height|starred|deleted");
        db.execSQL("ALTER TABLE " + q(table) + " ADD COLUMN " + q(name) + (number ? " INTEGER" : " TEXT"));
        return true;
    }

    /** Runs the statements; a "no such column" adds that column to the table and runs them again. */
    private <T> T retry(Target t, Supplier<T> run) {
        while (true) {
            try {
                return run.get();
            } catch (SQLiteException e) {
                Matcher m = MISSING.matcher(String.valueOf(e.getMessage()));
                if (!m.find() || !addColumn(t.table, m.group(1))) throw e;
            }
        }
    }

    /** [0] the condition (for a write through a join, "_id IN (SELECT _id FROM join WHERE ...)"), then its arguments. */
    private String[] where(Target t, String selection, String[] args, boolean write) {
        List<String> conds = new ArrayList<>(), out = new ArrayList<>(List.of(""));
        for (String k : t.fixed.keySet()) {
            conds.add(q(k) + "=?");
            out.add(t.fixed.getAsString(k));
        }
        if (t.id != null) {
            conds.add("_id=?");
            out.add(t.id);
        }
        if (selection != null && !selection.isEmpty()) {
            conds.add("(" + selection + ")");
            if (args != null) out.addAll(Arrays.asList(args));
        }
        String cond = conds.isEmpty() ? "1" : String.join(" AND ", conds);
        out.set(0, t.from == null || !write ? cond : "_id IN (SELECT _id FROM " + t.from + " WHERE " + cond + ")");
        return out.toArray(new String[0]);
    }

    private static String[] args(String[] w) {
        return Arrays.copyOfRange(w, 1, w.length);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getPathSegments().contains("threadID")) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            c.addRow(new Object[]{thread(uri.getQueryParameters("recipient"))});
            return c;
        }
        Target t = route(uri);
        String[] w = where(t, selection, args, false);
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM " + from(t) + " WHERE " + w[0]
            + (sort != null ? " ORDER BY " + sort : "");
        return retry(t, () -> db.rawQuery(sql, args(w)));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Target t = route(uri);
        ContentValues v = new ContentValues(values);
        v.putAll(t.fixed);
        long now = System.currentTimeMillis();
        if (t.table.equals("raw_contacts") && !v.containsKey("contact_id")) v.put("contact_id", db.insert("contacts", "_id", new ContentValues()));
        if (t.table.matches("sms|mms")) {
            if (!v.containsKey("thread_id") && v.getAsString("address") != null) v.put("thread_id", thread(List.of(v.getAsString("address"))));
            if (!v.containsKey("date")) v.put("date", t.table.equals("sms") ? now : now / 1000);
        }
        if (t.table.equals("files")) {
            String name = v.getAsString("_display_name"), rel = v.getAsString("relative_path");
            if (rel != null && !rel.endsWith("/")) v.put("relative_path", rel += "/");
            if (v.getAsString("_data") == null && name != null) {
                Integer type = v.getAsInteger("media_type");
                rel = rel != null ? rel : new String[]{"Download/", "Pictures/", "Music/", "Movies/"}[type == null ? 0 : type];
                v.put("_data", new File(Environment.getExternalStorageDirectory(), rel + name).getPath());
            }
            if (v.getAsString("_data") != null) describe(v, new File(v.getAsString("_data")));
        }
        for (String k : v.keySet()) addColumn(t.table, k);
        long id = db.insert(q(t.table), "_id", v);
        if (id < 0) return null;
        t.id = String.valueOf(id);
        t.fixed.clear();
        refresh(t, keys(t, where(t, null, null, true)));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        Target t = route(uri);
        String[] w = where(t, selection, args, true);
        for (String k : values.keySet()) addColumn(t.table, k);
        return retry(t, () -> {
            List<String> keys = keys(t, w);
            if (t.table.equals("files") && !move(values, w)) return 0;
            int n = db.update(q(t.table), values, w[0], args(w));
            keys.addAll(keys(t, w));
            refresh(t, keys);
            return n;
        });
    }

    /**
     * A delete through raw_contacts removes the row and its data rows at once. Android's contacts
     * provider does not do this for a caller that is not a sync adapter: it only sets the raw
     * contact's deleted flag and leaves the removal to sync.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        Target t = route(uri);
        String[] w = where(t, selection, args, true);
        return retry(t, () -> {
            List<String> keys = keys(t, w);
            cascade(t.table, "SELECT _id FROM " + q(t.table) + " WHERE " + w[0], args(w));
            if (t.table.equals("files")) {
                try (Cursor c = db.rawQuery("SELECT _data FROM files WHERE " + w[0] + " AND _data IS NOT NULL", args(w))) {
                    while (c.moveToNext()) new File(c.getString(0)).delete();
                }
            }
            int n = db.delete(q(t.table), w[0], args(w));
            refresh(t, keys);
            return n;
        });
    }

    /** Moves the files of the rows whose new name or folder the values give, and sets their _data; false if one can't move. */
    private boolean move(ContentValues values, String[] w) {
        if (values.containsKey("_data") || !values.containsKey("_display_name") && !values.containsKey("relative_path")) return true;
        try (Cursor c = db.rawQuery("SELECT _id, _data, relative_path FROM files WHERE " + w[0] + " AND _data IS NOT NULL", args(w))) {
            while (c.moveToNext()) {
                File from = new File(c.getString(1));
                String rel = values.containsKey("relative_path") ? values.getAsString("relative_path") : c.getString(2);
                File dir = rel != null ? new File(Environment.getExternalStorageDirectory(), rel) : from.getParentFile();
                File to = new File(dir, values.containsKey("_display_name") ? values.getAsString("_display_name") : from.getName());
                if (!from.exists() || to.equals(from)) continue;
                dir.mkdirs();
                if (to.exists() || !from.renameTo(to)) return false;
                db.execSQL("UPDATE files SET _data=? WHERE _id=?", new Object[]{to.getPath(), c.getLong(0)});
            }
        }
        return true;
    }

    private void cascade(String table, String ids, String[] args) {
        if (CASCADE.containsKey(table)) for (String c : CASCADE.get(table).split(" ")) {
            String[] child = c.split("\\.");
            String rows = " FROM " + child[0] + " WHERE " + child[1] + " IN (" + ids + ")";
            cascade(child[0], "SELECT _id" + rows, args);
            db.execSQL("DELETE" + rows, args);
        }
    }

    /** The threads (of sms, mms rows) or contacts (of raw_contacts, data rows) that the rows belong to. */
    private List<String> keys(Target t, String[] w) {
        List<String> keys = new ArrayList<>();
        String key = t.table.matches("sms|mms") ? "thread_id" : t.table.matches("data|raw_contacts") ? "contact_id" : null;
        if (key != null) {
            try (Cursor c = db.rawQuery("SELECT DISTINCT " + key + " FROM " + from(t) + " WHERE " + w[0], args(w))) {
                while (c.moveToNext()) if (!c.isNull(0)) keys.add(c.getString(0));
            }
        }
        return keys;
    }

    /** Brings each thread's count, date, snippet and read flag (each contact's name) up to date; drops emptied ones. */
    private void refresh(Target t, List<String> keys) {
        for (String k : new TreeSet<>(keys)) {
            if (t.table.matches("sms|mms")) {
                db.execSQL("WITH m AS (SELECT body s, date d, read r FROM sms WHERE thread_id=?1"
                    + " UNION ALL SELECT sub, date*1000, read FROM mms WHERE thread_id=?1)"
                    + " UPDATE threads SET message_count=(SELECT COUNT(*) FROM m), date=IFNULL((SELECT MAX(d) FROM m), date),"
                    + " snippet=(SELECT s FROM m ORDER BY d DESC LIMIT 1), read=IFNULL((SELECT MIN(r) FROM m), 1) WHERE _id=?1", new Object[]{k});
                db.execSQL("DELETE FROM threads WHERE _id=? AND message_count=0", new Object[]{k});
            } else {
                db.execSQL("DELETE FROM contacts WHERE _id=?1 AND NOT EXISTS (SELECT 1 FROM raw_contacts WHERE contact_id=?1)", new Object[]{k});
                String of = " FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id=?1) AND mimetype=";
                db.execSQL("UPDATE contacts SET display_name=IFNULL((SELECT IFNULL(data1, TRIM(IFNULL(data2||' ','')||IFNULL(data5||' ','')||IFNULL(data3,'')))"
                    + of + "?2 LIMIT 1), display_name), has_phone_number=EXISTS(SELECT 1" + of + "?3) WHERE _id=?1",
                    new Object[]{k, ITEM + "name", ITEM + "phone_v2"});
            }
        }
    }

    /** The thread of these addresses, made (with their canonical addresses) if new. */
    private long thread(List<String> addresses) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : addresses) ids.add(idOf("canonical_addresses", "address", address));
        return idOf("threads", "recipient_ids", String.join(" ", ids.stream().map(String::valueOf).toArray(String[]::new)));
    }

    /** The _id of the row whose column holds the value, inserted if there is none. */
    private long idOf(String table, String column, String value) {
        try (Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE " + column + "=?", new String[]{value})) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        ContentValues v = new ContentValues();
        v.put(column, value);
        return db.insert(table, null, v);
    }

    /** A row's mime_type where it has one. */
    @Override
    public synchronized String getType(Uri uri) {
        Target t = route(uri);
        if (t.id != null && cols(t.table).contains("mime_type")) {
            try (Cursor c = db.rawQuery("SELECT mime_type FROM " + q(t.table) + " WHERE _id=?", new String[]{t.id})) {
                if (c.moveToFirst() && c.getString(0) != null) return c.getString(0);
            }
        }
        return "vnd.android.cursor." + (t.id == null ? "dir/" : "item/") + t.table;
    }

    /** The file named by the row's _data. */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = route(uri);
        String path = null;
        try (Cursor c = db.rawQuery("SELECT _data FROM " + q(t.table) + " WHERE _id=?", new String[]{String.valueOf(t.id)})) {
            if (c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        File f = new File(path);
        if (mode.contains("w")) f.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaStore's "scan_file" (arg: the path) and "scan_volume": adds or refreshes the files rows of a file or folder tree. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if (method.equals("create_delete_request")) {
            // The system's confirmation screen is the device's: the request names it with the items to delete.
            Intent confirm = new Intent("android.intent.action.DELETE").putExtras(extras);
            out.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
            return out;
        }
        if (!method.matches("scan_(file|volume)")) return super.call(method, arg, extras);
        out.putParcelable(Intent.EXTRA_STREAM, scan(method.equals("scan_file") ? new File(arg) : Environment.getExternalStorageDirectory()));
        return out;
    }

    private synchronized Uri scan(File f) {
        String path = f.getAbsolutePath();
        List<String> gone = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id, _data FROM files WHERE _data=? OR substr(_data, 1, ?)=?",
                new String[]{path, String.valueOf(path.length() + 1), path + "/"})) {
            while (c.moveToNext()) if (!new File(c.getString(1)).exists()) gone.add(c.getString(0));
        }
        for (String id : gone) delete(Uri.parse("content://media/external/file/" + id), null, null);
        return add(f);
    }

    private Uri add(File f) {
        File[] list = f.listFiles();
        if (list != null) for (File x : list) add(x);
        if (!f.isFile()) return null;
        String[] id = {String.valueOf(idOf("files", "_data", f.getAbsolutePath()))};
        ContentValues v = new ContentValues();
        v.put("datetaken", f.lastModified());
        v.put("duration", duration(f));
        describe(v, f);
        db.update("files", v, "_id=? AND _display_name IS NULL", id);
        v = new ContentValues();
        v.put("_size", f.length());
        v.put("date_modified", f.lastModified() / 1000);
        db.update("files", v, "_id=?", id);
        return Uri.parse("content://media/external/file/" + id[0]);
    }

    /** The length in ms of an audio or video file, 0 when it can't be read. */
    private static long duration(File f) {
        try (MediaMetadataRetriever r = new MediaMetadataRetriever()) {
            r.setDataSource(f.getAbsolutePath());
            return Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** Fills the columns a media store derives from the file's path, where the values lack them. */
    private static void describe(ContentValues v, File f) {
        String name = f.getName(), parent = f.getParent() + "/", root = Environment.getExternalStorageDirectory().getPath() + "/";
        int dot = name.lastIndexOf('.');
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        mime = mime != null ? mime : "application/octet-stream";
        ContentValues d = new ContentValues();
        d.put("_display_name", name);
        d.put("title", dot < 0 ? name : name.substring(0, dot));
        d.put("mime_type", mime);
        d.put("media_type", mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0);
        d.put("bucket_display_name", f.getParentFile().getName());
        d.put("bucket_id", f.getParent().toLowerCase().hashCode());
        if (parent.startsWith(root)) d.put("relative_path", parent.substring(root.length()));
        d.put("date_added", System.currentTimeMillis() / 1000);
        d.put("date_modified", (f.exists() ? f.lastModified() : System.currentTimeMillis()) / 1000);
        if (mime.startsWith("audio/")) d.put("is_music", 1);
        d.putAll(v);
        v.putAll(d);
    }
}
