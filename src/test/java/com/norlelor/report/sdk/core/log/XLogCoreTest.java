package com.norlelor.report.sdk.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.norlelor.report.sdk.logcat.LogcatHelper;
import com.norlelor.report.sdk.logrecord.ConfigHelper;
import com.norlelor.video.log.ShadowXLog;
import com.norlelor.video.log.ShadowZipLog;
import com.norlelor.video.log.XLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowXLog.class, ShadowZipLog.class, ShadowReLinker.class})
public class XLogCoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StringBuilder told = new StringBuilder();
    private final ILogListener listener = new ILogListener() {
        public void initSuccess() { told.append("init "); }
        public void initFail() { told.append("fail "); }
        public void onStartRecordSuccess() { told.append("start "); }
        public void onStopRecordSuccess() { told.append("stop "); }
    };

    private static void freeSpace(int blocks) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
    }

    @After
    public void release() {
        XLogCore.getInstance().release();
    }

    @Test
    public void logsWrittenAreReadBack() {
        freeSpace(100_000); // 100000 blocks of 4 KB
        assertTrue(XLogCore.getInstance().init(context, listener));
        XLogCore.getInstance().write(XLog.INFO, "Player", "start playing 42");

        String log = XLogCore.getInstance().getLog(64);

        assertTrue(log, log.contains("I/Player: start playing 42"));
        assertFalse("read logs are deleted", new File(ConfigHelper.logFilePath).exists());
        assertEquals("init start ", told.toString());
    }

    @Test
    public void lowDataSpaceFailsInitAndDropsWrites() {
        freeSpace(1000); // 4 MB, under the 100 MB needed
        assertFalse(XLogCore.getInstance().init(context, listener));
        XLogCore.getInstance().write(XLog.INFO, "Player", "lost");

        assertNull(XLogCore.getInstance().getLog(64));
        assertEquals("fail ", told.toString());
    }

    @Test
    public void previousSessionLogIsKeptAsLastLog() throws Exception {
        freeSpace(100_000);
        ConfigHelper.initLogPaths(context, "galalog.txt");
        try (FileWriter w = new FileWriter(ConfigHelper.logFilePath)) {
            w.write("old session\n");
        }

        assertTrue(XLogCore.getInstance().init(context, listener));

        assertEquals("old session\n", new String(Files.readAllBytes(new File(ConfigHelper.lastLogTempFilePath).toPath())));
    }

    @Test
    public void readingTheLogOnTheMainThreadLeavesNoThreadBehind() throws Exception {
        freeSpace(100_000);
        assertTrue(XLogCore.getInstance().init(context, listener));
        XLogCore.getInstance().write(XLog.INFO, "Player", "start playing 42");

        String log = XLogCore.getInstance().getLog(64, true, true);

        assertTrue(log, log.contains("I/Player: start playing 42"));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("logrecord-getlog")) {
                thread.join(5000);
                assertFalse("the reading thread ends", thread.isAlive());
            }
        }
    }

    @Test
    public void aDestroyedProcessEnds() throws Exception {
        Process process = new ProcessBuilder("sleep", "60").start();

        LogcatHelper.destroyProcess(process);

        assertTrue("ended", process.waitFor(5, TimeUnit.SECONDS));
    }
}
