/*
 * Serializable top-level response: a business code, an error message and the list of per-interface
 * InteractiveData results, all three printed by toString.
 */
package com.norlelor.video.app.player.interactmarketing;

import java.io.Serializable;
import java.util.List;

public class InteractiveInfo implements Serializable {
    public String code;//接口返回的业务码
    public String msg;//接口返回的错误提示
    public List<InteractiveData> data;

    public String toString() {
        return "InteractiveInfo[code=" + code + ", msg=" + msg + ", data=" + data + "]";
    }

}
