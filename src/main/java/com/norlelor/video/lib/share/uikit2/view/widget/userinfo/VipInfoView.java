/*
 * Shows the user's login and VIP status in one tile group, built once in the constructor from the
 * account manager's current state. initUI first looks up every child tile by its style id and
 * caches each one in a field. It then reads login state, VIP state, expiry and continuous-monthly
 * state, and picks the texts, head image and font colors for that state. updateLayoutForState then
 * sizes and places the tiles for the same state. On an Opr build with a logged-in user, the bottom
 * line is hidden and the top text and icon are moved afterwards. Enter and D-pad center clicks the
 * view.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.userinfo;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.tileui.group.FrameTileLayout;
import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.uikit2.view.widget.vip.UserInfoHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class VipInfoView extends TileGroup {

    /**
     * Each tile field is filled the first time its getter runs, looking up the tile by id. initUI
     * calls every getter before any field is used directly.
     */
    private ImageTile bgImage;
    private TextTile bottomText;
    private TextTile greenText;
    private TextTile grayText;
    private ImageTile headImage;
    private ImageTile iconImage;
    private TextTile topText;
    private ImageTile flashImage;

    public VipInfoView(Context context) {
        super(context);
        setStyle("user_item_info", null);
        OffLightDataRegistry.markOffLight(this);
        // initUI runs last, after the style is applied and the view is marked with
        // OffLightDataRegistry.
        initUI();
    }

    /**
     * This null check guards only the visibility change. updateLayoutForState later uses iconImage
     * without a check.
     */
    private void hideIcon() {
        if (iconImage != null) {
            LogUtils.d("VipInfoView", ">>>>>hideIcon");
            iconImage.setVisibility(Tile.GONE);
        }
    }

    /**
     * Logged in: the bottom line is shown and the green and gray prompt texts are hidden. A VIP
     * gets the larger head image, 110 by 111 at left margin 41, and the icon. An expired user gets
     * the 104 by 103 head at margin 45 and the icon. Anyone else gets the same head size without
     * the icon. Logged out: the icon and bottom line are hidden, and the green and gray texts are
     * shown in the bottom line's place.
     */
    private void updateLayoutForState(boolean isVip, boolean hasLogin, boolean isOutOfDate) {
        if (hasLogin) {
            bottomText.setVisibility(Tile.VISIBLE);
            greenText.setVisibility(Tile.GONE);
            grayText.setVisibility(Tile.GONE);

            if (isVip) {
                showIcon();
                headImage.getLayoutParams().width = ResourceUtil.getPx(110);
                headImage.getLayoutParams().height = ResourceUtil.getPx(111);
                headImage.getLayoutParams().leftMargin = ResourceUtil.getPx(41);
            } else if (isOutOfDate) {
                headImage.getLayoutParams().width = ResourceUtil.getPx(104);
                headImage.getLayoutParams().height = ResourceUtil.getPx(103);
                headImage.getLayoutParams().leftMargin = ResourceUtil.getPx(45);
                showIcon();
            } else {
                headImage.getLayoutParams().width = ResourceUtil.getPx(104);
                headImage.getLayoutParams().height = ResourceUtil.getPx(103);
                headImage.getLayoutParams().leftMargin = ResourceUtil.getPx(45);
                hideIcon();
            }
        } else {
            hideIcon();
            bottomText.setVisibility(Tile.GONE);
            greenText.setVisibility(Tile.VISIBLE);
            grayText.setVisibility(Tile.VISIBLE);
            headImage.getLayoutParams().width = ResourceUtil.getPx(104);
            headImage.getLayoutParams().height = ResourceUtil.getPx(103);
            headImage.getLayoutParams().leftMargin = ResourceUtil.getPx(45);
        }

        ((FrameTileLayout.LayoutParams) headImage.getLayoutParams()).alignContainer = 259;
        iconImage.getLayoutParams().leftMargin = ResourceUtil.getPx(448);
        iconImage.getLayoutParams().topMargin = ResourceUtil.getPx(31);
        iconImage.getLayoutParams().width = ResourceUtil.getPx(48);
        iconImage.getLayoutParams().height = ResourceUtil.getPx(48);
        topText.setTextAlign(1283);
        topText.getLayoutParams().leftMargin = ResourceUtil.getPx(196);
        topText.getLayoutParams().bottomMargin = ResourceUtil.getPx(90);
        // The bottom, green and gray texts share bottom margin 38, so they sit on one row below
        // the top text, whose bottom margin is 90.
        bottomText.setTextAlign(1283);
        bottomText.getLayoutParams().leftMargin = ResourceUtil.getPx(196);
        bottomText.getLayoutParams().bottomMargin = ResourceUtil.getPx(38);
        greenText.setTextAlign(1283);
        greenText.getLayoutParams().leftMargin = ResourceUtil.getPx(196);
        greenText.getLayoutParams().bottomMargin = ResourceUtil.getPx(38);
        grayText.setTextAlign(1283);
        // The gray text starts 62 units right of the green text's 196, at 258, so the two prompt
        // strings read as one line.
        grayText.getLayoutParams().leftMargin = ResourceUtil.getPx(196 + 62);
        grayText.getLayoutParams().bottomMargin = ResourceUtil.getPx(38);
    }

    private void showIcon() {
        if (iconImage != null) {
            LogUtils.d("VipInfoView", ">>>>>showIcon");
            iconImage.setVisibility(Tile.VISIBLE);
        }
    }

    private TextTile getBottomTextView() {
        if (bottomText == null) {
            bottomText = getTextTile("ID_BOTTOM_TEXT");
        }
        return bottomText;
    }

    private TextTile getGrayTextView() {
        if (grayText == null) {
            grayText = getTextTile("ID_BOTTOM_TEXT_GRAY");
        }
        return grayText;
    }

    private TextTile getGreanTextView() {
        if (greenText == null) {
            greenText = getTextTile("ID_BOTTOM_TEXT_GREEN");
        }
        return greenText;
    }

    private TextTile getTopTextView() {
        if (topText == null) {
            topText = getTextTile("ID_TOP_TEXT");
        }
        return topText;
    }

    /**
     * With a phone number, the name is the formatted phone, prefixed with "TVUSER_" unless this is
     * an Opr build. Without one, an Opr build uses the group-account device id when group accounts
     * are enabled and the account user name otherwise. Other builds use "TVUSER_" plus the user
     * name.
     */
    private String getUserName() {
        String phoneNum = GetInterfaceTools.getIGalaAccountManager().getUserPhone();
        if (!StringUtils.isEmpty(phoneNum)) {
            if (Project.getInstance().getBuild().isOprProject()) {
                return AccountErrorMessages.formatPhone(phoneNum);
            }
            return "TVUSER_" + AccountErrorMessages.formatPhone(phoneNum);
        }
        if (Project.getInstance().getBuild().isOprProject()) {
            if (GroupAccountUtils.isGroupAccountEnabled()) {
                return new OprAccountHolder().getDiffImpl().getGroupAccountDeviceId();
            }
            return GetInterfaceTools.getIGalaAccountManager().getUserName();
        }
        return "TVUSER_" + GetInterfaceTools.getIGalaAccountManager().getUserName();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Enter or D-pad center clicks the view and is consumed. The matching
        // key-up and all other keys go to the superclass.
        if (((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN)) {
            performClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private String getVipDeadLine() {
        // Formats the VIP deadline with a year-month-day pattern.
        return UserInfoHelper.formatVipDeadline("yyyy-MM-dd");
    }

    public ImageTile getBgView() {
        if (this.bgImage == null) {
            this.bgImage = getImageTile("ID_BG");
        }
        return this.bgImage;
    }

    public ImageTile getFlashView() {
        if (this.flashImage == null) {
            this.flashImage = getImageTile("ID_FLASH_BG");
        }
        return this.flashImage;
    }

    public ImageTile getHeadView() {
        if (this.headImage == null) {
            this.headImage = getImageTile("ID_HEAD_IMG");
        }
        return this.headImage;
    }

    public ImageTile getIconView() {
        if (this.iconImage == null) {
            this.iconImage = getImageTile("ID_ICON_IMG");
        }
        return this.iconImage;
    }

    /**
     * The getters must run first: everything below, and updateLayoutForState, uses the fields
     * directly.
     */
    public void initUI() {
        getBgView();
        getIconView();
        getBottomTextView();
        getTopTextView();
        getHeadView();
        getFlashView();
        getGreanTextView();
        getGrayTextView();
        // These defaults stay in place for a logged-out user, so updateLayoutForState sees
        // isOutOfDate as false.
        boolean isOutOfDate = false;
        String userName = "";
        String vipDeadLine = "";
        boolean hasLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        // Logged out: all four texts use font size 30 with the neutral color. The login prompt
        // goes on the green and gray texts, because updateLayoutForState hides the bottom line
        // that receives vipDeadLine.
        if (!hasLogin) {
            this.greenText.setFontSize(ResourceUtil.getPx(30));
            this.grayText.setFontSize(ResourceUtil.getPx(30));
            this.grayText.getStyleFocusChangeListener().setPropertyByName("font_color","#ebebeb","uk_uii_botmtxtgren_fs_ft_cor");
            this.greenText.setText("登录");
            this.grayText.setText("后可同步会员信息");
            this.headImage.setImage(ResourceUtil.getDrawable(R.drawable.share_vipinfo_ic_head_normal));
            this.topText.setFontSize(ResourceUtil.getPx(30));
            this.bottomText.setFontSize(ResourceUtil.getPx(30));
            this.topText.getStyleFocusChangeListener().setPropertyByName("font_color","#ebebeb","uk_uii_toptxt_fs_ft_cor");
            this.bottomText.getStyleFocusChangeListener().setPropertyByName("font_color","#ebebeb","uk_uii_botmtxt_fs_ft_cor");
            userName = "您还未登录";
            vipDeadLine = "登录后可同步会员信息";
        } else {
            userName = getUserName();
            VipUserInfo userType = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
            boolean isContinueMonthTime = false;
            // With no user type, expired and continuous-monthly both stay false. A non-VIP user
            // then gets the open-VIP prompt.
            if (userType != null) {
                isOutOfDate = userType.isVipExpired();
                isContinueMonthTime = userType.isContinuousMonthly();
            }
            // VIP is checked before expiry, so a VIP user whose type also reports expired still
            // gets the VIP head and colors.
            if (isVip) {
                vipDeadLine = getVipDeadLine();
                // The deadline is always computed first, but continuous-monthly members see the
                // monthly text in its place.
                if (isContinueMonthTime) {
                    vipDeadLine = "您是连续包月VIP";
                }
                this.headImage.setImage(ResourceUtil.getDrawable(R.drawable.share_vipinfo_ic_head_vip));
                this.topText.getStyleFocusChangeListener().setPropertyByName("font_color","#f4c288","uk_uii_toptxt_fs_ft_cor");
                this.bottomText.getStyleFocusChangeListener().setPropertyByName("font_color","#f4c288","uk_uii_botmtxt_fs_ft_cor");
            } else if (isOutOfDate) {
                LogUtils.d("VipInfoView", ">>>>> LitchiOverdue");
                this.headImage.setImage(ResourceUtil.getDrawable(R.drawable.share_vipinfo_ic_head_normal));
                // The overdue drawable is set on the icon only here. updateLayoutForState makes
                // the icon visible for this state.
                this.iconImage.setImage(ResourceUtil.getDrawable(R.drawable.vipinfo_overdue));
                this.topText.getStyleFocusChangeListener().setPropertyByName("font_color","#ebebeb","uk_uii_toptxt_fs_ft_cor");
                this.bottomText.getStyleFocusChangeListener().setPropertyByName("font_color","#ebebeb","uk_uii_botmtxt_fs_ft_cor");
                vipDeadLine = "您的VIP会员已过期，想念您~";
            } else {
                this.headImage.setImage(ResourceUtil.getDrawable(R.drawable.share_vipinfo_ic_head_normal));
                this.topText.getStyleFocusChangeListener().setPropertyByName("font_color","#ebebeb","uk_uii_toptxt_fs_ft_cor");
                this.bottomText.getStyleFocusChangeListener().setPropertyByName("font_color","#ebebeb","uk_uii_botmtxt_fs_ft_cor");
                vipDeadLine = "开通VIP立享尊贵特权";
            }
        }
        // The texts are set before updateLayoutForState, which changes only visibility and
        // geometry.
        this.topText.setText(userName);
        this.bottomText.setText(vipDeadLine);
        // This must come before the Opr changes below. It sets the top text's bottom margin to 90
        // and the icon's top margin to 31, and running it afterwards would undo them.
        updateLayoutForState(isVip, hasLogin, isOutOfDate);
        // With the bottom line hidden, the top text's bottom margin drops from 90 to 64 and the
        // icon's top margin grows from 31 to 57. Both move down by the same 26, so they stay
        // aligned.
        if (Project.getInstance().getBuild().isOprProject() && hasLogin) {
            this.bottomText.setVisibility(Tile.GONE);
            this.topText.getLayoutParams().bottomMargin = ResourceUtil.getPx(64);
            this.iconImage.getLayoutParams().topMargin = ResourceUtil.getPx(57);
        }
    }
}
