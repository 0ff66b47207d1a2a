/*
 * Full-screen exit confirmation dialog that creates its own ExitAppDialogPresenter as controller,
 * then hands that controller and the window's decor view to the ExitAd, ExitOperate and
 * ExitOperateDetail view/presenter pairs plus an ExtraPresenter. onCreate binds the layout and
 * builds these collaborators, onShow starts the controller, attaches button listeners and moves
 * focus to the exit button, and onDismiss destroys each presenter and tells HomeExitStateManager
 * the dialog is hidden. The controller calls back through the ExitAppView methods to show the
 * auto-start row and the images. Each button click and each image shown is reported to the
 * controller with a block name.
 */
package com.norlelor.video.app.epg.ads.exit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.drawable.RoundedBitmapDrawable;
import com.norlelor.video.app.epg.ads.exit.ad.ExitAdPresenter;
import com.norlelor.video.app.epg.ads.exit.ad.ExitAdPresenterImpl;
import com.norlelor.video.app.epg.ads.exit.ad.ExitAdView;
import com.norlelor.video.app.epg.ads.exit.ad.ExitAdViewImpl;
import com.norlelor.video.app.epg.ads.exit.presenter.ExtraPresenter;
import com.norlelor.video.app.epg.ads.exit.operate.ExitOperatePresenter;
import com.norlelor.video.app.epg.ads.exit.operate.ExitOperatePresenterImpl;
import com.norlelor.video.app.epg.ads.exit.operate.ExitOperateView;
import com.norlelor.video.app.epg.ads.exit.operate.ExitOperateViewImpl;
import com.norlelor.video.app.epg.ads.exit.operate2.ExitOperateDetailPresenter;
import com.norlelor.video.app.epg.ads.exit.operate2.ExitOperateDetailPresenter;
import com.norlelor.video.app.epg.ads.exit.operate2.ExitOperateDetailView;
import com.norlelor.video.app.epg.ads.exit.operate2.ExitOperateDetailViewImpl;
import com.norlelor.video.app.epg.home.controller.listener.HomeExitStateManager;
import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.GalaCompatAlertDialog;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.MonkeyTestUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ExitAppDialog extends GalaCompatAlertDialog implements ExitAppView, DialogInterface.OnShowListener, DialogInterface.OnDismissListener
{
    /**
     * Builds a state drawable from the bitmap: one rounded variant for the
     * focused and selected states, another for the default state.
     */
    public static Drawable createRoundedStateDrawable(Bitmap background) {
        RoundedBitmapDrawable normalDrawable = ResourceUtil.getRoundedBitmapDrawable(background);
        RoundedBitmapDrawable focusedDrawable = ResourceUtil.getRoundedBitmapDrawable(background, true, false, false,true);
        StateListDrawable result = new StateListDrawable();
        result.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
        result.addState(new int[] { android.R.attr.state_selected }, focusedDrawable);
        // A StateListDrawable uses the first entry whose states match, and the empty state set
        // matches anything, so this default must be added last or it would hide the focused and
        // selected variants.
        result.addState(new int[0], normalDrawable);
        return result;
    }
    
    /**
     * A null drawable is ignored and the view keeps its current background; API 16 and up use
     * setBackground, older devices setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    private static void setViewBackground(View view, Drawable background) {
        if (background != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }
        }
    }
    
    /**
     * Gives the view the rounded state drawable, so it looks different when focused or selected.
     */
    public static void setViewBitmapBackground(View view, Bitmap background) {
        Drawable drawable = createRoundedStateDrawable(background);
        setViewBackground(view, drawable);
    }

    public ExitAppDialog(Context context)
    {
        super(context);
        
        // The context is kept for color lookups and for constructing the controller and
        // sub-presenters in onCreate.
        mContext = context;
        
        // rpage and qtcurl are static, so setting them here applies to every ExitPingbackModel
        // used afterwards, not just this dialog's.
        ExitPingbackModel.setRpage("exit");
        ExitPingbackModel.setQtcurl("exit");
    }


    protected TextView exitButton;
    protected TextView cancelButton;
    
    protected TextView autoStartLine;
    protected TextView autoStartTips;
    protected TextView autoStartText;
    protected ImageView defaultImage;
    protected ImageView mascotImage;
    
    protected ImageView giftImage;
    
    protected View.OnClickListener exitClickListener;
    
    /**
     * Each presenter/view pair stays null until onCreate builds it and is destroyed in onDismiss.
     */
    protected ExitAdPresenter exitButtonPresenter = null;
    protected ExitAdView exitButtonView = null;
    
    protected ExitOperatePresenter autoStartPresenter = null;
    protected ExitOperateView autoStartView = null;
    
    protected ExitOperateDetailPresenter giftPresenter = null;
    protected ExitOperateDetailView giftView = null;
    
    /**
     * onCreate replaces this with a new ExitAppDialogPresenter, so a controller passed to
     * bindController earlier is overwritten; every method that uses it must run after onCreate.
     */
    protected ExitAppController controller = null;
    
    protected Context mContext = null;
    
    /**
     * Set in onCreate after setContentView; passed to each sub-view constructor and to the
     * controller as the parent for key handling.
     */
    protected View decorView = null;
    protected View contentView = null;
    
    

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void setAutoStartVisible(boolean visible)
    {
        autoStartText.setVisibility((visible ? View.VISIBLE : View.GONE));
        autoStartLine.setVisibility((visible ? View.VISIBLE : View.GONE));
        autoStartTips.setVisibility((visible ? View.VISIBLE : View.GONE));
        
        
        // When the row is shown and auto-start is already on, the text is colored
        // R.color.color_3FC462; otherwise its color is left as it was.
        if (autoStartText.getVisibility() == View.VISIBLE)
        {
            if (controller.isAutoStartEnabled())
            {
                autoStartText.setTextColor(mContext.getResources().getColor(R.color.color_3FC462));
            }
        }
    }

    @Override
    public void setAutoStartOpened(boolean isOpened)
    {
        // isOpened chooses between the already-open label and the invitation to open auto-start.
        String value = isOpened ? ResourceUtil.getStr(R.string.epg_exit_app_has_open_auto_start) : ResourceUtil.getStr(R.string.epg_exit_app_open_auto_start);
        autoStartText.setText(value);
    }

    @Override
    public void showDefaultImage(Bitmap image)
    {
        defaultImage.setScaleType(ImageView.ScaleType.FIT_XY);
        defaultImage.setVisibility(View.VISIBLE);
        setViewBitmapBackground(defaultImage, image);
        
        ViewStub stub = (ViewStub) this.findViewById(R.id.epg_exit_app_imv_qi_lu);
        mascotImage = (ImageView) stub.inflate();
        mascotImage.setVisibility(View.VISIBLE);
        
        ExitPingbackModel pingbackModel = new ExitPingbackModel();
        pingbackModel.setBlock("setautostart_pic");
        ExitPingbackModel.setQtcurl("exit");
        controller.reportAutoStartPic(pingbackModel);
    }

    @Override
    public void close()
    {
        dismiss();
    }

    @Override
    public void setCancelFocusLeft(boolean isLeft)
    {
        if (!isLeft)
        {
            exitButton.setNextFocusLeftId(R.id.epg_exit_app_cancel);
        }
    }

    @Override
    public void bindController(ExitAppController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        onBackExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_global_dialog_exit_app_layout);
        setOnShowListener(this);
        setOnDismissListener(this);
        setupWindow();
        bindViews();
        controller = new ExitAppDialogPresenter(mContext, this);
        initListeners();

        // Read after setContentView, so the decor view already holds the inflated layout the
        // sub-views work on.
        decorView = getWindow().getDecorView();
        
        exitButtonView = new ExitAdViewImpl(decorView);
        exitButtonPresenter = new ExitAdPresenterImpl(mContext, (ExitAdViewImpl) exitButtonView, controller);
        
        autoStartView = new ExitOperateViewImpl(decorView);
        autoStartPresenter = new ExitOperatePresenterImpl(mContext, (ExitOperateViewImpl) autoStartView, controller);
        
        giftView = new ExitOperateDetailViewImpl(mContext, decorView);
        giftPresenter = new ExitOperateDetailPresenter(mContext, (ExitOperateDetailViewImpl) giftView, controller);
        
        extraPresenter = new ExtraPresenter(mContext, exitButtonView, controller);
        
    }

    protected ExitAdPresenter extraPresenter = null;

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        exitButtonPresenter.onDestroy();
        autoStartPresenter.onDestroy();
        giftPresenter.onDestroy();
        extraPresenter.onDestroy();
        
        if (dismissListener != null)
        {
            dismissListener.onDismiss(dialog);
        }
        
        // Pairs with notifyShow in onShow, so the state manager sees one hide for each show.
        HomeExitStateManager.getInstance().notifyHide();
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        controller.start();
        exitButton.setOnClickListener(exitButtonClickListener);
        exitButton.setOnFocusChangeListener(exitFocusListener);
        cancelButton.setNextFocusRightId(R.id.epg_exit_app_exit);
        cancelButton.setOnKeyListener(cancelKeyListener);
        cancelButton.setOnClickListener(cancelClickListener);
        cancelButton.setOnFocusChangeListener(cancelFocusListener);
        autoStartText.setOnClickListener(autoStartClickListener);
        autoStartText.setOnKeyListener(autoStartKeyListener);
        autoStartText.setOnFocusChangeListener(autoStartFocusListener);
        
        // Each bringToFront moves the view to the end of its parent's child order, so within the
        // same parent the gift image, moved last, draws over the mascot and content.
        contentView.bringToFront();

        if (mascotImage != null && mascotImage.getVisibility() == View.VISIBLE)
        {
            mascotImage.bringToFront();
        }
        
        if (giftImage != null && giftImage.getVisibility() == View.VISIBLE)
        {
            giftImage.bringToFront();
        }
        
        exitButton.setFocusableInTouchMode(true);
        exitButton.requestFocus();
        // Calling the focus listener directly runs the zoom whether or not requestFocus actually
        // changed focus.
        exitButton.getOnFocusChangeListener().onFocusChange(exitButton, true);
        
        cancelButton.setFocusable(true);
        cancelButton.setFocusableInTouchMode(true);
        
        PingbackUtils2.clearBiPreference();
        HomeExitStateManager.getInstance().notifyShow();
    }

    @Override
    public void showGiftImage(Bitmap image)
    {
        ViewStub stub = (ViewStub) this.findViewById(R.id.epg_exit_app_imv_qi_lu_gift);
        giftImage = (ImageView) stub.inflate();
        
        Bitmap cache = EpgImageLoader.getInstance().getLocalBitmap(DynamicResourcePaths.NEW_USER_GIFT_DIR, "epg_new_user_exit_xiaolu.png");
        // If the cached file is absent, the inflated gift view keeps whatever its layout set.
        if (cache != null)
        {
            giftImage.setImageBitmap(cache);
        }
        
        defaultImage.setScaleType(ImageView.ScaleType.FIT_XY);
        defaultImage.setVisibility(View.VISIBLE);
        setViewBitmapBackground(defaultImage, image);
        
        giftImage.setVisibility(View.VISIBLE);
        giftImage.bringToFront();
        
        
        ExitPingbackModel pingbackModel = new ExitPingbackModel();
        pingbackModel.setBlock("gift_tomorrow");
        ExitPingbackModel.setQtcurl("exit");
        controller.reportGiftExposure(pingbackModel);
    }

    protected void setupWindow()
    {
        // Both dimensions match the parent, so the dialog's background color covers the whole
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
        getWindow().setAttributes(attrs);
        getWindow().setBackgroundDrawable(ResourceUtil.getDrawable(R.color.exit_app_dialog_background));
    }

    protected void bindViews()
    {
        // The mascot and gift images are not bound here; they come from ViewStubs inflated when
        // the controller asks for them.
        exitButton = (TextView) findViewById(R.id.epg_exit_app_exit);
        cancelButton = (TextView) findViewById(R.id.epg_exit_app_cancel);
        autoStartText = (TextView) findViewById(R.id.epg_exit_app_auto_start_txt);
        
        autoStartLine = (TextView) findViewById(R.id.epg_exit_app_auto_start_line);
        autoStartTips = (TextView) findViewById(R.id.epg_exit_app_auto_start_tips);
        defaultImage = (ImageView) findViewById(R.id.epg_exit_app_default_imv_image);
        
        contentView = findViewById(R.id.epg_exit_app_layout_content);
        
    }

    protected void onBackExit()
    {
        throw null;
    }

    protected void initListeners()
    {
        throw null;
    }

    private View.OnClickListener exitButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            LogUtils.d(TAG, "exit app for click, is suppurt monkey test=", Boolean.valueOf(Project.getInstance().getBuild().isSupportMonkeyTest()), ", is monkey running, ", Boolean.valueOf(MonkeyTestUtils.isMonkeyRunning()));
            // When the build supports monkey testing and a monkey run is active, the click returns
            // before anything else: no exit listener, pingbacks or dismiss.
            if ((Project.getInstance().getBuild().isSupportMonkeyTest()) && (MonkeyTestUtils.isMonkeyRunning()))
            {
                LogUtils.d(TAG, "must not exit app, current status is running monkey");
                return;
            }
            // exitClickListener is only invoked when set; otherwise a warning is logged and the
            // pingbacks and dismiss still follow.
            if (exitClickListener != null)
            {
                exitClickListener.onClick(exitButton);
            }
            else
            {
                LogUtils.w(TAG, "exit btn click listener is null");
            }
            PingBackParams shortYuangeParams = new PingBackParams();
            shortYuangeParams.add("t", "14").add("r", "00001");
            PingBack.getInstance().postPingBackToLongYuan(shortYuangeParams.build());
            
            PingBackParams mirrorParams = new PingBackParams();
            // The "tm" value is server time minus life start time in milliseconds, for example
            // 10,000 minus 4,000 gives "6000".
            mirrorParams.add("t", "14").add("tm", String.valueOf(DeviceUtils.getServerTimeMillis() - DeviceUtils.getLifeStartTime()));
            PingBack.getInstance().postQYPingbackToMirror(mirrorParams.build());
            
            controller.reportClick("exit");
            
            // Dismissing triggers onDismiss, which destroys the presenters and notifies the state
            // manager.
            dismiss();
        }
    };

    private View.OnFocusChangeListener exitFocusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 200);
        }
    };

    /**
     * Outside listener chained from onDismiss, since setOnDismissListener is already taken by this
     * dialog.
     */
    protected DialogInterface.OnDismissListener dismissListener = null;

    private View.OnClickListener cancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The holder is invoked with this dialog before the "wait" click is reported and the
            // dialog dismissed.
            if (mOnCancelListenerHolder != null)
            {
                mOnCancelListenerHolder.onCancel(ExitAppDialog.this);
            }
            
            controller.reportClick("wait");
            
            dismiss();
        }
    };

    private View.OnKeyListener cancelKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event)
        {
            // Returning false lets the normal key handling (focus moves, clicks) still run after
            // the controller sees the event.
            controller.handleKeyEvent((ViewGroup) decorView, view, event);
            return false;
        }
    };

    private View.OnFocusChangeListener cancelFocusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 200);
        }
    };

    private View.OnKeyListener autoStartKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event)
        {
            controller.handleKeyEvent((ViewGroup) decorView, view, event);
            return false;
        }
    };

    private View.OnClickListener autoStartClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The state is read before toggling so the block names the action: if auto-start is
            // on, "switchoff" is reported, then the toggle turns it off.
            boolean isEnabled = controller.isAutoStartEnabled();
            controller.reportClick(isEnabled ? "switchoff" : "switchon");
            controller.toggleAutoStart();
        }
    };

    private View.OnFocusChangeListener autoStartFocusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            AnimationUtil.zoomAnimation(view, hasFocus, 1.1f, 200);
            
            // Losing focus while auto-start is on keeps the R.color.color_3FC462 color; while
            // focused the text always uses the selected color, even when auto-start is on.
            if (!hasFocus && controller.isAutoStartEnabled())
            {
                autoStartText.setTextColor(mContext.getResources().getColor(R.color.color_3FC462));
                return;
            }
            
            autoStartText.setTextColor(hasFocus ? mContext.getResources().getColor(R.color.dialog_text_color_sel)
                    : mContext.getResources().getColor(R.color.dialog_text_color_unsel));
        }
    };

    private static final String TAG = "ExitAppDialog";
}
