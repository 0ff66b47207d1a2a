package com.norlelor.video.player.feedback.common.constants;

import android.os.Environment;

public interface LogPaths
{
    /**
     * Path of log.txt at the root of external storage, read by every report.
     */
    String LOG_FILE_PATH = Environment.getExternalStorageDirectory() + "/log.txt";
}
