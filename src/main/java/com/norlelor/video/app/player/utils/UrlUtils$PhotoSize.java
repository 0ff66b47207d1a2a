/*
 * Enumerates photo size constants, each named by two numbers joined with underscores.
 */
package com.norlelor.video.app.player.utils;

public enum UrlUtils$PhotoSize {

    _260_360,
    _320_180,
    _354_490,
    _195_270,
    _230_230,
    _470_230,
    _280_280,
    _480_270,
    _160_90,
    _128_128,
    _495_495,
}
