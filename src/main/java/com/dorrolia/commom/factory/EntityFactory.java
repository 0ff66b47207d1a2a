/*
 * Builds a PushMessageEntity from a raw payload string; the parsing happens in the entity's
 * constructor.
 */
package com.dorrolia.commom.factory;

import com.dorrolia.commom.entity.PushMessageEntity;

public class EntityFactory {


    public PushMessageEntity createEntity(String vipMessage) {
        return new PushMessageEntity(vipMessage);
    }

}
