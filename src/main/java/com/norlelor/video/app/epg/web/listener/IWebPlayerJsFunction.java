package com.norlelor.video.app.epg.web.listener;

import com.norlelor.video.app.epg.web.h.PlayerControl;

/**
 * The player functions a page calls through the JS bridge (PlayerControl's commands, each with its
 * arguments as one JSON string); the page's activity implements them over its play control.
 */
public interface IWebPlayerJsFunction extends PlayerControl {
}
