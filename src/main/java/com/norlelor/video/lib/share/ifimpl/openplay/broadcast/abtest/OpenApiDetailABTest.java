package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.abtest;

import android.content.Context;

import com.norlelor.video.lib.share.abtest.AbTest;

/**
 * The A/B test of detail pages opened through the open API: its group as the shared A/B store holds
 * it (as AbTestSwitch and AbTestManager read theirs). Groups "1" and "3" turn the open-API detail
 * behaviour off (DetailConfig); "0", the group until the store holds one, keeps it.
 */
public class OpenApiDetailABTest {
    private static final AbTest sAbTest = new AbTest(34, "0");

    public static String getTestGroup(Context context) {
        return sAbTest.getGroup();
    }
}
