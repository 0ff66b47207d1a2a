package com.norlelor.video.lib.share.card.contract;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.uikit2.view.standard.wrapper.WrapperView;

import java.util.List;

/**
 * Tab strip view whose selection follows the focus position from a PositionProvider.
 */
public interface TabView extends WrapperView {
    void setTabTitle(String title);

    void setPositionProvider(PositionProvider provider);

    void setTabSelected(boolean isSelected, int focusPosition);

    void setTabCount(int count);

    List<String> getTabTitles();

    int getCurrentPosition();

    void removePositionProvider(PositionProvider lastPositionProvider);

    BlocksView getBlocksView();
}
