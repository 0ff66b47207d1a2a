/*
 * Serializable holder for one arbitrary object. Because localObject is transient, it is not
 * written out and reads back as null after deserialization.
 */
package com.norlelor.video.lib.share.uikit2.action.server.data;

import java.io.Serializable;

public class LocalModel implements Serializable {
    private static final long serialVersionUID = -6296545893468992976L;
    private transient Object localObject;

    public Object getLocalObject() {
        return localObject;
    }

    public void setLocalObject(Object localObject) {
        this.localObject = localObject;
    }
}
