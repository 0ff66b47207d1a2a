/*
 * Presenter and view pair for a header built on a ViewLayout. The presenter extends
 * ItemContract.Presenter and adds getters and setters for the layout's adapter, listeners,
 * decoration, focus, height, top margin and child width, plus list data such as timeline strings
 * and per-child left, right and center values. setView links it to a View, an IViewLifecycle of
 * this Presenter that exposes the ViewLayout, invalidate and setViewSelected.
 */
package com.norlelor.uikit.contract;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.uikit.view.TextCanvas;
import com.norlelor.uikit.widget.IViewLayoutViewDecoration;
import com.norlelor.uikit.widget.ViewLayout;
import com.norlelor.uikit.widget.ViewLayoutAdapter;

import java.util.List;

public interface HeaderContract {
    public interface Presenter extends ItemContract.Presenter {
        ViewLayoutAdapter getAdapter();

        int getBlankSpace();

        CardInfoModel getCardInfoModel();

        int getFocusPosition();

        HeaderTabActionPolicy getHeaderTabActionPolicy();

        ViewLayout.OnItemClickListener getOnItemClickListener();

        ViewLayout.OnItemFocusChangedListener getOnItemFocusChangedListener();

        int getTabIndex();

        List<String> getTimeLine();

        int getTimeTextMaxWidth();

        TextCanvas getTips();

        List<Integer> getViewCenterList();

        int getViewLayoutChildMaxWidth();

        IViewLayoutViewDecoration getViewLayoutDecoration();

        int getViewLayoutFocusViewIndex();

        int getViewLayoutHeight();

        int getViewLayoutMaginTop();

        List<Integer> getViewLeftList();

        List<Integer> getViewRightList();

        boolean isViewLayoutFocousable();

        void setOnItemClickListener(ViewLayout.OnItemClickListener onItemClickListener);

        void setOnItemFocusChangedListener(ViewLayout.OnItemFocusChangedListener onItemFocusChangedListener);

        /**
         * Takes HeaderContract.View, declared below, not android.view.View.
         */
        void setView(View view);

        void setViewLayoutChildFocused(int position);

        void setViewLayoutChildMaxWidth(int width);

        void setViewLayoutDecoration(IViewLayoutViewDecoration decoration);

        void setViewLayoutFocusable(boolean focusable);

        void setViewLayoutHeight(int height);

        void setViewLayoutMaginTop(int marginTop);

        void setViewSelected(int position);
    }

    public interface View extends IViewLifecycle<Presenter> {
        ViewLayout getViewLayout();

        void invalidate();

        /**
         * Same signature as the presenter's setViewSelected, so a class implementing both shares
         * one body.
         */
        void setViewSelected(int position);
    }
}
