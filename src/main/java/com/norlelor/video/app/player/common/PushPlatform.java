package com.norlelor.video.app.player.common;

import android.text.TextUtils;

import com.norlelor.video.lib.share.project.Project;

import java.util.Locale;

/**
 * The platform a pushed play comes from (the bundle's "push_auth_platform"): its code is the pushing
 * platform's name, its agent type the one this build reports (as CheckPushUserInfoJob asks the user's
 * info with it). The tree holds no table of platforms per locale, so every locale finds the same one.
 */
public final class PushPlatform {
    private final String code;
    private final String agentType;

    private PushPlatform(String code, String agentType) {
        this.code = code;
        this.agentType = agentType;
    }

    /** Null when the push names no platform. */
    public static PushPlatform find(Locale locale, String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        return new PushPlatform(source.trim(), Project.getInstance().getBuild().getAgentType());
    }

    public String getCode() {
        return code;
    }

    public String getAgentType() {
        return agentType;
    }
}
