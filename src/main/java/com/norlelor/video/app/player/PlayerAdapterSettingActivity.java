package com.norlelor.video.app.player;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * The player's debug settings page: whether the player shows its performance overlay
 * (PerfTrackerOverlay) and the CPU/RAM line in it, kept in the "player_adapter_setting"
 * preferences. While the page is open it shows when the overlay's information last changed.
 */
public class PlayerAdapterSettingActivity extends QMultiScreenActivity {
    private static final String PREF_NAME = "player_adapter_setting";
    private static final String KEY_PERF_TRACKER = "perf_tracker_enabled";
    private static final String KEY_CPU_RAM = "show_cpu_ram_info";
    private static TextView sPerfInfoView;

    private static AppPreference prefs() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        return AppPreference.get(context, PREF_NAME);
    }

    public static boolean isPerfTrackerEnabled() {
        return prefs().getBoolean(KEY_PERF_TRACKER, false);
    }

    public static boolean isShowCpuRamInfo() {
        return prefs().getBoolean(KEY_CPU_RAM, false);
    }

    /** The performance overlay's information changed: an open page says when. */
    public static void refreshPerfInfo() {
        TextView view = sPerfInfoView;
        if (view != null) {
            view.setText("perf info updated at " + System.currentTimeMillis());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createSwitch("perf tracker", KEY_PERF_TRACKER));
        root.addView(createSwitch("cpu / ram info", KEY_CPU_RAM));
        sPerfInfoView = new TextView(this);
        root.addView(sPerfInfoView);
        setContentView(root);
    }

    private CheckBox createSwitch(String title, final String key) {
        CheckBox box = new CheckBox(this);
        box.setText(title);
        box.setChecked(prefs().getBoolean(key, false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs().save(key, isChecked);
            }
        });
        return box;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sPerfInfoView = null;
    }
}
