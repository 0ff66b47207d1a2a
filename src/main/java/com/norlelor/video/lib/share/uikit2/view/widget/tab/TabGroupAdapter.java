/*
 * Builds and binds a row of text tabs for a TabGroupLayout, with thin cut-line views as separators
 * between them. Each tab gets a focus-only background and text colors chosen by the vip flag, a
 * size measured from its own text, and click and focus listeners that report to the layout's tab
 * action policy. Cut lines are kept in creation order in itemViews. When a tab gains focus, the
 * separators on both sides of it are hidden and the tab scales up, and losing focus restores both.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.tab;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.common.widget.compat.GalaCompatTextView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class TabGroupAdapter extends BaseTabAdapter<TextView, String> {
    /**
     * Cut lines in the order createCutLine made them; the focus listener treats entry k as the
     * separator just after tab k.
     */
    private List<View> itemViews;
    /**
     * Read only when a tab is bound, so a change affects tabs bound afterwards.
     */
    private boolean vipMode;

    public TabGroupAdapter(Context context, TabGroupLayout group, String tabs) {
        super(context, group, tabs);
        vipMode = false;
        itemViews = new ArrayList();
    }

    /**
     * Only a focused state is added, so an unfocused tab gets no background from this drawable.
     */
    private StateListDrawable createFocusDrawable(boolean vipMode) {
        StateListDrawable drawable = new StateListDrawable();
        if (vipMode) {
            drawable.addState(new int[]{android.R.attr.state_focused}, ResourceUtil.getDrawable(R.drawable.tab_group_bg_focused_vip));
        } else {
            drawable.addState(new int[]{android.R.attr.state_focused}, ResourceUtil.getDrawable(R.drawable.tab_group_bg_focused));
        }
        return drawable;
    }

    /**
     * Does not rebind existing tabs; call it before bindTabItem for the vip colors and background
     * to apply.
     */
    public void setVipMode(boolean vipMode) {
        this.vipMode = vipMode;
    }

    /**
     * Out-of-range indexes are ignored, which covers index - 1 = -1 for the first tab and the
     * missing separator after the last tab.
     */
    private void hideCutLine(int index) {
        if (index >= 0 && index < itemViews.size()) {
            itemViews.get(index).setVisibility(View.INVISIBLE);
        }
    }

    private void showCutLine(int index) {
        if (index >= 0 && index < itemViews.size()) {
            itemViews.get(index).setVisibility(View.VISIBLE);
        }
    }

    public LinearLayout.LayoutParams createCutLineLayoutParams() {
        return new LinearLayout.LayoutParams(ResourceUtil.getPx(3), ResourceUtil.getPx(27));
    }

    public int getSpacing() {
        return ResourceUtil.getPx(3);
    }

    /**
     * Each call appends to itemViews, so cut lines must be created left to right for the index
     * pairing in the focus listener to hold.
     */
    public View createCutLine() {
        View cutLine = new View(context);
        setBackground(cutLine, ResourceUtil.getDrawable(R.drawable.tab_group_cut_line));
        itemViews.add(cutLine);
        return cutLine;
    }

    public View getCutLine(int index) {
        // Returns null when no cut line has been created yet.
        if (itemViews == null || itemViews.size() <= 0) {
            return null;
        }
        return itemViews.get(index);
    }

    @Override
    public void bindTabItem(final TextView textView, int position) {
        String text = dataList.get(position);
        StateListDrawable tabItemBackgroundDrawable = createFocusDrawable(vipMode);
        setBackground(textView, tabItemBackgroundDrawable);
        textView.setTextColor(ResourceUtil.getColorStateList(vipMode ? R.color.tab_group_item_text_color_vip : R.color.tab_group_item_text_color));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
        textView.setTextSize(0, (float) ResourceUtil.getDimen(R.dimen.dimen_25dp));
        textView.setText(text);
        textView.setSingleLine();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up from the layout at click time rather than captured from
                // position, so it follows the tab's current place; -1 means the view is not a tab
                // of the layout and the click is dropped.
                int indexOfTextView = TabGroupAdapter.this.tabLayout.indexOfTab(v);
                if (indexOfTextView >= 0) {
                    if (TabGroupAdapter.this.tabActionPolicy != null) {
                        TabGroupAdapter.this.tabActionPolicy.onTabClicked(indexOfTextView);
                    }
                }
            }
        });
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int index = TabGroupAdapter.this.tabLayout.indexOfTab(v);
                if (index >= 0) {
                    if (hasFocus) {
                        TabGroupAdapter.this.tabLayout.setTabSelected(index);
                        TabGroupAdapter.this.hideCutLine(index - 1);
                        TabGroupAdapter.this.hideCutLine(index);
                        // Grows the tab from 1.0 to 1.1 scale; the focus-lost branch runs the
                        // reverse.
                        AnimationUtil.scaleAnimation(textView, 1.0f, 1.1f, 0);
                        if (TabGroupAdapter.this.tabActionPolicy != null) {
                            TabGroupAdapter.this.tabActionPolicy.onTabSelected(index);
                        }
                    } else {
                        TabGroupAdapter.this.showCutLine(index - 1);
                        TabGroupAdapter.this.showCutLine(index);
                        AnimationUtil.scaleAnimation(textView, 1.1f, 1.0f, 0);
                    }
                }
            }
        });
    }

    @Override
    public void applyPadding() {
        if (this.tabLayout != null) {
            this.tabLayout.setPadding(ResourceUtil.getPx(30), ResourceUtil.getPx(10), ResourceUtil.getPx(30), ResourceUtil.getPx(10));
        }
    }

    @Override
    public LinearLayout.LayoutParams createItemLayoutParams(TextView target, int index) {
        // Sized from the measured text bounds, so the text and text size must already be set on
        // the view; with empty text the tab is only the fixed extra space. For bounds 100 wide and
        // 25 tall the tab is 100 + getPx(70) wide and 25 + getPx(34) tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        String text = target.getText().toString();
        Paint paint = target.getPaint();
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        int textHeight = r.height();
        lp.width = r.width() + ResourceUtil.getPx(70);
        lp.height = textHeight + ResourceUtil.getPx(34);
        return lp;
    }

    @Override
    public TextView createTabView(int index) {
        TextView tv = new GalaCompatTextView(context);
        tv.setFocusable(true);
        tv.setClickable(true);
        // Gravity 17 is Gravity.CENTER, centering the label both ways.
        tv.setGravity(17);
        return tv;
    }

    @Override
    public Class getItemClass() {
        return TabGroupAdapter.class;
    }
}
