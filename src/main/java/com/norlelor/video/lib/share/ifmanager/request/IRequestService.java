/*
 * Contract for sending a request by url, params and request type, with the result delivered to a
 * BaseApiProvider typed to a RequestResult; Stub casts untyped objects to it.
 */
package com.norlelor.video.lib.share.ifmanager.request;

import com.norlelor.video.lib.share.ifimpl.api.BaseApiProvider;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IRequestService<T extends RequestResult> extends IInterfaceWrapper {
    void requestData(
            String url,
            String params,
            final String requestType,
            final BaseApiProvider<T> requestCallback);

    /**
     * Stub implements the raw type, so a subclass's requestData takes an unparameterized provider
     * and asInterface returns a raw IRequestService.
     */
    public static abstract class Stub implements IRequestService {

        public static IRequestService asInterface(Object object) {
            if ((object != null) && (object instanceof IRequestService)) {
                return (IRequestService) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
