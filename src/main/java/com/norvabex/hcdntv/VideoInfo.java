/*
 * Plain holder for one video stream's settings and status. Most int fields start at -1 and most
 * strings start empty, marking values not yet set, and a nested stream object describes the stream
 * itself.
 */
package com.norvabex.hcdntv;

import com.norvabex.player.mcto.MctoPlayerVideostream;

public class VideoInfo {
    public long startOffset = -1;
    public int mediaVersion = -1;
    public int bufferLevel = -1;
    public int errorCode = -1;
    public int selectedAudio = -1;
    public int selectedLevel = -1;
    public int priority = -1;
    public int state = -1;
    public int count = -1;
    public int offset = -1;
    public int maxRetries = -1;
    public int retryCount = -1;
    public String language = "";
    public int clientId = -1;
    public int port = -1;
    public boolean enabled = false;
    public int openMode = -1;
    public int threadCount = -1;
    public int logLevel = -1;
    public int slotType = -1;
    public int extendedInfo = -1;
    public String audioId = "";
    public int bitrateId = -1;
    public String url = "";
    public int width = -1;
    public int height = -1;
    public String codec = "";
    public String hdrType = "";
    public String md5 = "";
    public String format = "";
    // a live stream's description (from the live VRS answer)
    public MctoPlayerVideostream stream = new MctoPlayerVideostream();
    public String vid = "";
    public String streamName = "";
    public String streamLabel = "";
    public String token = "";
    public String host = "";
    public int trunkSize = -1;
    public int languageId = -1;
    public int codeFormat = -1;
    public int codecType = -1;
    public int streamType = -1;
    public int vqLevel = -1;
    /**
     * Unlike the other numeric fields, duration starts at 0 rather than -1, so a real 0 cannot be
     * told apart from unset.
     */
    public long duration = 0;
    public boolean finished = false;
    public boolean watermark = false;
}
