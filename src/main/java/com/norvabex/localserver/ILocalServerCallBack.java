package com.norvabex.localserver;

/**
 * Callbacks of a task of the native local server (LocalServer.startTask / CreateTask).
 */
public interface ILocalServerCallBack {
    void OnError(String s, String s1, int i, String s2);

    void OnNotifyMessage(String s, String s1, String s2, String s3);

    void OnStartTaskSuccess(String s, String s1);
}
