/*
 * Holds one A/B test's group and plan, read from and written to a per-process data store under
 * this test's id and key. Until setResult runs, every getGroup or getPlan call reloads both values
 * from the store. After setResult, the getters return the values held in memory and no longer read
 * the store.
 */
package com.norlelor.video.lib.share.abtest;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.msgdata.MsgDataStore.DataEntry;

public class AbTest {

    public String testKey = "";

    private String group;
    private String plan;
    /**
     * Set only by setResult; while it is false, the getters reload and saveDefault writes.
     */
    private boolean decided = false;

    private int testId;

    public AbTest(int testId, String testKey) {

        this.testKey = testKey;
        // The group starts as the test key and the plan as null, and the getters return these when
        // the store has no entry.
        this.group = testKey;
        this.testId = testId;
    }

    private void load() {
        try {
            DataEntry dataEntry = ProcessDaoHelper.getInstance().getABTestEntry(AppRuntimeEnv.get().getApplicationContext(), testId, testKey);
            if (dataEntry != null) {
                group = dataEntry.data;
                plan = dataEntry.groupInfo;
            }
            LogUtils.i("PlayerCommonABTest", "load: abtest group=" + group);
        } catch (Exception e) {
           LogUtils.e("PlayerCommonABTest", "load: ", e);
            // On a read failure, both values fall back to the same pair that saveDefault writes.
            group = testKey;
            plan = "999_A";
        }
    }

    private void saveToDb(String group, String plan) {

        try {
            ProcessDaoHelper.getInstance().saveCommonABTest(AppRuntimeEnv.get().getApplicationContext(), testId, group, plan);

        } catch (Exception e) {
            LogUtils.e("PlayerCommonABTest", "save2DB:", e);
        }
    }

    public String getGroup() {

        if (!decided) {
            load();
        }
        return group;
    }

    public String getPlan() {

        if (!decided) {
            load();
        }
        return plan;
    }

    public void saveDefault() {

        if (!decided) {
            saveToDb(testKey, "999_A");
        }
    }

    public void setResult(String group, String plan) {

        this.group = group;
        this.plan = plan;
        saveToDb(group, plan);
        decided = true;
    }


}
