/*
 * Tags a sell card's "more" item with the person id currently selected in the page's first card,
 * so the item's model carries a MultiSubjectInfoModel under its tags.
 */
package com.norlelor.video.app.epg.home.component.multidimension;

import android.text.TextUtils;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieSellItem;
import com.norlelor.video.lib.share.common.model.MultiSubjectInfoModel;

import java.io.File;

/**
 * 全景相关tag处理
 *
 */
public class MultiSubjectTagHelper {

    /**
     * sell卡更多焦点tag处理，写入模型
     */
    public static void bindMultiSubjectInfo(Item item) {
        if (item != null) {
            ItemInfoModel model = item.getModel();
            Action action = null;
            if (model != null) {
                action = item.getModel().getAction();
            }
            // File.separator is "/" on Android, so the path matched is allview/more_source; any
            // other action leaves the item unchanged.
            if (action != null && TextUtils.equals(action.path, "allview" + File.separator + "more_source")){
                Page page = null;
                if (item.getParent() != null) {
                    // The item's parent's parent is taken as the page holding it; a missing parent
                    // leaves page null and nothing is tagged.
                    page = item.getParent().getParent();
                }
                if (page != null) {
                    Item cardItem = page.getItem(0);
                    // Only when the page's first item is a SuperMovieSellItem is its selected
                    // qipuid copied; the tag key is the model's class name.
                    if (cardItem != null && cardItem instanceof SuperMovieSellItem) {
                        String personQiPuId = ((SuperMovieSellItem) cardItem)
                                .getSelectedQipuid();
                        MultiSubjectInfoModel multiSubjectInfoModel = new MultiSubjectInfoModel();
                        multiSubjectInfoModel.setPersonQiPuId(personQiPuId);
                        item.getModel().getMyTags().setTag("MultiSubjectInfoModel", multiSubjectInfoModel);
                    }
                }
            }
        }
    }
}
