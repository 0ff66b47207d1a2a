/*
 * Turns ad-flow outcomes, given as integer server or creative states, into named statistics
 * pingbacks queued on a PingbackController. It also keeps a table of boot screen creative items
 * through a StorageManager. Both collaborators are null after the constructor and are set by
 * initialize, so that call must come before any method that uses them. generateBsfPingback is the
 * request-time entry: it sends a visit pingback, then runs either the boot screen or the giant
 * screen state chain. The later scene, creative-status and not-found callbacks each map one state
 * to one pingback. They read the request time and stored server state from the
 * SharedPreferenceManager singleton, and use a creative's stored downloadState to choose the
 * pingback name.
 */
package com.norvabex.ads.internal.monitor;

import android.content.ContentValues;

import com.norvabex.ads.constants.DeliverType;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.CupidContext;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.model.AdInfo;
import com.norvabex.ads.internal.net.PingbackController;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;
import com.norvabex.ads.internal.persist.StorageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The statistics monitor responsible for
 * 1. build statistics pingbacks for boot screen and giant screen ad scenes
 */
public class StatisticsMonitor {
	/**
	 * Null until initialize. It holds the boot screen rows that the not-found handlers look up by
	 * creative URL.
	 */
	private StorageManager storageManager;
	private PingbackController pingbackController;
	
	/**
	 * Leaves both collaborators null. Most methods dereference them, so initialize has to run
	 * first.
	 */
	public StatisticsMonitor() {
		storageManager = null;
		pingbackController = null;
	}
	
	/**
	 * Static, so it is shared by every instance in the process. It is set true after the first
	 * state-5 call in manipulateBootScreenRelativeScene and is never reset here, so later state-5
	 * calls send nothing.
	 */
	private static boolean sendNotEnoughSpacePingback = false;

	/**
	 * Returns the fallback only for a null value. Anything else goes through String.valueOf, so a
	 * numeric map value such as 5 becomes "5".
	 */
	private static String stringOf(Object value, String fallback) {
		return value == null ? fallback : String.valueOf(value);
	}

	/**
	 * Get combined path of creative for boot screen ad from the *AdInfo*
	 *
	 * @param adInfo the ad info from server.
	 * @return the combined path of creative
	 */
	private String getBootScreenCreativeUrl(AdInfo adInfo) {
		// The empty default is returned for a null AdInfo, an empty or missing creative map, or
		// any exception. Callers test the result with CupidUtils.isValidStr and return early when
		// it fails.
		String creativeUrl = "";
		if (adInfo == null) {
			return creativeUrl;
		}
		
		Map<String, Object> creativeObject = adInfo.getCreativeObject();
		if (creativeObject == null || creativeObject.isEmpty()) {
			return creativeUrl;
		}
		
		try {
			// A missing renderType or "image" selects portraitUrl. Any other value, for example
			// "video", selects dynamicUrl. A missing URL key yields the empty fallback.
			String renderType = stringOf(creativeObject.get("renderType"), null);
			if (renderType == null || renderType.equals("image")) {
				creativeUrl = stringOf(creativeObject.get("portraitUrl"), "");
			} else {
				creativeUrl = stringOf(creativeObject.get("dynamicUrl"), "");
			}
		} catch (Exception e) {
			Logger.e("getBootScreenCreativeUrl(): ", e);
		}
		return creativeUrl;
	}
	
	/**
	 * Get combined path of creative for giant ad from the *AdInfo*
	 *
	 * @param adInfo the ad info from server.
	 * @return the combined path of creative
	 */
	private String getGiantScreenCreativeUrl(AdInfo adInfo) {
		String creativeUrl = "";
		if (adInfo == null) {
			return creativeUrl;
		}

		Map<String, Object> creativeObject = adInfo.getCreativeObject();
		if (creativeObject == null || creativeObject.isEmpty()) {
			return creativeUrl;
		}
		try {
			// Same selection as the boot screen variant, but it reads the imageUrl key for images
			// and the gTvUrl key for every other render type.
			String renderType = stringOf(creativeObject.get("renderType"), null);
			if (renderType == null || renderType.equals("image")) {
				creativeUrl = stringOf(creativeObject.get("imageUrl"), "");
			} else {
				creativeUrl = stringOf(creativeObject.get("gTvUrl"), "");
			}
		} catch (Exception e) {
			Logger.e("getGiantScreenCreativeUrl(): ", e);
		}
		return creativeUrl;
	}

