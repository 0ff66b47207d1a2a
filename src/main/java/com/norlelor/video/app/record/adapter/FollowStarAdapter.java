/*
 * Adapter for the follow page that draws each followed entry as a FollowStarItemView. The int mode
 * picks the behaviour: in mode 1 the constructor loads three small avatar images from URLs in
 * DynamicCache, keeps them by cookie key, and setTitle later draws the avatar that matches each
 * item's field 9 next to its title. Once every request has finished, the adapter rebinds all items
 * so the avatars show. Other modes draw titles with no avatar and a fixed end ellipsis.
 */
package com.norlelor.video.app.record.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.app.record.widget.FollowStarItemView;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.IAlbumView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class FollowStarAdapter extends RecordAlbumAdapter {
    /**
     * Keyed by the request cookies "1", "3" and "4"; entries only appear after a load succeeds
     * with a non-null bitmap.
     */
    private final ArrayMap<String, Bitmap> avatarBitmaps = new ArrayMap<>();
    /**
     * Fixed at construction; only the value 1 turns on avatars, the title marquee and the image
     * background.
     */
    private final int mode;
    /**
     * Shared by every star-mode title tile: focus switches the title to a marquee and blur sets it
     * back to an end ellipsis; returning false leaves the focus event unconsumed.
     */
    private final Tile.OnFocusChangeListener titleFocusListener = new Tile.OnFocusChangeListener() {
        @Override
        public boolean onFocusChange(Tile item, boolean hasFocus) {
            if (!(item instanceof TextTile)) {
                return false;
            }
            TextTile textTile = (TextTile) item;
            if (hasFocus) {
                textTile.setEllipsis(TextUtils.TruncateAt.MARQUEE);
            } else {
                textTile.setEllipsis(TextUtils.TruncateAt.END);
            }
            return false;
        }
    };

    public FollowStarAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
        setItemSize(ResourceUtil.getDimen(R.dimen.dimen_200dp), ResourceUtil.getDimen(R.dimen.dimen_228dp));
        // Avatars are only requested in star mode, so avatarBitmaps stays empty otherwise.
        if (isStarMode()) {
            loadAvatars();
        }
    }

    private void loadAvatars() {
        final List<ImageRequest> requests = new ArrayList<>();
        // Each URL comes from DynamicCache and falls back to null; a request is still added for a
        // missing URL.
        String url = DynamicCache.get().getString("pugc_hao_avatar_small_green", null);
        requests.add(new ImageRequest(url, "1"));
        url = DynamicCache.get().getString("pugc_hao_avatar_small_orange", null);
        requests.add(new ImageRequest(url, "3"));
        url = DynamicCache.get().getString("pugc_hao_avatar_small_blue", null);
        requests.add(new ImageRequest(url, "4"));
        Context c = this.mContext;
        // loadImages gets the context only when it is an Activity; any other context is passed as
        // null.
        if (!(c instanceof Activity)) {
            c = null;
        }
        ImageProviderApi.getImageProvider().loadImages(requests, (Activity) c, new IImageCallbackV2() {
            // Counts finished requests across callbacks; a failure counts too, so the rebind can
            // happen with only some avatars loaded.
            private int loadedCount;

            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                if (imageRequest.getCookie() instanceof String) {
                    FollowStarAdapter.this.avatarBitmaps.put((String) imageRequest.getCookie(), bitmap);
                }
                this.loadedCount++;
                notifyIfDone();
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                LogUtils.e(FollowStarAdapter.this.TAG, "loadAuthImg error, img: ", imageRequest.getUrl(), " e: ", e);
                this.loadedCount++;
                notifyIfDone();
            }

            private void notifyIfDone() {
                // When the count reaches the number of requests (three), all items are rebound so
                // setTitle can read the loaded avatars.
                if (this.loadedCount >= requests.size()) {
                    FollowStarAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    private boolean isStarMode() {
        return this.mode == 1;
    }

    @Override
    protected IAlbumView createItemView() {
        FollowStarItemView view = new FollowStarItemView(this.mContext);
        if (isStarMode()) {
            // Star mode sets a fixed image background colour and gives the title the shared
            // marquee focus listener.
            view.setImageBackgroundColor(436207615);
            view.getTitleTile().setOnFocusChangeListener(this.titleFocusListener);
        } else {
            view.getTitleTile().setEllipsis(TextUtils.TruncateAt.END);
        }
        return view;
    }

    @Override
    protected Drawable getDefaultDrawable() {
        return ImageCacheUtil.getDefaultCircleDrawable();
    }

    @Override
    protected void setTitle(IAlbumView itemView, IData data) {
        if (itemView instanceof FollowStarItemView) {
            FollowStarItemView starItemView = (FollowStarItemView) itemView;
            // The title comes from text slot 3 of the item data.
            String title = data.getText(3);
            if (isStarMode()) {
                // The avatar is picked by field 9; before loading finishes, or with no matching
                // key, the lookup gives null and only the title is drawn.
                starItemView.setTitleAndAuth(title, this.avatarBitmaps.get(data.getField(9)));
            } else {
                starItemView.setTitleAndAuth(title, null);
            }
        }
    }

    @Override
    protected int getItemType(int position) {
        // Every position reports type 100004.
        return 100004;
    }
}
