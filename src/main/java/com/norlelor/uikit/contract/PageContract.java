/*
 * Presenter and view pair for a page: the presenter holds a list of PageInfoModel, a
 * GroupBaseAdapter and an ActionPolicy, and the view wraps a BlocksView, reports whether it is on
 * top and takes block layouts and a focus position.
 */
package com.norlelor.uikit.contract;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.adapter.GroupBaseAdapter;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;

import java.util.List;

public class PageContract {

    public interface Presenter {
        ActionPolicy getActionPolicy();

        GroupBaseAdapter getAdapter();

        List<PageInfoModel> getModel();

        /**
         * Takes PageContract.View, not android.view.View.
         */
        void setView(View view);
    }

    public interface View {
        BlocksView get();

        boolean isOnTop();

        void setFocusPosition(int position);

        void setLayouts(List<BlockLayout> layouts);
    }
}
