/*
 * Shows the user's account summary tile: avatar, name line, membership badges and a prompt line,
 * all chosen from account state read once in initUI. initUI fetches each child tile by id and
 * fills its text and image from the login flag and two VIP flags. It then passes the same flags to
 * updateVisibility, which decides which prompt, login text and badge tiles are shown. Enter or
 * D-pad centre key-downs are turned into clicks.
 */
package com.norlelor.video.app.epg.uikit.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountErrorMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.OffLightDataRegistry;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SportMainInfoView extends TileGroup {
    public SportMainInfoView(Context context) {
        super(context);
        setStyle("sport_main_info", null);
        OffLightDataRegistry.markOffLight(this);
        initUI();
    }

    /**
     * Each of the four tiles gets the value 0 or keeps the default -2, and both are passed to the
     * tiles unchanged. Traced: logged out sets 0 on the bottom and green texts only. Both
     * memberships set 0 on both badges. Either membership alone sets 0 only on the first badge.
     * Neither sets 0 only on the bottom text.
     */
    private void updateVisibility(boolean isLogin, boolean isSportVip, boolean isAdSportVip) {
        int bottomVisible = -2;
        int greenVisible = -2;
        int iconVisible1 = -2;
        int iconVisible2 = -2;
        if (!isLogin) {
            //未登录
            bottomVisible = 0;
            greenVisible = 0;
        } else {
            // This condition reduces to isAdSportVip, so any ad-sport membership, with or without
            // the sport one, shows the first badge.
            if ((isSportVip && isAdSportVip) || (!isSportVip && isAdSportVip)) {
                iconVisible1 = 0;
            } else if (isSportVip && !isAdSportVip) {
                iconVisible1 = 0;
            } else {
                bottomVisible = 0;
            }
            // The second badge shows only when both memberships are held, the one case where
            // initUI sets a second badge image.
            if (isSportVip && isAdSportVip) {
                iconVisible2 = 0;
            }
        }
        if (bottomTextView != null) {
            bottomTextView.setVisibility(bottomVisible);
        }
        if (greenTextView != null) {
            greenTextView.setVisibility(greenVisible);
        }
        if (vipIconView1 != null) {
            vipIconView1.setVisibility(iconVisible1);
        }
        if (vipIconView2 != null) {
            vipIconView2.setVisibility(iconVisible2);
        }
    }

    /**
     * Cached by the getters below after the first lookup; every use is null-checked.
     */
    private TextTile bottomTextView;
    private TextTile greenTextView;
    private ImageTile headView;
    private TextTile topTextView;
    private ImageTile vipIconView1;
    private ImageTile vipIconView2;

    private TextTile getBottomTextView() {
        if (bottomTextView == null) {
            bottomTextView = getTextTile("ID_BOTTOM_TEXT");
        }
        return bottomTextView;
    }

    private TextTile getGreenTextView() {
        if (greenTextView == null) {
            greenTextView = getTextTile("ID_BOTTOM_TEXT_GREEN");
        }
        return greenTextView;
    }

    private ImageTile getHeadView() {
        if (headView == null) {
            headView = getImageTile("ID_HEAD_IMG");
        }
        return headView;
    }

    private TextTile getTopTextView() {
        if (topTextView == null) {
            topTextView = getTextTile("ID_TOP_TEXT");
        }
        return topTextView;
    }

    /**
     * Uses the phone number, formatted by AccountErrorMessages.formatPhone, when
     * StringUtils.isEmpty reports it non-empty. Otherwise it falls back to the account user name.
     * Either way the result gets the GITV_ prefix.
     */
    private String getUserName() {
        String userName;
        String userPhone = GetInterfaceTools.getIGalaAccountManager().getUserPhone();
        if (!StringUtils.isEmpty(userPhone)) {
            userName = "GITV_" + AccountErrorMessages.formatPhone(userPhone);
        } else {
            userName = "GITV_" + GetInterfaceTools.getIGalaAccountManager().getUserName();
        }
        return userName;
    }

    private ImageTile getVipIconView1() {
        if (vipIconView1 == null) {
            vipIconView1 = getImageTile("ID_VIP_ICON1");
        }
        return vipIconView1;
    }

    private ImageTile getVipIconView2() {
        if (vipIconView2 == null) {
            vipIconView2 = getImageTile("ID_VIP_ICON2");
        }
        return vipIconView2;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Enter or D-pad centre is consumed as a click; everything else goes
        // to the default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            performClick();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The view shows the account state as of this call. Calling it again re-reads the flags and
     * refills every tile. Texts default to empty and images to null, so a branch that sets neither
     * clears that tile.
     */
    public void initUI() {
        Drawable headDrawable = null;
        Drawable vipIcon1 = null;
        Drawable vipIcon2 = null;
        String topText = "";
        String bottomText = "";
        String greenText = "";
        getHeadView();
        getTopTextView();
        getBottomTextView();
        getGreenTextView();
        getVipIconView1();
        getVipIconView2();
        // All three flags are read before any tile is filled, so the content and the visibility
        // pass below see the same values.
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        boolean isSportVip = GetInterfaceTools.getIGalaAccountManager().isSportVip();
        boolean isAdSportVip = GetInterfaceTools.getIGalaAccountManager().isAdSportVip();
        // Any membership gets the VIP avatar. Both memberships put the sport badge first and the
        // ad-sport badge second. A single membership puts its own badge in the first slot. No
        // membership gets the normal avatar and a prompt to join instead of badges.
        if (isLogin) {
            topText = getUserName();
            if (isSportVip && isAdSportVip) {
                headDrawable = ResourceUtil.getDrawable(R.drawable.share_vipinfo_ic_head_vip);
                vipIcon1 = ResourceUtil.getDrawable(R.drawable.epg_sport_vip);
                vipIcon2 = ResourceUtil.getDrawable(R.drawable.epg_ad_sport_vip);
            } else if (isSportVip && !isAdSportVip) {
                headDrawable = ResourceUtil.getDrawable(R.drawable.share_vipinfo_ic_head_vip);
                vipIcon1 = ResourceUtil.getDrawable(R.drawable.epg_sport_vip);
            } else if (!isSportVip && isAdSportVip) {
                headDrawable = ResourceUtil.getDrawable(R.drawable.share_vipinfo_ic_head_vip);
                vipIcon1 = ResourceUtil.getDrawable(R.drawable.epg_ad_sport_vip);
            } else {
                headDrawable = ResourceUtil.getDrawable(R.drawable.share_vipinfo_ic_head_normal);
                bottomText = "开通体育会员享精彩赛事";
            }
        } else {
            // Logged out gets the normal avatar, a not-logged-in title, a prompt and the green
            // login text; updateVisibility then shows the prompt and login text and hides both
            // badges.
            headDrawable = ResourceUtil.getDrawable(R.drawable.share_vipinfo_ic_head_normal);
            topText = "您还未登录";
            bottomText = "登录后可同步会员信息";
            greenText = "登录";
        }
        if (topTextView != null) {
            topTextView.setText(topText);
        }
        if (greenTextView != null) {
            greenTextView.setText(greenText);
        }
        if (bottomTextView != null) {
            bottomTextView.setText(bottomText);
        }
        if (headView != null) {
            headView.setImage(headDrawable);
        }
        if (vipIconView1 != null) {
            vipIconView1.setImage(vipIcon1);
        }
        if (vipIconView2 != null) {
            vipIconView2.setImage(vipIcon2);
        }
        // Runs last, with the same flags, so the visible tiles match the content just set.
        updateVisibility(isLogin, isSportVip, isAdSportVip);
    }
}
