/*
 * Entry points to the shared ImageProviderImpl singleton. It is returned either as the concrete
 * class or as the IImageProvider interface for callers that need only that contract.
 */
package com.norlelor.imageprovider;

import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.logic.ImageProviderImpl;

public class ImageProviderApi {

    /**
     * 当前版本号
     */
    public static final String VERSION = "1.10.6";

    public static ImageProviderImpl get() {
        return ImageProviderImpl.getInstance();
    }

    public static IImageProvider getImageProvider() {
        return ImageProviderImpl.getInstance();
    }
}
