package com.norlelor.video.lib.share.uikit2.model;

/**
 * A server answer of the page api (api/page/render, preview): the payload under "data".
 */
public class ApiResultModel<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
