/*
 * Gives album-list code one place to get an album info helper and a corner provider, each created
 * on first request and reused afterwards, and hands no-result bitmap creation to
 * NoResultViewFactory.
 */
package com.norlelor.video.lib.share.albumlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.ICornerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.GlobalQRFeedbackPanel;

@Keep
public class AlbumListHandler {
    private static ICornerProvider sCornerProvider = null;
    private static IAlbumInfoHelper sAlbumInfoHelper = null;

    /**
     * The helper is built on the first call and kept in a static field, so every later call
     * returns that same DefaultAlbumInfoHelper.
     */
    public static IAlbumInfoHelper getAlbumInfoHelper() {
        if (sAlbumInfoHelper == null) {
            sAlbumInfoHelper = new DefaultAlbumInfoHelper();
        }
        return sAlbumInfoHelper;
    }

    public static ICornerProvider getCornerProvider() {
        if (sCornerProvider == null) {
            sCornerProvider = new DefaultCornerProvider();
        }
        return sCornerProvider;
    }

    /**
     * Passes every argument unchanged to NoResultViewFactory and returns its bitmap.
     */
    public static Bitmap makeNoResultView(Context context, GlobalQRFeedbackPanel feedbackPanel, ErrorKind errorKind, ApiException e) {
        return NoResultViewFactory.makeNoResultView(context, feedbackPanel, errorKind, e);
    }
}
