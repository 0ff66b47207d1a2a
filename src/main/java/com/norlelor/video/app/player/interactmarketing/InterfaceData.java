/*
 * Response envelope: a result code, a message and the payload with covers.
 */
package com.norlelor.video.app.player.interactmarketing;

import java.io.Serializable;

public class InterfaceData implements Serializable {

    public String respCode;

    public String respMsg;

    public RespData respData;
}
