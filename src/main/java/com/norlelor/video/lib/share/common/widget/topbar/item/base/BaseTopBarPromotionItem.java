/*
 * Runs a promotion button in the top bar that starts hidden and appears only through
 * showPromotionButton. The two-argument showPromotionButton chooses the label and icon from
 * whichever of the icon URL and name are non-empty, and hides the button when both are empty.
 * refreshPromotionButton reads a promotion pref and passes the result to
 * updatePromotionTopPositionStatus, which toggles the message badge whose drawable the constructor
 * sets. A click first fills the pingback data in the parent, then goes to an optional external
 * listener.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.topbar.utils.TopBarHelper;
import com.norlelor.video.lib.share.common.widget.topbar.utils.TopBarPromotionPref;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.StringWidthUtil;
import com.sccngitv.rzd.R;

public class BaseTopBarPromotionItem extends BaseTopBarButtonItem {
    private static final String TAG = "BaseTopBarItem/BasePromotionItem";
    public View.OnClickListener mOnClickListener;

    public BaseTopBarPromotionItem(Context context, ViewGroup view) {
        super(context, view);
        // Set before initItemView runs, since the parent's initItemView reads these fields once
        // when it builds the view.
        mIconWidth = R.dimen.dimen_21dp;
        messageBgDrawable = R.drawable.share_action_bar_item_message;
    }

    public Class<?> getCurClass() {
        return BaseTopBarPromotionItem.class;
    }

    public void hidePromotionButton() {
        this.itemView.setVisibility(View.GONE);
    }

    public void initItemView() {
        super.initItemView();
        // Hidden until a showPromotionButton call makes it visible.
        itemView.setVisibility(View.GONE);
        // getLayoutParams can be null for a view not yet added to a parent, so a wrap-content one
        // is built. Either way the height is then fixed at ResourceUtil.getPx(60).
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.height = ResourceUtil.getPx(60);
        itemView.setLayoutParams(lp);
        // Goes through updateSkin, which only acts if skin is on and the view already has focus.
        updateItemView();
    }

    public boolean isPromotionShowing() {
        return itemView.getVisibility() == View.VISIBLE;
    }

    /**
     * The parent fills pingbackParams before the optional external listener runs.
     */
    public void onClick(View view){
        super.onClick(view);
        if(null != mOnClickListener) {
            mOnClickListener.onClick(view);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus){
        super.onFocusChange(view, hasFocus);
    }

    public void refreshPromotionButton() {
        // The boolean returned by the pref call decides whether the badge is shown.
        updatePromotionTopPositionStatus(TopBarPromotionPref.updatePromotionLastTimeOnResume());
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void showPromotionButton(String s, String s1) {
        LogUtils.i("BaseTopBarItem/BasePromotionItem", new Object[]{"prepare to showPromotionButton, iconUrl: ", s, ", resName: ", s1});
        // The button is made visible first, and the final branch hides it again when both strings
        // are empty.
        showPromotionButton();
        // With both an icon URL and a name, the label is truncated to width 5 and the icon is
        // loaded. With a name only, the label is truncated to width 7. With a URL only, just the
        // icon is loaded.
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1)) {
            itemView.setText(s1);
            itemView.setText(StringWidthUtil.truncateToWidth(s1, 5));
            TopBarHelper.loadIcon(context, itemView, s);
        } else if (!TextUtils.isEmpty(s1)) {
            itemView.setText(s1);
            itemView.setText(StringWidthUtil.truncateToWidth(s1, 7));
        } else if (!TextUtils.isEmpty(s)) {
            TopBarHelper.loadIcon(context, itemView, s);
        } else {
            hidePromotionButton();
            LogUtils.w("BaseTopBarItem/BasePromotionItem", "showPromotionButton, icon == null && res == null");
        }
    }

    public void updateItemView() {
        super.updateItemView();
    }

    public void updatePromotionTopPositionStatus(boolean isTop) {
        LogUtils.i("BaseTopBarItem/BasePromotionItem", new Object[]{"updateTopPositionStatus, visibility: ", Boolean.valueOf(isTop)});
        // true shows the badge, and false removes it with GONE.
        itemView.setMessageVisible(!isTop ? View.GONE: View.VISIBLE);
    }

    public void showPromotionButton(){
        this.itemView.setVisibility(View.VISIBLE);
    }
}
