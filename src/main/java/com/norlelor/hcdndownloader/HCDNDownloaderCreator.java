package com.norlelor.hcdndownloader;

import android.content.Context;

import com.norlelor.hcdndownloader.cleanassistant.cleaner.CleanControl;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the HCDN downloader's clean assistant with the params the app sets
 * (root_config_path, clean_switch, package_name, clean_available). The downloader itself is the
 * native libCube, which isn't here; the assistant is its Java part.
 */
public class HCDNDownloaderCreator {
    private Context mContext;
    private final Map<String, String> mAssistantParams = new HashMap<String, String>();

    public void SetContext(Context context) {
        mContext = context;
    }

    public void SetAssistantParam(String key, String value) {
        mAssistantParams.put(key, value);
        if ("clean_available".equals(key)) {
            CleanControl.getInstance().setCleanSwitch(1, "1".equals(value) ? 1 : 0);
        }
    }

    public boolean StartCube() {
        if (mContext == null) {
            return false;
        }
        CleanControl.getInstance().start(mContext, mAssistantParams.get("root_config_path"),
                !"0".equals(mAssistantParams.get("clean_switch")));
        return true;
    }
}