	/**
	 * Triggered when render giant screen ad failed due to not download creative success.
	 */
	private void onGiantScreenCreativeNotFound(AdInfo adInfo, CupidContext cupidContext, Map<String, String> customInfo) {
		// A null AdInfo sends nothing.
		if (adInfo == null) {
			return;
		}
		
		// The URL comes from the giant screen rules but is looked up in the same boot screen table
		// that the boot screen handler uses.
		String creativeUrl = getGiantScreenCreativeUrl(adInfo);
		if (!CupidUtils.isValidStr(creativeUrl)) {
			return;
		}
		
		ContentValues columnValues = storageManager.getBootScreenItem(creativeUrl);
		// ContentValues.getAsInteger returns null when the column is missing or cannot be
		// converted, and that null is treated as state 0 below.
		Integer creativeState = columnValues.getAsInteger("downloadState");
		Logger.d("onGiantScreenCreativeNotFound(): startTime: " + adInfo.getOrderStartTime()
				+ ", creativeUrl: " + creativeUrl + ", creativeState: " + creativeState);
		if (creativeState == null) {
			creativeState = 0;
		}
		// States 1 and 3 have their own pingbacks, fscd and fsdf. State 0 and every other value,
		// for example 2 or 4, send fsnd.
		if (0 == creativeState) {
			// not downloaded yet
			pingbackController.addStatisticsPingback("fsnd", adInfo, cupidContext, customInfo);
		} else if (1 == creativeState) {
			// creative deleted
			pingbackController.addStatisticsPingback("fscd", adInfo, cupidContext, customInfo);
		} else if (3 == creativeState) {
			// failed to download
			pingbackController.addStatisticsPingback("fsdf", adInfo, cupidContext, customInfo);
		} else {
			pingbackController.addStatisticsPingback("fsnd", adInfo, cupidContext, customInfo);
		}
	}

	/**
	 * Send Pingback for boot screen during prepare.
	 * @param serverState the server state
	 * @param cupidContext the context of cupid
	 */
	private void sendBootScreenPingback(int serverState, AdInfo adInfo, CupidContext cupidContext, Map<String, String> customInfo) {
		// These two pingbacks are sent for every serverState before any branching.
		pingbackController.addStatisticsPingback("reqInitLogin", adInfo, cupidContext, customInfo);
		
		// For having requested ad info
		pingbackController.addStatisticsPingback("inletSummation", adInfo, cupidContext, customInfo);
		// States 12 to 17 form a closed branch that returns after checkRealTotal and one outcome.
		// For example, 15 sends realParseError, and 17 falls to checkRealSuccess.
		if ( (serverState >= 12) && (serverState <= 17) ){
			// has ad data to check
			if (!CupidUtils.getClientType().equals("gtv")) {
				// Only clients whose type is not "gtv" get these two here, because the return
				// below keeps these states from reaching the later chain that would send them.
				pingbackController.addStatisticsPingback("adResponseNotEmpty", adInfo, cupidContext, customInfo);
				pingbackController.addStatisticsPingback("hasPlayableAds", adInfo, cupidContext, customInfo);
			}
			pingbackController.addStatisticsPingback("checkRealTotal", adInfo, cupidContext, customInfo);
			if (serverState == 12) {
				pingbackController.addStatisticsPingback("checkRealError", adInfo, cupidContext, customInfo);
			} else if (serverState == 13) {
				pingbackController.addStatisticsPingback("checkRealTimeout", adInfo, cupidContext, customInfo);
			} else if (serverState == 14) {
				pingbackController.addStatisticsPingback("notReal", adInfo, cupidContext, customInfo);
			} else if (serverState == 15) {
				pingbackController.addStatisticsPingback("realParseError", adInfo, cupidContext, customInfo);
			} else if (serverState == 16) {
				pingbackController.addStatisticsPingback("realEmpty", adInfo, cupidContext, customInfo);
			} else {
				pingbackController.addStatisticsPingback("checkRealSuccess", adInfo, cupidContext, customInfo);
			}
			
			return;
		}
		
		// State 0 hands off to onWithNoAdServerData, which picks its pingback from the stored
		// server state rather than from this argument.
		if (serverState == 0) {
			// has no ad data
			onWithNoAdServerData(cupidContext);
			return;
		} else {
			// Every nonzero state outside 12 to 17 counts as a non-empty response.
			pingbackController.addStatisticsPingback("adResponseNotEmpty", adInfo, cupidContext, customInfo);
		} 
		
		// States 2, 1 and 3 end the chain: 2 via onWithNoAd, 1 with responseError, 3 with
		// hasEmptyTrackings. Every other state, for example 4 or 9, gets hasPlayableAds.
		if (serverState == 2) {
			// has no valid ad info
			onWithNoAd(cupidContext, customInfo);
			return;
		} else if (serverState == 1) {
			pingbackController.addStatisticsPingback("responseError", adInfo, cupidContext, customInfo);
			return;
		} else if (serverState == 3) {
			pingbackController.addStatisticsPingback("hasEmptyTrackings", adInfo, cupidContext, customInfo);
			return;
		} else {
			pingbackController.addStatisticsPingback("hasPlayableAds", adInfo, cupidContext, customInfo);
		}
		
		// have valid ad to play, then check other conditions.
		if ( (serverState >= 8) && (serverState <= 11) ){
			pingbackController.addStatisticsPingback("checkReqTotal", adInfo, cupidContext, customInfo);
			if (serverState == 8) {
				pingbackController.addStatisticsPingback("checkReqError", adInfo, cupidContext, customInfo);
			} else if (serverState == 10) {
				pingbackController.addStatisticsPingback("notFirstShowing", adInfo, cupidContext, customInfo);
			} else if (serverState == 9) {
				pingbackController.addStatisticsPingback("checkReqTimeout", adInfo, cupidContext, customInfo);
			} else {
				pingbackController.addStatisticsPingback("checkReqSuccess", adInfo, cupidContext, customInfo);
			}
		}
	}

