package com.norlelor.video.lib.share.common.activity;

/**
 * Base of the pages that a phone may control (multi-screen): detail, player, web and list pages.
 */
public class QMultiScreenActivity extends QBaseActivity {
}
