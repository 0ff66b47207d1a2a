/*
 * Process-wide coordinator that owns one object per report type, all sharing a single base
 * parameter object, and hands them to TaskManager2 for background sending. Start, pause and stop
 * follow a small state machine: start is sent once, pause only after start, and stop only after a
 * pause, which then clears both flags. First-frame and hch reports go out at most once until
 * flushEventCount clears their flags. tickEvent counts ticks and sends heartbeats on a widening
 * schedule, and flushEventCount sends any unreported ticks.
 */
package com.norvabex.base.pingback;

import com.norvabex.base.task.TaskManager2;

public class PingbackManager {
	
	/*
	 * statistics data
	 */
	public int eventCount;	
	public int totalCount;
	/**
	 * Tick count at the last heartbeat; each heartbeat interval is measured from here.
	 */
	private int lastReportedCount;
	
	private boolean started;
	private boolean paused;
	private boolean firstFrameSent;
	private boolean loadSent;
	public BaseParams basePingback;
	
	/**
	 * Volatile, so the double-checked lock in getInstance publishes a fully built manager.
	 */
	private static volatile PingbackManager instance;
	
	private DeviceInfoParams initPingback;
	public CloudCacheParams sessionPingback;
	public PlayResultPingback resultPingback;
	public CacheParams loadPingback;
	public AdStartParams errorPingback;
	public HchPingback hchPingback;
	public DrmParams firstFramePingback;
	public PlaySessionParams startPingback;
	public PlayEndParams stopPingback;
	public PlaybackStateParams resumePingback;
	public PlayStartParams heartbeatPingback;
	public PlayerInfoPingback playerInfoPingback;
	public ErrorParams seekPingback;
	public PlayResultParams endPingback;
	public ExtraPingback extraPingback;


	public PingbackManager()
	{
		eventCount = 0;
		totalCount = 0;
		lastReportedCount = 0;
		
		started = false;
		paused = false;
		firstFrameSent = false;
		loadSent = false;
		
		basePingback = new BaseParams();
		
		// all new pingbacks here.
		initPingback = new DeviceInfoParams(basePingback);
		sessionPingback = new CloudCacheParams(basePingback);
		resultPingback = new PlayResultPingback(basePingback);
		loadPingback = new CacheParams(basePingback);
		errorPingback = new AdStartParams(basePingback);
		hchPingback = new HchPingback(basePingback);
		firstFramePingback = new DrmParams(basePingback);

		stopPingback = new PlayEndParams(basePingback);
		startPingback = new PlaySessionParams(basePingback);
		resumePingback = new PlaybackStateParams(basePingback);
		heartbeatPingback = new PlayStartParams(basePingback);
		
		playerInfoPingback = new PlayerInfoPingback(basePingback);
		seekPingback = new ErrorParams(basePingback);
		endPingback = new PlayResultParams(basePingback);
		extraPingback = new ExtraPingback(basePingback);
	}
	
	public static PingbackManager getInstance()
	{
		if (instance == null) {
			synchronized(PingbackManager.class) {
				if (instance == null) {
					instance = new PingbackManager();
				}
			}
		}

		return instance;
	}

	public int tickEvent() {
		
		boolean send = false;
		int heart = -1;
		
		// Heartbeats fire on ticks 15, 45 and 105, then every 120 ticks (225, 345, ...). The
		// returned interval is 15, 30, 60, then 120 each time, and -1 on every other tick.
		if (++eventCount == 15 || eventCount == 45 || eventCount == 105 || 
			(eventCount - 105) % 120 == 0) {
			send = true;
			heart = eventCount - lastReportedCount;
		}

		totalCount++;
		
		if (send) {
			heartbeatPingback.time = String.valueOf(eventCount - lastReportedCount);
			// Each heartbeat appends "_" plus its interval to rasi, so after three heartbeats the
			// value ends in _15_30_60.
			getInstance().heartbeatPingback.rasi += ("_" + heartbeatPingback.time);
			TaskManager2.getInstance().scheduleTask(new PingbackTask(heartbeatPingback));
			// Recorded after scheduling, so the next interval counts from this tick.
			lastReportedCount = eventCount;
		}
		
		return heart;
	}

	public void sendStart() {
		if (!started) {
			started = true;
			TaskManager2.getInstance().scheduleTask(new PingbackTask(startPingback));
		}
	}

	public void sendPause() {
		if (started && !paused) {
			paused = true;
			TaskManager2.getInstance().scheduleTask(new PingbackTask(resumePingback));
		}	
	}

	public void sendStop() {
		// A stop needs an earlier pause. Calling it while started but unpaused sends nothing and
		// leaves started set.
		if (started && paused) {
			paused = false;
			started = false;
			
			TaskManager2.getInstance().scheduleTask(new PingbackTask(stopPingback));			
		}
	}

	public void sendPlayerInfo() {
		TaskManager2.getInstance().scheduleTask(new PingbackTask(playerInfoPingback));
	}
	public void sendEnd() {
		TaskManager2.getInstance().scheduleTask(new PingbackTask(endPingback));
	}
	
	public void sendLoad() {
		TaskManager2.getInstance().scheduleTask(new PingbackTask(errorPingback));
	}
	
	public void sendSession() {
		TaskManager2.getInstance().scheduleTask(new PingbackTask(sessionPingback));
	}
	
	public void sendSeek() {
		TaskManager2.getInstance().scheduleTask(new PingbackTask(seekPingback));
	}

	public void sendInit() {
		TaskManager2.getInstance().scheduleTask(new PingbackTask(initPingback));
	}

	public void sendFirstFrame() {
		if (!firstFrameSent) {
			firstFrameSent = true;
			TaskManager2.getInstance().scheduleTask(new PingbackTask(firstFramePingback));
		}
	}

	public void sendVrsd() {
		if (!loadSent) {
			loadSent = true;
			TaskManager2.getInstance().scheduleTask(new PingbackTask(hchPingback));
		}
	}
	
	public void sendBuffer() {
		TaskManager2.getInstance().scheduleTask(new PingbackTask(resultPingback));
	}
	
	public void resetBuffer() {
		// A fresh object returns every buffer field to its initial value while still using the
		// shared base.
		resultPingback = new PlayResultPingback(basePingback);
	}
	
	public void sendPlay() {
		TaskManager2.getInstance().scheduleTask(new PingbackTask(loadPingback));
	}
	
	public void flushEventCount() {
		loadSent = false;
		firstFrameSent = false;
		started = false;
		paused = false;
		// Sends the ticks since the last heartbeat; for example, 60 ticks after a report at 45
		// gives time "15". The counters are zeroed only inside this branch, and totalCount is not
		// reset.
		if (eventCount > lastReportedCount) {
			heartbeatPingback.time = String.valueOf(eventCount - lastReportedCount);
			TaskManager2.getInstance().scheduleTask(new PingbackTask(heartbeatPingback));

			eventCount = 0;
			lastReportedCount = 0;			
		}
	}
	
	public void clearInstance()
	{
		// The next getInstance builds a new manager with new report objects and zeroed counters.
		instance = null;
	}
	
	public void reportSpType(int sptype) {
		// The action code decides which field group ExtraPingback writes into its query.
		extraPingback.action = String.valueOf(sptype);
		TaskManager2.getInstance().scheduleTask(new PingbackTask(extraPingback));	
	}
}
