/*
 * Keeps a process-wide map of repositories keyed by page type plus inner id, and gives each
 * repository a list of weakly held listeners that receive results as an event code, data and
 * optional extra. publish and notifyListeners push to every listener still reachable and can
 * record the last event and data. Listeners are added through addListener or registerListener and
 * dropped through removeListener. Once none remain, cancelTask runs the overridable logCancelTask,
 * clears listeners, resets the saved event and removes the repository from the map. The next
 * getInstance then builds a new repository.
 */
package com.norlelor.video.app.albumdetail.rank.data.source;

import android.content.Context;
import android.support.annotation.UiThread;
import android.util.Log;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class BaseRepository {
    /**
     * Shared by all instances and keyed by repositoryId; entries are added only in getInstance and
     * removed only in cancelTask.
     */
    private static ConcurrentHashMap<Long ,BaseRepository > repositories = new ConcurrentHashMap<>();
    private final long repositoryId;
    public BaseRepository(long id) {
        this.repositoryId = id;
        initContext(AppRuntimeEnv.get().getApplicationContext());
    }

    public interface RepositoryListener{
        void onResult(int eventFlag, Object data , Object extra);
    }


    public enum REPO_STATE {
        IDLE, PENDING, RUNNING, CANCELED, FINISHED, CLEAR
    }

    final ArrayList<WeakReference<RepositoryListener>> listeners = new ArrayList<>();
    Object data = null;
    private int lastEventType = 0;



    @UiThread
    public static BaseRepository getInstance(int pageType, int id) {
        // Keeping id within 0 to 9999 gives each id its own key within one page type.
        if (id < 0 || id >= 10000) {
            throw new IllegalArgumentException("innerID is wrong");
        }
        // For example, page type 30000 and id 5 give key 30005.
        long repositoryId = pageType + id;
        BaseRepository repo = repositories.get(repositoryId);
        if (repo == null) {
            synchronized (BaseRepository.class) {
                if (repo == null) {
                    // Only page type 30000 produces a repository; any other page type leaves repo
                    // null and nothing is stored.
                    repo = pageType == 30000 ? new RankRepository(repositoryId) : repo;
                    if (repo != null) {
                        repositories.put(repositoryId, repo);
                    }
                }
            }
        }
        // Reads back from the map, so the result is null when no repository has been stored under
        // this key.
        return repositories.get(repositoryId);
    }

    public void logCancelTask() {
        Log.i("BaseRepository", "cancelTask repository" +
                getClass().getSimpleName());
    }

    /**
     * Dynamic dispatch runs the subclass logCancelTask here. Resetting lastEventType makes the
     * next addListener call onFirstListener again. Removing the map entry makes getInstance create
     * a fresh repository.
     */
    public void cancelTask() {
        logCancelTask();
        listeners.clear();
        lastEventType = 0;
        repositories.remove(repositoryId);
    }


    public void publish(int eventFlag, Object data) {
        notifyListeners(eventFlag, data, true);
    }


    /**
     * With saveStatus true, the data and event code become the saved state, and a nonzero event
     * stops later onFirstListener calls. Listeners always get a null extra here, and cleared
     * references are skipped.
     */
    public void notifyListeners(int eventFlag, Object data, boolean saveStatus) {
        if (saveStatus) {
            this.data = data;
            lastEventType = eventFlag;
        }
        for (WeakReference<RepositoryListener> reference : listeners) {
            RepositoryListener listener = reference.get();
            if (listener != null) {
                listener.onResult(eventFlag, data, null);
            }
        }
    }

    public void initContext(Context context) {
        if (context != null) {
            context = context.getApplicationContext();
        }
    }

    public void onFirstListener() {
        // do nothing.
    }

    /**
     *
     * @param listener the listener to add
     * @return true if the listener was added
     */
    @UiThread
    public synchronized boolean addListener(RepositoryListener listener) {
        //remove any recycled reference to avoid leak
        boolean hasListener = false;
        // Set from the references inspected before the scan stops; the scan stops as soon as this
        // listener is found already registered.
        boolean removed = false;
        final int count = listeners.size();
        for (int i = 0; i < count; i++) {
            WeakReference<RepositoryListener> ref = listeners.get(i);
            final RepositoryListener repoListener = ref.get();
            if (repoListener == listener) {
                hasListener = true;
                break;
            }
            removed = ref.get() == null;
        }
        if (removed) {
            Iterator<WeakReference<RepositoryListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<RepositoryListener> reference = iterator.next();
                if (reference.get() == null) {
                    reference.clear();
                    iterator.remove();
                }
            }
        }
        // Stays false when the listener is already present, so a duplicate add returns false and
        // adds nothing.
        boolean updated = false;
        if (!hasListener) {
            updated = listeners.add(new WeakReference<>(listener));
        }
        // Runs on every add while no event has been saved, not only for the first listener.
        if (lastEventType == 0) {
            onFirstListener();
        }
        return updated;
    }


    @UiThread
    public boolean registerListener(RepositoryListener listener) {
        return addListener(listener);
    }


    public void removeListener(RepositoryListener listener) {
        Iterator<WeakReference<RepositoryListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<RepositoryListener> reference = iterator.next();
            // Compares by identity and also drops references whose listener has been collected.
            if (reference.get() == listener || reference.get() == null) {
                reference.clear();
                iterator.remove();
            }
        }
        // Removing the last listener tears down the whole repository.
        if (listeners.isEmpty()) {
            cancelTask();
        }
    }
}
