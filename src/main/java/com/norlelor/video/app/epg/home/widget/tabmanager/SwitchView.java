/*
 * Builds a row from an inflated layout holding a tip label and a toggle switch, and shows the tip
 * only while the switch is off. Button toggles pass through an internal listener to one caller-set
 * listener, which also updates the tip. setState sets both views directly.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.home.widget.tabmanager.base.ToggleSwitchButton;
import com.sccngitv.rzd.R;

public class SwitchView extends RelativeLayout {
    private View rootView;
    private TextView tipView;
    private ToggleSwitchButton toggleSwitchButton;
    private ToggleSwitchButton.OnToggledListener onToggledListener;


    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        // Attaches the inflated layout to this view, so the lookups below search its own children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.epg_layout_tab_manager_switch, this, true);
        tipView = (TextView) rootView.findViewById(R.id.epg_tv_tab_manage_intelli_sort_tip);
        toggleSwitchButton = (ToggleSwitchButton) rootView.findViewById(R.id.epg_btn_tab_manage_intelli_sort);
        toggleSwitchButton.setOnToggledListener(new ToggleSwitchButton.OnToggledListener() {
            @Override
            public void onToggled(View view, boolean on) {
                // The tip changes only when an outer listener is registered; with none set,
                // toggling leaves it as it was.
                if (null != onToggledListener) {
                    onToggledListener.onToggled(view, on);
                    tipView.setVisibility(on ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each call wraps the given view in a new ToggleObservable.
     */
    public static ToggleObservable onToggled(SwitchView switchView) {
        return new ToggleObservable(switchView);
    }

    public ToggleSwitchButton getToggleSwitchButton() {
        return toggleSwitchButton;
    }

    /**
     * 开启智能排序是true，关闭是false
     */
    public boolean isToggled() {
        // A hidden or gone row counts as off even when the button is on.
        return getVisibility() == View.VISIBLE && toggleSwitchButton.isToggled();
    }

    public void setOnToggledListener(ToggleSwitchButton.OnToggledListener onToggledListener) {
        this.onToggledListener = onToggledListener;
    }

    public void setState(boolean isToggedOn) {
        // Skipped if either view was not found in the inflated layout.
        if (toggleSwitchButton != null && tipView != null) {
            toggleSwitchButton.setToggled(isToggedOn);
            tipView.setVisibility(isToggedOn ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
