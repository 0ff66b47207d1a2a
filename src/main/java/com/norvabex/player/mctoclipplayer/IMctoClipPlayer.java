package com.norvabex.player.mctoclipplayer;

import android.util.Log;
import com.norvabex.player.mcto.MctoPlayerMovieParams;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * A clip player of the native player library, driven through JSON commands.
 */
public interface IMctoClipPlayer {
    boolean Initialize(IMctoClipPlayerHandler handler);

    void Release();

    void PrepareClipMovie(MctoPlayerMovieParams movie_params, int start_time, int duration, int clip_type);

    void Stop();
}
