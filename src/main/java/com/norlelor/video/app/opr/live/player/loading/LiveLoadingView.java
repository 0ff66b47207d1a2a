/*
 * Shows the live player's loading screen: an animated loading view with a caption, over a
 * background drawable supplied by a LoadingBackgroundManager singleton. Construction inflates the
 * layout, reads the full-screen caption size and margin from a LoadingViewUiConfig, and leaves the
 * view hidden until show runs. switchScreenMode resizes the caption and passes the mode on to the
 * animation view. onStartPlay schedules one message ten seconds later that makes the style apply
 * its background. hide, release and detaching from the window each drop that message.
 */
package com.norlelor.video.app.opr.live.player.loading;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.opr.live.player.text.LoadingViewConfig;
import com.norlelor.video.app.opr.live.player.text.LoadingViewUiConfig;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.live.player.ScreenModeSwitcher;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.player.feature.ui.LoadingAnimView;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class LiveLoadingView
        extends FrameLayout
        implements ScreenModeSwitcher
{
    private LoadingAnimView animView = null;
    private TextView nameView;
    private LoadingViewConfig playerStyle;
    private LoadingBackgroundManager loadingConfig;
    private LoadingHandler handler;
    /**
     * The context passed to the constructor. init stores it before calling initViews, which reads
     * its application context to get the background manager.
     */
    private Context appContext;
    /**
     * Full-screen caption values in pixels, taken from the style; the window values are derived
     * from them in computeScaledSizes.
     */
    private float fullTextSize;
    private float windowTextSize;
    private float fullMargin;
    private float windowMargin;
    private float bgWidth;
    private float bgHeight;
    private float animMarginTop;
    /**
     * Set by the first onStartPlay and never cleared, so later calls schedule nothing, even after
     * hide or release.
     */
    private boolean started = false;

    public LiveLoadingView(Context context)
    {
        super(context);

        init(context);
    }


    public LiveLoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    private void init(Context context)
    {
        this.appContext = context;
        this.handler = new LoadingHandler(this);

        initViews(context);
    }

    private void loadDimens()
    {
        // Runs after loadingConfig is assigned in initViews, because the background size is read
        // from it.
        if (this.playerStyle != null)
        {
            this.fullTextSize = this.playerStyle.getTextSize();
            this.fullMargin = this.playerStyle.getTextMarginHorizontal();
            this.bgWidth = this.loadingConfig.getBgWidth();
            this.bgHeight = this.loadingConfig.getBgHeight();
            this.animMarginTop = this.playerStyle.getAnimMarginTop();
        }
    }

    // Window sizes are derived from the full-screen ones on first use only
    private void computeScaledSizes(float scale)
    {
        // A window text size of 0 marks the values as not yet computed, so the first scale wins.
        // With a full size of 30 px and a scale of 0.5, the window size becomes 15 px and later
        // scales are ignored.
        if (0.0F == this.windowTextSize)
        {
            this.windowMargin = (this.fullMargin * scale);
            this.windowTextSize = (this.fullTextSize * scale);
        }
    }

    public void hide()
    {
        this.animView.setVisibility(View.GONE);
        setVisibility(View.GONE);
        // Removing message 101 cancels the pending background change when hide comes before the
        // delay ends.
        this.handler.removeMessages(101);
    }

    public void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.a_oprlive_player_loading_view, this);

        this.nameView = (TextView) rootView.findViewById(R.id.a_oprlive_loading_description_tv);
        Typeface typeface = FontManager.getInstance().getSerifTypeface();
        if (typeface != null)
        {
            this.nameView.setTypeface(typeface);
        }

        this.animView = (LoadingAnimView) rootView.findViewById(R.id.a_oprlive_loading_anim_iv);
        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.a_oprlive_loading_view_container);
        this.playerStyle = new LoadingViewUiConfig(AppRuntimeEnv.get().getApplicationContext());
        this.loadingConfig = LoadingBackgroundManager.getInstance(this.appContext.getApplicationContext());
        BitmapDrawable drawable = this.loadingConfig.getBackgroundDrawable();
        if ((container != null) && (drawable != null))
        {
            container.setBackgroundDrawable(drawable);
        }
        rootView.setVisibility(View.VISIBLE);
        loadDimens();

        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        this.handler.removeCallbacksAndMessages(null);
    }

    public void onStartPlay()
    {
        // Schedule the delayed message only once per view
        if (!(this.started))
        {
            // Message 101 fires after 10000 ms, and LoadingHandler then calls applyBackground on
            // the style.
            this.handler.sendEmptyMessageDelayed(101, 10000L);
            this.started = true;
        }
    }

    public void release()
    {
        hide();
        this.handler.removeCallbacksAndMessages(null);
    }

    public void setName(String name)
    {
        // A null or empty name shows as an empty caption.
        this.nameView.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    public void show()
    {
        this.animView.setVip(false);
        this.animView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void startLoadingAnim()
    {
        this.animView.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchScreenMode(boolean fullScreen, float scaleFactor)
    {
        computeScaledSizes(scaleFactor);
        if (fullScreen)
        {
            if (this.nameView != null)
            {
                this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fullTextSize);
                // The caption's parent must be a LinearLayout for this cast to hold.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.nameView.getLayoutParams();
                // Margins are cut to whole pixels, so 12.8 px becomes 12.
                lp.leftMargin = ((int) this.fullMargin);
                lp.rightMargin = ((int) this.fullMargin);
                this.nameView.setLayoutParams(lp);
            }


        }
        else if (this.nameView != null)
        {
            this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.windowTextSize);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.nameView.getLayoutParams();
            lp.leftMargin = ((int) this.windowMargin);
            lp.rightMargin = ((int) this.windowMargin);
            this.nameView.setLayoutParams(lp);
        }

        // The animation view receives its own mode value, which is always FULLSCREEN or WINDOWED
        // here, along with the flag and the scale.
        ScreenMode curMode = ScreenMode.UNKNOWN;

        if (fullScreen)
        {
            curMode = ScreenMode.FULLSCREEN;
        }
        else
        {
            curMode = ScreenMode.WINDOWED;
        }
        this.animView.switchScreen(curMode, fullScreen, scaleFactor);
    }

    /**
     * Holds the view weakly so that a queued message does not keep it alive; once the view is
     * collected, the message is ignored.
     */
    private static class LoadingHandler
            extends MonitorHandler
    {
        private WeakReference<LiveLoadingView> viewRef;

        public LoadingHandler(LiveLoadingView view)
        {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            LiveLoadingView thisView = this.viewRef.get();
            // Only message 101 is handled, and only while the view and its style still exist.
            if ((thisView != null) && (msg.what == 101) &&
                    (thisView.playerStyle != null))
            {
                thisView.playerStyle.applyBackground();
            }
        }
    }
}
