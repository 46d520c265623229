/*
 * Exercises the packet reader over a loopback PcLink. The tests cover how the listener records its
 * connect info, that a packet split over several writes is read as one, that an unknown code gets
 * a failure reply, and that a bad magic closes the connection while the listener keeps accepting
 * new ones.
 */
package com.alsaren.module.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.PcLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The packet reader's rules, through a real loopback socket. */
@RunWith(RobolectricTestRunner.class)
public class ModuleCommunicateManagerTest {
    private PcLink link;

    @Before
    public void setUp() throws Exception {
        link = PcLink.start();
    }

    @After
    public void tearDown() {
        link.close();
    }

    @Test
    public void listensOnceAndRecordsConnectInfo() throws Exception {
        JSONObject info = new JSONObject(link.host.connectInfo());
        assertEquals("127.0.0.1", info.getString("host"));
        // A second communicate task, built by hand with id 7, goes straight to the module instead
        // of over the socket.
        AndroidTask again = new AndroidTask();
        again.taskId = 7;
        again.commandType = AndroidCommand.kCommandTypeCommunicate.code;
        assertTrue(link.manager.getModule(AndroidCommand.kCommandTypeCommunicate).RecvCommand(again));
        info = new JSONObject(link.host.connectInfo());
        // The port still matches the connection in use, while id now holds the new task's 7.
        assertEquals(link.port, info.getInt("port"));
        assertEquals(7, info.getInt("id"));
    }

    @Test
    public void bodySplitOverSeveralWritesIsOnePacket() throws Exception {
        byte[] p = PcLink.packet(41, AndroidCommand.kCommandTypeGetBasicInfo.code, "{}".getBytes(StandardCharsets.UTF_8));
        // Five-byte slices with short pauses make the reader see partial headers and bodies spread
        // over several reads.
        for (int i = 0; i < p.length; i += 5) {
            link.write(java.util.Arrays.copyOfRange(p, i, Math.min(p.length, i + 5)));
            Thread.sleep(5);
        }
        PcLink.Reply r = link.receive();
        assertEquals(41, r.taskId);
        assertTrue(r.finished());
        assertTrue(r.json().has("ro.product.model"));
    }

    @Test
    public void unknownOrUnregisteredCodeIsAnsweredWithFailure() throws Exception {
        // Code 9999 names no command, yet the reply still echoes task id 42 and code 9999, with
        // failure status.
        link.write(PcLink.packet(42, 9999, new byte[0]));
        PcLink.Reply r = link.receive();
        assertEquals(42, r.taskId);
        assertEquals(9999, r.commandType);
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), r.status);
        // A known code whose request fails here is also answered with failure.
        r = link.send(AndroidCommand.kCommandTypeGetContactList, "{}");
        assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(), r.status);
    }

    @Test
    public void badMagicDropsTheConnection() throws Exception {
        byte[] p = PcLink.packet(43, AndroidCommand.kCommandTypeGetBasicInfo.code, new byte[0]);
        // Breaking the first byte of the magic makes the reader drop the connection, so receive
        // returns null.
        p[0] = 'x';
        link.write(p);
        assertNull(link.receive());
        // Reconnecting and asking again shows the listener still accepts connections.
        link.connect();
        assertTrue(link.send(AndroidCommand.kCommandTypeGetBasicInfo, "").finished());
    }
}
