/*
 * Implements the SDK's FeedBackManager interface as a lazily created singleton that forwards each
 * call to the FeedbackController singleton. Calling initialize early starts the public IP lookup
 * whose result later reports carry. cancelNetDiagnose does nothing.
 */
package com.norlelor.video.player.feedback;

import com.norlelor.sdk.player.FeedBackManager;
import com.norlelor.sdk.player.IMedia;

public class PlayerFeedbackManager implements FeedBackManager

{
    private static PlayerFeedbackManager sInstance;

    private PlayerFeedbackManager()
    {

    }

    public static synchronized PlayerFeedbackManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new PlayerFeedbackManager();
        }
        return sInstance;
    }

    public void initialize()
    {
        FeedbackController.getInstance().inititialize();
    }

    @Override
    public void sendFeedback(OnFeedbackFinishedListener listener)
    {
        FeedbackController.getInstance().sendFeedback(listener);
    }

    @Override
    public void startNetDiagnose(IMedia media, OnFeedbackFinishedListener listener)
    {
        FeedbackController.getInstance().startNetDiagnosis(media,listener);
    }

    @Override
    public void cancelNetDiagnose()
    {
      
    }

}
