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

    /**
     * The plan as the pages' "checkTest" parameter sends it, "testId_testType" (the default plan is
     * "999_A"); "" while no plan is known.
     */
    public String getCheckTest() {
        String plan = getPlan();
        return plan != null ? plan : "";
    }

    /** The plan's test id, before its "_"; "" without a plan. */
    public String getTestId() {
        String plan = getCheckTest();
        int i = plan.indexOf('_');
        return i < 0 ? plan : plan.substring(0, i);
    }

    /** The plan's test type, after its "_"; "" without one. */
    public String getTestType() {
        String plan = getCheckTest();
        int i = plan.indexOf('_');
        return i < 0 ? "" : plan.substring(i + 1);
    }

    public void saveDefault() {
        abTest.saveDefault();
    }

    public void setResult(String group, String plan) {
        abTest.setResult(group, plan);
    }
}
