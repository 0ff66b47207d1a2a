package player.ad.trunk.controller.api;

import android.view.View;

import com.norlelor.sdk.player.IAdController;

import java.util.List;

/**
 * The player's ad controller: the media player's IAdController (AdManager2 casts it) with the ad view and the ad types
 * shown or clickable now; the ad presenters (AdPresenterBase) and adkey's TrunkAdManagerWrapper implement it.
 */
public interface AdController extends IAdController {
    View getAdView();

    List<Integer> getClickThroughAdType();

    List<Integer> getShownAdType();

    boolean handleTrunkAdEvent(int type, Object data);
}
