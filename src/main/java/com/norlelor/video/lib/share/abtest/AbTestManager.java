package com.norlelor.video.lib.share.abtest;

/**
 * Singleton over test 33; its default group is "type1".
 */
public class AbTestManager {

    private static AbTestManager instance;

    private AbTest abTest = new AbTest(33, "type1");

    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager();
                }
            }
        }
        return instance;
    }

    private AbTestManager() {

    }

    /**
     * Null until the store returns a row, a load fails or setResult runs.
     */
    public String getPlan() {
        return abTest.getPlan();
    }

    public String getGroup() {
        return abTest.getGroup();
    }

    public void saveDefault() {
        abTest.saveDefault();
    }

    public void setResult(String group, String plan) {
        abTest.setResult(group, plan);
    }
}
