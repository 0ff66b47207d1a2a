/*
 * Shows a delayed "off light" overlay layer on the main thread after an item view stays focused.
 * requestShow drops any pending work and hides the current layer. If the registry marks the view,
 * it posts message 1 after 30 seconds. Handling message 1 clears the layer's album, starts an
 * async EPG fetch for the cached album id and posts message 2 for another 30 seconds. Message 2
 * finds the layer and shows it unless the view's context is disabled. The layer found is cached
 * weakly and reused while its Context matches; losing window focus dismisses it.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.EpgInfoResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.data.detail.EpgResult;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightAnimationSupport;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightStateHelper;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class OffLightController implements Handler.Callback, OffLightLayer.LayerStateListener {
    /**
     * Set true by showLayer and false by hideLayer or setLayerShowing; it is not cleared when the
     * layer is collected.
     */
    private boolean layerShowing;
    /**
     * Held weakly so this singleton does not keep a layer or its activity alive; replaced only
     * when findLayer locates a layer by lookup.
     */
    private WeakReference<OffLightLayer> layerRef;
    private Handler handler=null;
    /**
     * Contexts mapped to FALSE by OffLightManager.toggleInContext; weak keys let entries vanish
     * with their Context, and a missing key means enabled.
     */
    private WeakHashMap<Context,Boolean>  disabledContexts=new WeakHashMap<>();
    /**
     * Resolved once at class initialisation from the application context, so AppRuntimeEnv must be
     * ready before this class is first touched.
     */
    public final static String HOME_ACTIVITY_TAG= AppRuntimeEnv.get().getApplicationContext().getString(R.string.offlight_home_activity_tag);

    public OffLightController(){
        // Bound to the main looper so delayed messages and every layer call run on the UI thread
        // whichever thread calls requestShow.
        handler=new Handler(Looper.getMainLooper(),this);
    }

    /**
     * Holder class defers creating the singleton until the first getInstance call, with thread
     * safety from JVM class initialisation.
     */
    private static class InstanceHolder{
        static final OffLightController INSTANCE=new OffLightController();
    }

    public static OffLightController getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private boolean isFeatureEnabled(){
        return OffLightAnimationSupport.isAnimationSupported();
    }

    /**
     * An empty map short-circuits to enabled; otherwise an unmapped context counts as enabled and
     * a mapped one returns its stored flag.
     */
    private boolean isEnabledInContext(Context context){
        if(disabledContexts.isEmpty()){
            return true;
        }
        Boolean enable=disabledContexts.get(context);
        return enable==null?true:enable.booleanValue();

    }

    /**
     * Compares the runtime simple class name with a literal, so a subclass with another name is
     * not treated as home.
     */
    private boolean isHomeActivity(Context context){
        return TextUtils.equals("HomeActivity",context.getClass().getSimpleName());
    }


    /**
     * The cache is used only when its Context is the view's own; otherwise the root is searched by
     * tag in the home activity, then by id, and only an OffLightLayer is accepted and cached; on
     * failure the old cache is kept and null returned.
     */
    private OffLightLayer findLayer(View view) {
        OffLightLayer offLightLayer=getCachedLayer();
        if(offLightLayer!=null&&offLightLayer.getContext()==view.getContext()){
            return offLightLayer;
        }
        View rootView=view.getRootView();
        if(rootView==null){
            return null;
        }
        View layerView=null;
        if (isHomeActivity(rootView.getContext())) {
            layerView=rootView.findViewWithTag(HOME_ACTIVITY_TAG);
        }
        if(layerView==null){
            layerView=rootView.findViewById(R.id.off_light_layer);
        }
        if(layerView instanceof OffLightLayer){
            offLightLayer=(OffLightLayer)layerView;
            layerRef=new WeakReference<>(offLightLayer);
            return offLightLayer;
        }
        return null;
    }

    private void hideLayer(OffLightLayer offLightLayer){
        offLightLayer.hide();
        layerShowing=false;

    }

    /**
     * The listener is set on every show so a later focus loss calls onWindowFocusChanged; a
     * pingback is sent per show.
     */
    private void showLayer(OffLightLayer offLightLayer,View view){
        offLightLayer.show(view);
        offLightLayer.setOnLayerStateListener(this);
        layerShowing=true;
        OffLightStateHelper.sendLightsOutPingback();
    }

    /**
     * The view is wrapped weakly so a queued message does not keep it alive; with scheduleShow's
     * equal delay, the layer appears 60 seconds after requestShow.
     */
    private void scheduleAlbumLoad(View view){
        Message message=Message.obtain();
        message.what=1;
        message.obj=new WeakReference<>(view);
        handler.sendMessageDelayed(message,30 * DateUtils.SECOND_IN_MILLIS);
    }

    private void scheduleShow(View view){
        Message message=Message.obtain();
        message.what=2;
        message.obj=new WeakReference<>(view);
        handler.sendMessageDelayed(message,30 * DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Called with nulls to clear the album left from a previous item; does nothing if no layer is
     * found.
     */
    private void bindAlbum(View view,String albumId,AlbumDetailInfo albumDetailInfo){
        OffLightLayer offLightLayer=findLayer(view);
        if(offLightLayer!=null) {
            offLightLayer.setAlbum(albumDetailInfo);
            offLightLayer.setAlbumId(albumId);
        }
    }

    /**
     * Any null result, data, converted album or collected view drops the response silently;
     * otherwise the album is bound to whatever layer findLayer returns for that view.
     */
    private void loadAlbumInfo(final String albumId,final View view){
        final WeakReference<View> viewRef=new WeakReference<>(view);
        ITVApi.epgInfoApi().callAsync(new IApiCallback<EpgInfoResult>() {
            @Override
            public void onSuccess(EpgInfoResult result) {
                EPGData data;
                AlbumDetailInfo albumDetailInfo;
                View albumView;
                if(result==null){
                    return;
                }
                data=result.data;
                if(data==null){
                    return;
                }
                albumDetailInfo=EpgResult.toAlbumInfo(data);
                if(albumDetailInfo==null){
                    return;
                }
                albumView=viewRef.get();
                if(albumView==null){
                    return;
                }
                bindAlbum(albumView,albumId,albumDetailInfo);





            }

            @Override
            public void onException(ApiException e) {
                // Failures are only logged; the layer keeps the null album set when message 1 was
                // handled.
                Log.e("offLight","OffLightController|onException: ",e!=null?e.getException():null);
            }
        },albumId);


    }

    private OffLightLayer getCachedLayer(){
        return layerRef==null?null:layerRef.get();
    }

    public WeakHashMap<Context,Boolean> getDisabledContexts(){
        return disabledContexts;
    }

    // what 1: reset the layer and load album data, then schedule showing; what 2: show the layer
    @Override
    public boolean handleMessage(Message message){
        // Returned as the message's handled flag; early exits return false.
        boolean post=false;
        OffLightLayer offLightLayer;
        View view;
        try {
            // Once the view has been collected, the message is dropped.
            view=(View)((WeakReference) message.obj).get();
            if(view==null){
                return false;
            }
            int what=message.what;
            if(message.obj==null){
                return true;
            }
            switch (what) {
                case 1:
                    bindAlbum(view, null, null);
                    String cacheAlbumId = OffLightDataRegistry.getAlbumId(view);
                    if (!TextUtils.isEmpty(cacheAlbumId)) {
                        loadAlbumInfo(cacheAlbumId, view);
                    }
                    // The show is queued whether or not an album id exists or the fetch finishes
                    // first.
                    scheduleShow(view);
                    post = true;
                    break;
                case 2:
                    offLightLayer = findLayer(view);
                    if (offLightLayer == null) {
                        return false;
                    }
                    // Checked at show time, so disabling a context during the 60 second wait still
                    // suppresses the layer.
                    if (!isEnabledInContext(view.getContext())) {
                        Log.d("OffLightController", "handleMessage: off light disable in this context = " + view.getContext());
                        return false;
                    }
                    showLayer(offLightLayer, view);
                    post = true;
                    break;
                default:
                    post = true;
                    break;

            }
        } catch(Exception e){
            Log.e("OffLightController","handleMessage: will show off light",e);
            post=true;
        }
        return post;

    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        if(!focus){
            OffLightController.getInstance().dismiss();
        }
    }
    public boolean isLayerShowing(){
        return layerShowing;
    }
    public void setLayerShowing(boolean isLayerShowing){
        layerShowing=isLayerShowing;
    }
    /**
     * Removes every queued message 1 and 2, not only those for one view, then hides the cached
     * layer if one is still reachable.
     */
    public void dismiss(){
        if(!isFeatureEnabled()){
            return;
        }
        handler.removeCallbacksAndMessages(null);
        OffLightLayer layer=getCachedLayer();
        if(layer==null){
            return;
        }
        hideLayer(layer);
    }

    /**
     * Each call restarts the full timer: a new focus 45 seconds in cancels the old messages and
     * waits another 60 seconds.
     */
    public void requestShow(View view){
        if(!isFeatureEnabled()){
            return;
        }
        dismiss();
        if(!OffLightDataRegistry.isOffLight(view)){
            return;
        }
        scheduleAlbumLoad(view);
    }
}
