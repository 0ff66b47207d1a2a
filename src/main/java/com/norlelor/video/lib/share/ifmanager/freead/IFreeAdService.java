/*
 * Contract for the ad-free check: whether ads are waived, free-ad days, days as a new user, a
 * toast for an album, and gift taking; Stub casts untyped objects to it.
 */
package com.norlelor.video.lib.share.ifmanager.freead;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * 判断是否免广告的接口
 */
public interface IFreeAdService extends IInterfaceWrapper {
    public static abstract class Stub implements IFreeAdService {

        public static IFreeAdService asInterface(Object object) {
            if ((object != null) && (object instanceof IFreeAdService)) {
                return (IFreeAdService) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

        boolean isFreeAd();

        int getFreeAdDays();

        void showTomorrowToast(Context context, Album album);

        int daysBeNewUser();

        /**
         * Empty interface; takeGift accepts it as its callback type, so an implementer has no
         * methods to write.
         */
        public interface GiftCallback {

        }

        void takeGift(IFreeAdService.GiftCallback callback, long apiTag);
}
