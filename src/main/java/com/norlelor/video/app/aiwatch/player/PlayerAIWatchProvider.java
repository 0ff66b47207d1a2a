/*
 * A registered module singleton that builds the AI-watch player components. Each factory method
 * creates a new instance bound to the given OverlayContext and returns it as the share-layer
 * interface that instance implements. getInstance uses double-checked locking on the class with a
 * volatile field, so concurrent first calls still create a single provider.
 */
package com.norlelor.video.app.aiwatch.player;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.module.aiwatch.AIWatchCallbackBinder;
import com.norlelor.video.share.player.module.aiwatch.AIWatchController;
import com.norlelor.video.share.player.module.aiwatch.AIWatchListenerBinder;
import com.norlelor.video.share.player.module.aiwatch.AIWatchMarker;
import com.norlelor.video.share.player.module.aiwatch.AIWatchObserverBinder;
import com.norlelor.video.share.player.module.aiwatch.AIWatchProgressListener;
import com.norlelor.video.share.player.module.aiwatch.IPlayerAIWatchProvider;

@Module(api=IPlayerAIWatchProvider.class, v2=true,process = "ALL", value="PlayerAIWatch")
public class PlayerAIWatchProvider extends BasePlayerAIWatchModule
{
  private static final String TAG = "PlayerAIWatchProvider";
  /**
   * volatile lets a thread that sees a non-null value outside the lock also see a fully
   * constructed object.
   */
  private static volatile PlayerAIWatchProvider mInstance;

  /**
   * Private, so getInstance is the only way to create the provider.
   */
  private PlayerAIWatchProvider()
  {
    LogUtils.d("PlayerAIWatchProvider", "PlayerAIWatchProvider");
  }

  @SingletonMethod(false)
  public static PlayerAIWatchProvider getInstance() {
    // The unlocked check skips synchronization once the instance exists, and the second check
    // inside the lock stops two racing threads from both creating one.
    if (mInstance == null) {
      synchronized (PlayerAIWatchProvider.class) {
        if (mInstance == null) {
          mInstance = new PlayerAIWatchProvider();
        }
      }
    }
    return mInstance;
  }

  public AIWatchProgressListener createAIWatchFeatureOverlay(OverlayContext overlayContext)
  {
    LogUtils.d("PlayerAIWatchProvider", "createAIWatchFeatureOverlay");
    // The overlay reads its hide delay and "more" text from the activity bundle. Its constructor
    // registers it with the context, so every call adds another registered overlay.
    return new AIWatchFeatureOverlay(overlayContext.getActivityContext(), overlayContext, overlayContext.getActivityBundle());
  }

  public AIWatchMarker createAIWatchHistoryRecorder(OverlayContext overlayContext)
  {
    LogUtils.d("PlayerAIWatchProvider", "createAIWatchHistoryRecorder");
    return new AIWatchHistoryRecorder(overlayContext);
  }

  public AIWatchController createAIWatchLoadingOverlay(OverlayContext overlayContext)
  {
    LogUtils.d("PlayerAIWatchProvider", "createAIWatchLoadingOverlay");
    return new AIWatchLoadingOverlay(overlayContext);
  }

  public AIWatchObserverBinder createAIWatchMenuAndTitleOverlay(OverlayContext overlayContext)
  {
    LogUtils.d("PlayerAIWatchProvider", "createAIWatchMenuAndTitleOverlay");
    return new AIWatchMenuAndTitleOverlay(overlayContext);
  }

  public AIWatchListenerBinder createAIWatchOpenViewController(OverlayContext overlayContext)
  {
    LogUtils.d("PlayerAIWatchProvider", "createAIWatchOpenViewController");
    return new AIWatchOpenViewController(overlayContext);
  }

  public AIWatchCallbackBinder createAIWatchStationOverlay(OverlayContext overlayContext)
  {
    LogUtils.d("PlayerAIWatchProvider", "createAIWatchStationOverlay");
    return new AIWatchStationOverlay(overlayContext);
  }
}
