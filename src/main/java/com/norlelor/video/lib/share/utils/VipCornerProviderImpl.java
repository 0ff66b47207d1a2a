/*
 * Picks a corner badge for several kinds of data (ItemInfoModel, JSON, Album, ChannelLabel,
 * AlbumEpgData) and delivers it through the inherited VipCornerProvider loading. Every entry point
 * first checks the URL and callback with checkLegal. In an operator-fusion build (isOprFusion),
 * when the corner provider accepts the data, the drawable from CornerDrawableCache is sent instead
 * of a network image. Otherwise, or when that cache is empty, the call falls back to a URL load.
 * Item and JSON input use getDrawableNoReplace, getDrawableReuse and the Album, ChannelLabel and
 * AlbumEpgData overloads use the versioned getDrawable, and loadImage(Album, ...) goes straight to
 * the image provider.
 */
package com.norlelor.video.lib.share.utils;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.vrs.model.ChannelLabel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.common.widget.ReuseDrawableWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.ICornerProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.action.data.HistoryJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.VoiceJumpData;

/**
 * 角标的加载类，给不同形态的view使用。
 * @see VipCornerProvider
 */
public class VipCornerProviderImpl extends VipCornerProvider {

    private static VipCornerProviderImpl instance;

    /**
     * 不允许外部构造,单例模式
     */
    private VipCornerProviderImpl() {
        super();
    }

    /**
     * 获取角标适配类，单例模式
     */
    public static VipCornerProviderImpl get() {
        // Double-checked locking: only calls made before the instance exists take the class lock.
        if (instance == null) {
            synchronized (VipCornerProviderImpl.class) {
                if (instance == null) {
                    instance = new VipCornerProviderImpl();
                }
            }
        }
        return instance;
    }
    
    /*
     * 重置缓存角标的边界
     */
    public void clearCacheVipDrawable() {
    	Drawable d = CornerDrawableCache.getCachedDrawable();
    	if (d != null) {
    		// The cached corner drawable is one shared object handed directly to callbacks, so
    		// this restores its bounds to its intrinsic size.
    		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    	}
    }

    /**
     * @param item
     * @param iconUrl
     * @param cb
     */
    public void getDrawable(ItemInfoModel item, String iconUrl, ICallBack cb) {
        // This check comes first, so an invalid URL or a null callback means no callback at all,
        // even when a cached corner would match.
        if (!checkLegal(iconUrl, cb)) {
            return;
        }
        if (item != null) {
            //如果是运营融合，直接看cornerProvider 里面有没支持的，有就用本地的
            if (Project.getInstance().getBuild().isOprFusion()) {
                JSONObject json = item.getData();
                if (!JsonChecker.isEmpty(json)) {
                    String type = item.getData_type();
                    LogUtils.d("VipCornerProviderImpl", "type = " + type);
                    Album album;
                    // A "voice" type is read as VoiceJumpData and "record" as HistoryJumpData. Any
                    // other or null type is read as EPGData and converted to an Album.
                    if (type != null && type.equals("voice")) {
                        album = json.toJavaObject(VoiceJumpData.class).getAlbum();
                    } else if (type != null && type.equals("record")) {
                        album = json.toJavaObject(HistoryJumpData.class).getAlbum();
                    } else {
                        album = json.toJavaObject(EPGData.class).toAlbum();
                    }
                    // Because of &&, the cache is consulted only when the provider accepts the
                    // album. If the cache is empty, the call continues to the URL load below.
                    if (getCornerProvider().getCornerInfo(album, 0) && tryCallBackCachedDrawable(cb)) {
                        return;
                    }
                }
            }
        }
        // Falls back to the URL as given, with no "_v2_0_36.png" rewrite.
        getDrawableNoReplace(iconUrl, cb);
    }

    /**
     * 适用于可复用的view,需要把Drawable 重新wrapper一次
     *
     * @param album
     * @param iconUrl
     * @param cb
     */
    public void getDrawableReuse(Album album, String iconUrl, VipCornerProvider.ICallBack cb) {
        if (!checkLegal(iconUrl, cb)) {
            return;
        }
        if (album != null) {
            //如果是运营融合，直接看cornerProvider 里面有没支持的，有就用本地的
            if (Project.getInstance().getBuild().isOprFusion()) {
                // Each callback receives a new ReuseDrawableWrapper around the single shared
                // cached drawable.
                if (getCornerProvider().getCornerInfo(album, 0) && tryCallBackReusableDrawable(cb)) {
                    return;
                }
            }
        }
        // Unlike the item overload, this fallback uses the versioned URL.
        getDrawable(iconUrl, cb);
    }

    /**
     * 尝试获取缓存的角标，用运营的方式，
     * @param callback
     * @return true,已在缓存里找到角标并回调.
     *
     *
     * @see VipCornerProviderImpl#tryCallBackReusableDrawable
     */
    private boolean tryCallBackCachedDrawable(ICallBack callback) {
        boolean handled;
        Drawable d = CornerDrawableCache.getCachedDrawable();
        if (d != null) { //cache中有，回调角标

            // The shared cached drawable itself is passed, so every receiver holds the same
            // object.
            startCallBack(callback, d);
            handled = true;
        } else { //cache中没有，由调用方按url加载
            handled = false;
        }

        return handled;
    }

