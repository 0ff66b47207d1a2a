package com.norvabex.player.programsmanager;

import android.util.Log;
import com.norvabex.player.mcto.MctoPlayerMovieParams;
import com.norvabex.player.mcto.MctoPlayerUserInfo;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * The programs manager of the native player library: a play list of programs (push, delete, status), driven through JSON.
 */
public interface IMctoProgramsManager {
    void Delete(MctoPlayerMovieParams movie_params);

    String GetStatus();

    void Login(MctoPlayerUserInfo user_info);

    void Logout();

    void PausePreLoad();

    void PushBack(MctoPlayerMovieParams movie_params);

    void PushFront(MctoPlayerMovieParams movie_params);

    void ResumePreLoad();

    void SetMax(int max_capacity);
}
