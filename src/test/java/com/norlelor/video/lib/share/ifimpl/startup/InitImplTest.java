package com.norlelor.video.lib.share.ifimpl.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.startup.IInit;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.startup.InitTaskInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InitImplTest {

    /**
     * The startup job: tasks a module hands to GetInterfaceTools.getIInit() (as OprApplication does)
     * run in order, at once, and an async one on the job pool.
     */
    @Test
    public void startupTasksHandedInRun() throws Exception {
        IInit init = GetInterfaceTools.getIInit();
        final List<String> ran = new CopyOnWriteArrayList<>();
        final CountDownLatch asyncDone = new CountDownLatch(1);

        init.execute(new InitTaskInput(() -> ran.add("project"), new ArrayList<Integer>(), 100));
        init.execute(new InitTaskInput(() -> ran.add("network"), new ArrayList<Integer>(), 100));
        assertEquals("[project, network]", ran.toString());
        assertTrue(init.isInitialized());

        init.execute(new InitTaskInput(asyncDone::countDown, new ArrayList<Integer>(), true,
                InitTaskInput.InitPriority.HIGH));
        assertTrue(asyncDone.await(60, TimeUnit.SECONDS));
    }
}
