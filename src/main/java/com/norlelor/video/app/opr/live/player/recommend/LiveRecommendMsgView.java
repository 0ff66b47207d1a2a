package com.norlelor.video.app.opr.live.player.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.data.model.LiveProgramRecommendModel;

/**
 * The recommend tip over the live player: the name of the recommended programme. It is shown and
 * hidden by the player view; while shown, BACK hides it.
 */
public class LiveRecommendMsgView extends TextView {
    private LiveProgramRecommendModel model;

    public LiveRecommendMsgView(Context context) {
        this(context, null);
    }

    public LiveRecommendMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setData(LiveProgramRecommendModel model) {
        this.model = model;
        setText(model.getProgramName());
    }

    public void showRecommendMsgView() {
        if (model != null) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hideRecommendMsgView() {
        setVisibility(View.GONE);
    }

    public void destroyRecommendMsgView() {
        hideRecommendMsgView();
        model = null;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hideRecommendMsgView();
            return true;
        }
        return false;
    }
}
