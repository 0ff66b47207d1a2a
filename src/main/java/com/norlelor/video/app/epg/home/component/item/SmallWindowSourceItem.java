/*
 * Shows a list of sources inside one item (type 248), with one row per element and each row
 * showing the element's subtitle. itemInfoModel holds the elements and the selected index, and it
 * wraps any model handed to setModel. The adapter is built lazily and marks the selected row only
 * while the list itself lacks focus. The action policy tells the source listener when focus moves
 * to a different row (attachTo) or a row is clicked (detachFrom). A focus change also resizes the
 * row text and refreshes the rows. A FocusPositionController does the scrolling and reports the
 * visible range; without one, those calls do nothing or return -1.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class SmallWindowSourceItem extends FlaggableItem implements SmallWindowSourceItemApi {
    /**
     * True while the list's view group has focus; the selected row is drawn as selected only while
     * this is false.
     */
    private boolean hasFocus = false;
    private SourceAdapter adapter;
    private final ActionPolicy actionPolicy = new SourceActionPolicy();
    private final SmallWindowItemInfoModel itemInfoModel = new SmallWindowItemInfoModel();
    private ItemViewController sourceListener;
    private FocusPositionController positionController;
    /**
     * Pixel text sizes for a row without focus and a row with focus, read once when the item is
     * created.
     */
    private int normalTextSize = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_20sp);
    private int focusTextSize = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_22sp);

    public void setHasFocus(boolean hasFocus) {
        // The XOR is true only when the value really changes, so the rows are not rebound on
        // repeated calls with the same value.
        if (this.hasFocus ^ hasFocus) {
            this.hasFocus = hasFocus;
            getAdapter().notifyDataSetUpdate();
        }
    }

    /**
     * A new list always starts with the first element selected and rebinds every row.
     */
    public void setSourceList(List<SmallWindowElement> elementList) {
        itemInfoModel.setDataList(elementList);
        itemInfoModel.setSelectedIndex(0);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Does nothing without a controller. It scrolls smoothly to the row and stores it as selected.
     * Position 0 gets a full data change, and any other position gets the lighter update.
     */
    public void setSelectedPosition(int position) {
        if (positionController == null) {
            return;
        }
        positionController.setFocusPosition(position, true);
        itemInfoModel.setSelectedIndex(position);
        if (position == 0) {
            getAdapter().notifyDataSetChanged();
        } else {
            getAdapter().notifyDataSetUpdate();
        }
    }

    public void setSourceListener(ItemViewController valListener) {
        sourceListener = valListener;
    }


    @Override
    public int getSelectedIndex() {
        return itemInfoModel.getSelectedIndex();
    }

    /**
     * A new controller always starts from the first element, so the selected index is reset to 0.
     */
    @Override
    public void setPositionController(FocusPositionController valController) {
        positionController = valController;
        itemInfoModel.setSelectedIndex(0);
    }

    @Override
    public ActionPolicy getActionPolicy() {
        return actionPolicy;
    }

    public int getItemCount() {
        return itemInfoModel.getDataCount();
    }

    @Override
    public int getType() {
        return 248;
    }

    @Override
    public ItemInfoModel getModel() {
        return super.getModel();
    }

    @Override
    public void setModel(ItemInfoModel valModel) {
        // The given model is kept inside itemInfoModel, and the parent class gets itemInfoModel in
        // its place, so getModel returns the wrapper.
        itemInfoModel.setViewInfoModel(valModel);
        super.setModel(itemInfoModel);
    }

    /**
     * Gives -1 when no controller is set; getLastVisiblePosition does the same.
     */
    public int getFirstVisiblePosition() {
        if (positionController != null) {
            return positionController.findFirstVisibleItemPosition();
        }
        return -1;
    }

    public int getLastVisiblePosition() {
        if (positionController != null) {
            return positionController.findLastVisibleItemPosition();
        }
        return -1;
    }

    @Override
    public SourceAdapter getAdapter() {
        // Built on first use from the parent's context, so the first call needs the item to have a
        // parent.
        if (adapter == null) {
            adapter = new SourceAdapter(getParent().getContext());
        }
        return adapter;
    }

    public SmallWindowElement getSourceItem(int index) {
        return itemInfoModel.getDataElement(index);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public class SourceAdapter extends BlocksView.Adapter<SourceViewHolder> {

        private final LayoutInflater inflater;

        @Override
        public SourceViewHolder onCreateViewHolder(ViewGroup valRoot, int valViewType) {
            View itemView = inflater.inflate(R.layout.epg_layout_small_window_source_item, valRoot, false);
            return new SourceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SourceViewHolder valSourceViewHolder, int valPosition) {
            SmallWindowElement element = getSourceItem(valPosition);
            // For example, with index 1 selected and the list unfocused, row 1 is drawn as
            // selected; once the list gains focus, no row is.
            valSourceViewHolder.itemView.setSelected(!hasFocus && getSelectedIndex() == valPosition);
            if (element != null) {
                valSourceViewHolder.descView.setText(element.getSubtitle());
            }
        }

        @Override
        public int getCount() {
            return SmallWindowSourceItem.this.getItemCount();
        }

        private SourceAdapter(Context valContext) {
            inflater = LayoutInflater.from(valContext);
        }
    }

    public class SourceActionPolicy extends ActionPolicy {

        @Override
        public void onFocusPositionChanged(ViewGroup valParent, int valPos, boolean valFocused) {
            super.onFocusPositionChanged(valParent, valPos, valFocused);
            // Only a focused row that differs from the selected one reaches the listener. With row
            // 0 selected, moving focus to row 2 calls attachTo(parent, 2), while moving back onto
            // row 0 calls nothing.
            if (valFocused && sourceListener != null && valPos != getSelectedIndex()) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("SmallWindowSourceItem", "on focus position changed position=" + valPos);
                }
                sourceListener.attachTo(valParent, valPos);
            }
        }

        @Override
        public void onItemClick(ViewGroup valParent, BlocksView.ViewHolder valSelectHolder) {
            super.onItemClick(valParent, valSelectHolder);
            // The clicked row is passed by its layout position.
            if (sourceListener != null && valSelectHolder != null) {
                sourceListener.detachFrom(valParent, valSelectHolder.getLayoutPosition());
            }
        }

        @Override
        public void onItemFocusChanged(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder, boolean gainFocus) {
            // Rows with focus get the larger text size and other rows get the normal size.
            if (viewHolder instanceof SourceViewHolder) {
                SourceViewHolder sourceViewHolder = (SourceViewHolder) viewHolder;
                if (gainFocus) {
                    sourceViewHolder.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, focusTextSize);
                } else {
                    sourceViewHolder.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                }
            }
            // Uses the whole group's focus and not just this row's, so moving between rows keeps
            // hasFocus true and no rebind happens.
            setHasFocus(viewGroup.hasFocus());
        }
    }

    /**
     * Each row's background, text colors and state icon are chosen by resource name plus the skin
     * suffix.
     */
    class SourceViewHolder extends BlocksView.ViewHolder {
        private TextView descView;
        private ImageView stateView;
        private View bottomLine;

        SourceViewHolder(View valItemView) {
            super(valItemView);
            descView = findView(itemView, R.id.tv_source_desc);
            stateView = findView(itemView, R.id.iv_source_state);
            bottomLine = findView(itemView, R.id.view_line_bottom);

            // Every row starts at the normal size until it gains focus.
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            setBackgroundCompat(itemView, ResourceUtil.getDrawableFromResidStr(StringUtils.append("epg_selector_small_window_source_item_bg", getSkinEndsWith())));
            ColorStateList colorStateList = ResourceUtil.getColorStateListFromResidStr(StringUtils.append("epg_textcolor_small_window_source_desc", getSkinEndsWith()));
            // The text color is set only when the skin's color list was found; otherwise the
            // layout's color stays.
            if (colorStateList != null) {
                descView.setTextColor(colorStateList);
            }

            stateView.setImageDrawable(ResourceUtil.getDrawableFromResidStr(StringUtils.append("epg_selector_small_window_source_item_state_bg", getSkinEndsWith())));

            // The bottom line uses an empty suffix, so every skin gets the same drawable.
            setBackgroundCompat(bottomLine, ResourceUtil.getDrawableFromResidStr(StringUtils.append("epg_selector_small_window_source_item_bottom_line_bg", "")));
        }

        <T extends View> T findView(View valView, int valId) {
            // Gives null for a null view or an id that is not positive, so no lookup is tried.
            if (valView != null && valId > 0) {
                return valView.findViewById(valId);
            }
            return null;
        }

        public void setBackgroundCompat(View v, Drawable d) {
            // setBackground exists from API 16 (Jelly Bean) on; older systems use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackground(d);
            } else {
                v.setBackgroundDrawable(d);
            }
        }
    }
}
