package com.norlelor.video.lib.share.ifimpl.multisubject;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.MultiSubjectItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;

/**
 * The items of one multi-subject card in a horizontal row: each item's presenter comes from the
 * epg's view factory for the item's widget type and is sized as the factory says for the card.
 * While loading is off (during a scroll) bound items get their data but load no images; the row
 * reloads the visible ones when the scroll stops.
 */
public class MultiSubjectHAdapter extends BlocksView.Adapter<MultiSubjectHAdapter.ItemViewHolder> {
    private final Context mContext;
    private Activity mActivity;
    private CardModel mCardModel;
    private boolean mLoadEnabled = true;

    public MultiSubjectHAdapter(Context context) {
        this.mContext = context;
    }

    public static class ItemViewHolder extends BlocksView.ViewHolder {
        public final MultiSubjectItem presenter;

        public ItemViewHolder(MultiSubjectItem presenter, Context context) {
            super(presenter.createView(context));
            this.presenter = presenter;
        }
    }

    /** The page's activity: item views are made in it once it is known. */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setCardModel(CardModel cardModel) {
        this.mCardModel = cardModel;
    }

    public void setLoadEnabled(boolean enabled) {
        this.mLoadEnabled = enabled;
    }

    @Override
    public int getCount() {
        return mCardModel == null ? 0 : mCardModel.getSize();
    }

    @Override
    public int getItemViewType(int position) {
        return mCardModel.getItemModelList().get(position).getWidgetType();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MultiSubjectItem item = GetInterfaceTools.getMultiSubjectViewFactory().createItem(viewType);
        return new ItemViewHolder(item, mActivity != null ? mActivity : mContext);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemModel model = mCardModel.getItemModelList().get(position);
        holder.presenter.setData(CreateInterfaceTools.createModelHelper().convertToDataSource(model));
        int cardType = mCardModel.getWidgetType();
        int imageHeight = GetInterfaceTools.getMultiSubjectViewFactory().getItemImageHeight(cardType, model.getWidgetType());
        int extraHeight = GetInterfaceTools.getMultiSubjectViewFactory().getItemExtraHeight(cardType, model.getWidgetType());
        int ninePatch = GetInterfaceTools.getMultiSubjectViewFactory().getItemNinePatchLeftRight(cardType);
        int itemWidth = holder.presenter.getWidth();
        int itemHeight = holder.presenter.getHeight();
        // The width follows the image height, keeping the item's own proportions.
        if (itemHeight > 0 && imageHeight > 0 && itemHeight != imageHeight) {
            itemWidth = imageHeight * itemWidth / itemHeight;
        }
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null) {
            params.height = ResourceUtil.getPx(imageHeight + extraHeight);
            params.width = ResourceUtil.getPx(itemWidth + 2 * ninePatch);
        }
        holder.presenter.setItemWidth(itemWidth);
        holder.presenter.setItemHeight(imageHeight);
        holder.itemView.setFocusable(true);
        if (mLoadEnabled) {
            holder.presenter.reload();
        }
    }
}
