package com.norlelor.video.app.player.utils;

import com.norlelor.video.app.player.ui.overlay.panels.PlayerErrorPanel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The error panel's text and look for each kind of error (ErrorPanelOverlay). The hints say what
 * the OK key does there (FullScreenErrorStrategy: a rights error opens the purchase page, the
 * network error plays again, other errors end the play and go back); the carousel's own text
 * stands for any error but a block.
 */
public class ErrorPanelHelper {

    public static PlayerErrorPanel.PlayerErrorPanelInfo getCommonErrorInfo(String errorText) {
        boolean network = ResourceUtil.getStr(R.string.player_error_network).equals(errorText);
        return new PlayerErrorPanel.PlayerErrorPanelInfo(errorText, ResourceUtil.getStr(network
                ? R.string.player_error_panel_retry_hint : R.string.player_error_panel_back_hint));
    }

    public static PlayerErrorPanel.PlayerErrorPanelInfo getVipErrorInfo(String errorText) {
        return new PlayerErrorPanel.PlayerErrorPanelInfo(errorText, ResourceUtil.getStr(R.string.player_error_panel_vip_hint));
    }

    public static PlayerErrorPanel.PlayerErrorPanelInfo getLiveErrorInfo(String errorText) {
        return new PlayerErrorPanel.PlayerErrorPanelInfo(errorText, "");
    }

    public static PlayerErrorPanel.PlayerErrorPanelInfo getCarouselErrorInfo() {
        return new PlayerErrorPanel.PlayerErrorPanelInfo(ResourceUtil.getStr(R.string.player_error_panel_carousel), "");
    }

    public static PlayerErrorPanel.PanelStyle getCommonErrorStyle() {
        return style(R.color.player_error_panel_common_text);
    }

    public static PlayerErrorPanel.PanelStyle getVipErrorStyle() {
        return style(R.color.player_error_panel_vip_text);
    }

    public static PlayerErrorPanel.PanelStyle getLiveErrorStyle() {
        return style(R.color.player_error_panel_live_text);
    }

    public static PlayerErrorPanel.PanelStyle getCarouselErrorStyle() {
        return style(R.color.player_error_panel_carousel_text);
    }

    private static PlayerErrorPanel.PanelStyle style(int textColorId) {
        return new PlayerErrorPanel.PanelStyle(ResourceUtil.getColor(R.color.player_error_panel_bg),
                ResourceUtil.getColor(textColorId), ResourceUtil.getDimen(R.dimen.dimen_28dp));
    }
}
