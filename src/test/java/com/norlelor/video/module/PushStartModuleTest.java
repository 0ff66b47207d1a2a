package com.norlelor.video.module;

import static org.junit.Assert.assertTrue;


import com.norlelor.push.impush.PushStartApi;
import com.norlelor.video.lib.share.push.IPushStartApi;
import com.norlelor.video.module.v2.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PushInitJob starts the push through ModuleManager.getModule(IPushStartApi.class): the module manager finds
 * ModuleRegisterPushStartApi by the api's module name and registers PushStartApi with it. (Starting the push SDK
 * itself is PushJobTest's; it is not started here, as its singletons would outlive this test.)
 */
@RunWith(RobolectricTestRunner.class)
public class PushStartModuleTest {

    @Test
    public void pushStartApiIsReachedThroughItsModuleRegister() {
        IPushStartApi api = ModuleManager.getModule(IPushStartApi.class);

        // the api is the module manager's proxy: a call on it runs on the registered module
        assertTrue(api.equals(PushStartApi.getInstance()));
        assertTrue(ModuleManager.isModuleRegistered(IPushStartApi.class));
    }
}
