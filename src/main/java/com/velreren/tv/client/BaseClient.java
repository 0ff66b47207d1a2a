/*
 * Forwards initialization, connection, authentication and release calls to the TvClientImpl
 * singleton, adding no logic of its own. Callbacks reach the caller through ProxyListener, which
 * first invokes the matching empty protected hook on this client, so subclasses can react by
 * overriding hooks instead of registering a listener. release calls onRelease before
 * TvClientImpl.release.
 */
package com.velreren.tv.client;

import android.content.Context;

import com.velreren.tv.client.impl.core.TvClientImpl;

public class BaseClient {
    protected Context mContext;

    protected BaseClient(){
    }

    public void initialize(Context context,String appUid){
        initialize(context,appUid, null);
    }

    public void initialize(Context context,String appUid,String vip){
        // Keeps the application context rather than the one passed in, so this client's reference
        // does not tie it to the caller's lifetime.
        mContext = context.getApplicationContext();
        TvClientImpl.initialize(mContext, appUid, vip);
    }
    /**
     * 初始化完成调用
     */
    protected void onInitlized(){

    }

    public void setListener(ConnectionListener listener) {
        // The proxy is installed even for a null listener, so the protected hooks still fire; each
        // proxy callback checks for null before forwarding.
        TvClientImpl.getInstance().setListener(new ProxyListener(listener));
    }

    public void connect(){
        TvClientImpl.getInstance().connect();
    }

    public void disconnect() {
        TvClientImpl.getInstance().disconnect();
    }

    public boolean isConnected(){
        return TvClientImpl.getInstance().isConnected();
    }

    public boolean isAuthSuccess() {
        return TvClientImpl.getInstance().isAuthSuccess();
    }

    public void authenticate() {
        TvClientImpl.getInstance().authenticate();
    }

    public void release() {
        // onRelease runs before TvClientImpl.release, so overrides act before the singleton's own
        // release.
        onRelease();
        TvClientImpl.release();
    }

    protected void onRelease(){

    }

    protected void onConnected(){

    }

    protected void onDisconnected(){

    }

    protected void onError(int errorCode){

    }

    protected void onAuthSuccess(){

    }


    class ProxyListener implements ConnectionListener{
        private ConnectionListener listener;
        public ProxyListener(ConnectionListener listener) {
            this.listener = listener;
        }
        @Override
        public void onConnected() {
            BaseClient.this.onConnected();
            if(listener != null)listener.onConnected();
        }

        @Override
        public void onDisconnected() {
            BaseClient.this.onDisconnected();
            if(listener != null)listener.onDisconnected();
        }

        @Override
        public void onError(int errorCode) {
            BaseClient.this.onError(errorCode);
            if(listener != null)listener.onError(errorCode);
        }

        @Override
        public void onAuthSuccess() {
            BaseClient.this.onAuthSuccess();
            if(listener != null)listener.onAuthSuccess();
        }
    }

}
