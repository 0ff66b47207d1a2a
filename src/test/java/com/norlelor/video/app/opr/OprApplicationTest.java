package com.norlelor.video.app.opr;

import static org.junit.Assert.assertTrue;

import com.norlelor.video.binder.ApplicationBinder;
import com.norlelor.video.lib.share.ifmanager.InterfaceWrapperRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host starts the operator application as it starts its others, and the application registers
 * the opr interface factory that the start-up tasks look up.
 */
@RunWith(RobolectricTestRunner.class)
public class OprApplicationTest {

    @Test
    public void hostStartRegistersOprInterfaceFactory() {
        ApplicationBinder binder = new ApplicationBinder();
        binder.attach(RuntimeEnvironment.getApplication());
        binder.onCreate();

        assertTrue(InterfaceWrapperRegistry.getInstance().getInterface("oprInterfaceFactory") instanceof OprInterfaceFactory);
    }
}