	/**
	 * Send Pingback for giant screen during prepare.
	 * @param serverState the server state
	 * @param cupidContext the context of cupid
	 */
	private void sendGiantScreenPingback(int serverState, AdInfo adInfo, CupidContext cupidContext, Map<String, String> customInfo) {
		// gsis is sent for every state.
		pingbackController.addStatisticsPingback("gsis", adInfo, cupidContext, customInfo);
		// States 18 and 19 end after gsme or gsmt. All others get gsms and then one of gshe (3),
		// gshn (2), gspe (1) or gsha for anything else, for example 0.
		if (serverState == 18) {
			pingbackController.addStatisticsPingback("gsme", adInfo, cupidContext, customInfo);
			return;
		} else if (serverState == 19) {
			pingbackController.addStatisticsPingback("gsmt", adInfo, cupidContext, customInfo);
			return;
		} else {
			pingbackController.addStatisticsPingback("gsms", adInfo, cupidContext, customInfo);
		}
		if (serverState == 3) {
			// has empty ad to show
			pingbackController.addStatisticsPingback("gshe", adInfo, cupidContext, customInfo);
		} else if (serverState == 2) {
			// has no valid ad info
			pingbackController.addStatisticsPingback("gshn", adInfo, cupidContext, customInfo);
		} else if (serverState == 1) {
			pingbackController.addStatisticsPingback("gspe", adInfo, cupidContext, customInfo);
		} else {
			pingbackController.addStatisticsPingback("gsha", adInfo, cupidContext, customInfo);
		}
	}
	
	/**
	 * Sends a visit pingback tagged with requestVisitType. deliverType 1 then runs the boot screen
	 * chain, and every other value runs the giant screen chain. Example: deliverType 1 with
	 * serverState 9 sends visit, reqInitLogin, inletSummation, adResponseNotEmpty, hasPlayableAds,
	 * checkReqTotal and checkReqTimeout.
	 */
	public void generateBsfPingback(int requestVisitType, int serverState,
			int deliverType, AdInfo adInfo, CupidContext cupidContext, Map<String, String> customInfo) {
		pingbackController.sendVisitPingback(requestVisitType, "visit", cupidContext);

		if (deliverType == 1) {
			sendBootScreenPingback(serverState, adInfo, cupidContext, customInfo);
		} else {
			sendGiantScreenPingback(serverState, adInfo, cupidContext, customInfo);
		}
	}
	
