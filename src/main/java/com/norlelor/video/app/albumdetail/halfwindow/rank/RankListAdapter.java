/*
 * Adapts a list of RankItemData to the rank list: one rank row per item, followed by a single more
 * button at the end. Each row is bound from its item's fields and numbered from 1, with special
 * colors for the top three. Album and corner images are loaded from URLs kept in the image views'
 * tags, both at bind time and through loadVisibleImages, which RankListActionPolicy calls when
 * scrolling stops. A loaded bitmap is applied only if the view's tag still matches its URL.
 * setData replaces the items.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.app.albumdetail.halfwindow.rank.view.RankItemView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.BlocksView.Adapter;
import com.norlelor.video.component.widget.BlocksView.LayoutParams;
import com.norlelor.video.component.widget.BlocksView.ViewHolder;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends Adapter {
    private static final String TAG = "RankListAdapter";
    /**
     * Rank rows in display order; position i shows items.get(i).
     */
    private List<RankItemData> items = new ArrayList<>();
    /**
     * Created once, the first time a rank row is made while font setting is supported, then reused
     * for every later row; it stays null otherwise.
     */
    private Typeface typeface;

    /**
     * Reads each image view's tag as the URL to load, so a tag that is not a String would fail the
     * cast.
     */
    private void loadItemImages(RankItemViewHolder holder) {
        if (holder != null && holder.rankItemView != null) {
            RankItemView rankItemView = holder.rankItemView;
            ImageView albumImg = rankItemView.getAlbumImageView();
            ImageView cornerImg = rankItemView.getCornerView();
            if (albumImg != null) {//设置图片
                loadImage2(albumImg, (String) albumImg.getTag());
            }
            if (cornerImg != null) {
                loadImage2(cornerImg, (String) cornerImg.getTag());
            }
        }
    }

    public RankItemData getItem(int position) {
        if (ListUtils.isLegal(items, position)) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Does nothing for an empty or null URL. The request completes later, so the view may have
     * been rebound to another row in the meantime.
     */
    public void loadImage2(final ImageView imageView, final String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageRequest request = new ImageRequest(url);
            ImageProviderApi.getImageProvider().loadImage(request,imageView,new IImageCallbackV2() {
                @Override
                public void onSuccess(ImageRequest request, Bitmap bmp) {
                    if (null != bmp) {
                        // If the view's tag no longer equals this URL, the view now shows another
                        // row, so the bitmap is released instead of displayed.
                        if (url.equals(imageView.getTag())) {
                            // The corner badge is shown as loaded; the album image is wrapped in a
                            // rounded drawable.
                            if (R.id.player_detail_rank_item_corner == imageView.getId()) {
                                imageView.setImageBitmap(bmp);
                            } else {
                                imageView.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bmp));
                            }
                        } else {
                            ImageUtils.releaseBitmapReference(bmp);
                        }
                    }
                }

                @Override
                public void onFailure(ImageRequest request, Exception e) {

                }
            });
        }
    }

    /**
     * Walks every attached position, including the more button, and loads images only for rank
     * rows.
     */
    public void loadVisibleImages(BlocksView blocksView) {
        int start = blocksView.getFirstAttachedPosition();
        int end = blocksView.getLastAttachedPosition();
        for(int i = start; i <= end; i++) {
            ViewHolder holder = blocksView.getViewHolder(i);
            if (holder instanceof RankItemViewHolder) {
                RankItemViewHolder rankItemHolder = (RankItemViewHolder) holder;
                loadItemImages(rankItemHolder);
            }
        }
    }

    @Override
    public int getCount() {
        // Adds one slot for the more button, but only when there are items: 10 items give 11, and
        // no items give 0, so the button is hidden as well.
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is type 1 (more button) and all others are type 0 (rank row); with 10
        // items, position 10 is type 1.
        return position == getCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder instanceof RankItemViewHolder) {
            // Rank rows sit only at positions below items.size(), so this get stays in range as
            // long as the view types match getCount.
            RankItemData data = items.get(position);
            if (data == null) {
                LogUtils.e(TAG, "onBindViewHolder, data is null on position ", position);
                return;
            }
            RankItemView itemView = (RankItemView) holder.itemView;

            itemView.setAlbumImage(data.url);
            itemView.setCorner(data.cornerUrl);
            itemView.setTitle(data.title);
            itemView.setDesc(data.desc);
            itemView.setHot(data.hot);
            itemView.setUpdateInfo(data.updateInfo);
            itemView.setPlaying(data.isPlaying);

            // Ranks are shown 1-based: positions 0, 1 and 2 get the first, second and third
            // colors, and all others get the normal color.
            int rankNumber = position + 1;
            int rankTextColor = ResourceUtil.getColor(R.color.detail_rank_num_normal_color);
            switch(rankNumber) {
                case 1:
                    rankTextColor = ResourceUtil.getColor(R.color.detail_rank_num_first_color);
                    break;
                case 2:
                    rankTextColor = ResourceUtil.getColor(R.color.detail_rank_num_second_color);
                    break;
                case 3:
                    rankTextColor = ResourceUtil.getColor(R.color.detail_rank_num_third_color);
                    break;
                default:
                    break;
            }
            itemView.setRankText(String.valueOf(rankNumber));
            itemView.setRankTextColor(rankTextColor);

            // Loads the images as soon as the row is bound, not only after scrolling stops.
            loadItemImages((RankItemViewHolder) holder);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds a rank row in code, type 1 inflates the more-button layout, and any
        // other type returns null.
        switch(viewType) {
            case 0: {
                Context context = parent.getContext();
                if (typeface == null) {
                    boolean isSupportFontSetting = FunctionModeTool.get().isSupportFontSetting();
                    if (isSupportFontSetting) {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Uni-Sans-Heavy-Italic-5.ttf");
                    }
                }
                RankItemView rankItemView = new RankItemView(context);
                rankItemView.setRankTextTypeface(typeface);
                return new RankItemViewHolder(rankItemView);
            }
            case 1: {
                LinearLayout moreBtnView = (LinearLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.player_detail_more_rank_btn_view, null);
                return new MoreButtonViewHolder(moreBtnView);
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Copies the given elements into the held list; a null list throws from addAll.
     */
    public void setData(List<RankItemData> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    /**
     * Gives every rank row a fixed size of 568dp by 147dp and keeps a typed reference for
     * RankListActionPolicy.
     */
    public static class RankItemViewHolder extends ViewHolder {
        public RankItemView rankItemView;

        public RankItemViewHolder(RankItemView view) {
            super(view);
            rankItemView = view;
            view.setLayoutParams(new LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_568dp),
                    ResourceUtil.getDimen(R.dimen.dimen_147dp)));
        }
    }

    public static class MoreButtonViewHolder extends ViewHolder {

        public MoreButtonViewHolder(LinearLayout view) {
            super(view);
            // The more button is 568dp wide like the rank rows but 110dp high. It is made
            // focusable and clickable so it can take D-pad focus and clicks.
            view.setLayoutParams(new LayoutParams(
                    ResourceUtil.getDimen(R.dimen.dimen_568dp),
                    ResourceUtil.getDimen(R.dimen.dimen_110dp)));
            view.setFocusable(true);
            view.setClickable(true);
            view.setClipChildren(false); // 图片可以放大显示出控件边界
            view.setClipToPadding(false);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
