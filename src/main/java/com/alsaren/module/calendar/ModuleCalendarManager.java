/*
 * Calendar events for the PC, on the com.android.calendar provider. Requests and replies use the
 * event column names as JSON keys, with string values: the list answers an array of events, a save
 * or an update answers the event as stored, a delete answers its id. An event id that matches no
 * row, or a request the provider refuses, is answered with a failure status and an empty body.
 */
package com.alsaren.module.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.ModuleUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.TimeZone;

public class ModuleCalendarManager extends DhModule {
    public static final int moduleVersion_ = Build.VERSION_CODES.M;
    private static final String[] COLUMNS = {Events._ID, Events.CALENDAR_ID, Events.TITLE, Events.DESCRIPTION,
            Events.EVENT_LOCATION, Events.DTSTART, Events.DTEND, Events.ALL_DAY, Events.EVENT_TIMEZONE};

    @Override
    public boolean RecvCommand(AndroidTask task) {
        try {
            JSONObject req = ModuleUtil.body(task);
            ContentResolver cr = context.getContentResolver();
            String id = req.optString(Events._ID);
            switch (AndroidCommand.valueOf(task.commandType)) {
                case kCommandTypeGetCalendarList:
                    return reply(task, queryEvents(null, null));
                case kCommandTypeDoCalendarSave:
                    ContentValues values = eventValues(req);
                    if (!values.containsKey(Events.CALENDAR_ID)) {
                        Cursor cur = cr.query(Calendars.CONTENT_URI, new String[]{Calendars._ID}, null, null, Calendars._ID);
                        if (cur != null && cur.moveToFirst()) {
                            values.put(Events.CALENDAR_ID, cur.getLong(0));
                        }
                        if (cur != null) {
                            cur.close();
                        }
                    }
                    if (!values.containsKey(Events.EVENT_TIMEZONE)) {
                        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    }
                    Uri uri = cr.insert(Events.CONTENT_URI, values);
                    if (uri == null) {
                        break;
                    }
                    return replyEvent(task, String.valueOf(ContentUris.parseId(uri)));
                case kCommandTypeDoCalendarUpdate:
                    if (cr.update(Events.CONTENT_URI, eventValues(req), Events._ID + "=?", new String[]{id}) > 0) {
                        return replyEvent(task, id);
                    }
                    break;
                case kCommandTypeDoCalendarDelete:
                    if (cr.delete(Events.CONTENT_URI, Events._ID + "=?", new String[]{id}) > 0) {
                        JSONObject deleted = new JSONObject();
                        deleted.put(Events._ID, id);
                        return reply(task, deleted);
                    }
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fail(task);
    }

    private ContentValues eventValues(JSONObject req) {
        ContentValues values = new ContentValues();
        for (int i = 1; i < COLUMNS.length; i++) {
            if (req.has(COLUMNS[i])) {
                values.put(COLUMNS[i], req.optString(COLUMNS[i]));
            }
        }
        return values;
    }

    private JSONArray queryEvents(String selection, String[] args) throws Exception {
        JSONArray events = new JSONArray();
        Cursor cur = context.getContentResolver().query(Events.CONTENT_URI, COLUMNS, selection, args, Events._ID);
        while (cur != null && cur.moveToNext()) {
            JSONObject event = new JSONObject();
            for (int i = 0; i < COLUMNS.length; i++) {
                event.put(COLUMNS[i], cur.getString(i));
            }
            events.put(event);
        }
        if (cur != null) {
            cur.close();
        }
        return events;
    }

    private boolean replyEvent(AndroidTask task, String id) throws Exception {
        JSONArray events = queryEvents(Events._ID + "=?", new String[]{id});
        JSONObject idOnly = new JSONObject();
        idOnly.put(Events._ID, id);
        return reply(task, events.length() > 0 ? events.get(0) : idOnly);
    }
}
