/*
 * Cover layer for the live player, inflated from a layout that holds a background image view and a
 * logo image view. setImageResource sets the look from a single drawable ID. Known icon drawables
 * go into the logo view at their own bitmap size, over a configurable backdrop. Any other drawable
 * fills the background alone, and an invalid or undecodable ID hides the whole view.
 */
package com.norlelor.video.app.opr.live.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveImageHolder;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class PlayerCoverBGView extends RelativeLayout implements LiveImageHolder
{
    private View rootView;
    private ImageView bgView;
    private ImageView logoView;

    public PlayerCoverBGView(@NonNull Context context)
    {
        super(context);
        initViews(context);
    }

    public PlayerCoverBGView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public PlayerCoverBGView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context)
    {
        // Passing this view as the root attaches the layout's children directly to it.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.a_oprlive_player_cover_bg_view, this);
        bgView = rootView.findViewById(R.id.a_oprlive_player_cover_view_bg);
        logoView = rootView.findViewById(R.id.a_oprlive_player_cover_view_logo);
    }

    /**
     * Left empty, so scale-type requests from LiveImageHolder callers have no effect.
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType)
    {
    }

    @Override
    public void setImageResource(int bgResId)
    {
        // Zero or negative IDs clear both bitmaps before hiding the view, so no stale image
        // reappears when it is shown again.
        if (bgResId <= 0)
        {
            LogUtils.d("Live/player/PlayerCoverBGView", "bgResId <= 0");
            logoView.setImageBitmap(null);
            bgView.setImageBitmap(null);
            setVisibility(GONE);
            return;
        }
        Bitmap bgBitmap = BitmapUtils.getBitmap(getContext(), bgResId);
        // Unlike the branch above, a failed decode hides the view but keeps the previous bitmaps.
        if (bgBitmap == null)
        {
            LogUtils.d("Live/player/PlayerCoverBGView", "bgBitmap is null");
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // For example, opr_live_login_window is drawn in the logo view over the backdrop from
        // getBgDrawable. An unlisted drawable such as a_opr_icon_program_live replaces the
        // background and hides the logo.
        switch (bgResId)
        {
            case R.drawable.opr_live_login_window:
            case R.drawable.opr_live_login_fullscreen:
            case R.drawable.opr_live_buy_vip_window:
            case R.drawable.opr_live_buy_vip_fullscreen:
            case R.drawable.share_live_cover_default_image:
            case R.drawable.opr_live_pay_channel_window:
            case R.drawable.opr_live_pay_channel_fullscreen:
                LogUtils.d("Live/player/PlayerCoverBGView", "bgResId is icon");
                setLogoImageViewLayoutParams(bgBitmap);
                logoView.setVisibility(VISIBLE);
                logoView.setImageBitmap(bgBitmap);
                Bitmap bgDrawable = getBgDrawable();
                bgView.setImageBitmap(bgDrawable);
                break;
            default:
                LogUtils.d("Live/player/PlayerCoverBGView", "bgResId is bg");
                logoView.setVisibility(GONE);
                logoView.setImageBitmap(null);
                bgView.setImageBitmap(bgBitmap);
                break;
        }
    }

    @Override
    public View transToView()
    {
        // The cover hands itself out as its own view.
        return this;
    }

    /**
     * Prefers the locally cached dynamic resource keyed playerBackColourUrl, and falls back to the
     * bundled share_loadingview_bg drawable when that lookup returns null.
     */
    private Bitmap getBgDrawable()
    {
        Bitmap bitmap = DynamicResManager.get().loadByLocal("playerBackColourUrl");
        LogUtils.d("Live/player/PlayerCoverBGView", "getBgDrawable.loadByLocal>bitmap = ", bitmap);
        if (bitmap != null)
        {
            return bitmap;
        }
        return ResourceUtil.getBitmap(R.drawable.share_loadingview_bg);
    }

    /**
     * Sizes the logo view from the bitmap's width and height passed through ResourceUtil.getPx, so
     * the logo's size follows the decoded image rather than the layout file.
     */
    private void setLogoImageViewLayoutParams(Bitmap bgBitmap)
    {
        ViewGroup.LayoutParams logoParams = logoView.getLayoutParams();
        logoParams.width = ResourceUtil.getPx(bgBitmap.getWidth());
        logoParams.height = ResourceUtil.getPx(bgBitmap.getHeight());
        logoView.setLayoutParams(logoParams);
    }
}
