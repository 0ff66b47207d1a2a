package com.norlelor.video.lib.share.detailrepo;

import android.support.annotation.NonNull;

import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RepositoryFactory {
    /**
     * Shared cache of repositories by key; plain HashMap, so concurrent callers are not
     * synchronized here.
     */
    private static Map<String, DetailRepository> repositories = new HashMap<String, DetailRepository>();

    /**
     * Obtain an existing instance of {@link DetailRepository}. If it's not here yet,
     * initialize it.
     * @param key a caller-unique key
     * @param type the class type of the {@link DetailRepository} to map to the key
     * @return a DetailRepository which could be shared with other callers
     */
    @SuppressWarnings("unchecked")
    private static <T extends DetailRepository> T obtainRepository(@NonNull String key, @NonNull Class<T> type) {
        final DetailRepository repository = repositories.get(key);

        // A stored instance of another type, or none, is logged and replaced by a fresh instance
        // under the same key.
        if(type.isInstance(repository)) {
            return (T)repository;
        } else {
            LogUtils.e("RepositoryFactory", "get = wrong repository ", repository);
        }

        try {
            // Needs a public no-argument constructor; otherwise the failure is rethrown as
            // RuntimeException.
            final T newInstance = type.newInstance();
            repositories.put(key, newInstance);

            return newInstance;
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + type, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + type, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends DetailRepository> T getRepository() {
        T repo = null;
        try {
            // The class is looked up by name at run time; if it cannot be loaded or created, the
            // exception is swallowed and null is returned.
            Class oem = Class.forName("com.norlelor.video.app.albumdetail.data.repository.DetailRepositoryImpl");
            String simpleName = oem.getCanonicalName();
            if(simpleName != null) {
                // The key is built from the canonical name, so every call returns the same cached
                // instance.
                repo = (T)obtainRepository("reposotory_key_" + simpleName, oem);
            }
        } catch (Exception e) {

        }
        return repo;
    }
}
