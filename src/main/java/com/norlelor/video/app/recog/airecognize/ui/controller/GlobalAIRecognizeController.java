package com.norlelor.video.app.recog.airecognize.ui.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.recog.airecognize.AIWindowController;
import com.norlelor.video.app.recog.airecognize.datasource.LiveRecognizeDataSource;
import com.norlelor.video.app.recog.airecognize.model.ImageRecogModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.live.player.GlobalAIRecognizeType;
import com.norlelor.video.lib.share.live.player.LiveAiPlayer;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultInfo;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.ResultCallback;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * The AI recognition result panel: a strip at the bottom of the given root view with a tip line
 * (recognizing, the voice query, or why nothing was found) and one line a recognized star (name
 * and description). A screenshot path is recognized through LiveRecognizeDataSource; results of a
 * voice query arrive as a list (onRecognizeResult). BACK hides the panel.
 */
public class GlobalAIRecognizeController implements LiveAiPlayer, AIWindowController {
    private static final String TAG = "recog/airecognize/GlobalAIRecognizeController";
    private final Context mContext;
    private final ViewGroup mRoot;
    private final boolean mInPlayer;
    private final LiveRecognizeDataSource mDataSource = new LiveRecognizeDataSource();
    private LinearLayout mPanel;
    private TextView mTipView;
    private LinearLayout mResultList;
    private String mPath;
    private GlobalAIRecognizeType mType;

    public GlobalAIRecognizeController(Context context, ViewGroup parent) {
        this(context, parent, true);
    }

    /**
     * @param inPlayer true when the panel lies over a player (it then follows its screen mode)
     */
    public GlobalAIRecognizeController(Context context, View root, boolean inPlayer) {
        mContext = context;
        mRoot = root instanceof ViewGroup ? (ViewGroup) root : null;
        mInPlayer = inPlayer;
    }

    private void ensurePanel() {
        if (mPanel != null || mRoot == null) {
            return;
        }
        mPanel = new LinearLayout(mContext);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.argb(0xCC, 0x10, 0x10, 0x10));
        mTipView = new TextView(mContext);
        mTipView.setTextColor(Color.WHITE);
        mPanel.addView(mTipView);
        mResultList = new LinearLayout(mContext);
        mResultList.setOrientation(LinearLayout.VERTICAL);
        mPanel.addView(mResultList);
        mRoot.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void showPanel() {
        ensurePanel();
        if (mPanel != null) {
            mPanel.setVisibility(View.VISIBLE);
        }
    }

    private final ResultCallback<List<RecognizeResultBean>> mResultCallback = new ResultCallback<List<RecognizeResultBean>>() {
        @Override
        public void onResult(RequestResult<List<RecognizeResultBean>> result) {
            if (result.getStatus() == 0 && result.getData() != null) {
                showTip(null);
                showBeans(result.getData());
            } else {
                showBeans(null);
                showTip(TextUtils.isEmpty(result.getUrl()) ? ResourceUtil.getStr(R.string.a_oprlive_airecognize_no_data) : result.getUrl());
            }
        }
    };

    private void showBeans(List<RecognizeResultBean> beans) {
        showPanel();
        if (mResultList == null) {
            return;
        }
        mResultList.removeAllViews();
        if (beans == null) {
            return;
        }
        for (RecognizeResultBean bean : beans) {
            TextView line = new TextView(mContext);
            line.setTextColor(Color.WHITE);
            line.setText(TextUtils.isEmpty(bean.getDesc()) ? bean.getShortName() : bean.getShortName() + "  " + bean.getDesc());
            mResultList.addView(line);
        }
    }

    public void startRecognize(String path, GlobalAIRecognizeType type, boolean hideVoiceView, boolean homeAi) {
        LogUtils.d(TAG, "startRecognize path=", path, ", type=", type, ", homeAi=", homeAi);
        mPath = path;
        mType = type;
        showBeans(null);
        showTip(ResourceUtil.getStr(R.string.a_recog_recognizing));
        mDataSource.clearDisposables();
        mDataSource.configure(path, true);
        mDataSource.load(new RecognizeResultInfo(), mResultCallback);
    }

    @Override
    public void startRecognize(String commandId, GlobalAIRecognizeType type, boolean hideVoiceView) {
        startRecognize(commandId, type, hideVoiceView, false);
    }

    /** Shows the spoken query; its results come in through onRecognizeResult. */
    public void startVoiceRecognize(String utterance, GlobalAIRecognizeType type, boolean hideVoiceView) {
        mType = type;
        mPath = null;
        showBeans(null);
        showTip(utterance);
        mDataSource.clearDisposables();
        mDataSource.configure(null, false);
        mDataSource.load(new RecognizeResultInfo(), mResultCallback);
    }

    public void onRecognizeResult(List<ImageRecogModel> list) {
        mDataSource.handleRecognizeResult(list);
    }

    /** A new screenshot path: the earlier request and results are dropped. */
    public void resetPathState(String path) {
        mDataSource.clearDisposables();
        mPath = path;
        showBeans(null);
    }

    @Override
    public void showTip(String tips) {
        showPanel();
        if (mTipView != null) {
            mTipView.setText(tips);
            mTipView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showResult(String keyword, String keywordType) {
        showTip(TextUtils.isEmpty(keywordType) ? keyword : keyword + " (" + keywordType + ")");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleKeyEvent(event) != 0;
    }

    /** 1: the key was used (BACK while shown hides the panel), 0: not. */
    @Override
    public int handleKeyEvent(KeyEvent event) {
        if (isShown() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hide(false);
            }
            return 1;
        }
        return 0;
    }

    @Override
    public void hide(boolean forceRelease) {
        mDataSource.clearDisposables();
        if (mPanel != null) {
            mPanel.setVisibility(View.GONE);
        }
        if (forceRelease) {
            release();
        }
    }

    @Override
    public boolean isShown() {
        return mPanel != null && mPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void release() {
        mDataSource.release();
        if (mPanel != null && mRoot != null) {
            mRoot.removeView(mPanel);
        }
        mPanel = null;
        mTipView = null;
        mResultList = null;
    }

    /** Over a player the panel only shows in full screen. */
    @Override
    public void switchScreenMode(boolean isFull, float lastHeight) {
        if (mInPlayer && !isFull) {
            hide(false);
        }
    }
}
