/*
 * Holds an app id together with a primary and a secondary EntityFactory. All three are set in the
 * constructor and only read afterwards.
 */
package com.dorrolia.commom.entity;

import com.dorrolia.commom.factory.EntityFactory;
import com.dorrolia.pushservice.PushType;

public class PushTarget {

    private int appId;
    private EntityFactory entityFactory;
    private EntityFactory secondaryFactory;

    public PushTarget(PushType pushType, int otherPushType, int appId, EntityFactory entityFactory, EntityFactory secondaryFactory) {
        this.appId = appId;
        this.entityFactory = entityFactory;
        this.secondaryFactory = secondaryFactory;
    }

    public int getAppId() {
        return appId;
    }

    public EntityFactory getSecondaryFactory() {
        return secondaryFactory;
    }

    public EntityFactory getEntityFactory() {
        return entityFactory;
    }
}
