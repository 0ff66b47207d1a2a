/*
 * Presenter for one item: exposes an ItemInfoModel and strings for theme, skin suffix and focus
 * resource, the last also settable.
 */
package com.norlelor.uikit.contract;

import com.norlelor.uikit.model.ItemInfoModel;

public class ItemContract {

    public interface Presenter {
        String getFocusRes();

        ItemInfoModel getModel();

        String getSkinEndsWith();

        String getTheme();

        void setFocusRes(String focusRes);
    }
}
