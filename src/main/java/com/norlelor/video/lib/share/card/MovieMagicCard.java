/*
 * Card that shows one page of 11 items plus a trailing type-2025 switch item, and cycles through
 * pages of a larger source list each time the switch is clicked. setModel builds the source list
 * once per model, caches it in the model's tags and rewrites the body to the first page plus the
 * switch item. A click swaps the page items' models in place, fades the visible range out,
 * notifies the adapter and fades it back in. The animating flag rejects clicks until the last
 * fade-in ends. Pingback maps carry a per-page, comma-joined list of topic ids.
 */
package com.norlelor.video.lib.share.card;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.pingback2.PingbackParamsProvider;
import com.norlelor.video.lib.share.pingback2.PingbackValueHelper;
import com.norlelor.video.lib.share.uikit2.model.MagicChangeItemInfoModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 换影片，select
 */
public class MovieMagicCard extends ColumnGroupCard implements PingbackParamsProvider {
    /**
     * Page size: the source list is trimmed to whole pages of this many items, and the body shows
     * one page plus the switch item.
     */
    public static final int MAGIC_CHANGE_ITEM_COUNT = 11;
    private static final String MAGIC_KEY = "magicChangeItemInfoModels";
    public static final String TAG = "MovieMagicCard";

    /**
     * 动画时长
     */
    private static final int DURATION = 150;
    /**
     * Current page. It wraps to 0 once pageIndex * 11 reaches the source size and resets to 0 on
     * every setModel.
     */
    private int pageIndex;
    /**
     * 换影片源列表数据
     */
    private List<ItemInfoModel> magicItems = new ArrayList<>();
    /**
     * Comma-joined topic id string per page index, cleared on setModel and filled lazily by
     * buildPageItemIds.
     */
    private SparseArray<String> pageItemIds = new SparseArray<>(4);
    /**
     * True from an accepted switch click until the end callback of the last fade-in clears it.
     */
    private volatile boolean animating = false;
    private Animation.AnimationListener fadeListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private class MagicActionPolicy extends CardActionPolicy {

        public MagicActionPolicy(MovieMagicCard movieMagicCard) {
            super(movieMagicCard);
        }

        @Override
        public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
            // 2025 is the type createMagicItem gives the switch item; other holders get the
            // standard card click handling. The click is reported as consumed in both cases.
            if (viewHolder != null && 2025 == viewHolder.getItemViewType()) {
                if (animating) {
                    return true;
                }
                animating = true;
                bindMagicIndex(parent, viewHolder);
                rotatePage(parent, viewHolder);
                ensureParent(parent, viewHolder);
            } else {
                super.onItemClick(parent, viewHolder);
            }
            return true;
        }