    /**
     * 利用ReuseDrawableWrapper，多次复用wrapper.
     * 尝试获取缓存的角标，用运营的方式，
     * @param callback
     * @return true,已在缓存里找到角标并回调.
     *
     *
     * @see VipCornerProviderImpl#tryCallBackCachedDrawable
     */
    private boolean tryCallBackReusableDrawable(ICallBack callback) {
        boolean handled;
        Drawable d = CornerDrawableCache.getCachedDrawable();
        if (d != null) { //cache中有，回调角标

            startCallBack(callback, new ReuseDrawableWrapper(d));
            handled = true;
        } else { //cache中没有，由调用方按url加载
            handled = false;
        }

        return handled;
    }

    /**
     * 获取本地缓存的Drawable
     *
     * @param url
     * @param callBack
     */
    public void getLocalDrawable(String url, ICallBack callBack) {
        // No URL check is done here; a callback is made only for local corners (drawable:// uris,
        // CornerUtil) that give a non-null drawable.
        if (!CornerUtil.isDrawableUri(url)) {
            return;
        }
        Drawable bitmapDrawable = CornerUtil.getDrawableFromUri(url);
        if (bitmapDrawable != null) {
            startCallBack(callBack, bitmapDrawable);
        }
    }

    /**
     * 优先使用缓存的角标
     *
     * @param album
     * @param callback
     */
    public void loadImage(Album album, String url, ICallBack callback) {
        if (!checkLegal(url, callback)) {
            // This overload calls the inherited loadImage(String, ICallBack) below. That path
            // skips the drawableCache lookup and the custom_getVipCorner check, so every call here
            // starts a provider request.
            return;
        }
        if (album != null) {
            //如果是运营融合，直接看cornerProvider 里面有没支持的，有就用本地的
            if (Project.getInstance().getBuild().isOprFusion()) {
                if (getCornerProvider().getCornerInfo(album, 0) && tryCallBackCachedDrawable(callback)) {
                    return;
                }
            }
        }
        loadImage(url, callback);
    }

    /**
     * @param data
     * @param cb
     */
    public void getDrawable(JSONObject data, String url, ICallBack cb) {
        if (!checkLegal(url, cb)) {
            return;
        }
        if (Project.getInstance().getBuild().isOprFusion()) {
            //如果是运营融合，直接看cornerProvider 里面有没支持的，有就用本地的
            JSONObject json = data;
            if (!JsonChecker.isEmpty(json)) {
                // The JSON is always read as EPGData; there is no type switch as in the item
                // overload.
                Album album = json.toJavaObject(EPGData.class).toAlbum();
                if (getCornerProvider().getCornerInfo(album, 0) && tryCallBackCachedDrawable(cb)) {
                    return;
                }
            }
        }
        getDrawableNoReplace(url, cb);
    }

    /**
     * @param cb
     * @param album
     */
    public void getDrawable(Album album, String url, ICallBack cb) {
        if (!checkLegal(url, cb)) {
            return;
        }
        if (album != null) {
            //如果是运营融合，直接看cornerProvider 里面有没支持的，有就用本地的
            if (Project.getInstance().getBuild().isOprFusion()) {
                if (getCornerProvider().getCornerInfo(album, 0) && tryCallBackCachedDrawable(cb)) {
                    return;
                }
            }
        }
        // Falls back to the versioned URL, which rewrites ".png" to "_v2_0_36.png".
        getDrawable(url, cb);

    }

    /**
     * @param cb
     * @param channelLabel
     */
    public void getDrawable(ChannelLabel channelLabel, String url, ICallBack cb) {
        if (!checkLegal(url, cb)) {
            return;
        }
        if (channelLabel != null) {
            //如果是运营融合，直接看cornerProvider 里面有没支持的，有就用本地的
            if (Project.getInstance().getBuild().isOprFusion()) {
                // Uses the ChannelLabel form of getCornerInfo; the fallback below also uses the
                // versioned URL.
                if (getCornerProvider().getCornerInfo(channelLabel, 0) && tryCallBackCachedDrawable(cb)) {
                    return;
                }
            }
        }
        getDrawable(url, cb);

    }

    /**
     * @param cb
     * @param albumEpgData
     */
    public void getDrawable(AlbumEpgData albumEpgData, String url, ICallBack cb) {
        if (!checkLegal(url, cb)) {
            return;
        }
        if (albumEpgData != null) {
            //如果是运营融合，直接看cornerProvider 里面有没支持的，有就用本地的
            if (Project.getInstance().getBuild().isOprFusion()) {
                // Uses the AlbumEpgData form of getCornerInfo, with the same cache-then-URL order
                // as the Album overload.
                if (getCornerProvider().getCornerInfo(albumEpgData, 0) && tryCallBackCachedDrawable(cb)) {
                    return;
                }
            }
        }
        getDrawable(url, cb);
    }

    private ICornerProvider getCornerProvider() {
        // Looked up on every call rather than stored.
        return AlbumListHandler.getCornerProvider();
    }
}
