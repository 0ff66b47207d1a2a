/*
 * Adds paging and image loading to a ListView. Every scroll event checks whether the last item is
 * attached and, if the callback reports no load running and more data left, asks it to load more.
 * When a scroll stops, images for the attached rank items are requested again. The same two steps
 * run once through a posted runnable after construction.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class LoadMoreWrapper {
    private ListView listView;

    public LoadMoreWrapper(ListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(scrollListener);
        // Posted so the first check runs after the list has laid out and attached its children.
        listView.post(new Runnable() {
            @Override
            public void run() {
                reloadVisibleImages();
                notifyLoadMore();
            }
        });
    }

    /**
     * Must be set through setLoadMoreCallback before the posted runnable or any scroll runs, since
     * notifyLoadMore uses it without a null check.
     */
    private LoadMoreCallback callback;
    private final BlocksView.OnScrollListener scrollListener = new BlocksView.OnScrollListener() {


        @Override
        public void onScroll(ViewGroup parent, int scrollPosition) {
            notifyLoadMore();
        }

        @Override
        public void onScrollStart(ViewGroup parent) {
            if (LogUtils.mIsDebug)
                LogUtils.d("LoadMoreWrapper", "onScrollStart");
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            if (LogUtils.mIsDebug)

                LogUtils.d("LoadMoreWrapper", "onScrollStop");

            reloadVisibleImages();

        }
    };

    private void notifyLoadMore() {
        listView.getChildCount();
        int itemCount = listView.getCount();
        int visibleCount = listView.getLastAttachedPosition();
        // Loads only when the last attached position reaches the last item; for example 20 items
        // with last attached 19 calls loadMore(19), while last attached 18 returns.
        if (visibleCount < itemCount - 1) {
            return;
        }
        // Skipping while a load is running keeps repeated scroll events from starting duplicate
        // requests.
        if (callback.isLoading()) {
            return;
        }
        if (callback.isAllLoaded()) {
            return;
        }
        callback.loadMore(visibleCount);
    }

    private void loadVisibleImages(ListView listView1) {
        int lastVisiblePos = listView1.getLastAttachedPosition();
        // The URLs come from each image view's tag; the picture is shown rounded and the corner
        // image as-is.
        for (int visiblePos = listView1.getFirstAttachedPosition(); visiblePos <= lastVisiblePos; ++visiblePos) {
            BlocksView.ViewHolder itemViewHolder = listView1.getViewHolder(visiblePos);
            if (itemViewHolder instanceof RankListAdapter.RankItemViewHolder) {
                RankListAdapter.RankItemViewHolder holder = (RankListAdapter.RankItemViewHolder) itemViewHolder;

                ImageView picture = holder.picture;
                loadImage3(picture, (String) picture.getTag(), true);

                ImageView cornerImage = holder.cornerImage;
                loadImage3(cornerImage, (String) cornerImage.getTag(), false);
            }
        }
    }

    private void reloadVisibleImages() {
        loadVisibleImages(listView);
    }


    public void loadImage3(final ImageView imageView, final String url, final boolean isInterested) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageRequest request = new ImageRequest(url);
        ImageProviderApi.getImageProvider().loadImage(request, imageView, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                if (bitmap != null) {
                    // The tag is checked again because the view may have been rebound to another
                    // URL while the request ran; a stale bitmap is released instead of shown.
                    if (url.equals(imageView.getTag())) {
                        if (isInterested) {
                            imageView.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bitmap));
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    } else {
                        ImageUtils.releaseBitmapReference(bitmap);
                    }
                }
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {

            }
        });
    }


    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        callback = loadMoreCallback;
    }
}
