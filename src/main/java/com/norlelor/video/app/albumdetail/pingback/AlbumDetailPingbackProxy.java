/*
 * Records pingback items for an album detail page and sends four kinds of pingbacks: entry, page
 * loaded, exit and play. sendEnterPingbacks reads the launching intent and stores shared items
 * (event id, hcdn flag, rpage, rfr, s2) in the wrapped context. It also pushes page and source
 * values into the global PingBackConfig. The later send methods read those stored items back, so
 * sendEnterPingbacks has to run first. Durations are measured on the uptime clock, either from the
 * intent's pagecall value or from recordStartTime.
 */
package com.norlelor.video.app.albumdetail.pingback;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.pingback.PingbackContext;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.PingbackEventId;
import com.norlelor.video.player.feature.pingback.PingbackPlaySource;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackHcdn;
import com.norlelor.video.player.feature.pingback.PingbackRfr;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.pingback.PingbackIsPlayerStart;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackLocalTime;
import com.norlelor.video.player.feature.pingback.PingbackS2;
import com.norlelor.video.player.feature.pingback.PingbackVideoType;
import com.norlelor.video.player.feature.pingback.PingbackSt;
import com.norlelor.video.player.feature.pingback.PingbackContentType;
import com.norlelor.video.player.feature.pingback.PingbackTd;
import com.norlelor.video.player.feature.pingback.PingbackCt;

public class AlbumDetailPingbackProxy implements IPingbackContext {
	/**
	 * Uptime in ms set by recordStartTime; if it is left at 0, the exit pingback reports -1 as its
	 * duration.
	 */
	private long startTime;
	private final Context context;
	/**
	 * Guards sendLoadedPingback so the loaded pingback goes out at most once per proxy.
	 */
	private boolean pageLoadedSent = false;
	/**
	 * Uptime in ms read from the pagecall extra; -1, or any value not above 0, makes the entry,
	 * loaded and play durations report -1.
	 */
	private long pageCallTime = -1L;
	/**
	 * Every IPingbackContext call on this proxy is forwarded to this instance, so items stored
	 * here are what the send methods read back.
	 */
	private final IPingbackContext pingbackContext = new PingbackContext();

	public AlbumDetailPingbackProxy(Context context) {
		this.context = context;
	}

	public void sendEnterPingbacks(Intent intent) {
		// An intent without the extra leaves -1, which turns off each duration based on pagecall.
		this.pageCallTime = intent.getLongExtra("pagecall", -1L);
		PingbackItem albumDetailItem = PingbackEventId.of(PingBackUtils.createEventId());
		PingbackItem hcdnItem = PingbackHcdn.of(SystemPreferences
				.isHcdnEnabled(this.context) ? "1" : "0");
		String from = intent.getStringExtra("from");
		PingBackConfig.getInstance().setFromPage(from);
		PingBackConfig.getInstance().setCurrentPage("detail");
		PingBackConfig.getInstance().setS2(from);
		// A missing extra gives null, which the cast lets through; an extra of another
		// Serializable type throws ClassCastException here.
		AIWatchBIRecommendParams bi_param = (AIWatchBIRecommendParams) intent
				.getSerializableExtra("bi_recommend");
		PingBackConfig.getInstance().setRecommendParams(bi_param);

		// These are the keys the other send methods fetch with getItem, so they must be stored
		// before any of those methods run.
		setItem("album_detail_e", albumDetailItem);
		setItem("hcdn", hcdnItem);
		setItem("rpage", PingbackRpage.rpageDetail);
		setItem("rfr", PingbackRfr.rfrResource);
		setItem("s2", PingbackS2.of(from));

		// Read back from the context just filled, so the collection fields get the same event id
		// and rfr values as the pingbacks.
		PingBackCollectionFieldUtils.setE(getItem("album_detail_e").getValue());
		PingBackCollectionFieldUtils.setRfr(getItem("rfr").getValue());

		long elapsedMs = -1L;
		// Example: pagecall 1000 and uptime 1500 give td "500"; the difference only means elapsed
		// time if pagecall was also taken from SystemClock.uptimeMillis.
		if (this.pageCallTime > 0L) {
			elapsedMs = SystemClock.uptimeMillis() - this.pageCallTime;
		}

		PingbackBuilder pb = PingbackFactory.getInstance().createPingback(1);
		pb.addItem(getItem("album_detail_e"));
		pb.addItem(PingbackLocalTime.of(PingbackHelper.currentTimestamp()));
		pb.addItem(getItem("hcdn"));
		pb.addItem(getItem("rpage"));
		pb.addItem(PingbackTd.of(String.valueOf(elapsedMs)));
		pb.send();
	}

