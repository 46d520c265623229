/*
 * Checks that both root commands are answered with failure status when the host offers no su. The
 * test uses one PcLink and closes it in finally, so a failed assertion still releases the link.
 */
package com.alsaren.module.auth;

import static com.alsaren.AndroidCommand.*;
import static org.junit.Assert.assertEquals;

import com.alsaren.AndroidTask;
import com.alsaren.PcLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleAuthManagerTest {
    @Test
    public void rootCommandsFailWithoutSu() throws Exception {
        PcLink link = PcLink.start();
        try {
            // Status is compared as the ordinal of the task status enum.
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(),
                    link.send(kCommandTypeDoRootOperate, "{\"command\":\"id\"}").status);
            assertEquals(AndroidTask.TaskStatus.kTaskStatusFail.ordinal(),
                    link.send(kCommandTypeDoStartRootRecoveryServer, "{\"command\":\"id\"}").status);
        } finally {
            link.close();
        }
    }
}
