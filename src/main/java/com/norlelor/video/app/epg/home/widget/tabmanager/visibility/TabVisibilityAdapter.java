/*
 * Adapter for a grid where each tab is marked as shown or hidden. getView binds a
 * TabVisibilityItemView, sets its state from the model's isShown, and attaches fresh focus and key
 * listeners. The focus listener switches between the normal and focused states. The key listener
 * shakes the view instead of moving focus when D-pad down is pressed on the last row or D-pad
 * right on the last position.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.visibility;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.widget.tabmanager.base.TabGridAdapter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class TabVisibilityAdapter extends TabGridAdapter {

    public TabVisibilityAdapter(List<TabModel> models) {
        super(models);
    }

    @Override
    public View getView(final int index, View view, final ViewGroup parent) {
        final TabModel model = this.getItem(index);
        final TabVisibilityItemView itemView;

        // Only newly created views get the 178dp by 80dp layout params. Reused views are cast back
        // and rebound.
        if (null == view) {
            itemView = new TabVisibilityItemView(parent.getContext());

            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ResourceUtil.getDimen(R.dimen.dimen_178dp),
                    ResourceUtil.getDimen(R.dimen.dimen_80dp)));
        } else {
            itemView = (TabVisibilityItemView) view;
        }

        itemView.setText(model.getTitle());
        if (model.isShown()) {
            itemView.setStatus(TabVisibilityState.NORMAL_ADDED);
        } else {
            itemView.setStatus(TabVisibilityState.NORMAL_NOT_ADDED);
        }

        // The listeners are replaced on every bind, so a recycled view always refers to the model
        // and index it now shows. The item view stores only one focus listener, so the old one is
        // dropped.
        itemView.setOnItemFocusChangeListener(new TabVisibilityItemView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean gainFocus) {
                if (gainFocus) {
                    // isShown is read when focus changes rather than when the view is bound. A
                    // model toggled after binding therefore gets the matching focused or normal
                    // state.
                    if (model.isShown()) {
                        itemView.setStatus(TabVisibilityState.FOCUS_REMOVABLE);
                    } else {
                        itemView.setStatus(TabVisibilityState.FOCUS_ADDIBLE);
                    }

                } else {
                    if (model.isShown()) {
                        itemView.setStatus(TabVisibilityState.NORMAL_ADDED);
                    } else {
                        itemView.setStatus(TabVisibilityState.NORMAL_NOT_ADDED);
                    }
                }

                // The tag icon's selected state follows focus, so its drawable can show a focused
                // variant.
                itemView.setIvBgSelected(gainFocus);
            }
        });
        itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The parent's context is captured here so the shake animation can be started from
                // the key handler.
                return handleKeyEvent(parent.getContext(), itemView, index, event);
            }
        });
        int colorID;
        colorID = model.isItemViewFocusable() ? R.color.share_color_tab_manage_item_text_unfocused
                : R.color.share_color_tab_manage_item_text_normal;
        itemView.setTextColor(colorID);

        // The same variable is reused for a drawable id. Focusable models get the regular selected
        // icon, and the others get the disabled one.
        colorID = model.isItemViewFocusable() ? R.drawable.iqui_selected_medium_icon
                : R.drawable.icon_general_disable_m_selected;
        itemView.setIvBg(colorID);
        return itemView;
    }

    private boolean handleKeyEvent(Context context, View view, int index, KeyEvent event) {
        // Only ACTION_DOWN events are consumed. Returning true stops the default focus search at
        // the grid's bottom or right edge. All other keys return false and keep normal navigation.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (isLastRow(index)) {
                // The shake direction is the opposite of the key pressed: FOCUS_UP for down, and
                // FOCUS_LEFT for right.
                AnimationUtil.shakeAnimation(context, view, View.FOCUS_UP);
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (isLastPosition(index)) {
                AnimationUtil.shakeAnimation(context, view, View.FOCUS_LEFT);
                return true;
            }
        }
        return false;
    }
}
