package com.pridelix.wspay.model.volley;

/**
 * Outcome of a pay server request sent through VolleyHelper: the parsed content, or an error code
 * (-2 unreadable answer, -1 network, 1 other, 2 no answer, 3 bad parameters, 4 login invalid,
 * 5 illegal request, 6 expired request) with its exception.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, Exception error);
}