	/**
	 * Must be called before the other methods, because the constructor leaves both fields null. A
	 * later call replaces the collaborators used by every subsequent call.
	 */
	public void initialize(StorageManager storageManager,
			PingbackController pingbackController) {
		this.storageManager = storageManager;
		this.pingbackController = pingbackController;
	}
	
	/**
	 * Saves necessary boot screen information.
	 *
	 * @param requestId the request id
	 * @param adUrls the boot screen items to store
	 * @param isSplashScreen whether to skip already recorded requests and clear old items first
	 */
	public void insertBootScreenItems(String requestId, List<ContentValues> adUrls, boolean isSplashScreen) {
		// Because of the short-circuit, compareAndRecordRequestId is consulted only for splash
		// screens. When it returns true, the method exits before touching storage.
		if (isSplashScreen && SharedPreferenceManager.getInstance().compareAndRecordRequestId(requestId)) {
			Logger.d("insertBootScreenItems(): has record: " + requestId);
			return;
		}

		// The table is created before clearing or inserting. A splash screen batch replaces all
		// existing rows, and other batches are appended. adUrls must be non-null. An empty list
		// still creates the table, and for a splash screen it also clears it.
		storageManager.createBootScreenTable();
		if (isSplashScreen) {
			storageManager.clearBootScreenItems();
		}
		for (ContentValues contentValue : adUrls) {
			storageManager.insertBootScreenItem(contentValue);
		}
	}
	
