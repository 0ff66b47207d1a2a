/*
 * Booking tile with a StandardItemView on top and a button below; both are built once in the
 * constructor and rebound on each onBind. onBind sizes both from the model style, registers this
 * view as the presenter's ButtonUpdater, and draws the button from the presenter's tip offset.
 * Later updateBtn calls redraw it with a new state. Show, hide and unbind reach only the standard
 * item. Clicking the button asks the presenter to show a tip, and clicking the standard item
 * passes that view to presenter.bindView. Focus on either child is forwarded to this view's own
 * focus listener and to the global light and wave effects.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.share.card.contract.ButtonUpdater;
import com.norlelor.video.lib.share.card.contract.TipPresenter;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;
import com.norlelor.video.lib.share.uikit2.view.widget.SubscribeItemLayout;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class SubscribeItemView extends SubscribeItemLayout implements IViewLifecycle<TipPresenter>, ButtonUpdater {
    /**
     * Last state passed through setTypeAndUpdateButtonViewState; the values 1 and 2 select the
     * booked label.
     */
    private int currentState;
    private IQButton actionButton;
    private StandardItemView standardItemView;
    private TipPresenter presenter;

    public SubscribeItemView(Context context) {
        super(context);
        initStandardItem(context);
        setupButton();
    }

    private void bindButtonClick(View button) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribeItemView.this.presenter.showTip(SubscribeItemView.this.standardItemView.getContentDescription(),
                        SubscribeItemView.this.getContext());
            }
        });
    }

    private void setupButton() {
        actionButton = new IQButton(getContext());
        actionButton.setStyle(1);
        actionButton.setSize(2);
        actionButton.setIcon(0);
        // Operator builds hide the button, and updateStandardItemLayout then gives the standard
        // item the full style height.
        if (Project.getInstance().getBuild().isOprProject() || Project.getInstance().getBuild().isOperatorVersion()) {
            actionButton.setVisibility(GONE);
        }
        addView(actionButton);
        bindFocusChange(actionButton);
        bindButtonClick(actionButton);
    }

    private void bindFocusChange(View view) {
        view.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Relies on a focus listener already being set on this view before either child
                // gains focus.
                SubscribeItemView.this.getOnFocusChangeListener().onFocusChange(v, hasFocus);
                OffLightManager.getInstance().toggleForView(v, hasFocus);
                WaveAnimListener.getInstance().updateWaveForGroupView(null, v, hasFocus);
            }
        });
    }

    private void bindStandardClick(View button) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribeItemView.this.presenter.bindView(v);
            }
        });
    }

    private void initStandardItem(Context context) {
        standardItemView = new StandardItemView(context);
        addView(standardItemView);
        bindFocusChange(standardItemView);
        bindStandardClick(standardItemView);
    }

    private void updateButtonLayout(ItemInfoModel model) {
        // The cast assumes the parent gave the button LinearLayout params when it was added.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
        // Margin 36 plus height 60 adds up to the 96 that updateStandardItemLayout removes in
        // non-operator builds, so the item and the button stack inside the style height.
        lp.topMargin = ResourceUtil.getPx(36);
        lp.height = ResourceUtil.getPx(60);
        lp.width = model.getStyle().getW();
        actionButton.setTag(CardFocusHelper.TAG_FOCUS_RECT, Boolean.valueOf(false));
        setTypeAndUpdateButtonViewState(this.presenter.getTipOffset());
        // The content description copies the label chosen just above, so this line must run after
        // the state update.
        actionButton.setContentDescription(actionButton.getText());
    }

    private void updateButtonState(int state) {
        // Checks the stored state, which the only caller sets equal to the argument just before.
        // States 1 or 2 show the selected booked label with its icon. -1 (unsupported) and 3 (now
        // airing) show no icon. Any other value, such as 0, shows the plain booking label with its
        // icon.
        if (this.currentState == 1 || this.currentState == 2) {
            actionButton.setSelected(true);
            actionButton.setIconShow(true);
            actionButton.setText("已预约");
        } else if (state == -1) {
            actionButton.setSelected(false);
            actionButton.setIconShow(false);
            actionButton.setText("暂不支持预约");
        } else if (state == 3) {
            actionButton.setSelected(false);
            actionButton.setIconShow(false);
            actionButton.setText("正在热播");
        } else {
            actionButton.setSelected(false);
            actionButton.setIconShow(true);
            actionButton.setText("预约");
        }
    }

    private void updateStandardItemLayout(ItemInfoModel model) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) standardItemView.getLayoutParams();
        if (Project.getInstance().getBuild().isOprProject() || Project.getInstance().getBuild().isOperatorVersion()) {
            lp.height = model.getStyle().getH();
        } else {
            // Example: with a style height of 400 and getPx(96) returning 96, the standard item
            // gets 304.
            lp.height = model.getStyle().getH() - ResourceUtil.getPx(96);
        }
        lp.width = model.getStyle().getW();
    }

    private void setTypeAndUpdateButtonViewState(int state) {
        this.currentState = state;
        updateButtonState(state);
    }

    @Override
    public void updateBtn(int tipOffset) {
        setTypeAndUpdateButtonViewState(tipOffset);
    }

    @Override
    public void onBind(TipPresenter presenter) {
        // Stored even when it is null or has no model. In that case nothing is rebound and the
        // children keep their earlier content.
        this.presenter = presenter;
        if (presenter != null && presenter.getModel() != null) {
            standardItemView.onBind(presenter);
            actionButton.setTheme(presenter.getTheme());
            // Registering here lets the presenter change the button later through updateBtn
            // without a rebind.
            presenter.setButtonUpdater(this);
            ItemInfoModel model = presenter.getModel();
            updateStandardItemLayout(model);
            updateButtonLayout(model);
        }
    }

    @Override
    public void onHide(TipPresenter presenter) {
        standardItemView.onHide(presenter);
    }

    @Override
    public void onShow(TipPresenter presenter) {
        standardItemView.onShow(presenter);
    }

    @Override
    public void onUnbind(TipPresenter presenter) {
        standardItemView.onUnbind(presenter);
    }
}
