package com.norlelor.imageprovider.base;

/**
 * 请求过程监听器
 */
public interface IProcessListener {
    /**
     * createImageRequest时被调用
     */
    void onCreateImageRequest(ImageRequest imageRequest);
}
