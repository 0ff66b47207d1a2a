/*
 * Plain holder of player settings as public mutable fields with default values; it has no methods,
 * so every rule about these values lives in the code that reads and writes them.
 */
package com.norvabex.hcdntv;

import com.norvabex.player.mcto.MctoPlayerVideostream;

public class PlayerParams {
    public int                    type;
    public int                    openMode    = 1;
    public long                   startOffset = 0;
    public int                    retryCount  = 0;
    public String                 format      = "ts";
    public String                 host        = "";
    public int                    bufferLevel = 1;
    public int                    errorCode   = 0;
    public int                    port        = 5716;
    public int                    maxRetries  = 3;
    public int                    threadCount = 3;
    public int                    priority    = 0;
    /**
     * Field initializers run on every construction, so each PlayerParams gets its own
     * MctoPlayerVideostream instead of sharing one.
     */
    public MctoPlayerVideostream  player      = new MctoPlayerVideostream();
    public String                 token       = "";
    public int                    logLevel    = 2;
    public int                    clientId    = 439035537;
    public String                 language    = "英语";
    public int                    state       = 0;
    public boolean                enabled     = false;
    public int                    selectedLevel = -1;
    public int                    selectedAudio = -1;
    public int                    offset        = -10;
    public boolean                finished      = false;
    public int                    count         = 0;
}
