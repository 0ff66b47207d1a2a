/*
 * Declares a server-ready notification with a string and int, and an error notification with three
 * codes plus an int.
 */
package com.tortevik.hls;

public interface ICallBack {
    void serverReady(String hStr, int i);

    void onError(int arg1, int arg2, int arg3, int i);
}
