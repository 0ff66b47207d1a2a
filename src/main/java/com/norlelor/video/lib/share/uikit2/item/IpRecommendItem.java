/*
 * Shows a horizontal row of IpRecommendData entries through a BlocksView adapter, and handles
 * focus, click and scroll through its own ActionPolicy. setDataList copies entries into dataList.
 * The adapter reaches that list through a weak reference to the item, and the policy reads it
 * directly; both index it by layout position. Binding sets the background, badge and description
 * for each entry's type and puts up a placeholder product image. loadItemImage later replaces the
 * placeholder with the real picture. When focus rests on the row for 500 ms, the policy sends show
 * pingbacks for the entries on screen and clears their needShowPingback flag. A click sends click
 * pingbacks and opens the web route with that entry's data.
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.protocol.ServiceManager;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.ActionHost;
import com.norlelor.video.lib.share.card.contract.ActionHostConsumer;
import com.norlelor.video.lib.share.common.widget.roundedimageview.RoundedImageView;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.uikit2.data.data.Model.IpRecommendData;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.utils.ImageLoader;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.IpRecommendUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class IpRecommendItem extends Item implements ActionHost {
    /**
     * Taken from the ServiceManager in setServiceManager. onCreateViewHolder inflates with it, so
     * it must be set before the adapter creates any view.
     */
    private Context context;
    private ServiceManager serviceManager;
    /**
     * Told about this item when a scroll stops; may be null, in which case nothing is reported.
     */
    private ActionHostConsumer cardCallback;
    /**
     * Created on first use by getAdapter or setDataList, then reused so that later data changes
     * can notify it.
     */
    private IpRecommendAdapter adapter;
    /**
     * The item's own list: setDataList copies into it rather than keeping the caller's list. An
     * index here is the layout position used by both the adapter and the policy.
     */
    private List<IpRecommendData> dataList = new ArrayList<>();
    private final IpRecommendPolicy policy = new IpRecommendPolicy();


    /**
     * Holds the child views of share_layout_ip_recommend_item_view, looked up once when the holder
     * is created rather than on each bind.
     */
    private static class IpRecommendViewHolder extends BlocksView.ViewHolder {
        ImageView background;
        RoundedImageView productImage;
        ImageView typeImage;
        TextView titleView;
        TextView descriptionView;

        public IpRecommendViewHolder(View itemView) {
            super(itemView);
            // Done once per holder at creation, not on every bind.
            OffLightDataRegistry.markOffLight(itemView);
            background = itemView.findViewById(R.id.ip_recommend_background_image);
            productImage = itemView.findViewById(R.id.ip_recommend_item_product_image);
            typeImage = itemView.findViewById(R.id.ip_recommend_item_type_image);
            titleView = itemView.findViewById(R.id.ip_recommend_item_title);
            descriptionView = itemView.findViewById(R.id.ip_recommend_item_description);
        }
    }

    @Override
    public void setConsumer(ActionHostConsumer consumer) {
        this.cardCallback = consumer;
    }

    /**
     * A non-static inner class, so it reads the enclosing item's dataList and cardCallback
     * directly. blocksView is whatever parent was last seen in onFocusPositionChanged, and the
     * delayed pingback check uses it.
     */
    private class IpRecommendPolicy extends ActionPolicy {
        /**
         * Bound to the main looper, so sendPingbacks runs on the UI thread. Here messages serve
         * only as a delay timer; what they carry is ignored.
         */
        private final Handler handler = new PolicyHandler(Looper.getMainLooper());
        private BlocksView blocksView;
        private CardInfoModel cardInfoModel;

        private class PolicyHandler extends Handler {
            public PolicyHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sendPingbacks();
            }
        }

        /**
         * Works in screen coordinates by subtracting the horizontal scroll. An entry counts as
         * visible when its left edge lies strictly inside (0, screenWidth) or its right edge, less
         * right padding, lies inside (0, screenWidth]. For example, with width 1920 and scrollX
         * 1000, a view spanning 900 to 1100 maps to -100 and 100, so only its right edge qualifies
         * and it counts as visible. A view that has not been laid out returns false.
         */
        private boolean isItemVisible(BlocksView blocksView, int position) {
            View itemView = blocksView.getViewByPosition(position);
            if (itemView == null) {
                return false;
            }

            int left = itemView.getLeft() - blocksView.getScrollX();
            int right = itemView.getRight() - blocksView.getScrollX() - itemView.getPaddingRight();
            int screenWidth = ResourceUtil.getScreenWidth();
            return (left > 0 && left < screenWidth) || (right > 0 && right <= screenWidth);
        }

        /**
         * Visits every entry, not only the focused one. blocksView is never null here because the
         * only message is sent after onFocusPositionChanged assigns it.
         */
        private void sendPingbacks() {
            int size = dataList.size();
            for (int i = 0; i < size; ++i) {
                IpRecommendData data = dataList.get(i);
                if (isItemVisible(blocksView, i) && data.needShowPingback) {
                    IpRecommendUtils.sendMirrorItemShowPingback(data, i);
                    // Cleared once sent, so later focus pauses on the same row don't report this
                    // entry again.
                    data.needShowPingback = false;
                }
            }
        }

        public void setCardInfoModel(CardInfoModel cardInfoModel) {
            this.cardInfoModel = cardInfoModel;
        }

        @Override
        public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {
            super.onFocusLost(parent, holder);
            // Drops any pending report, so leaving the row within 500 ms sends no show pingbacks.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onFocusPositionChanged(ViewGroup parent, int position, boolean hasfocus) {
            super.onFocusPositionChanged(parent, position, hasfocus);
            // Kept so that the delayed sendPingbacks can look up item views by position.
            blocksView = cast(parent);
            if (hasfocus) {
                // Report show pingbacks once the focus has settled
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }

        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder vh) {
            int position = vh.getLayoutPosition();
            // The holder's position can be outside a list that setDataList has since replaced or
            // shortened; such clicks are ignored.
            if (position < 0 || position >= dataList.size()) {
                return;
            }
            IpRecommendData data = dataList.get(position);
            IpRecommendUtils.sendTvClickPingback(data, cardInfoModel, position);
            IpRecommendUtils.sendMirrorClickPingback(data, position);
            // Passes the album both as a Serializable and as a JSON string, along with the entry's
            // ipRecommendInfo.
            ARouter.getInstance()
                    .build("/web/common")
                    .withInt("currentPageType", 13)
                    .withString("ipRecommendInfo", data.ipRecommendInfo)
                    .withSerializable("album", data.mDetailAlbum)
                    .withString("albumJson", JsonUtils.toJson(data.mDetailAlbum))
                    .navigation(parent.getContext());
            OffLightManager.getInstance().resetAndDismiss();

        }

        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder vh, boolean hasfocus) {
            super.onItemFocusChanged(parent, vh, hasfocus);
            if (!(vh instanceof IpRecommendViewHolder)) {
                return;
            }
            IpRecommendViewHolder holder = (IpRecommendViewHolder) vh;
            int position = vh.getLayoutPosition();
            // Like onItemClick, a stale holder position after the list was replaced is ignored.
            if (position < 0 || position >= dataList.size()) {
                return;
            }
            IpRecommendData data = dataList.get(position);

            if (hasfocus) {
                // A marquee only scrolls while its TextView is selected; a repeat limit of -1
                // keeps it running for as long as focus stays.
                holder.descriptionView.setSelected(true);
                holder.descriptionView.setMarqueeRepeatLimit(-1);
                holder.descriptionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                // On focus loss, the marquee stops and the text goes back to a trailing ellipsis.
                holder.descriptionView.setSelected(false);
                holder.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            }

            // The tag is the itemType set in onBindViewHolder. Holders cleared for NONE or unknown
            // types carry a null tag and skip this block.
            if (holder.itemView.getTag() instanceof IpRecommendData.Type) {
                IpRecommendData.Type type = (IpRecommendData.Type) holder.itemView.getTag();
                switch (type) {
                    case SHOP:
                        // The price text is rebuilt with the focus state, so its look follows
                        // focus. The unfocused version matches what onBindViewHolder shows.
                        SpannableStringBuilder content = IpRecommendUtils.buildPriceText(data, hasfocus);
                        holder.descriptionView.setText(content);
                        break;
                    case GAME:
                    case CARTOON:
                    default:
                        break;
                }
            }

            OffLightManager.getInstance().toggleForView(holder.itemView, hasfocus);

            float scale = dataList.get(position).scale;
            // Focus loss always runs the zoom back. Focus gain runs it only when scaleX is not
            // already at the entry's scale, so an item already at that scale doesn't animate
            // again. Zooming in takes 300 ms and zooming out 200 ms.
            if (!hasfocus || scale != holder.itemView.getScaleX()) {
                AnimationUtil.zoomAnimation(holder.itemView, hasfocus, scale, hasfocus ? 300 : 200, false);
            }
        }

        @Override
        public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder vh, View itemView, int direction) {
            AnimationUtil.shakeAnimation(parent.getContext(), itemView, direction, 500, 3, 4);
        }

        @Override
        public void onScrollStart(ViewGroup parent) {
            // Stops all pending image loads while the row is moving.
            ImageProviderApi.getImageProvider().stopAllTasks("IpRecommendItem#onScrollStart");
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            // Reports the item once scrolling has stopped.
            if (cardCallback != null) {
                cardCallback.show(IpRecommendItem.this);
            }
        }
    }

    @Override
    public IpRecommendAdapter getAdapter() {
        LogUtils.d("IpRecommendItem", "getAdapter, mIpRecommendAdapter = ", adapter);
        if (adapter == null) {
            adapter = new IpRecommendAdapter(this);
        }
        return adapter;
    }

    @Override
    public ActionPolicy getActionPolicy() {
        return policy;
    }

    @Override
    public int getType() {
        return 2017;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Unlike the width, the height is a fixed dimension resource.
        return ResourceUtil.getDimen(R.dimen.dimen_187dp);
    }

    public void setCardInfoModel(CardInfoModel cardInfoModel) {
        // The card model is stored only in the policy, where the click pingback uses it.
        this.policy.setCardInfoModel(cardInfoModel);
    }

    /**
     * Clears the list and then copies in the new entries; a null argument throws from addAll. An
     * existing adapter is notified. A new adapter needs no notify, because getCount reads dataList
     * when it is called.
     */
    public void setDataList(List<IpRecommendData> dataList) {
        LogUtils.d("IpRecommendItem", "setDataList, mIpRecommendAdapter = ", this.adapter);
        this.dataList.clear();
        this.dataList.addAll(dataList);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            LogUtils.d("IpRecommendItem", "setDataList, mIpRecommendAdapter not null, notifyDataSetChanged");
        } else {
            this.adapter = new IpRecommendAdapter(this);
        }
    }

    public void setServiceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        // Keeps the Context that the adapter inflates with and passes to the image loader as an
        // Activity when it is one.
        this.context = serviceManager.getService(Context.class);
    }

    /**
     * Static and holding only a WeakReference, so the adapter does not keep the item alive. Once
     * the item is collected, getCount returns 0 and the other methods return without effect.
     */
    public static class IpRecommendAdapter extends BlocksView.Adapter<IpRecommendViewHolder> {
        private WeakReference<IpRecommendItem> itemContext;
        /**
         * Loader callbacks post their ImageView updates through this instead of setting the image
         * inside the callback.
         */
        private CallbackHandler mainThreadPoster = new CallbackHandler();

        public IpRecommendAdapter(IpRecommendItem item) {
            this.itemContext = new WeakReference<>(item);
        }

        @Override
        public int getCount() {
            IpRecommendItem item = itemContext.get();
            if (item == null) {
                return 0;
            }
            return item.dataList == null ? 0 : item.dataList.size();
        }

        /**
         * A null or empty url loads nothing. The suffix check is exact and case-sensitive:
         * "a/b.gif" goes to the gif loader, while "a/b.GIF" or "a/b.gif?x=1" take the bitmap path.
         * Exceptions are logged and not rethrown.
         */
        private void loadAdImage(String url, RoundedImageView imageView) {
            try {
                ImageLoader imageLoader = new ImageLoader();
                if (url == null || url.equals("")) {
                    return;
                }
                if (url.endsWith(".gif")) {
                    imageLoader.loadGif(url, new ImageLoader.IGifLoadCallback() {
                        @Override
                        public void onSuccess(final GifDrawable drawable) {
                            LogUtils.d("IpRecommendAdapter", "onLoadGifSuccess: drawable = ", drawable);
                            mainThreadPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageDrawable(drawable);
                                }
                            });
                        }
                    });
                } else {
                    imageLoader.setImageLoadCallback(new ImageLoader.IImageLoadCallback() {
                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            LogUtils.d("IpRecommendAdapter", "onLoadBitmapSuccess: bitmap = ", bitmap);
                            mainThreadPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onFailed(String url) {
                            LogUtils.e("IpRecommendAdapter", "onLoadBitmapFailed: url = ", url);
                        }
                    });
                    // The item is looked up after the callback is set. If it has been collected,
                    // no bitmap load starts.
                    IpRecommendItem item = itemContext.get();
                    if (item == null) {
                        return;
                    }
                    // A non-Activity context is passed as null.
                    imageLoader.loadImage(url, null, !(item.context instanceof Activity) ? null : (Activity) item.context);
                }
            } catch (Exception e) {
                LogUtils.e("IpRecommendAdapter", "loadAdImage: exception ", e);
            }
        }

        /**
         * Called separately from binding to replace the placeholder with the entry's itemPic.
         * Positions at or beyond the list size, an empty list and null entries are skipped.
         */
        public void loadItemImage(BlocksView.ViewHolder holder, int position) {
            if (holder instanceof IpRecommendViewHolder) {
                IpRecommendViewHolder viewHolder = (IpRecommendViewHolder) holder;
                IpRecommendItem item = itemContext.get();
                if (item == null) {
                    return;
                }
                if (item.dataList == null || item.dataList.size() == 0 || position >= item.dataList.size()) {
                    return;
                }
                IpRecommendData data = item.dataList.get(position);
                if (data == null) {
                    return;
                }
                loadAdImage(data.itemPic, viewHolder.productImage);

            }
        }

        /**
         * Puts the placeholder back in the product image, whatever entry is at that position.
         */
        public void bindDefaultImage(BlocksView.ViewHolder holder, int position) {
            if (holder instanceof IpRecommendViewHolder) {
                IpRecommendViewHolder viewHolder = (IpRecommendViewHolder) holder;
                IpRecommendItem item = itemContext.get();
                if (item == null) {
                    return;
                }
                viewHolder.productImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ip_recommend_default_img));
            }
        }

        @Override
        public void onBindViewHolder(IpRecommendViewHolder holder, int position) {
            IpRecommendItem item = itemContext.get();
            if (item == null) {
                return;
            }
            // Reads the entry at the given position from the item's dataList; a null entry is
            // logged and left unbound.
            IpRecommendData data = item.dataList.get(position);
            if (data == null) {
                LogUtils.e("IpRecommendAdapter", "onBindViewHolder, data is null, position = ", position);
                return;
            }
            LogUtils.d("IpRecommendAdapter", "onBindViewHolder, data = ", data.toString());
            String displayImageUrl = data.itemPic;
            String title = data.title;

            int backgroundResId;
            int typeImageResId;
            // GAME and CARTOON show briefDescription as plain text. SHOP shows price text built in
            // its unfocused form.
            switch (data.itemType) {
                case GAME:
                    backgroundResId = R.drawable.share_ip_recommend_bg_game;
                    typeImageResId = R.drawable.share_type_ip_recommend_game;
                    String description = data.briefDescription;
                    holder.descriptionView.setText(description);
                    break;
                case CARTOON:
                    backgroundResId = R.drawable.share_ip_recommend_bg_cartoon;
                    typeImageResId = R.drawable.share_type_ip_recommend_cartoon;
                    description = data.briefDescription;
                    holder.descriptionView.setText(description);
                    break;
                case SHOP:
                    backgroundResId = R.drawable.share_ip_recommend_bg_shop;
                    typeImageResId = R.drawable.share_type_ip_recommend_shop;
                    SpannableStringBuilder content = IpRecommendUtils.buildPriceText(data, false);
                    holder.descriptionView.setText(content);
                    break;
                // NONE and unknown types clear the holder and return before the tag and images are
                // set.
                case NONE:
                    LogUtils.e("IpRecommendAdapter", "onBindViewHolder, data type is NONE, position = ", position);
                    clearHolder(holder);
                    return;
                default:
                    LogUtils.e("IpRecommendAdapter", "onBindViewHolder, unknown data type, position = ", position);
                    clearHolder(holder);
                    return;
            }

            LogUtils.d("IpRecommendAdapter", "onBindViewHolder, title = ", title, ", displayImageUrl = ", displayImageUrl);
            // The tag is set after the switch, so only known types reach onItemFocusChanged's type
            // handling.
            holder.itemView.setTag(data.itemType);
            holder.background.setImageResource(backgroundResId);
            holder.typeImage.setImageResource(typeImageResId);
            // Binding shows only the placeholder; the real picture comes from loadItemImage. A
            // reused holder therefore does not keep the previous entry's picture.
            holder.productImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ip_recommend_default_img));
            holder.titleView.setText(title);
        }

        /**
         * Resets every child view and the tag, so that a reused holder shows nothing from an
         * earlier entry and focus handling skips type-specific text.
         */
        private static void clearHolder(IpRecommendViewHolder holder) {
            holder.itemView.setTag(null);
            holder.background.setImageDrawable(null);
            holder.typeImage.setImageDrawable(null);
            holder.productImage.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ip_recommend_default_img));
            holder.titleView.setText("");
            holder.descriptionView.setText("");
        }

        @Override
        public IpRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IpRecommendItem item = itemContext.get();
            if (item == null) {
                // Returns null when the item has been collected, since no Context is available to
                // inflate with.
                return null;
            }
            // Inflated without attaching, so that BlocksView can add the view itself.
            View itemView = LayoutInflater.from(item.context).inflate(R.layout.share_layout_ip_recommend_item_view, parent, false);
            return new IpRecommendViewHolder(itemView);
        }

    }

}
