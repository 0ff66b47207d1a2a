/*
 * Builds the poster for a given bus and reports whether the caller is already on that poster's
 * thread. The looper variant drains on its looper with a 10 ms budget per message.
 */
package com.norlelor.video.lib.framework.core.bus;

import android.os.Looper;

/**
 * Posts events on given thread
 */
interface PosterFactory {

    Poster createPoster(ExtendDataBus dataBus);

    boolean isMainThread();

    class LooperPosterFactory implements PosterFactory {

        private final Looper looper;

        LooperPosterFactory(Looper looper) {
            this.looper = looper;
        }

        @Override
        public Poster createPoster(ExtendDataBus dataBus) {
            return new HandlerPoster(dataBus, looper, 10);
        }

        @Override
        public boolean isMainThread() {
            return looper == Looper.myLooper();
        }
    }

}
