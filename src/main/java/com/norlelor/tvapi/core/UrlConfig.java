/*
 * Holds one registered API group, the host names it answers to and whether authorization should be
 * filled. It also keeps a per-config record of item names, so each name is approved for
 * registration only once.
 */
package com.norlelor.tvapi.core;

import com.norlelor.tvapi.utils.Logger;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;

import java.util.HashSet;
import java.util.Set;

public class UrlConfig {

    /**
     * Guarded by synchronizing on itself in shouldRegisterItem.
     */
    private final Set<String> alreadyRegisteredItems = new HashSet<String>();
    public final Set<String> baseUrls = new HashSet<String>();
    public final JAPIGroup japiGroup;

    public final boolean fillAuthorization;

     UrlConfig(String host, String trueUrl, JAPIGroup japiGroup, 
            boolean fillAuthorization) {
        // Holds the host and the true URL; when they are equal, as when no local prefix mapping
        // applied, the set has one entry.
        baseUrls.add(host);
        baseUrls.add(trueUrl);
        this.japiGroup = japiGroup;

        this.fillAuthorization = fillAuthorization;

    }

    /**
     * Returns true only on the first call for a given name. The check and the add run under one
     * lock, so of two concurrent callers with the same name exactly one gets true.
     */
    public boolean shouldRegisterItem(String itemName) {
        synchronized (alreadyRegisteredItems) {
            if(alreadyRegisteredItems.contains(itemName)) {
                Logger.d("UrlConfig", "already registerd, itemName = " + itemName);
                return false;
            } else {
                alreadyRegisteredItems.add(itemName);
                return true;
            }
        }
    }

    @Override
    public String toString() {
        return "UrlConfig{" +
                "baseUrls='" + baseUrls + '\'' +
                ", japiGroup=" + japiGroup +
                ", fillAuthorization=" + fillAuthorization +
                '}';
    }
}
