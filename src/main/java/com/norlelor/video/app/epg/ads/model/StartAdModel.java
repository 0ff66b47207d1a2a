package com.norlelor.video.app.epg.ads.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;

/**
 * The start-screen ad's model: the common ad model that the ad processing utils fill from the ad's
 * raw data (ad id, type "StartScreen", click type, jump switch).
 */
public class StartAdModel extends CupidAdModel {
}
