package com.norlelor.video.app.albumdetail.uikit.actionpolicy;

import android.app.Activity;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.uikit.PageViewModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.pingback.PingBackConfig;

import java.util.HashMap;

/**
 * The "all" view of one of the detail page's cards: its first layout goes to the page's view
 * model (PageViewModel.onFirstLayout, as DetailActionPolicy's does for the rows). Clicks: the item is tagged with the
 * page's model (where it was clicked from), the click pingback goes out, and the item's own
 * action runs (the click is not consumed), as DetailActionPolicy does for the cards' items.
 */
public class AllViewActionPolicy extends UserActionPolicy {
    private final Activity activity;

    public AllViewActionPolicy(Activity activity) {
        this.activity = activity;
    }

    /**
     * The all view's first items are laid out: its engine starts and the panel gives it the focus.
     */
    @Override
    public void onFirstLayout(ViewGroup parent) {
        DetailDataManager.getPageViewModel(activity).onFirstLayout(parent, true);
    }

    @Override
    public boolean onItemClick(ViewGroup rootView, BlocksView.ViewHolder holder) {
        PageViewModel pageViewModel = DetailDataManager.getPageViewModel(activity);
        if (pageViewModel.getAllViewEngine() == null) {
            return false;
        }
        int pos = holder.getLayoutPosition();
        Item item = pageViewModel.getAllViewEngine().getPage().getItem(pos);
        if (item == null || item.getModel() == null) {
            return false;
        }
        IMultiSubjectInfoModel model = pageViewModel.getIntentModel();
        if (model != null) {
            model.setFrom(PingBackConfig.getInstance().getCardId());
            model.setTabSrc(PingBackConfig.getInstance().getTabName());
            item.getModel().getMyTags().setTag("MultiSubjectInfoModel", model);
        }
        HashMap<String, String> map = GetInterfaceTools.getIClickPingbackUtils2().composeCommonItemPingMap(
                rootView.getContext(), String.valueOf(pos + 1), item, model);
        GetInterfaceTools.getIClickPingbackUtils2().itemClickForPingbackPost(map);
        return false;
    }
}
