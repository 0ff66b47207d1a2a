package com.norlelor.video.app.player.ui.config;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.config.EpisodeViewConfig;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.AINewsPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerFeatures;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerRegistries;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * The player's common UI style, as the player provider hands it out: the menu contents' item
 * sizes (PlayerParams), the VIP-dependent backgrounds (PlayerUiConfig) and the menu's features.
 */
public class CommonUIStyle implements PlayerRegistries {
    private static final CommonUIStyle INSTANCE = new CommonUIStyle();

    /** The menu contents' cards: the size of the VIP icon card beside them. */
    private final PlayerParams menuParams = new PlayerParams() {
        @Override
        public int getItemWidth() {
            return ResourceUtil.getDimen(R.dimen.dimen_188dp);
        }

        @Override
        public int getItemHeight() {
            return ResourceUtil.getDimen(R.dimen.dimen_80dp);
        }

        @Override
        public int getTextSize() {
            return ResourceUtil.getDimen(R.dimen.dimen_24dp);
        }

        @Override
        public int getContentSpacing() {
            return ResourceUtil.getDimen(R.dimen.dimen_16dp);
        }

        @Override
        public int getHorizontalMargin() {
            return ResourceUtil.getDimen(R.dimen.dimen_60dp);
        }

        @Override
        public int getContentHeight() {
            return ResourceUtil.getDimen(R.dimen.dimen_120dp);
        }

        @Override
        public int getDefaultTitleColor() {
            return ResourceUtil.getColor(R.color.player_ui_text_color_disable_normal);
        }

        @Override
        public int getSelectTitleColor() {
            return ResourceUtil.getColor(R.color.local_common_select_text_color);
        }
    };

    /** The menu's features: the full player has them all. */
    private final PlayerFeatures menuFeatures = new PlayerFeatures() {
        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    };

    private final AINewsPresenter commands = new AINewsPresenter() {
    };

    public static CommonUIStyle getInstance() {
        return INSTANCE;
    }

    public PlayerParams getPlayerParams() {
        return menuParams;
    }

    public PlayerParams getPrimaryConfig() {
        return menuParams;
    }

    public PlayerUiConfig getSecondaryConfig() {
        return PlayerUiConfig.getInstance();
    }

    public PlayerFeatures getTertiaryConfig() {
        return menuFeatures;
    }

    @Override
    public PlayerFeatures getSettings() {
        return menuFeatures;
    }

    @Override
    public PlayerFeatures getFeatures() {
        return menuFeatures;
    }

    @Override
    public PlayerParams getPlaybackState() {
        return menuParams;
    }

    @Override
    public AINewsPresenter getNameCommands() {
        return commands;
    }

    @Override
    public AINewsPresenter getDigitCommands() {
        return commands;
    }

    /** The detail page's episode list in its default look. */
    @Override
    public EpisodeViewConfig getEpisodeListStyle() {
        return new EpisodeViewConfig();
    }
}
