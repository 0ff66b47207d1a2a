package com.norlelor.sdk.player;

import android.view.KeyEvent;

import java.util.List;

/**
 * Controller for naming ad events.
 */
public interface IAdController {
    /**
     * Request naming ad data.
     * 
     * @param adType ad type
     * @param adDataProvider data provider
     */
    public void requestNamingAd(int adType, INamingAdDataProvider adDataProvider);
    /**
     * Dispatch an event from player to third party ads.
     * 
     * @param eventType event type
     * @return if the event is handled by ads, return true,
     *              else return false
     */
    public boolean dispatchAdEvent(int eventType);
    
    /**
     * Dispatch a key event from player to third party ads.
     * 
     * @param keyEvent key event
     * @return If the ad player processes the key event, return true,
     *              else return false
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent);
    /**
     * Set the listener to receive the ad related events from third party ads.
     * 
     * @param eventListener the listener to be set
     */
    public void setAdEventListener(AdEventListener eventListener);
    /**
     * EventListener for the naming ad events.
     *
     */
    public interface AdEventListener {
        /**
         * Naming ad event callback.
         * 
         * @param adErrorcodes the event code list
         */
        public void onAdEvent(List<Integer> adErrorcodes);
    }
    /**
     * Third party ad events.
     */
    public final static class AdEvent {
        /** IDLE event */
        public final static int AD_EVENT_IDLE = 3300;
        /** enter event */
        public final static int AD_EVENT_ENTER = 3301;
        /** skip front event */
        public final static int AD_EVENT_SKIP_FRONT = 3303;
        /** quit ad event */
        public final static int AD_EVENT_EXIT = 3304;
        /** interactive ad event */
        public final static int AD_EVENT_INTERACTION = 3305;        
        /** skip back event */
        public final static int AD_EVENT_SKIP_BACK = 3306;
    }
}
