/*
 * Bridges MediaPlayer callbacks into native code. Each public listener field logs its callback and
 * forwards the same arguments to the matching native method. The listener objects exist as soon as
 * this object is built, so callers can register them on a MediaPlayer directly.
 */
package com.norlelor.uniplayer;

import android.media.MediaPlayer;
import android.media.TimedText;
import android.util.Log;

public class AndroidPlayerListener {
    private static String TAG = "AndroidPlayerListener";  

    public long mNativeListener;
    /**
     * Each native method receives the same MediaPlayer instance that the framework passed to the
     * matching Java callback.
     */
    public native void nativeOnBufferingUpdate(MediaPlayer mp, int percent);
    public native void nativeOnCompletion(MediaPlayer mp);
    public native void nativeOnError(MediaPlayer mp, int what, int extra);
    public native void nativeOnInfo(MediaPlayer mp, int what, int extra);
    public native void nativeOnPrepared(MediaPlayer mp);
    public native void nativeOnSeekComplete(MediaPlayer mp);
    public native void nativeOnVideoSizeChanged(MediaPlayer mp, int width, int height); 
    public native void nativeOnTimedText(MediaPlayer mp, int x, int y, int right, int bottom, String text); 
    
    public MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener(){

        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "OnPrepared(" + mp + ")");
            nativeOnPrepared(mp);
        }};
    public MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener(){

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo(" + mp + ", " + what + ", " + extra +")");
            nativeOnInfo(mp, what, extra);               
            // Returning true tells MediaPlayer that the info event was handled.
            return true;              
        }};
    public MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener()
    {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Log.d(TAG, "onSeekComplete(" + mp + ")");
            nativeOnSeekComplete(mp);
        }};
    public MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener()
    {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate(" + mp + ", " + percent +")");
            nativeOnBufferingUpdate(mp, percent);
        }};
    public MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener()
    {      
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged(" + mp + ", " + width + ", " + height +")");
            nativeOnVideoSizeChanged(mp, width, height);
        }};
    public MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener(){

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "onCompletion(" + mp +")");
            nativeOnCompletion(mp);       
        }};
    public MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener(){

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onError(" + mp + ", " + what + ", " + extra +")");
            nativeOnError(mp, what, extra);
            
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // OnCompletionListener.
            return true;
        }};
  
   /**
    * A null TimedText, or one without bounds, is passed on as zero coordinates. A null TimedText
    * is also passed on with empty text.
    */
   public MediaPlayer.OnTimedTextListener mOnTimedTextListener =new MediaPlayer.OnTimedTextListener(){
       @Override
       public void onTimedText(MediaPlayer mp, TimedText text){
           int x = 0;
           int y = 0;
           int bottom = 0;
           int right = 0;
           String input = "";
             
           if( null != text )
           {
               if( null != text.getBounds() )
               {
                   x = text.getBounds().left;
                   y = text.getBounds().top;
                   bottom = text.getBounds().bottom;
                   right = text.getBounds().right;
               }
               
               
               input = text.getText();
           }
           
           // The native side gets the bounds in left, top, right, bottom order.
           nativeOnTimedText( mp, x, y, right, bottom, input );
           
       }
   };

}
