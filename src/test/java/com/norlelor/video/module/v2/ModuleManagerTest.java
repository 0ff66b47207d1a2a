package com.norlelor.video.module.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreate;
import com.norlelor.video.module.events.Lifecycle_PostSplash_OnCreateGroup1;
import com.norlelor.video.module.events.Lifecycle_Splash_OnResume;
import com.norlelor.video.module.extend.rx.MmAction;
import com.norlelor.video.module.extend.rx.SimpleObserver;
import com.norlelor.video.module.icommunication.EmptyCommunication;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.plugincenter.api.IStartupInfo;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.module.v2.receiver.DispatcherReceiver;
import com.norlelor.video.plugincenter.InterfaceExternal.StartupInfoImpl;

import org.greenrobot.eventbus.EventMetroManager;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    public static class PingEvent {
        final String text;

        PingEvent(String text) {
            this.text = text;
        }
    }

    public static class PingSubscriber {
        final List<String> received = new ArrayList<String>();

        @Subscribe
        public void onPing(PingEvent event) {
            received.add(event.text);
        }
    }

    public static class LifecycleSubscriber extends EmptyCommunication<ModuleBean> {
        final List<Class<?>> received = new ArrayList<Class<?>>();

        @Subscribe
        public void onCreate(Lifecycle_PostSplash_OnCreate event) {
            received.add(event.getClass());
        }

        @Subscribe
        public void onGroup1(Lifecycle_PostSplash_OnCreateGroup1 event) {
            received.add(event.getClass());
        }

        @Subscribe
        public void onSplashResume(Lifecycle_Splash_OnResume event) {
            received.add(event.getClass());
        }
    }

    private static void initModuleManager() {
        new MMInitializer.Builder()
                .context(RuntimeEnvironment.getApplication())
                .processName(RuntimeEnvironment.getApplication().getPackageName())
                .enableEventMetro(false)
                .enableCable(false)
                .setKeepAlive(false)
                .setRegisterAsync(false)
                .setRegisterRemote(false)
                .build()
                .init();
    }

    @Test
    public void getModuleReachesTheRegisteredImplementation() {
        initModuleManager();
        StartupInfoImpl.getInstance().setPluginLoadInterval(1234L);

        IStartupInfo startupInfo = ModuleManager.getModule(IStartupInfo.class);

        assertEquals(1234L, startupInfo.getPluginLoadInterval());
        assertTrue(ModuleManager.isModuleRegistered(IStartupInfo.class));
    }

    @Test
    public void observerThatFailsOnItsResultGetsNoErrorAfterIt() {
        initModuleManager();
        StartupInfoImpl.getInstance().setPluginLoadInterval(1234L);
        final List<String> events = new ArrayList<String>();

        ModuleManager.withModule(IStartupInfo.class, new MmAction<Long, IStartupInfo>() {
            @Override
            public Long execute(IStartupInfo startupInfo) {
                return startupInfo.getPluginLoadInterval();
            }
        }).subscribe(new SimpleObserver<Long>() {
            @Override
            public void onNext(Long interval) {
                events.add("next " + interval);
                throw new IllegalStateException("observer failed");
            }

            @Override
            public void onError(Throwable throwable) {
                events.add("error");
            }
        });

        assertEquals(1, events.size());
        assertEquals("next 1234", events.get(0));
    }

    @Test
    public void postedEventReachesSubscriberUntilUnregistered() {
        initModuleManager();
        PingSubscriber subscriber = new PingSubscriber();
        ModuleManager.registerEventSubscriber(subscriber);

        ModuleManager.postEvent(new PingEvent("one"));
        ModuleManager.unregisterEventSubscriber(subscriber);
        ModuleManager.postEvent(new PingEvent("two"));

        assertEquals(1, subscriber.received.size());
        assertEquals("one", subscriber.received.get(0));
    }

    @Test
    public void postSplashCreateSendsItsGroupsLater() {
        initModuleManager();
        LifecycleSubscriber subscriber = new LifecycleSubscriber();
        EventMetroManager.getInstance().registerSubscriber(subscriber);
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        EventMetroManager.getInstance().postLifecycleEvent(activity, false, true, (byte) 1);

        assertEquals(1, subscriber.received.size());
        assertEquals(Lifecycle_PostSplash_OnCreate.class, subscriber.received.get(0));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(subscriber.received.contains(Lifecycle_PostSplash_OnCreateGroup1.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(subscriber.received.contains(Lifecycle_PostSplash_OnCreateGroup1.class));
    }

    public static class SplashActivity extends Activity {
    }

    @Test
    public void splashActivityLifecycleReachesEventMetroThroughTheApplication() {
        initModuleManager();
        LifecycleSubscriber subscriber = new LifecycleSubscriber();
        EventMetroManager.getInstance().registerSubscriber(subscriber);
        ModuleManager.setUseEventMetroForBiz(true);
        try {
            ModuleManager.initEventMetro(SplashActivity.class.getName(), "com.example.PostSplashActivity");
            ModuleManager.registerLifecycle(RuntimeEnvironment.getApplication());

            Robolectric.buildActivity(SplashActivity.class).setup();
            Robolectric.buildActivity(Activity.class).setup();
        } finally {
            ModuleManager.setUseEventMetroForBiz(false);
        }

        assertEquals(1, subscriber.received.size());
        assertEquals(Lifecycle_Splash_OnResume.class, subscriber.received.get(0));
    }

    @Test
    public void registrationFromAnotherProcessIsRecorded() {
        initModuleManager();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent fromVoice = new Intent(DispatcherReceiver.ACTION_MM_REGISTER)
                .putExtra("PARAM_MODULE_NAME", "Voice")
                .putExtra("PARAM_PROCESS", packageName + ":voice")
                .putExtra("PARAM_FROM", packageName + ":voice");
        Intent fromSelf = new Intent(DispatcherReceiver.ACTION_MM_REGISTER)
                .putExtra("PARAM_MODULE_NAME", "Danmaku")
                .putExtra("PARAM_PROCESS", packageName + ":danmaku")
                .putExtra("PARAM_FROM", packageName);

        new DispatcherReceiver().onReceive(RuntimeEnvironment.getApplication(), fromVoice);
        new DispatcherReceiver().onReceive(RuntimeEnvironment.getApplication(), fromSelf);

        assertEquals(packageName + ":voice", ModuleCenter.getInstance().findRemoteProcess("Voice"));
        assertNull(ModuleCenter.getInstance().findRemoteProcess("Danmaku"));
    }

    @Test
    public void registrationFromAnotherProcessArrivesOnAndroid14() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // a process registers its receiver as ModuleManager.init does, on Android 14, which refuses a receiver
        // registered without RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            DispatcherReceiver.registerReceiver(packageName, RuntimeEnvironment.getApplication());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DispatcherReceiver.ACTION_MM_REGISTER)
                .putExtra("PARAM_MODULE_NAME", "Search")
                .putExtra("PARAM_PROCESS", packageName + ":search")
                .putExtra("PARAM_FROM", packageName + ":search"));
        ShadowLooper.idleMainLooper();

        assertEquals(packageName + ":search", ModuleCenter.getInstance().findRemoteProcess("Search"));
    }
}
