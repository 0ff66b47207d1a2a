package com.norlelor.sdk.player;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.player.ads.cache.AdCacheUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the player SDK's native ad cache (AdCacheManagerImpl's natives in the unified
 * player's .so files, which can't be had here): a Robolectric shadow that keeps the strategies it
 * is given and, for each cache task, downloads the task's url into the cache path of the strategy
 * that serves the task's cache type (the file named after the url, ".mp4" as "_mp4" for types 1
 * and 4, as the Java side reads it back), then reports the download through
 * notifyAdCacheInfoFromNative (download_state 2: done, 3: failed).
 */
@Implements(AdCacheManagerImpl.class)
public class ShadowAdCacheManagerImpl {
    private final List<IAdCacheManager.IAdCacheStrategy> strategies = new ArrayList<IAdCacheManager.IAdCacheStrategy>();
    private WeakReference<AdCacheManagerImpl> listenerRef;

    @Implementation
    protected void native_addAdCacheStrategy(IAdCacheManager.IAdCacheStrategy strategy) {
        synchronized (strategies) {
            strategies.add(strategy);
        }
    }

    @Implementation
    protected void native_addCacheTask(String taskJson) {
        final JSONObject task = JSONObject.parseObject(taskJson);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        }, "AdCacheStandIn").start();
    }

    @Implementation
    protected void native_setupAdCacheInfoListener(WeakReference<AdCacheManagerImpl> managerRef) {
        listenerRef = managerRef;
    }

    private void download(JSONObject task) {
        String url = task.getString("url");
        int type = task.getIntValue("adCacheType");
        String root = null;
        synchronized (strategies) {
            for (IAdCacheManager.IAdCacheStrategy strategy : strategies) {
                if (root == null && (strategy.getAdCacheType() & type) != 0) {
                    root = strategy.getCachePath();
                }
            }
        }
        String name = AdCacheUtils.getFileNameFromUrl(url);
        if (type == 1 || type == 4) {
            name = name.replace(".mp4", "_mp4");
        }
        int state = 3;
        if (root != null && !name.isEmpty()) {
            File file = new File(root, name);
            try (InputStream in = new URL(url).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                state = 2;
            } catch (Exception e) {
                file.delete();
            }
        }
        AdCacheManagerImpl manager = listenerRef == null ? null : listenerRef.get();
        if (manager != null) {
            JSONObject info = new JSONObject();
            info.put("url", url);
            info.put("start_time", task.getLongValue("startTime"));
            info.put("download_state", state);
            info.put("disk_space_poor", false);
            try {
                Method notify = AdCacheManagerImpl.class.getDeclaredMethod("notifyAdCacheInfoFromNative", String.class);
                notify.setAccessible(true);
                notify.invoke(manager, info.toJSONString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
