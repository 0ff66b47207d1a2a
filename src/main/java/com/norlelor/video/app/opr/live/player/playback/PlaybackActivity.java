/*
 * Registers an empty activity under the playback player route path.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.app.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/opr/playback/player")
public class PlaybackActivity extends Activity {
}
