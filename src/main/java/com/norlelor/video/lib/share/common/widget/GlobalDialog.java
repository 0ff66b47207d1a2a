package com.norlelor.video.lib.share.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The app's common message dialog: a content area (a text by default; subclasses put their own
 * layout there through initParams / initLayout) over one or two buttons. The views are built on
 * first use, so callers may reach the content text before the dialog is shown.
 */
public class GlobalDialog extends Dialog implements View.OnFocusChangeListener {
    protected Context mContext;
    protected ViewGroup mContainerView;
    protected ViewGroup mContentLayout;
    protected TextView mContentTextView;
    protected ViewGroup mButtonLayout;
    protected View mButtonOK;
    protected View mButtonCancel;
    protected TextView mTextOK;
    protected TextView mTextCancel;
    protected View mBtnLine;
    protected int mContentResId;
    protected int mOnlyOneBtnWidth;
    protected int mOnlyOneBtnHeight;
    private boolean forbidBackKey;
    private boolean fullScreen;

    public GlobalDialog(Context context) {
        super(context);
        mContext = context;
        initParams();
    }

    /** Sets the content layout and the one-button size; subclasses change them before the views are built. */
    protected void initParams() {
        mContentResId = R.layout.share_global_dialog_text;
        mOnlyOneBtnWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        mOnlyOneBtnHeight = ResourceUtil.getDimen(R.dimen.dimen_60dp);
    }

    /** Finds the content views once the content layout is in place. */
    protected void initLayout() {
        mContentTextView = (TextView) mContentLayout.findViewById(R.id.share_global_dialog_text);
    }

    /** Last touches on the built views (button text colours and sizes); nothing by default. */
    protected void changeDialogDetailParams() {
    }

    private void initViews() {
        if (mContainerView != null) {
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mContainerView = (ViewGroup) inflater.inflate(R.layout.share_global_dialog, new FrameLayout(mContext), false);
        setContentView(mContainerView, mContainerView.getLayoutParams());
        mContentLayout = (ViewGroup) mContainerView.findViewById(R.id.share_global_dialog_content);
        inflater.inflate(mContentResId, mContentLayout, true);
        mButtonLayout = (ViewGroup) mContainerView.findViewById(R.id.share_global_dialog_buttons);
        mButtonOK = mContainerView.findViewById(R.id.share_global_dialog_ok);
        mButtonCancel = mContainerView.findViewById(R.id.share_global_dialog_cancel);
        mTextOK = (TextView) mContainerView.findViewById(R.id.share_global_dialog_ok_text);
        mTextCancel = (TextView) mContainerView.findViewById(R.id.share_global_dialog_cancel_text);
        mBtnLine = mContainerView.findViewById(R.id.share_global_dialog_btn_line);
        mButtonOK.setOnFocusChangeListener(this);
        mButtonCancel.setOnFocusChangeListener(this);
        initLayout();
        changeDialogDetailParams();
    }

    public GlobalDialog setParams(CharSequence message) {
        return setParams(message, null, null, null, null, false);
    }

    public GlobalDialog setParams(CharSequence message, String okText, View.OnClickListener okListener) {
        return setParams(message, okText, okListener, null, null, false);
    }

    public GlobalDialog setParams(CharSequence message, String okText, View.OnClickListener okListener,
                                  String cancelText, View.OnClickListener cancelListener) {
        return setParams(message, okText, okListener, cancelText, cancelListener, false);
    }

    /**
     * Sets the message and the buttons: none without an ok text, one without a cancel text. A
     * button without a listener closes the dialog.
     */
    public GlobalDialog setParams(CharSequence message, String okText, View.OnClickListener okListener,
                                  String cancelText, View.OnClickListener cancelListener, boolean showFullScreen) {
        initViews();
        fullScreen = showFullScreen;
        if (mContentTextView != null) {
            mContentTextView.setText(message);
        }
        bindButton(mButtonOK, mTextOK, okText, okListener);
        bindButton(mButtonCancel, mTextCancel, cancelText, cancelListener);
        mBtnLine.setVisibility(okText != null && cancelText != null ? View.VISIBLE : View.GONE);
        mButtonLayout.setVisibility(okText != null ? View.VISIBLE : View.GONE);
        if (okText != null && cancelText == null) {
            layoutOneButton(okText, okListener);
        }
        return this;
    }

    private void bindButton(View button, TextView text, String label, final View.OnClickListener listener) {
        button.setVisibility(label != null ? View.VISIBLE : View.GONE);
        text.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    /** Gives the only button the one-button size. */
    protected void layoutOneButton(String text, View.OnClickListener onClickListener) {
        ViewGroup.LayoutParams lp = mButtonOK.getLayoutParams();
        lp.width = mOnlyOneBtnWidth;
        lp.height = mOnlyOneBtnHeight;
        mButtonOK.setLayoutParams(lp);
    }

    public TextView getContentTextView() {
        initViews();
        return mContentTextView;
    }

    /** Callers set the height before each draw: an unchanged height asks for no new layout. */
    public void setContentLayoutHeight(int height) {
        initViews();
        ViewGroup.LayoutParams lp = mContentLayout.getLayoutParams();
        if (lp.height == height) {
            return;
        }
        lp.height = height;
        mContentLayout.setLayoutParams(lp);
    }

    public void setGravity(int gravity) {
        initViews();
        if (mContentTextView != null) {
            mContentTextView.setGravity(gravity);
        }
    }

    /** While set, the back key does not close the dialog. */
    public void setForbidBackupKey(boolean forbid) {
        this.forbidBackKey = forbid;
    }

    @Override
    public void onBackPressed() {
        if (!forbidBackKey) {
            super.onBackPressed();
        }
    }

    @Override
    public void show() {
        initViews();
        super.show();
        if (fullScreen && getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mButtonOK || v == mButtonCancel) {
            TextView text = v == mButtonOK ? mTextOK : mTextCancel;
            v.setBackgroundColor(ResourceUtil.getColor(hasFocus ? R.color.share_global_dialog_button_focus
                    : R.color.share_global_dialog_button_normal));
            text.setTextColor(ResourceUtil.getColor(hasFocus ? R.color.local_common_focus_text_color
                    : R.color.share_global_dialog_text));
        }
    }
}
