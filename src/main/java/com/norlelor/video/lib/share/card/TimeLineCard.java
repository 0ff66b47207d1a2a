/*
 * Column-group card that turns the first N body items into a time line shown in a TimeLineItem
 * header, where N is the leading number of the style's column string. setModel gathers one title
 * per item and the first item's width, and feeds them to a reused TimeLineAdapter. It then sets
 * the header item's margins from how many header items exist. The nested action policy keeps the
 * time line's selected index in step with focus in the body, and clears it when focus leaves.
 */
package com.norlelor.video.lib.share.card;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.widget.IViewLayoutViewDecoration;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.timeline.TimeLineAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.timeline.TimeLineItem;
import com.norlelor.video.lib.share.uikit2.widget.ItemDividerDecoration;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeLineCard extends ColumnGroupCard {

    /**
     * Created on the first setModel that finds a TimeLineItem, then reused, receiving fresh tab
     * data on each call.
     */
    private TimeLineAdapter tabAdapter;
    /**
     * Titles gathered for the current model; cleared at the start of each setModel and on destroy.
     */
    private List<String> titles = new ArrayList<>(6);
    /**
     * Divider decoration built once, so the horizontal space read when it is first created is kept
     * for later models.
     */
    private IViewLayoutViewDecoration decoration;

    @Override
    public UserActionPolicy createActionPolicy() {
        return new TimeLineActionPolicy(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        titles.clear();
    }

    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);
        titles.clear();
        CardBody body = model.getBody();

        // These stay 0 when the body, style or column string is missing; a column of 0 yields no
        // titles and clears the header.
        int column = 0;
        int space = 0;
        int maxWidth = 0;
        if (body != null) {
            CardStyle style = body.getStyle();
            if (style != null) {
                String column1 = style.getColumn();

                if (!TextUtils.isEmpty(column1)) {
                    // Only the first comma-separated value counts, so "4,3" gives 4; a non-numeric
                    // value is logged and column stays 0.
                    String[] split = style.getColumn().split(",");
                    try {
                        column = Integer.parseInt(split[0]);
                    } catch (NumberFormatException e) {
                        LogUtils.e("TimeLineCard", "get column error, column=", column1);
                    }
                }
                space = style.getSpace_h();
            }
            List<ItemInfoModel> items = body.getItems();
            if (items != null) {
                // Bounded by both column and the item count, so column 6 with 4 items reads 4
                // items.
                int util = Math.min(column, items.size());
                for (int i = 0; i < util; i++) {
                    ItemInfoModel itemInfo = items.get(i);
                    if (itemInfo!=null) {
                        // Width comes from the first non-null item only and becomes the adapter's
                        // child maximum width.
                        if (maxWidth == 0) {
                            maxWidth = itemInfo.getStyle().getW();
                        }
                        String cuteShowValue = itemInfo.getCuteShowValue("special_data",
                                "key_special_data_timelinetitle");
                        titles.add(cuteShowValue);
                    }
                }
            }
        }

        // No titles means no time line, so the header is cleared.
        if (titles.isEmpty()) {
            getHeader().clear();
        } else {


            int headerItemCount = getHeaderItems().size();
            TimeLineItem timelineItem = findTimelineItem();
            // Without a TimeLineItem in the header, nothing further is configured.
            if (timelineItem == null) {
                return;
            }
            if (tabAdapter == null) {
                tabAdapter = new TimeLineAdapter(getContext());
            }
            // Hands the adapter a copy, so clearing titles on the next setModel or on destroy does
            // not touch the list passed here.
            ArrayList<String> tabData = new ArrayList<>(titles);
            tabAdapter.setTabData(tabData);
            tabAdapter.setChildMaxWidth(maxWidth);
            timelineItem.setAdapter(tabAdapter);
            if (this.decoration == null) {
                decoration = new ItemDividerDecoration(space, 0, null);
            }
            timelineItem.setDecoration(decoration);

            // With two or more header items the top margin is getPx(18) less the first header
            // item's bottom margin, e.g. 27 - 9 = 18 if getPx(18) were 27 and that margin 9. The
            // bottom margin becomes getPx(4) and the item's top margin getPx(15). With fewer items
            // all three are zero.
            if (headerItemCount >= 2) {
                Item firstHeaderItem = getHeaderItems().get(0);
                if (firstHeaderItem != null && firstHeaderItem.getModel() != null) {
                    int marginBottom = firstHeaderItem.getModel().getStyle().getMg_b();
                    timelineItem.getModel().getStyle().setMg_t(ResourceUtil.getPx(Math.abs(18)) - marginBottom);
                } else {
                    LogUtils.w("TimeLineCard", "firstHeaderItem is invalid");
                    timelineItem.getModel().getStyle().setMg_t(0);
                }
                timelineItem.getModel().getStyle().setMg_b(ResourceUtil.getPx(Math.abs(4)));
                timelineItem.setTopMargin(ResourceUtil.getPx(15));
            } else {
                timelineItem.getModel().getStyle().setMg_t(0);
                timelineItem.getModel().getStyle().setMg_b(0);
                timelineItem.setTopMargin(0);
            }
        }
    }

    /**
     * Returns the first header item that is a TimeLineItem, or null when there is none or the
     * header list is null.
     */
    private TimeLineItem findTimelineItem() {
        List<Item> headerItems = getHeaderItems();
        if (headerItems != null) {
            for (Item headerItem : headerItems) {
                if (headerItem instanceof TimeLineItem) {
                    return (TimeLineItem) headerItem;
                }
            }
        }
        return null;
    }


    /**
     * Declared as an inner class so it can reach findTimelineItem and the card's body layout.
     */
    public class TimeLineActionPolicy extends CardActionPolicy {

        public TimeLineActionPolicy(Card card) {
            super(card);
        }

        @Override
        public void onFocusLost(ViewGroup group, BlocksView.ViewHolder viewHolder) {
            // Selects position -1 on focus loss, the same value used below when focus is absent.
            if (findTimelineItem() != null) {
                findTimelineItem().selectPosition(-1);
            }
        }

        @Override
        public void onFocusPositionChanged(ViewGroup group, int position, boolean hasFocus) {
            TimeLineItem timelineItem = findTimelineItem();
            if (timelineItem != null) {
                // Converts the card-wide position to an index within the body: a first position of
                // 10 and a position of 12 give 2.
                timelineItem.selectPosition(hasFocus ? position - TimeLineCard.this.getBody().getBlockLayout().getFirstPosition() : -1);
            }
        }
    }
}
