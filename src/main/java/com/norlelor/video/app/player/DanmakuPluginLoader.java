/*
 * Loads the danmaku module once, asynchronously, and tells waiting callbacks on the main thread
 * whether it worked. load posts a job that asks ModuleLoader for an IDanmakuApi; the callback
 * stores a non-null result in a static field, sets the loaded flag, and then notifyListeners calls
 * every callback that is still reachable. Callbacks are held only through WeakReference, so one
 * the caller does not keep strongly reachable can disappear without being told. registerListener
 * answers at once, instead of queueing, when loading has already succeeded.
 */
package com.norlelor.video.app.player;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.danmaku.IDanmakuApi;
import com.norlelor.video.share.player.module.ModuleLoader;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DanmakuPluginLoader {
    /**
     * Created lazily by getInstance on its first call.
     */
    private static DanmakuPluginLoader instance;
    /**
     * Static, so the api loaded by one load call is shared by every user of the loader; null until
     * a load succeeds.
     */
    private static IDanmakuApi danmakuApi;
    /**
     * Set as soon as load has posted its job, not when the module arrives, so later load calls
     * never post again, even when the first attempt delivered null.
     */
    private AtomicBoolean sdkLoaded = new AtomicBoolean(false);
    /**
     * True only when the module callback delivered a non-null api.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak references keep this list from holding callers alive; cleared entries are skipped when
     * notifying but are not removed from the list.
     */
    private List<WeakReference<LoadCallback>> listeners = new ArrayList<WeakReference<LoadCallback>>();

    public interface LoadCallback {
        void isLoaded(boolean isLoaded);
    }

    private DanmakuPluginLoader(){

    }

    public static DanmakuPluginLoader getInstance() {
        if(instance == null) {
            instance = new DanmakuPluginLoader();
        }
        return instance;
    }

    private void notifyListeners() {
        // Delivery is posted to the main looper, so callbacks always run on the main thread,
        // whatever thread the module callback arrives on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    if (listeners.get(i).get() != null) {
                        // Reads the flag when the posted runnable runs, so a callback sees the
                        // state at delivery time, not at posting time.
                        listeners.get(i).get().isLoaded(loaded.get());
                    }
                }
            }
        });

    }

    public IDanmakuApi getDanmakuApi(){
        return  danmakuApi;
    }

    public boolean isDanmakuLoaded(){
        return loaded.get();
    }

    public void load(){
        LogUtils.i("Player/DanmakuPluginLoader", "load mSdkLoaded = ", sdkLoaded.get());
        if(!sdkLoaded.get()){
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    ModuleLoader.loadModule(IDanmakuApi.class, new ValueCallback<IDanmakuApi>() {
                        @Override
                        public void accept(IDanmakuApi iDanmakuApi) {
                            LogUtils.i("Player/DanmakuPluginLoader", "startLoad accept ", iDanmakuApi);
                            // A null module counts as a failed load: the api field keeps its
                            // previous value and listeners are told false.
                            if(iDanmakuApi != null){
                                danmakuApi = iDanmakuApi;
                                loaded.set(true);

                            }else{
                                loaded.set(false);
                            }

                            notifyListeners();
                        }
                    });
                }
            });

          // Set right after posting, before the module result is known, which is what keeps two
          // quick load calls from starting two loads.
          sdkLoaded.set(true);
        }
    }

    public void registerListener(LoadCallback loadCallback) {
        if(loadCallback != null) {
            // After a successful load the callback is called at once with true and is not stored,
            // so it gets no later notification.
            if(isDanmakuLoaded()) {
                loadCallback.isLoaded(true);
                return;
            }
            listeners.add(new WeakReference<LoadCallback>(loadCallback));
        }
    }

    public void unregisterListener(LoadCallback loadCallback) {
        if(loadCallback != null){
            int findIndex = -1;
            for(int i = 0; i < listeners.size(); i++) {
                // Matches by identity; if the same callback was registered twice, each call
                // removes only the last matching entry.
                if(listeners.get(i).get() == loadCallback){
                    findIndex = i;
                }
            }
            if(findIndex!=-1) {
                listeners.remove(findIndex);
            }
        }
    }




}
