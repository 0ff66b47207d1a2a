package com.norlelor.video.lib.share.uikit2.item;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.card.contract.PlayingGifPresenter;
import com.norlelor.video.lib.share.card.contract.PositionProvider;
import com.norlelor.video.lib.share.card.contract.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * The barrage item (types 295 and 296): a standard item (the button item that the wrapped
 * StandardItemView shows) with the barrage lines ("barrage") and the sub titles ("subTitles") of
 * its data. It keeps the sub title the bottom scroll shows and its position, the selection and
 * focus state the views report, and the views' position provider.
 */
public class BarrageItem extends Item implements TabView {
    protected ItemInfoModel mItemInfoModel;
    private final BaseBtnItem itemData = new BaseBtnItem();
    private final List<String> barrageList = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    private PositionProvider positionProvider;
    private String tabTitle;
    private int currentPosition;
    private boolean tabSelected;
    private boolean focused;
    private int focusPosition = -1;

    @Override
    public int getType() {
        return 295;
    }

    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        mItemInfoModel = model;
        itemData.setModel(model);
        JSONObject data = model != null ? model.getData() : null;
        readStrings(data, "barrage", barrageList);
        readStrings(data, "subTitles", tabTitles);
        currentPosition = 0;
    }

    private static void readStrings(JSONObject data, String key, List<String> out) {
        out.clear();
        JSONArray array = data != null ? data.getJSONArray(key) : null;
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                out.add(array.getString(i));
            }
        }
    }

    @Override
    public PlayingGifPresenter getItemData() {
        if (itemData.getParent() != getParent()) {
            itemData.assignParent(getParent());
        }
        return itemData;
    }

    @Override
    public void setTabTitle(String title) {
        tabTitle = title;
    }

    @Override
    public void setPositionProvider(PositionProvider provider) {
        positionProvider = provider;
    }

    @Override
    public void removePositionProvider(PositionProvider lastPositionProvider) {
        if (positionProvider == lastPositionProvider) {
            positionProvider = null;
        }
    }

    @Override
    public void setTabSelected(boolean isSelected, int focusPosition) {
        tabSelected = isSelected;
        this.focusPosition = focusPosition;
    }

    /** The position of the sub title the bottom scroll shows now. */
    @Override
    public void setTabCount(int count) {
        currentPosition = count;
    }

    @Override
    public List<String> getTabTitles() {
        return tabTitles;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition < tabTitles.size() ? currentPosition : 0;
    }

    @Override
    public BlocksView getBlocksView() {
        return getParent() != null && getParent().getParent() != null ? getParent().getParent().getRoot() : null;
    }

    @Override
    public List<String> getBarrageList() {
        return barrageList;
    }

    @Override
    public Item getItem() {
        return this;
    }

    @Override
    public void updateFocusState(boolean hasFocus, int focusPosition) {
        focused = hasFocus;
        this.focusPosition = focusPosition;
    }
}
