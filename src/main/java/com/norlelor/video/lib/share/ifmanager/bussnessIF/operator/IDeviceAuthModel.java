/*
 * Declares device authorization state that callers can mark as failed and query for success.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.operator;

public interface IDeviceAuthModel {

    void setDevAuthFailed();

    boolean isDevAuthSuccess();

}