        private void bindMagicIndex(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
            // Position relative to the card's first layout position, sent 1-based; e.g. layout
            // position 12 with first position 10 reports "3".
            int position = viewHolder.getLayoutPosition() - getBody().getBlockLayout().getFirstPosition();
            if ((position >= 0) && (position < getParent().getItemCount())) {
                Item item = getParent().getItem(viewHolder.getLayoutPosition());
                CardActionPolicy.sendClickPingback(parent, String.valueOf(position + 1), item);
            }
        }
    }

    /**
     * @param model 已封装好数据的CardInfoModel
     */
    private void fillMagicItems(CardInfoModel model) {
        if (model != null && model.getBody() != null) {
            magicItems.addAll(model.getBody().getItems());
        }
        if (magicItems == null) {
            return;
        }
        // Example: 25 source items leave 3 over a multiple of 11, so the last 3 are dropped,
        // giving 22 items (two pages).
        int extra = magicItems.size() % MAGIC_CHANGE_ITEM_COUNT;
        if (extra != 0) {
            int endIndex = magicItems.size();
            for (int i = 1; i <= extra; i++) {
                magicItems.remove(endIndex - i);
            }
        }
        ItemInfoModel magicItemInfoModel = null;
        // Fewer than 11 leaves no switch item and empties the card. With exactly 11, the switch
        // item copies the size of item 8; with more, it copies item 11, the first of the second
        // page.
        if (magicItems.size() < MAGIC_CHANGE_ITEM_COUNT) {
            LogUtils.e(TAG, String.format("ignore movieMagicCard,id=%d", this.getId()));
        } else if (magicItems.size() == MAGIC_CHANGE_ITEM_COUNT) {
            magicItemInfoModel = createMagicItem(magicItems.get(8));
        } else if (magicItems.size() > MAGIC_CHANGE_ITEM_COUNT) {
            magicItemInfoModel = createMagicItem(magicItems.get(11));
        }
        if (magicItemInfoModel == null) {
            clearItems(model);
        } else {
            List<ItemInfoModel> infoModels = new ArrayList<>();
            if (magicItems.size() > MAGIC_CHANGE_ITEM_COUNT) {
                infoModels.addAll(magicItems.subList(0, 11));
            } else {
                infoModels.addAll(magicItems);
            }
            infoModels.add(magicItemInfoModel);
            // The body becomes page 0 (11 items) plus the switch item, 12 entries, with column
            // rule "6,6"; any other count empties the card.
            if (infoModels.size() != MAGIC_CHANGE_ITEM_COUNT + 1) {
                clearItems(model);
            } else {
                model.getBody().setItems(infoModels);
                model.getBody().getStyle().setColumn("6,6");
            }
        }
    }

    /**
     * The four list keys start empty, each shown item adds its values by index, and itemlist is
     * finally overwritten with the current page's topic ids.
     */
    private Map<String, String> buildPingbackMap(String eventId) {
        Map<String, String> map = new HashMap<>();
        map.put("cardpostlist", "");
        map.put("itemlist", "");
        map.put("resourcelist", "");
        map.put("c1list", "");

        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            Item item = getItem(i);
            PingbackValueHelper.buildBIValueMap(i, item.getModel(), map);
        }
        map.put("itemlist", pageItemIds.get(pageIndex));
        return map;
    }

    /**
     * Fades each view in [start, end] from 0.65 to full alpha over 150 ms, and only the last
     * view's listener clears animating. A failing view is logged and skipped.
     */
    private void fadeInRange(final int start, final int end) {
        for (int i = start; i <= end; i++) {
            Animation.AnimationListener listener = (i == end ? fadeListener : null);
            try {
                AnimationUtil.fadeAnimation(getParent().getRoot().getViewHolder(i).itemView,
                        0.65f, 1.0f, DURATION, listener);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Fades each view in [start, end] down to 0.65 alpha. When the last one ends, the adapter is
     * told the range changed so the views rebind to the swapped models, and then the range fades
     * back in.
     */
    private void fadeOutRange(final int start, final int end) {
        for (int i = start; i <= end; i++) {
            Animation.AnimationListener listener = (i == end ? new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        getParent().getAdapter().notifyDataSetChanged(start, end, end - start + 1);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getMessage(), e);
                    }
                    fadeInRange(start, end);
                }
            } : null);
            try {
                AnimationUtil.fadeAnimation(getParent().getRoot().getViewHolder(i).itemView,
                        1.0f, 0.65f, DURATION, listener);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
        }
    }

    private void ensureParent(final ViewGroup parent, final BlocksView.ViewHolder viewHolder) {
        if (getParent() == null) {
        }
    }

    private void rotatePage(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
        List<Item> items = getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        pageIndex++;
        // Example: 33 source items make 3 pages. Clicks move pageIndex 0→1→2, and at 3 the product
        // 3*11 = 33 reaches the size, so it wraps to 0.
        if (pageIndex * MAGIC_CHANGE_ITEM_COUNT >= magicItems.size()) {
            pageIndex = 0;
        }
        buildPageItemIds();
        // Skips the last item, the switch item. Each other item i takes source model
        // pageIndex*11+i and keeps the item's current style, so the layout stays the same; an
        // out-of-range index is logged and stops the swap.
        int size = items.size() - 1;
        for (int i = 0; i < size; i++) {
            Item item = items.get(i);
            try {
                ItemInfoModel model = magicItems.get(pageIndex * MAGIC_CHANGE_ITEM_COUNT + i);
                model.setStyle(item.getModel().getStyle());
                item.setModel(model);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
                break;
            }
        }
        // The fade range ends one before the last position, leaving the switch item unanimated.
        fadeOutRange(getBody().getBlockLayout().getFirstPosition(), getBody().getBlockLayout().getLastPosition() - 1);
    }

    private void buildPageItemIds() {
        String itemIds = pageItemIds.get(pageIndex);
        // Computed only when the page has no cached string. Items without data are skipped, and
        // each item taken, except at the page's last index, is followed by a comma.
        if (TextUtils.isEmpty(itemIds)) {
            StringBuilder builder = new StringBuilder();
            final int range = (pageIndex + 1) * 11;
            final int pageEndIndex = Math.min(magicItems.size(), range);
            for (int i = pageIndex * 11; i < pageEndIndex && i < pageEndIndex; i++) {
                ItemInfoModel model = magicItems.get(i);
                final JSONObject data = model.getData();
                if (data != null) {
                    try {
                        builder.append(data.getIntValue("topicId"));
                        if (i < pageEndIndex - 1) {
                            builder.append(",");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            pageItemIds.append(pageIndex, builder.toString());
        }
    }

    private ItemInfoModel createMagicItem(ItemInfoModel originItem) {
        if (originItem == null) {
            return null;
        }
        // The switch item copies width, height and scale from the template item, so it fits the
        // same slot.
        MagicChangeItemInfoModel magicItem = new MagicChangeItemInfoModel();
        magicItem.setType(2025);
        magicItem.getStyle().setW(originItem.getStyle().getW());
        magicItem.getStyle().setH(originItem.getStyle().getH());
        magicItem.getStyle().setScale(originItem.getStyle().getScale());
        magicItem.getStyle().setName("magic_change");
        // 原item已是换一换item时沿用其原始样式
        if (originItem instanceof MagicChangeItemInfoModel) {
            magicItem.setOriginStyle(((MagicChangeItemInfoModel) originItem).getOriginStyle());
        } else {
            magicItem.setOriginStyle(originItem.getStyle().getName());
        }
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "_local_magic_change";
        magicItem.setAction(action);
        magicItem.setData_type(originItem.getData_type());
        return magicItem;
    }

    private void clearItems(CardInfoModel model) {
        // An empty item list and an empty column rule make the card show nothing.
        model.getBody().setItems(new ArrayList<>());
        // 重置列规则
        model.getBody().getStyle().setColumn("");
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new MagicActionPolicy(this);
    }

    @Override
    public void setModel(CardInfoModel model) {
        if (model != null) {
            // The cached list lives on the model's own tags, so a model set again reuses it at
            // page 0 and skips rebuilding the body.
            List<ItemInfoModel> list = (List<ItemInfoModel>) model.getMyTags().getTag(MAGIC_KEY, List.class);
            if (list == null || list.size() == 0) {
                magicItems = new ArrayList<>();
                pageIndex = 0;
                fillMagicItems(model);
                model.getMyTags().setTag(MAGIC_KEY, magicItems);
            } else {
                pageIndex = 0;
                magicItems = list;
            }
            pageItemIds.clear();
            buildPageItemIds();
        }
        // Runs after the body is rewritten, so the base column-group handling sees the page plus
        // the switch item.
        super.setModel(model);
    }

    @Override
    public Map<String, String> getCommonParams() {
        return buildPingbackMap("show");
    }

    @Override
    public Map<String, String> getEventParams() {
        return buildPingbackMap("click");
    }
}
