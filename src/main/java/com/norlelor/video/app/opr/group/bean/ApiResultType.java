/*
 * Holds a parsed API result with a `data` part and a `status` part. The two getters read one field
 * from each part and return `null` or `0` when that part is absent.
 */
package com.norlelor.video.app.opr.group.bean;

import com.norlelor.video.app.opr.partner.bean.ApiResultStatus;

import java.io.Serializable;

public class ApiResultType implements Serializable {
    public Data data;
    public ApiResultStatus status;

    public static class Data implements Serializable {
        public int typeID;
        public String typeName;
    }

    public String getCode() {
        return this.status == null ? null : this.status.code;
    }

    /**
     * A missing `data` block yields `0`, so callers cannot tell a missing block from a real type
     * id of zero.
     */
    public int getTypeId() {
        return this.data == null ? 0 : this.data.typeID;
    }
}
