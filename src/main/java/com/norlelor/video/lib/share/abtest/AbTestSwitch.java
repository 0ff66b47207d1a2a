/*
 * Lazily created process-wide wrapper around A/B test 32, whose group starts as "playerLogin_A".
 * It reports whether the current group is anything other than "playerLogin_B", and passes result
 * and default writes straight through.
 */
package com.norlelor.video.lib.share.abtest;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class AbTestSwitch {

    private static AbTestSwitch instance;

    private AbTest abTest = new AbTest(32, "playerLogin_A");

    public static AbTestSwitch getInstance() {
        if (instance == null) {
            synchronized (AbTestSwitch.class) {
                if (instance == null) {
                    instance = new AbTestSwitch();
                }
            }
        }
        return instance;
    }

    private AbTestSwitch() {

    }

    public String getGroup() {
        return abTest.getGroup();
    }

    /**
     * Also true for the starting "playerLogin_A" group, so only a stored or set "playerLogin_B"
     * makes it false.
     */
    public boolean isNotGroupB() {
        return !StringUtils.equals(getGroup(), "playerLogin_B");
    }

    public void saveDefault() {
        abTest.saveDefault();
    }

    public void setResult(String group, String plan) {
        abTest.setResult(group, plan);
    }
}
