package com.norlelor.video.lib.share.ifimpl.logrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.video.lib.share.ifimpl.logrecord.store.LogRecordStore;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.logrecord.collection.UploadExtraMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogRecordProviderTest {

    /**
     * A crash as the start's crash handler records it: each crash type saved (a Java crash under
     * the preference name, an ANR under the store name) counts once in the all-crash count the safe
     * mode reads, and the log record provider turns the upload extras into the upload's text.
     */
    @Test
    public void crashIsCountedAndItsUploadExtrasAreBuilt() {
        Context context = RuntimeEnvironment.getApplication();
        // The start's ANR watch may record crashes of its own meanwhile: measured again when the
        // count moved by other than the two saved here.
        int added = 0;
        for (int i = 0; i < 3 && added != 2; i++) {
            int before = LogRecordStore.getAllCrashCount(context, 0);
            LogRecordStore.saveCrashType(context, "JAVA");
            LogRecordStore.saveCrashType(context, "ANR");
            added = LogRecordStore.getAllCrashCount(context, 0) - before;
        }
        assertEquals(2, added);

        UploadExtraMap map = new UploadExtraMap();
        map.setClog("clog-lines");
        map.setExtraInfo("extra-info");
        UploadExtraInfo info = GetInterfaceTools.getILogRecordProvider().getUploadExtraInfoAndParse(map);
        String text = info.toString();
        assertTrue(text, text.startsWith("extra-info\n"));
        assertTrue(text, text.contains("clog-lines"));
    }
}