	/**
	 * Monitors the boot screen relative scene info for pingback.
	 * @param serverState the server state
	 * @param adInfo the ad info
	 * @param cupidContext the context of cupid
	 * @param customInfo the custom info
	 */
	public void manipulateBootScreenRelativeScene(int serverState, AdInfo adInfo, CupidContext cupidContext, Map<String, String> customInfo) {
		// Base params are the stored request time plus two preference values:
		// req_bootscreen_spend_time, and the value under key rbsd, which is stored as
		// requestDuration.
		long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
		String reqBootScreenSpendTime = SharedPreferenceManager.getInstance().getDataByKey("req_bootscreen_spend_time");
		Map<String, String> params = new HashMap<>();
		params.put("req_server_time", String.valueOf(reqServerTime));
		params.put("req_bootscreen_spend_time", reqBootScreenSpendTime);
		params.put("requestDuration",SharedPreferenceManager.getInstance().getDataByKey("rbsd"));
		// customInfo is merged after the base entries, so its keys override any of the same name.
		// If the merge throws, the error is logged and the pingback still goes out with the base
		// params.
		if (customInfo != null && !customInfo.isEmpty()) {
			try {
				params.putAll(customInfo);
			} catch (Exception e) {
				Logger.e("manipulateBootScreenRelativeScene(): " + e.getMessage());
			}
		}
		// Each listed state maps to exactly one pingback. States not listed, for example 0 or 14,
		// send nothing.
		if (32 == serverState) {
			pingbackController.addStatisticsPingback("inletSummation", adInfo, cupidContext, params);
		} else if (36 == serverState) {
			pingbackController.addStatisticsPingback("adResponseNotEmpty", adInfo, cupidContext, params);
		} else if (37 == serverState) {
			// State 37 also reports the server state stored in preferences under mrs.
			params.put("mrs", "" + SharedPreferenceManager.getInstance().getServerState());
			pingbackController.addStatisticsPingback("hasPlayableAds", adInfo, cupidContext, params);
		} else if (38 == serverState) {
			pingbackController.addStatisticsPingback("hasEmptyTrackings", adInfo, cupidContext, params);
		} else if (12 == serverState) {
			pingbackController.addStatisticsPingback("adShowSuccess", adInfo, cupidContext, params);
		} else if (31 == serverState) {
			pingbackController.addStatisticsPingback("reqInitLogin", adInfo, cupidContext, params);
		} else if (1 == serverState) {
			pingbackController.addStatisticsPingback("guideForFirstStart", adInfo, cupidContext, params);
		} else if (3 == serverState) {
			pingbackController.addStatisticsPingback("startFromPush", adInfo, cupidContext, params);
		} else if (4 == serverState) {
			pingbackController.addStatisticsPingback("pulledUpByCooperationChannel", adInfo, cupidContext, params);
		} else if (40 == serverState) {
			pingbackController.addStatisticsPingback("responseError", adInfo, cupidContext, params);
		} else if (2 == serverState) {
			pingbackController.addStatisticsPingback("pulledByThird", adInfo, cupidContext, params);
		} else if (5 == serverState) {
			// Only the first state-5 call sends notEnoughSpace, because the static flag is then
			// set.
			if(!sendNotEnoughSpacePingback) {
				pingbackController.addStatisticsPingback("notEnoughSpace", adInfo, cupidContext, params);
				sendNotEnoughSpacePingback = true;
			}
		} else if (6 == serverState) {
			pingbackController.addStatisticsPingback("checkReqTotal", adInfo, cupidContext, params);
		} else if (11 == serverState) {
			// checkFirstFrom can only come from the caller's customInfo. The value "2" picks the
			// ByPush name, and a missing or different value picks the plain one.
			String checkFormPush = params.get("checkFirstFrom");
			if (checkFormPush != null && checkFormPush.equals("2")) {
				pingbackController.addStatisticsPingback("checkReqSuccessByPush", adInfo, cupidContext, params);
			} else {
				pingbackController.addStatisticsPingback("checkReqSuccess", adInfo, cupidContext, params);
			}
		} else if (8 == serverState) {
			pingbackController.addStatisticsPingback("checkReqTimeout", adInfo, cupidContext, params);
		} else if (7 == serverState) {
			pingbackController.addStatisticsPingback("checkReqError", adInfo, cupidContext, params);
		} else if (9 == serverState) {
			// Same checkFirstFrom rule as state 11, here choosing between the two notFirstShowing
			// names.
			String checkFormPush = params.get("checkFirstFrom");
			if (checkFormPush != null && checkFormPush.equals("2")) {
				pingbackController.addStatisticsPingback("notFirstShowingByPush", adInfo, cupidContext, params);
			} else {
				pingbackController.addStatisticsPingback("notFirstShowing", adInfo, cupidContext, params);
			}
		} else if (10 == serverState) {
			pingbackController.addStatisticsPingback("creativeError", adInfo, cupidContext, params);
		} else if (13 == serverState) {
			pingbackController.addStatisticsPingback("hotStartIntervalNotFit", adInfo, cupidContext, params);
		} else if (42 == serverState) {
			pingbackController.addStatisticsPingback("hotStartIsNotOpen", adInfo, cupidContext, params);
		} else if (41 == serverState) {
			pingbackController.addStatisticsPingback("hotStartWithoutColdStart", adInfo, cupidContext, params);
		} else if (45 == serverState) {
			pingbackController.addStatisticsPingback("hotStartBannedByConfig", adInfo, cupidContext, params);
		} else if (43 == serverState) {
			pingbackController.addStatisticsPingback("hotStartImpressionIntervalNotFit", adInfo, cupidContext, params);
		} else if (44 == serverState) {
			pingbackController.addStatisticsPingback("hotStartOutMaxImpressions", adInfo, cupidContext, params);
		} else if (46 == serverState) {
			pingbackController.addStatisticsPingback("teens", adInfo, cupidContext, params);
		}
	}
	