	public void recordStartTime() {
		this.startTime = SystemClock.uptimeMillis();
	}

	/**
	 * Sends the exit pingback timed from recordStartTime; the content type, st and player-start
	 * fields go out as empty strings.
	 */
	public void sendExitPingback() {
		if (LogUtils.mIsDebug)
			LogUtils.d("AlbumDetailPingbackProxy", ">> sendCustomerPageExitPingback");
		long time = SystemClock.uptimeMillis();
		long l2 = -1L;
		// Example: startTime 2000 and uptime 9500 give td "7500"; without a prior recordStartTime
		// the td is "-1".
		if (this.startTime > 0L) {
			l2 = time - this.startTime;
		}

		PingbackBuilder pb = PingbackFactory.getInstance().createPingback(43);
		pb.addItem(PingbackCt.ctDetailExit);
		pb.addItem(PingbackTd.of(Long.toString(l2)));
		pb.addItem(PingbackContentType.of(""));
		pb.addItem(getItem("hcdn"));
		pb.addItem(getItem("album_detail_e"));
		pb.addItem(PingbackSt.of(""));
		pb.addItem(PingbackIsPlayerStart.of(""));
		pb.send();
	}

	public void sendLoadedPingback() {
		if (LogUtils.mIsDebug)
			LogUtils.d("AlbumDetailPingbackProxy", ">> sendCustomerPageLoadedPingback");
		// Repeated calls return here after the first send; the flag is set only after send()
		// returns, so an exception while building or sending leaves it false.
		if (this.pageLoadedSent) {
			if (LogUtils.mIsDebug)
				LogUtils.d("AlbumDetailPingbackProxy",
						"sendCustomerPageLoadedPingback, send already.");
			return;
		}

		long time = SystemClock.uptimeMillis();
		long l2 = -1L;
		// Measured from pagecall rather than startTime, so it does not depend on recordStartTime
		// having been called.
		if (this.pageCallTime > 0L) {
			l2 = time - this.pageCallTime;
		}

		PingbackBuilder pb = PingbackFactory.getInstance().createPingback(42);
		pb.addItem(PingbackCt.ctDetailLoaded);
		pb.addItem(PingbackTd.of(Long.toString(l2)));
		pb.addItem(PingbackContentType.of(""));
		pb.addItem(getItem("hcdn"));
		pb.addItem(getItem("album_detail_e"));
		pb.send();
		this.pageLoadedSent = true;
	}

	/**
	 * Sends a play pingback timed from pagecall; unlike the loaded pingback it has no guard and
	 * goes out on every call.
	 */
	public void sendPlayPingbacks() {
		long time = SystemClock.uptimeMillis();
		long l2 = -1L;
		if (this.pageCallTime > 0L) {
			l2 = time - this.pageCallTime;
		}

		PingbackBuilder pb = PingbackFactory.getInstance().createPingback(14);
		pb.addItem(getItem("album_detail_e"));
		pb.addItem(PingbackTd.of(String.valueOf(l2)));
		pb.addItem(PingbackSt.of(""));
		pb.addItem(PingbackLocalTime.of(PingbackHelper
				.currentTimestamp()));
		pb.addItem(PingbackPlaySource.of(""));
		pb.addItem(PingbackVideoType.of(""));
		pb.addItem(PingbackIsPlayerStart.of(""));
		pb.addItem(getItem("rpage"));
		pb.addItem(getItem("hcdn"));
		pb.send();
	}

	/**
	 * Plain delegation to the wrapped context; what comes back for a key that was never set is up
	 * to that context.
	 */
	@Override
	public PingbackItem getItem(String key) {
		return this.pingbackContext.getItem(key);
	}

	@Override
	public void setItem(String key, PingbackItem item) {
		this.pingbackContext.setItem(key, item);
	}

	@Override
	public void setPingbackValueProvider(
			IPingbackValueProvider provider) {
		this.pingbackContext.setPingbackValueProvider(provider);
	}
}
