/*
 * Drives the calendar commands through a PcLink against stub content providers, which are
 * registered before the link starts. One test saves an event, lists it, updates its title, deletes
 * it and checks that the list is empty again. The other checks that update and delete fail for an
 * id that matches no event.
 */
package com.alsaren.module.calendar;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alsaren.AndroidTask;
import com.alsaren.PcLink;
import com.pelsaza.stubs.Providers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleCalendarManagerTest {
    private PcLink link;

    @Before
    public void setUp() throws Exception {
        Providers.register();
        link = PcLink.start();
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void saveListUpdateDelete() throws Exception {
        // Times are epoch milliseconds sent as strings, so this event runs 900000 ms, which is
        // fifteen minutes.
        JSONObject event = link.send(kCommandTypeDoCalendarSave, "{\"calendar_id\":\"1\",\"title\":\"Standup\","
                + "\"dtstart\":\"1700000000000\",\"dtend\":\"1700000900000\"}").json();
        // The saved row's _id is the handle for the later update and delete.
        String id = event.getString("_id");
        assertEquals("Standup", event.getString("title"));

        JSONArray events = new JSONArray(link.send(kCommandTypeGetCalendarList, "").text());
        assertEquals(1, events.length());
        assertEquals("1700000000000", events.getJSONObject(0).getString("dtstart"));

        // The update body carries only _id and the changed title.
        event = link.send(kCommandTypeDoCalendarUpdate, "{\"_id\":\"" + id + "\",\"title\":\"Retro\"}").json();
        assertEquals("Retro", event.getString("title"));
        assertEquals(id, link.send(kCommandTypeDoCalendarDelete, "{\"_id\":\"" + id + "\"}").json().getString("_id"));
        assertEquals(0, new JSONArray(link.send(kCommandTypeGetCalendarList, "").text()).length());
    }

    @Test
    public void aMissingEventIsAnsweredWithFailure() throws Exception {
        PcLink.Reply r = link.send(kCommandTypeDoCalendarUpdate, "{\"_id\":\"404\",\"title\":\"x\"}");
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), r.status);
        // A failed update answers with an empty body instead of JSON.
        assertEquals("", r.text());
        assertFalse(link.send(kCommandTypeDoCalendarDelete, "{\"_id\":\"404\"}").finished());
    }
}