	/**
	 * Callback when boot screen creative not found.
	 *
	 * @param adInfo the ad info
	 * @param cupidContext the context of cupid
	 */
	public void onBootScreenCreativeNotFound(AdInfo adInfo, CupidContext cupidContext, Map<String, String> customInfo) {
		// A null AdInfo sends nothing and leaves customInfo untouched.
		if (adInfo == null) {
			return;
		}

		// A non-null customInfo is the caller's own map. req_server_time, and for state 4
		// downLoadStart, are written into it and stay there after the call.
		long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
		if (customInfo == null) {
			customInfo = new HashMap<>();
		}
		customInfo.put("req_server_time", String.valueOf(reqServerTime));

		// When no valid URL is found, nothing is sent, but req_server_time has already been added
		// to customInfo.
		String creativeUrl = getBootScreenCreativeUrl(adInfo);
		if (!CupidUtils.isValidStr(creativeUrl)) {
			return;
		}
		
		// Looks up the row for this creative URL in the boot screen table to read its stored
		// download state.
		ContentValues columnValues = storageManager.getBootScreenItem(creativeUrl);
		Integer creativeState = columnValues.getAsInteger("downloadState");
		Logger.d("onCreativeNotFound(): startTime: " + adInfo.getOrderStartTime()
				+ ", creativeUrl: " + creativeUrl + ", creativeState: " + creativeState);
		// A missing or unreadable state counts as 0, not downloaded yet.
		if (creativeState == null) {
			creativeState = 0;
		}
		// States 0 to 3 each have their own name. State 4 reuses notDownloadYet with a
		// downLoadStart flag. Unlike the giant screen handler, any other state sends nothing.
		if (0 == creativeState) {
			// not downloaded yet
			pingbackController.addStatisticsPingback("notDownloadYet", adInfo, cupidContext, customInfo);
		} else if (1 == creativeState) {
			// creative deleted
			pingbackController.addStatisticsPingback("creativeDeleted", adInfo, cupidContext, customInfo);
		} else if (2 == creativeState) {
			// no allowed to download because of current network states
			pingbackController.addStatisticsPingback("netNotAllowed", adInfo, cupidContext, customInfo);
		} else if (3 == creativeState) {
			// failed to download
			pingbackController.addStatisticsPingback("downloadFailed", adInfo, cupidContext, customInfo);
		} else if (4 == creativeState) {
			customInfo.put("downLoadStart", "true");
			pingbackController.addStatisticsPingback("notDownloadYet", adInfo, cupidContext, customInfo);
		}
	}
	
	/**
	 * Callback when giant screen creative checked status.
	 * @param serverState the creative status
	 */
	public void onGiantScreenCreativeStatus(AdInfo adInfo, int serverState, CupidContext cupidContext, Map<String,Object> customInfo) {
		// A null AdInfo sends nothing and does not change any count.
		if (adInfo == null) {
			return;
		}
		// params receives a customInfo entry only when the caller's map is non-empty. Otherwise
		// the pingback carries empty params, even though the builder already holds the count.
		Map<String, String> params = new HashMap<>();
		StringBuilder customInfoBuilder = new StringBuilder();
		int pingbackCount = adInfo.getBsfPingbackCount();
		// The count is read before any increment below, so it reflects pingbacks sent earlier.
		// Example: count 2, cache creative true and stay time 3000 give "pc:2;ccf:true;3000;".
		customInfoBuilder.append("pc:").append(pingbackCount).append(";");
		if (customInfo != null && !customInfo.isEmpty()) {
			Logger.d("onGiantScreenCreativeStatus(): " + customInfo.toString());
			if (customInfo.containsKey(EventProperty.KEY_CACHE_CREATIVE.value())) {
				customInfoBuilder.append("ccf:").append(customInfo.get(EventProperty.KEY_CACHE_CREATIVE.value())).append(";");
			}
			if (customInfo.containsKey(EventProperty.KEY_DELAY_IMPRESSION.value())) {
				customInfoBuilder.append("isc:").append(customInfo.get(EventProperty.KEY_DELAY_IMPRESSION.value())).append(";");
			}
			if (customInfo.containsKey(EventProperty.KEY_PAGE_POSITION.value())) {
				customInfoBuilder.append("pat:").append(customInfo.get(EventProperty.KEY_PAGE_POSITION.value())).append(";");
			}
			if (customInfo.containsKey(EventProperty.KEY_REAL_RENDER_TYPE.value())) {
				customInfoBuilder.append("rrdt:").append(customInfo.get(EventProperty.KEY_REAL_RENDER_TYPE.value())).append(";");
			}
			if (customInfo.containsKey(EventProperty.KEY_PLAY_FAILED_TYPE.value())) {
				customInfoBuilder.append("pft:").append(customInfo.get(EventProperty.KEY_PLAY_FAILED_TYPE.value())).append(";");
			}
			if (customInfo.containsKey(EventProperty.KEY_STAY_TIME.value())) {
				// Stay time is appended as a bare value with no label, unlike the other fields.
				customInfoBuilder.append(customInfo.get(EventProperty.KEY_STAY_TIME.value())).append(";");
			}
			params.put("customInfo", customInfoBuilder.toString());
		}
		// The full screen spotlight deliver type uses the fs names. Every other deliver type uses
		// the gs set.
		if (DeliverType.DELIVER_FULL_SCREEN_SPOTLIGHT == adInfo.getDeliverType()) {
			if (16 == serverState) {
				// Every sending branch increments the AdInfo's count before sending. The -1 branch
				// and unmatched states leave the count unchanged.
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("fsim", adInfo, cupidContext, params);
			} else if (-1 == serverState) {
				// -1 defers to the stored download state of the creative, which picks between
				// fsnd, fscd and fsdf.
				onGiantScreenCreativeNotFound(adInfo, cupidContext, params);
			} else if (21 == serverState){
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("fsfbc", adInfo, cupidContext, params);
			} else if (11 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("fspe", adInfo, cupidContext, params);
			} else if (22 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("gsate", adInfo, cupidContext, params);
			}
		} else {
			// Example: 16 sends gsim, and 18 sends fsbpe in this branch. Unmatched states such as
			// 17 send nothing.
			if (16 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("gsim", adInfo, cupidContext, params);
			} else if (20 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("gsst", adInfo, cupidContext, params);
			} else if (13 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("gsce", adInfo, cupidContext, params);
			} else if (14 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("gsct", adInfo, cupidContext, params);
			} else if (11 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("gspr", adInfo, cupidContext, params);
			} else if (12 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("gspi", adInfo, cupidContext, params);
			} else if (15 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("gspl", adInfo, cupidContext, params);
			} else if (19 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("gsnci", adInfo, cupidContext, params);
			} else if (18 == serverState) {
				adInfo.addBsfPingbackCount();
				pingbackController.addStatisticsPingback("fsbpe",adInfo, cupidContext, params);
			}
		}
	}

