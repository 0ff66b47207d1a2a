/*
 * Pairs a search-result card with a VIP entry tile inside one relative layout, and routes clicks
 * on each one to its own action. The constructor casts the context to SearchController, builds
 * both children with a shared zoom-on-focus listener, then creates the history DAO. setData binds
 * a SearchMixData to both children and starts a card image load through a CardImageCallback. A
 * later setData or releaseData detaches that callback so a late result is dropped. Card clicks
 * open the parent item and record the suggest item in search history; VIP clicks open a web page.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.epg.ui.search.SearchController;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchMixData;
import com.norlelor.video.app.epg.ui.search.history.SearchHistoryDao;
import com.norlelor.video.app.epg.ui.search.history.SearchRequest;
import com.norlelor.video.app.epg.ui.search.log.SearchLogger;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatRelativeLayout;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;

public class SearchVipMixView extends GalaCompatRelativeLayout {
    private static final int itemWidth = ResourceUtil.getDimen(R.dimen.dimen_417dp);
    private static final int itemHeight = ResourceUtil.getDimen(R.dimen.dimen_232dp);
    /**
     * Padding added around the card's size and used as margins for the VIP tile, so each child's
     * outer box is its item size plus twice this value.
     */
    private static final int itemPadding = ResourceUtil.getDimen(R.dimen.dimen_14dp);
    private SearchResultCardView cardView;
    private SearchVipView vipView;
    private SearchMixData mixData;
    private CardImageCallback imageCallback;
    private SearchController pageHost;
    private SearchHistoryDao sender;
    /**
     * Shared by both children: the focused child is zoomed by 1.14 with duration argument 300, and
     * zoomed back when focus leaves.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            AnimationUtil.zoomAnimation(view, hasFocus, 1.14f, 300);
        }
    };

    /**
     * Holds the card only until detach. Once detached, results from an older request are neither
     * shown nor logged.
     */
    private static class CardImageCallback extends IImageCallbackV2 {
        private SearchResultCardView cardView;

        private CardImageCallback(SearchResultCardView cardView) {
            this.cardView = cardView;
        }

        public void detach() {
            this.cardView = null;
        }

        @Override
        public void onSuccess(ImageRequest request, Bitmap bitmap) {
            if (this.cardView != null) {
                this.cardView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onFailure(ImageRequest request, Exception e) {
            if (this.cardView != null) {
                LogUtils.e("SearchVipMixView", "cardView loadBitmap() -> onFailure e:", e);
            }
        }
    }

    public SearchVipMixView(Context context) {
        this(context, null);
    }

    public SearchVipMixView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchVipMixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Throws ClassCastException unless the context is a SearchController. setData's image load
        // likewise casts the same context to Activity.
        this.pageHost = (SearchController) context;
        initViews(context);
        this.sender = new SearchHistoryDao(context);
    }

    private void initViews(Context context) {
        setGravity(15);
        this.cardView = new SearchResultCardView(context.getApplicationContext());
        int cardViewWidth = itemWidth;
        int cardViewHeight = itemHeight;
        int realWidth = cardViewWidth + (itemPadding * 2);
        int realHeight = cardViewHeight + (itemPadding * 2);
        RelativeLayout.LayoutParams lpCard = new RelativeLayout.LayoutParams(realWidth, realHeight);
        addView(this.cardView, 0, lpCard);
        this.cardView.setFocusable(true);
        this.cardView.setFocusableInTouchMode(true);
        this.cardView.setOnFocusChangeListener(this.focusListener);
        this.vipView = new SearchVipView(context);
        RelativeLayout.LayoutParams lpVip = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        lpVip.addRule(11, -1);
        lpVip.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
        addView(this.vipView, 1, lpVip);
        this.vipView.setFocusable(true);
        this.vipView.setFocusableInTouchMode(true);
        this.vipView.setOnFocusChangeListener(this.focusListener);
        this.cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the parent item, passing the controller's album info when the controller
                // is present. Missing data is only logged.
                if (SearchVipMixView.this.mixData != null && SearchVipMixView.this.mixData.getParentItem() != null) {
                    SearchVipMixView.this.mixData.getParentItem().click(context, SearchVipMixView.this.pageHost != null ? SearchVipMixView.this.pageHost.getAlbumInfo() : null);
                } else {
                    LogUtils.d("SearchVipMixView", "cardView click error :", SearchVipMixView.this.mixData == null ? "mMixData is null" : " cardModel is null");
                }
                // History is saved whenever mixData exists, even when the parent item was missing
                // and nothing was opened.
                if (SearchVipMixView.this.mixData != null) {
                    SearchVipMixView.this.saveHistory(SearchVipMixView.this.mixData.getSuggestItem());
                }
            }
        });
        this.vipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SearchVipMixView.this.mixData != null && SearchVipMixView.this.mixData.getVipEntryModel() != null) {
                    // A type of "5" or an empty jumpUrl builds a common web page URL from amount
                    // and payAutoRenew; any other entry opens its own jumpUrl. Both paths use the
                    // same route and enterType.
                    if ("5".equals(SearchVipMixView.this.mixData.getVipEntryModel().type) || StringUtils.isEmpty(SearchVipMixView.this.mixData.getVipEntryModel().jumpUrl)) {
                        HashMap<String, String> vipData = new HashMap<>();
                        vipData.put("amount", SearchVipMixView.this.mixData.getVipEntryModel().amount);
                        vipData.put("payAutoRenew", SearchVipMixView.this.mixData.getVipEntryModel().payAutoRenew);
                        ARouter.getInstance().build("/web/common").withString("pageUrl", WebUtils.generateCommonPageUrl(1, vipData)).withInt("enterType", 44).navigation(context);
                    } else {
                        ARouter.getInstance().build("/web/common").withString("pageUrl", SearchVipMixView.this.mixData.getVipEntryModel().jumpUrl).withInt("enterType", 44).navigation(context);
                    }
                    // The click is logged only after navigation has been requested; the return
                    // skips the error log below.
                    SearchLogger.logVipClick(SearchVipMixView.this.mixData.getVipEntryModel());
                    return;
                }
                LogUtils.d("SearchVipMixView", "vipView click error :", SearchVipMixView.this.mixData == null ? "mMixData is null" : " vipEntryModel is null");
            }
        });
    }

    /**
     * Detaching first stops a pending load from setting a bitmap after the card has been cleared
     * and unbound.
     */
    public void releaseData() {
        if (this.imageCallback != null) {
            this.imageCallback.detach();
        }
        this.cardView.setImageBitmap(null);
        this.cardView.onUnbind();
    }

    protected void saveHistory(SearchItem suggestData) {
        if (suggestData == null) {
            LogUtils.d("SearchVipMixView", "ISuggestData suggestData is null,and return");
            return;
        }
        final String query = suggestData.getQuery();
        final String type = suggestData.getSubtitle();
        // qpId is always null here, so the saved request carries only the query and the subtitle
        // as its type.
        final String qpId = null;
        // The save is wrapped in a Runnable and posted rather than run inline; query and type are
        // final locals so the Runnable can capture them.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("SearchVipMixView", ">>>>> name: ", query, "  type: ", type, "  qpid: ", qpId);
                SearchVipMixView.this.sender.save(new SearchRequest(query, qpId, type), 6, true);
            }
        });
    }

    public void setData(SearchMixData mixDatas) {
        this.mixData = mixDatas;
        // Requires mixDatas and its parent item to be non-null, because unlike the click handlers
        // nothing here checks them.
        String cardImageUrl_2_3 = mixDatas.getParentItem().getImageUrl(2);
        this.cardView.setImageData(mixDatas.getParentItem());
        this.cardView.setTextData(mixDatas.getParentItem());
        this.vipView.setData(mixDatas.getVipEntryModel());
        // The previous callback is detached before a new one is created, so only the latest
        // request can update the card.
        if (this.imageCallback != null) {
            this.imageCallback.detach();
        }
        // The default drawable stays in place until the new bitmap arrives, and stays for good if
        // the load fails, since onFailure only logs.
        this.cardView.setImageDrawable(ImageCacheUtil.getDefaultDrawable());
        this.imageCallback = new CardImageCallback(this.cardView);
        // Casts getContext() to Activity, so this view must be created with an Activity context.
        ImageProviderApi.getImageProvider().loadImage(new ImageRequest(cardImageUrl_2_3, this.cardView), (Activity) getContext(), this.imageCallback);
    }
}
