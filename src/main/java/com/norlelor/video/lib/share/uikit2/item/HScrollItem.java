/*
 * A row item that owns a list of child items, feeds them to a lazily created adapter, and handles
 * focus, click, scroll and attach events through an inner action policy. replaceItems swaps the
 * list contents and marks them dirty, and getAdapter pushes the list into the adapter when it is
 * flagged. The action policy shares the items list and focusPosition with the outer item. Focus
 * gains record the focused position, drive zoom animations and send a content-show pingback.
 * Clicks report the item and, for the guess-like source, record the clicked id.
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.adapter.GroupBaseAdapter;
import com.norlelor.uikit.core.BinderViewHolder;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.protocol.ServiceManager;
import com.norlelor.uikit.resolver.ItemBinderResolver;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.airecommend.InsertCardUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.actionpolicy.VideoPreloadActionPolicy;
import com.norlelor.video.lib.share.card.contract.CardAdapterHost;
import com.norlelor.video.lib.share.card.contract.Showable;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class HScrollItem extends Item implements CardAdapterHost, ItemList {
    private static String TAG = "HScrollItem";
    /**
     * Not assigned in this class, so it holds 0. It is both the initial value and the reset value
     * of focusPosition.
     */
    private static int defaultFocusPosition;
    private ServiceManager serviceManager;
    private HScrollAdapter adapter;
    private Showable callback;
    private ActionPolicy actionPolicy;
    private CardInfoModel cardModel;
    private List<Item> items = new ArrayList();
    /**
     * Starts true. The first getAdapter call sets data without clearing it, so the second call
     * pushes the list again. After that, only replaceItems makes getAdapter call setData.
     */
    private boolean needsRefresh = true;
    private int focusPosition = defaultFocusPosition;

    @Override
    public int indexOf(Item item) {
        // Compares by identity (==), not equals, so an equal but distinct item yields -1.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Item tmp = items.get(i);
                if (tmp == item) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int size() {
        return items != null ? items.size() : 0;
    }

    @Override
    public CardInfoModel getCardModel() {
        return cardModel;
    }

    @Override
    public int getFocusPosition() {
        return focusPosition;
    }

    @Override
    public int getHeight() {
        // Height is the first child's height plus its style's top and bottom margins. For example,
        // height 200 with margins 10 and 20 gives 230. An empty list gives 0, and a missing style
        // adds no margins.
        int h = 0;
        if (ListUtils.isLegal(items, 0)) {
            Item item = items.get(0);
            if (item.getModel() != null && item.getModel().getStyle() != null) {
                ItemStyle itemStyle = item.getModel().getStyle();
                h += itemStyle.getMg_t() + itemStyle.getMg_b();
            }
            h += item.getHeight();
        }

        return h;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Factory used by getAdapter when the adapter is first needed; a subclass can return its own
     * HScrollAdapter.
     */
    public HScrollAdapter createAdapter(Context context, ItemBinderResolver resolver) {
        return new HScrollAdapter(context, resolver);
    }

    @Override
    public HScrollAdapter getAdapter() {
        // Creation pulls Context and ItemBinderResolver from serviceManager, so setServiceManager
        // must be called before the first getAdapter call.
        if (adapter == null) {
            adapter = createAdapter(serviceManager.getService(Context.class),
                    serviceManager.getService(ItemBinderResolver.class));
            adapter.setData(items);
        } else if (needsRefresh) {
            adapter.setData(items);
            needsRefresh = false;
        }
        return adapter;
    }

    public void setServiceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    public int getItemCount() {
        return items.size();
    }

    public void setCardModel(CardInfoModel model) {
        this.cardModel = model;
    }

    public void replaceItems(List<Item> list) {
        // Refills the same list instance rather than replacing it. The adapter receives the new
        // contents on the next getAdapter call, and focus resets to the default position.
        items.clear();
        items.addAll(list);
        needsRefresh = true;
        focusPosition = defaultFocusPosition;
    }

    @Override
    public ActionPolicy createActionPolicy(BlocksView blocksView) {
        // One policy per item; a BlocksView passed on later calls is ignored.
        if (actionPolicy == null) {
            actionPolicy = new HScrollActionPolicy(blocksView);
        }
        return actionPolicy;
    }

    @Override
    public void setShowable(Showable show) {
        this.callback = show;
    }

    @Override
    public int getType() {
        return 2016;
    }

    @Override
    public int getWidth() {
        return -1;
    }

    public static class HScrollAdapter extends GroupBaseAdapter {

        public HScrollAdapter(Context context, ItemBinderResolver resolver) {
            super(context, resolver);
        }

        @Override
        public void onBindViewHolder(BinderViewHolder<Item, ? extends View> holder, int position) {
            // After the base bind, each child view takes its width and height from its model's
            // style, so the model and style must be non-null.
            super.onBindViewHolder(holder, position);
            ItemInfoModel model = holder.data.getModel();
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = model.getStyle().getW();
            lp.height = model.getStyle().getH();
        }

    }

    private class HScrollActionPolicy extends ActionPolicy {
        VideoPreloadActionPolicy focusHelper;

        HScrollActionPolicy(BlocksView blocksView) {
            focusHelper = new VideoPreloadActionPolicy(blocksView);
        }

        @Override
        public void onItemAttached(ViewGroup parent, BlocksView.ViewHolder holder) {
            BlocksView view = cast(parent);
            // Shows the holder on attach only while the BlocksView reports scroll state 1.
            if (view.getScrollState() == 1) {
                ((BinderViewHolder<?, ?>) holder).show();
            }
        }

        @Override
        public void onItemDetached(ViewGroup parent, BlocksView.ViewHolder holder) {
            BinderViewHolder bvh = (BinderViewHolder) holder;
            bvh.unbind();
        }

        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            // The position is bounds-checked against items and then reported 1-based, so position
            // 0 is reported as "1".
            int pos = holder.getLayoutPosition();
            if (pos >= 0 && pos < items.size()) {
                Item item = items.get(pos);
                reportClick(parent, String.valueOf(pos + 1), item);
                OffLightManager.getInstance().resetAndDismiss();
                focusHelper.onItemClick(parent, holder);
                // For the guess-like source, the insert-card state is reset and the clicked item's
                // qipuId is stored as a string before the bus event is posted. chnId is only
                // logged.
                if ("guesslike".equals(item.getParent().getModel().getSource())) {
                    InsertCardUtils.getInstance().reset();
                    JSONObject data = item.getModel().getData();
                    if (data != null) {
                        String followQpId = String.valueOf(data.getLongValue("qipuId"));
                        String followChnId = String.valueOf(data.getInteger("chnId"));
                        LogUtils.i(TAG, "follow qpid: ", followQpId, ",chnid: ", followChnId);
                        InsertCardUtils.getInstance().addCardItem(followQpId);
                        ExtendDataBus.getInstance().postName("click_guess_like_card");
                    }

                }
            }

        }

        private void reportClick(ViewGroup parent, String pos, Item item) {
            CardActionPolicy.performClick(parent, pos, item, null);
        }

        @Override
        public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder, View focused, int direction) {
            // Shakes the focused view when focus reaches the row's edge in that direction.
            AnimationUtil.shakeAnimation(parent.getContext(), focused, direction, 500L, 3.0F, 4.0F);
        }

        @Override
        public void onScrollStart(ViewGroup parent) {
            // Scrolling stops all pending image-provider tasks. When scrolling stops, the Showable
            // set through setShowable is asked to show.
            ImageProviderApi.getImageProvider().stopAllTasks("HScrollItem#onScrollStart");
            focusHelper.onScrollStart(parent);
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            callback.show();
            focusHelper.onScrollStop(parent);
        }

        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean sHasFocus) {
            if (holder == null) {
                return;
            }
            int position = holder.getLayoutPosition();
            if (sHasFocus) {
                // The position is recorded only on focus gain, so focus loss keeps the last
                // focused index.
                focusPosition = position;
            }
            Item item = ListUtils.isLegal(items, position) ? items.get(position) : null;
            if (item == null) {
                return;
            }
            View v = holder.itemView;
            if (v == null) {
                return;
            }
            float scale;
            // The target scale comes from the parent card's per-item scale. Without a parent, it
            // falls back to the end-scale tag already stored on the view.
            if (HScrollItem.this.getParent() != null) {
                scale = HScrollItem.this.getParent().getItemScale(item);
            } else {
                scale = (float) v.getTag(R.id.focus_end_scale);
            }
            if (sHasFocus) {
                // zoomEnd is the last end scale tagged on the view, or 1.0 if none. Example: scale
                // 1.1, scaleX 1.1 and zoomEnd 1.1 make the first clause false, so the method
                // returns without animating or notifying anything.
                float zoomEnd = 1.0F;
                if (v.getTag(R.id.focus_end_scale) != null) {
                    zoomEnd = (float) v.getTag(R.id.focus_end_scale);
                }
                // skip when the view is already zoomed in or the same zoom is running
                if ((scale != v.getScaleX() || scale == 1.0F || zoomEnd == 1.0F) && (zoomEnd != scale || !AnimationUtil.isZoomStarted(v))) {
                    v.setTag(R.id.focus_start_scale, 1.0F);
                    v.setTag(R.id.focus_end_scale, scale);
                } else {
                    return;
                }
            } else {
                // On focus loss the tags record a zoom from the focused scale back to 1.0.
                v.setTag(R.id.focus_start_scale, scale);
                v.setTag(R.id.focus_end_scale, 1.0F);
            }
            AnimationUtil.zoomAnimation(v, sHasFocus, scale, sHasFocus ? 300 : 200, false);

            // These side effects run only when the zoom branch was taken. The content-show
            // pingback goes out only on gain, with the focused position.
            CardFocusHelper.triggerFocus(v, sHasFocus);
            OffLightManager.getInstance().toggleForView(holder.itemView, sHasFocus);
            WaveAnimListener.getInstance().updateWaveForGroupView(parent, holder.itemView, sHasFocus);
            focusHelper.onItemFocusChanged(parent, holder, sHasFocus);
            if (sHasFocus) {
                GetInterfaceTools.getIHScrollViewPingBackUtils().sendContentShowPingBack2(HScrollItem.this, position);
            }
        }
    }
}