	/**
	 * Callback when no valid advertising.
	 *
	 * @param cupidContext the context of cupid
	 * @param customInfo the custom info
	 */
	public void onWithNoAd(CupidContext cupidContext, Map<String, String> customInfo) {
		// The pingback is chosen from the server state stored in preferences, not from any
		// argument.
		int serverState = SharedPreferenceManager.getInstance().getServerState();
		long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
		Logger.d("onWithNoAd(): serverState: " + serverState + ", reqServerTime: " + reqServerTime);
		
		// customInfo is merged after req_server_time, so a caller value under that key wins.
		Map<String, String> params = new HashMap<>();
		params.put("req_server_time", String.valueOf(reqServerTime));
		if (customInfo != null) {
			params.putAll(customInfo);
		}
		if (39 == serverState) { // 不在投放期
			// None of these pingbacks carries an AdInfo. State 47 passes null params, and the
			// others pass the merged params.
			pingbackController.addStatisticsPingback("outOfValidPeriod", null, cupidContext, params);
		} else if (47 == serverState) { // 青少年在护航
			pingbackController.addStatisticsPingback("reqTeens", null, cupidContext, null);
		} else {
			pingbackController.addStatisticsPingback("noValidAdInfo", null, cupidContext, params);
		}
	}
	
	/**
	 * Callback when no receive data of ad from debug file or network.
	 *
	 */
	public void onWithNoAdServerData(CupidContext cupidContext) {
		// Stored state 33 sends adMixerTimeout and 34 sends adMixerError. Any other value sends
		// debugInfoDeleted. Each carries only req_server_time and no AdInfo.
		int serverState = SharedPreferenceManager.getInstance().getServerState();
		long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
		Logger.d("onWithNoAdServerData(): serverState: " + serverState + ", reqServerTime: " + reqServerTime);
		Map<String, String> params = new HashMap<>();
		params.put("req_server_time", String.valueOf(reqServerTime));
		if (33 == serverState) {
			pingbackController.addStatisticsPingback("adMixerTimeout", null, cupidContext, params);
		} else if (34 == serverState) {
			pingbackController.addStatisticsPingback("adMixerError", null, cupidContext, params);
		} else {
			pingbackController.addStatisticsPingback("debugInfoDeleted", null, cupidContext, params);
		}
	}
	
	/**
	 * Update specific boot screen ad item.
	 *
	 * @param startTime the start time
	 * @param creativeUrl the media url of ad to download
	 * @param creativeState the creative state
	 */
	public void updateBootScreenItem(String startTime, String creativeUrl, int creativeState) {
		// A false result is only logged, and the caller gets no signal of the failure.
		if (!storageManager.updateBootScreenItem(startTime, creativeUrl, creativeState)) {
			Logger.d("updateBootScreenItem(): failed");
		}
	}
}
