package com.norlelor.video.plugincenter.component;

import android.app.Activity;

/**
 * The manifest's stand-in activity for a plugin activity: the plugin SDK's Instrumentation
 * creates the plugin's own activity in its place.
 */
public class InstrActivityProxy1 extends Activity {
}
