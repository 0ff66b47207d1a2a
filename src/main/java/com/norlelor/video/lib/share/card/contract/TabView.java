/*
 * Tab view that also provides item data. It sets its title, count and selection with a focus
 * position, updates focus state, and exposes tab titles, current position, its BlocksView, barrage
 * lines and Item. Position providers are attached and removed by reference.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.uikit2.view.standard.wrapper.ItemDataProvider;

import java.util.List;

public interface TabView extends ItemDataProvider {
    void setTabTitle(String title);

    void setPositionProvider(PositionProvider provider);

    void setTabSelected(boolean isSelected, int focusPosition);

    void setTabCount(int count);

    List<String> getTabTitles();

    int getCurrentPosition();

    void removePositionProvider(PositionProvider lastPositionProvider);

    BlocksView getBlocksView();

    /** The barrage lines shown over the focused item (BarrageItemView's window). */
    List<String> getBarrageList();

    Item getItem();

    void updateFocusState(boolean hasFocus, int focusPosition);
}
