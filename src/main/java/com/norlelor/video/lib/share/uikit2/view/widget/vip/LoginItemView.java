/*
 * Renders a focusable card that either invites the user to log in or shows the logged-in user's
 * name, VIP badge and status lines. refreshLoginState reads login and VIP state from the account
 * manager, sets which child views are visible, picks the badge and avatar, installs the click
 * action and stores the result in loggedIn. onFocusChange reads that flag to choose between
 * scaling the whole card and highlighting, scaling and flashing the login button. The
 * IViewLifecycle callbacks start, stop and release the firework and flash animations and the image
 * resources. initViews must run before refreshLoginState, because the latter uses the child views
 * that initViews inflates and looks up.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.vip;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.common.widget.VerticalMarqueeView;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class LoginItemView extends FrameLayout implements View.OnFocusChangeListener, IViewLifecycle {

    private static final String TAG = "LoginItemView";
    ImageView avatarView;
    TextView loginButton;
    TextView tipView;
    LoginNameView nameView;
    TextView statusView;
    FlashView flashView;
    ImageView shadowView;
    VerticalMarqueeView marqueeView;
    ViewStub marqueeStub;
    FireWorkView fireWorkView;
    private CardInfoModel cardInfoModel;
    /**
     * Written only by refreshLoginState and read by onFocusChange, onShow and the firework finish
     * callback, so focus styling follows the most recent refresh.
     */
    private volatile boolean loggedIn = false;

    public LoginItemView(Context context) {
        this(context, null);
    }

    public LoginItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // The login state is applied at construction and again in onBind and
        // notifyLoginStatusChange.
        refreshLoginState();
    }

    /**
     * Reads the login flag first, then rebuilds the card for one of two states. Logged in: badge,
     * status text, avatar and a click action for the account page. Logged out: the login button,
     * the tip and a click action for the login page. On operator builds the logged-out branch only
     * resets the avatar.
     */
    private void refreshLoginState() {
        loggedIn = GetInterfaceTools.getIGalaAccountManager().isLogin(getContext());
        LogUtils.i(TAG, "bindData, isLogin = ", loggedIn);


        if (loggedIn) {
            stopFireWorkAnim();
            boolean isQualityVip = GetInterfaceTools.getIGalaAccountManager().isVip();
            VipUserInfo vipUserInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();

            boolean noneVip_buy8 = false;
            int noneVip_vipType = 0;
            boolean noneVip_vipType5 = false;
            boolean expireVip_vipType54 = false;
            boolean expireVip_vipType5 = false;
            String vipType5Level = null;
            String vipType54Level = null;
            // With no user info, every flag stays false and both levels stay null. A quality VIP
            // then gets a GOLD badge at level 0, and an expired-only user gets an overdue GOLD
            // badge at level 0.
            if (vipUserInfo != null) {
                noneVip_buy8 = vipUserInfo.isVipType8Active();
                // Holds 1 when type 4 or type 5 is active and 0 otherwise; it is only ever
                // compared with 0.
                noneVip_vipType = vipUserInfo.isVipType4Active()
                        || vipUserInfo.isVipType5Active() ? 1 : 0;
                noneVip_vipType5 = vipUserInfo.isVipType54Active();
                expireVip_vipType5 = vipUserInfo.isVipType5Expired();
                expireVip_vipType54 = vipUserInfo.isVipType54Expired();
                vipType5Level = vipUserInfo.getVipType5Level();
                vipType54Level = vipUserInfo.getVipType54Level();
            }

            setBackgroundDrawable(ResourceUtil.getRoundedDrawableWithColor(
                    ResourceUtil.getColor(R.color.white_optical_10)));

            loginButton.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);

            // Badge priority for a quality VIP: an active type 54 gives DIAMONDS with the type-54
            // level, an active type 4 or 5 gives GOLD with the type-5 level, and anything else
            // gives GOLD at level 0.
            if (isQualityVip) {
                if (noneVip_vipType5) {
                    nameView.setRightIconDrawable(LoginNameView.VipType.DIAMONDS, false, vipType54Level);
                } else if (noneVip_vipType != 0) {
                    nameView.setRightIconDrawable(LoginNameView.VipType.GOLD, false, vipType5Level);
                } else {
                    nameView.setRightIconDrawable(LoginNameView.VipType.GOLD, false, 0);
                }
            } else if (noneVip_buy8) {
                nameView.clearRightIconDrawable();
            } else if (UserInfoHelper.isVipExpiredOnly()) {
                // When an expired-only user has neither expired flag, an overdue GOLD badge at
                // level 0 is shown. Otherwise an overdue type of "54" selects the overdue DIAMONDS
                // badge and any other value selects overdue GOLD.
                if (!expireVip_vipType54 && !expireVip_vipType5) {
                    nameView.setRightIconDrawable(LoginNameView.VipType.GOLD, true, 0);
                } else if (TextUtils.equals(GetInterfaceTools.getIGalaAccountManager().getCurrentTvOverdueType(),
                        "54")) {
                    nameView.setRightIconDrawable(LoginNameView.VipType.DIAMONDS, true, vipType54Level);
                } else {
                    nameView.setRightIconDrawable(LoginNameView.VipType.GOLD, true, vipType5Level);
                }
            } else if (UserInfoHelper.hasVipUserType()) {
                nameView.clearRightIconDrawable();
            } else {
                nameView.clearRightIconDrawable();
            }

            updateMarqueeText();

            // Runs after the badge choice, so on a fusion build every user who is not a quality
            // VIP ends with an overdue GOLD badge, even where the branches above cleared it.
            if (Project.getInstance().getBuild().isOprFusion() && !isQualityVip) {
                nameView.setRightIconDrawable(LoginNameView.VipType.GOLD, true, 0);
            }

            // Chooses the VIP avatar for a quality VIP or an active type 8; onFocusChange later
            // chooses it from isVip or isTennisVip instead.
            avatarView.setImageResource(isQualityVip || noneVip_buy8 ? R.drawable.share_vipinfo_ic_head_vip :
                    R.drawable.share_vipinfo_ic_head_normal);
            nameView.setText(UserInfoHelper.getUserDisplayName());
            // The listener is replaced on every refresh, so a click always acts on the login state
            // of the last refresh. The account page opens only when the dynamic config allows it,
            // and the pingback is sent in both cases.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean enableMyAccount = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel()
                            .getTabMineMyAccount();
                    LogUtils.i(TAG, "click user TabMineMyAccount, enableTabMineMyAccount = ", enableMyAccount);
                    if (enableMyAccount) {
                        ARouter.getInstance()
                                .build("/web/common")
                                .withInt("currentPageType", 19)
                                .navigation(getContext());
                    }

                    sendMyAccountPingBack();
                }
            });
        } else {
            // On operator builds only the avatar is reset; the button, tip, name, status and click
            // listener keep whatever they held before.
            if (Project.getInstance().getBuild().isOperatorVersion()) {
                avatarView.setImageResource(R.drawable.share_vipinfo_ic_head_normal);
            } else {
                // 未登录
                // 背景
                setBackgroundColor(Color.TRANSPARENT);
                // 立即登录
                loginButton.setVisibility(View.VISIBLE);
                // 登录描述
                tipView.setVisibility(View.VISIBLE);

                nameView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);

                // marqueeView stays null until updateMarqueeText inflates it, so it is
                // null-checked here.
                if (marqueeView != null) {
                    marqueeView.setVisibility(View.GONE);
                }

                loginButton.setText("立即登录");

                String loginIntro = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel()
                        .getLoginIntroDesc();
                tipView.setText(loginIntro);
                avatarView.setImageResource(R.drawable.share_vipinfo_ic_head_normal);

                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.i(TAG, "goto login page");
                        // The block name is "card_" plus the card name, or empty when
                        // setCardInfoModel was never called.
                        String blockName = "";
                        if (cardInfoModel != null) {
                            blockName = "card_" + cardInfoModel.getName();
                        }

                        GetInterfaceTools.getLoginProvider().startLoginActivity(getContext(), "tab_mine", "tab_我的",
                                blockName, "登录", 2);
                        sendLoginClickPingBack("tab_我的", blockName, "登录");
                    }
                });
            }
        }
    }

    /**
     * Operator builds inflate a different layout; initViews looks up the same ids in either one.
     */
    private int getLayoutId() {
        return Project.getInstance().getBuild().isOperatorVersion() ? R.layout.share_layout_new_vip_left_login_openapk : R.layout.share_layout_new_vip_left_login;
    }

    /**
     * Swaps the button background, then zooms the button from 1 to 1.1 over 300 ms on focus, or
     * back to 1 over 200 ms on focus loss. The start and end scales are stored as view tags so
     * that a repeated focus call can tell a zoom is done or already running.
     */
    private void applyButtonFocus(boolean hasFocus) {
        if (loginButton == null) {
            return;
        }

        if (hasFocus) {
            loginButton.setBackgroundResource(R.drawable.share_btn_corner_focus_bg);
        } else {
            loginButton.setBackgroundResource(R.drawable.share_btn_corner_linear_bg);
        }


        // A missing tag reads as 1f, meaning no zoom-in has been recorded yet.
        float curEndScale =
                loginButton.getTag(R.id.focus_end_scale) != null ? (Float) loginButton.getTag(R.id.focus_end_scale) : 1f;
        if (hasFocus) {
            // Because && binds tighter than ||, this returns when the button already sits at 1.1
            // with an end tag other than 1, or when the end tag is 1.1 and a zoom is running.
            // Example: a second focus event during the 300 ms zoom-in finds end tag 1.1 and a
            // running zoom, so no new zoom starts. The 1.1f != 1f term is always true.
            if (loginButton.getScaleX() == 1.1f && 1.1f != 1f && curEndScale != 1f || curEndScale == 1.1f
                    && AnimationUtil.isZoomStarted(loginButton)) { // 已放大或正在放大时不重复动画
                return;
            }
            loginButton.setTag(R.id.focus_start_scale, 1f);
            loginButton.setTag(R.id.focus_end_scale, 1.1f);
        } else {
            loginButton.setTag(R.id.focus_start_scale, 1.1f);
            loginButton.setTag(R.id.focus_end_scale, 1f);
        }
        // Focus loss has no early return, so it always starts the zoom back to 1.
        AnimationUtil.zoomAnimation(loginButton, hasFocus, 1.1f, hasFocus ? 300 : 200, false, null);
    }

    private void initViews() {
        // Operator builds turn focus back off, so the card never takes focus there and
        // onFocusChange is not triggered by navigation.
        setFocusable(true);
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            setFocusable(false);
        }

        // Clipping is turned off so that children scaled to 1.1 can draw past their own bounds.
        setClipChildren(false);
        setClipToPadding(false);

        setOnFocusChangeListener(this);
        // Inflating with attachToRoot true returns this view, so each lookup below searches this
        // card's own subtree.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        avatarView = (ImageView) view.findViewById(R.id.share_iv_new_vip_left_login_avatar);
        loginButton = (TextView) view.findViewById(R.id.share_btn_new_vip_left_login);
        tipView = (TextView) view.findViewById(R.id.share_tv_new_vip_left_login_tip);
        nameView = (LoginNameView) view.findViewById(R.id.share_tv_new_vip_left_login_name);
        statusView = (TextView) view.findViewById(R.id.share_tv_new_vip_left_login_status);
        flashView = (FlashView) view.findViewById(R.id.share_btn_new_vip_left_flash);
        shadowView = (ImageView) view.findViewById(R.id.share_iv_new_vip_left_login_shadow);
        marqueeStub = (ViewStub) view.findViewById(R.id.share_vip_status_layout_viewstub);

        // The firework exists only on non-operator builds that support animation; otherwise
        // fireWorkView stays null and every firework helper checks for null.
        if (!Project.getInstance().getBuild().isOperatorVersion() && FunctionModeTool.get().isSupportAnimation()) {
            fireWorkView = (FireWorkView) findViewById(R.id.share_view_new_vip_left_login_firework);
            fireWorkView.bindBounceTarget(loginButton);
            fireWorkView.setOnFireWorkAnimListener(new FireWorkView.FireWorkAnimListener() {
                @Override
                public void onFinish() {
                    LogUtils.d(TAG, "onFireWorkAnim end");
                    // While the firework runs, onFocusChange only swaps the button background.
                    // When the firework ends, the full focused state is applied here, provided the
                    // card is still focused and still logged out.
                    if (hasFocus() && !loggedIn) {
                        applyButtonFocus(true);
                        startFlashAnim();
                    }
                }

                @Override
                public void onStart() {
                    LogUtils.d(TAG, "onFireWorkAnim start");
                    if (hasFocus()) {
                        if (loginButton != null) {
                            loginButton.setBackgroundResource(R.drawable.share_btn_corner_focus_bg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends a click pingback (t=20) whose block is the card name, or empty without a card model,
     * and whose rseat and r are both the account-page label.
     */
    private void sendMyAccountPingBack() {
        String blockName = "";
        if (cardInfoModel != null) {
            blockName = "card_" + cardInfoModel.getName();
        }
        PingBackParams params = new PingBackParams();
        PingBackParams clickInterParams = params.add("t", "20").add("rpage", "tab_我的")
                .add("block", blockName).add("rseat", "我的账号")
                .add("r", "我的账号");
        PingBack.getInstance().postPingBackToLongYuan(clickInterParams.build());
    }

    /**
     * Sends a click pingback (t=20, rt=i) with the caller's page, block and seat, and a fixed r
     * value for the login page.
     */
    private void sendLoginClickPingBack(String rpage, String block, String rseat) {
        LogUtils.d(TAG, "sendLoginClickPingBack");
        PingBackParams params = new PingBackParams();
        params.add("t", "20");
        params.add("rt", "i");
        params.add("rpage", rpage);
        params.add("block", block);
        params.add("rseat", rseat);
        params.add("r", "H5_登录");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * One description shows as static status text. Two or more hide the status text and cycle
     * through a vertical marquee, so a list of three scrolls through all three. An empty list
     * changes nothing, and the status view keeps the visibility and text it already had.
     */
    private void updateMarqueeText() {
        List<CharSequence> stringList = UserInfoHelper.getVipDescriptions();
        if (stringList.size() == 1) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(stringList.get(0));

            if (marqueeView != null) {
                marqueeView.setVisibility(View.GONE);
            }
        } else if (stringList.size() >= 2) {
            statusView.setVisibility(View.GONE);

            if (marqueeView == null) {
                // A ViewStub can be inflated only once, so the inflated marquee is cached and
                // reused on later refreshes.
                marqueeView = (VerticalMarqueeView) marqueeStub.inflate();
            }

            marqueeView.setVisibility(View.VISIBLE);
            marqueeView.startWithList(stringList);
        }
    }

    private void playFireWorkAnim() {
        // The firework plays only while the card is unfocused; a focused card shows the flash
        // instead.
        if (hasFocus()) {
            return;
        }
        if (fireWorkView != null) {
            fireWorkView.startAnim();
        }
    }

    private void startFlashAnim() {
        if (flashView == null) {
            // The flash view is looked up again if the field is null. Its translations are reset
            // to 0 so each run starts from the origin.
            flashView = (FlashView) findViewById(R.id.share_btn_new_vip_left_flash);
        }
        flashView.setTranslationX(0);
        flashView.setTranslationY(0);
        flashView.startAnimation();
    }

    private void stopFireWorkAnim() {
        if (fireWorkView != null) {
            fireWorkView.stopAnim();
        }
    }

    private void stopFlashAnim() {
        if (flashView != null) {
            // The stop is delayed by 60 ms, and the runnable reads the flashView field when it
            // runs rather than when it is posted.
            flashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flashView.stopAnimation();
                }
            }, 60L);
        }
    }

    private void unbindFlashAnim() {
        if (flashView != null) {
            flashView.unBindAnimation();
        }
    }

    private void unbindFireWorkAnim() {
        if (fireWorkView != null) {
            fireWorkView.unbindAnim();
        }
    }

    /**
     * Reapplies focus styling after the state changes. Example: after logging in while focused,
     * the card itself scales up instead of the login button.
     */
    public void notifyLoginStatusChange() {
        LogUtils.i(TAG, "notifyLoginStatusChange, hasFocus: ", hasFocus());
        refreshLoginState();
        if (hasFocus()) {
            onFocusChange(this, hasFocus());
        }
    }

    // IViewLifecycle
    @Override
    public void onBind(Object data) {
        // The flag and the views are refreshed here, including the avatar cleared in onUnbind.
        refreshLoginState();
        if (shadowView != null) {
            shadowView.setImageResource(R.drawable.share_vipinfo_shadow_bg);
        }
        if (flashView != null) {
            flashView.onBind(data);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        LogUtils.d(TAG, "onFocusChange, isLogin = ", loggedIn, ", hasFocus = ", hasFocus);
        // ViewGroup.getClipChildren exists only from API 18, so this log is guarded by the SDK
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogUtils.d(TAG, "isClipChildren=", getClipChildren());
        }

        // Logged in: the login button is put back to its unfocused look, and the card itself is
        // highlighted and scaled with the same tag scheme that applyButtonFocus uses for the
        // button.
        if (loggedIn) {
            applyButtonFocus(false);

            boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
            boolean isTennisVip = GetInterfaceTools.getIGalaAccountManager().isTennisVip();
            if (hasFocus) {
                shadowView.setVisibility(View.VISIBLE);
                avatarView.setImageResource(isVip || isTennisVip ? R.drawable.share_vipinfo_ic_head_vip_focused :

                        R.drawable.share_vipinfo_ic_head_focused);
                statusView.setTextColor(ResourceUtil.getColor(R.color.color_f8f8f8));

                if (marqueeView != null) {
                    marqueeView.setTextColor(ResourceUtil.getColor(R.color.color_f8f8f8));
                }

                nameView.setSelected(true);
                setBackgroundResource(R.drawable.uk_common_focused_round_bg);

                // Same repeat guard as in applyButtonFocus, applied to the card's own scale and
                // tags.
                float curEndScale = getTag(R.id.focus_end_scale) != null ? (Float) getTag(R.id.focus_end_scale) : 1f;
                if (getScaleX() == 1.1f && 1.1f != 1f && curEndScale != 1f || curEndScale == 1.1f
                        && AnimationUtil.isZoomStarted(this)) { // 已放大或正在放大时不重复动画
                    return;
                }
                setTag(R.id.focus_start_scale, 1f);
                setTag(R.id.focus_end_scale, 1.1f);
            } else {
                shadowView.setVisibility(View.INVISIBLE);

                avatarView.setImageResource(isVip || isTennisVip ? R.drawable.share_vipinfo_ic_head_vip : R.drawable
                        .share_vipinfo_ic_head_normal);
                statusView.setTextColor(ResourceUtil.getColor(R.color.color_b2b2b2));

                if (marqueeView != null) {
                    marqueeView.setTextColor(ResourceUtil.getColor(R.color.color_b2b2b2));
                }

                nameView.setSelected(false);
                setBackgroundDrawable(
                        ResourceUtil.getRoundedDrawableWithColor(ResourceUtil.getColor(R.color.white_optical_10)));


                setTag(R.id.focus_start_scale, 1.1f);
                setTag(R.id.focus_end_scale, 1f);
            }
            AnimationUtil.zoomAnimation(this, hasFocus, 1.1f, hasFocus ? 300 : 200, false, null);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            shadowView.setVisibility(View.INVISIBLE);

            // While the firework runs, only the button background follows focus; the zoom and the
            // flash wait for the firework's onFinish.
            if (fireWorkView != null && fireWorkView.isAnimatorRunning()) {
                LogUtils.d(TAG, "fireWorkView is running");
                loginButton
                        .setBackgroundResource(hasFocus ? R.drawable.share_btn_corner_focus_bg : R.drawable
                                .share_btn_corner_linear_bg);
            } else {
                applyButtonFocus(hasFocus);

                // The flash starts only on focus when the device supports animation; otherwise it
                // is stopped after the 60 ms delay.
                if (hasFocus && FunctionModeTool.get().isSupportAnimation()) {
                    startFlashAnim();
                } else {
                    stopFlashAnim();
                }
            }
        }

        LogUtils.d(TAG, "isHardwareAccelerated=", isHardwareAccelerated());
    }

    @Override
    public void onHide(Object data) {
        // Both animations stop on hide, and the flash stop is the delayed one.
        stopFlashAnim();
        stopFireWorkAnim();

        if (flashView != null) {
            flashView.onHide(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super runs first so its result is returned unchanged; a D-pad left press then stops a
        // running flash at once, without the 60 ms delay.
        boolean ret = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && flashView != null && flashView.isFlashing()) {
            flashView.stopAnimation();
        }

        return ret;
    }

    @Override
    public void onShow(Object data) {
        // Only a logged-out card plays the firework, and playFireWorkAnim also skips it while the
        // card is focused.
        if (!loggedIn) {
            playFireWorkAnim();
        }

        if (flashView != null) {
            flashView.onShow(data);
        }
    }

    @Override
    public void onUnbind(Object data) {
        if (shadowView != null) {
            // Image resources are released on unbind; onBind sets the shadow and the avatar
            // again.
            shadowView.setImageResource(0);
        }
        unbindFlashAnim();
        unbindFireWorkAnim();

        if (avatarView != null) {
            avatarView.setImageResource(0);
        }

        if (flashView != null) {
            flashView.onUnbind(data);
        }
    }

    /**
     * The card model is used only to build the block name in the two click pingbacks.
     */
    public void setCardInfoModel(CardInfoModel cardInfoModel) {
        this.cardInfoModel = cardInfoModel;
    }
}
