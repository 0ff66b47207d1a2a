/*
 * Declares reporting for the VIP marketing tip: a qtcurl value with getter and setter, a code
 * setter, and sends for tip shown, show failed with an error code, and clicked with a promo key.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.actionbar;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface IActionBarVipTipPingback extends IInterfaceWrapper {
    abstract class Stub implements IActionBarVipTipPingback
    {
        /**
         * Casts obj when it implements this interface; null or any other type returns null.
         */
        public static IActionBarVipTipPingback asInterface(Object obj)
        {
            if(obj != null && obj instanceof IActionBarVipTipPingback){
                return (IActionBarVipTipPingback) obj;
            }
            return null;
        }

        /**
         * The stub serves as its own wrapped interface object.
         */
        public Object getInterface()
        {
            return this;
        }
    }

    void setQtcurl(String qtcurl);
    String getQtcurl();
    void setCode(String code);
    void sendVipMarketTipShowSuccessPingback();
    void sendVipMarketShowFailedPingback(String errorCode);
    void sendVipMarketClickSuccessPingback(String promoKey);
}
