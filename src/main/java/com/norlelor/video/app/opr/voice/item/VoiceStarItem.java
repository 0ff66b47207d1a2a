/*
 * Presenter for a star card with an expandable description. onBind reads the Star from the tags,
 * gives it to the view and attaches a text-click listener. A click reads the view's real
 * description line count, shows a popup panel with that count and sends a pingback. The panel is
 * created lazily over the activity's content view, and key events are offered to it first.
 */
package com.norlelor.video.app.opr.voice.item;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.video.app.opr.listener.OprListener;
import com.norlelor.video.app.opr.voice.contract.StarPresenter;
import com.norlelor.video.app.opr.voice.contract.StarView;
import com.norlelor.video.app.opr.voice.view.widget.StarDescriptionPanel;
import com.norlelor.video.app.opr.voice.view.widget.ClickableTextView;
import com.norlelor.video.app.opr.voicepingback.VoicePingbackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

public class VoiceStarItem extends FlaggableItem implements StarPresenter,OprListener {
    private String tag = "VoiceStarItem";
    private Context context;
    private StarView starView;
    Star star;
    private StarDescriptionPanel popupWidget;

    public VoiceStarItem() {
        // The identity hash suffix tells instances apart in logs.
        tag = tag + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Synchronized lazy creation keeps a single panel, and context must be an Activity for the
     * cast to succeed. Every call, not only the first, pushes the current star into the panel, so
     * the panel reflects the latest onBind.
     */
    private synchronized StarDescriptionPanel getPopupWidget() {
        if (popupWidget == null) {
            View root = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            popupWidget = new StarDescriptionPanel(root);
            // Dismissing the panel routes back to hidePopupWidget, which hides it.
            popupWidget.setListener(new StarDescriptionPanel.DismissListener() {
                @Override
                public void onDismiss() {
                    hidePopupWidget();
                }
            });
        }
        popupWidget.setStar(star);
        return popupWidget;
    }

    private void hidePopupWidget() {
        getPopupWidget().hide();
    }

    private void updateDetailDesc(int realCount) {
        getPopupWidget().show(realCount);
    }

    /**
     * Returns true only when the panel consumed the event. Calling this also creates the panel if
     * none exists yet.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (getPopupWidget().handleKeyEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public void bindView(Context context, StarView view) {
        this.context = context;
        starView = view;
    }

    @Override
    public void onBind() {
        // The star is kept in a field because getPopupWidget reads it on every call.
        star =  mItemInfoModel.getMyTags().getTag("voiceInfoModels", Star.class);
        starView.setData(star);
        starView.setTextClickedListener(textClickListener);
        LogUtils.d(tag, "onBind>star", star);
    }

    private ClickableTextView.OnTextClickedListener textClickListener = new ClickableTextView.OnTextClickedListener() {
        @Override
        public void onTextClick() {
            // A click before bindView has set the view does nothing.
            if (starView != null) {
                int realCount = starView.getDetailDescRealCount();
                updateDetailDesc(realCount);
                new VoicePingbackUtils().sendStarDetailPingback();
            }
        }
    };

    @Override
    public int getType() {
        return 3005;
    }

}
