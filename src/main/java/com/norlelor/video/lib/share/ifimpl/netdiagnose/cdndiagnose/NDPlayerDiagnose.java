/*
 * Runs playback diagnosis checks through a JNDMgr and passes their asynchronous events to one
 * registered INDPlayerDiagnoseCallback. A check starts from checkDefPlay or checkPlay, which build
 * a live or VOD config from the Album, mark the instance running and hand a fresh PlayCallback to
 * the player manager. That callback records the latest step and progress, sends download reports
 * only in 5-percent steps with a derived speed, and on completion reports success only if the last
 * step was final, then clears running. stopPlay cancels the current callback, and sendLogInfo
 * uploads a log whether or not a check is running.
 */
package com.norlelor.video.lib.share.ifimpl.netdiagnose.cdndiagnose;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDBaseResult;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDFileType;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDLiveConfig;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDLogInfo;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDMgr;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDMgrConfig;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDOperationCallback;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDPlayerCallback;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDPlayerMgr;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDPlayerStep;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDSendLogCallback;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDStreamType;
import com.norlelor.universalnd.wrapper.javawrapperforandroid.JNDVodConfig;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;

public class NDPlayerDiagnose implements INDPlayerDiagnose {
	private JNDMgr jndMgr;
	/**
	 * The hash code makes log lines from separate instances tell apart, and the tag is also
	 * prefixed to the custom fields sent with each check.
	 */
	private final String logTag = "NetDiagnoseCdnDiagnose/NDPlayerDiagnose@" + hashCode();
	private INDPlayerDiagnoseCallback outCallback;
	private PlayCallback playCallback;
	/**
	 * Guards against overlapping checks. It is set just before each async call and cleared by
	 * onDone of the current callback or by stopPlay.
	 */
	private boolean running = false;
	private SendLogCallback sendLogCallback;

	/**
	 * The first config value is 0 for any other domain. For the matching domain it is 4 when a
	 * domain prefix is set and 1 when none is.
	 */
	public NDPlayerDiagnose(String domain) {
		int isUat = 0;
		if (domain.equals("diagnose.example")) {
			if (!TextUtils.isEmpty(DomainPrefixUtils.getDomainPrefix())) {
				isUat = 4;
			} else {
				isUat = 1;
			}
		}
		this.jndMgr = new JNDMgr(new JNDMgrConfig(isUat, 0, 1, 10000L, false, DomainPrefixUtils.getDomainPrefix()), Project.getInstance().getBuild().getPlatformCode());
	}

	public void checkDefPlay() {
		if (this.running) {
			Log.w(this.logTag, "checkDefPlay() is Running, cannot check play at twice!");
			return;
		}
		// A new callback per run gives each check fresh progress state and lets onDone tell its
		// own run from a replaced one.
		this.playCallback = new PlayCallback();
		this.running = true;
		// The same object is passed twice, as operation callback and as player callback, since
		// PlayCallback is both.
		this.jndMgr.getPlayerMgr().checkDefVodAsync(this.logTag + "checkDefPlay", this.playCallback, this.playCallback);
	}

	public void checkPlay(Context context, Album videoForCheck, JNDFileType type, int dRMType) {
		// Defaults: not a VIP user, empty cookie and uid, bid "5", start time 0.
		checkPlay(context, videoForCheck, type, dRMType, false, "", "", "5", 0);
	}

	public boolean isStart() {
		return this.running;
	}

	public void sendLogInfo(String path) {
		JNDLogInfo stJNDLogInfo = new JNDLogInfo();
		stJNDLogInfo.strUUid = DeviceUtils.getDeviceId();
		stJNDLogInfo.strMacAddress = DeviceUtils.getMacAddr();
		stJNDLogInfo.strHardwareInfo = DeviceUtils.getHardwareInfo();
		stJNDLogInfo.strVersionCode = TVApiBase.getTVApiProperty().getVersion();
		stJNDLogInfo.strLog = path;
		// Each upload replaces the stored callback. Results go to onSendLogResult of the listener
		// current at completion, or are only logged when none is set.
		this.sendLogCallback = new SendLogCallback();
		this.jndMgr.SendLogInfo(stJNDLogInfo, this.sendLogCallback);
	}

	public void setSpeedListener(INDPlayerDiagnoseCallback callback) {
		// Callbacks read this field at each event, so changing or clearing it mid-run reroutes
		// later events. With null they are only logged.
		this.outCallback = callback;
	}

	public void stopPlay() {
		// Does nothing when idle. Clearing running here lets a new check start without waiting for
		// the cancelled run's onDone.
		if ((this.running) && (this.playCallback != null)) {
			this.playCallback.cancel();
			this.running = false;
		}
	}

	public void checkPlay(Context context, Album videoForCheck, JNDFileType type,
			int dRMType, boolean viplevel, String cookie, String UUid, String BID, int startTime) {
		// A second call while running is ignored, leaving the current callback and run in place.
		if (this.running) {
			Log.w(this.logTag, "checkPlay() is Running, cannot check play at twice!");
			return;
		}
		this.playCallback = new PlayCallback();
		// Only F4V checks carry a time point, the server time in milliseconds. Every other type
		// sends an empty string.
		String startTimeStr = "";
		if (type == JNDFileType.FILE_TYPE_F4V) {
			startTimeStr = String.valueOf(DeviceUtils.getServerTimeMillis());
		}
		// Live programs are checked by channel and program id, everything else as VOD by album,
		// vid and tvQid.
		if (videoForCheck.isLiveProgram()) {
			JNDLiveConfig stJNDLiveConfig = new JNDLiveConfig();
			stJNDLiveConfig.strCustomFields = (this.logTag + videoForCheck.live_channelId);
			stJNDLiveConfig.typeFile = type;
			stJNDLiveConfig.strBid = BID;
			stJNDLiveConfig.bVipRes = videoForCheck.isVipVideo();
			stJNDLiveConfig.strCookie = cookie;
			stJNDLiveConfig.strPlatformid = "YOUR_PLATFORM_ID";
			stJNDLiveConfig.strProtocol = "http";
			stJNDLiveConfig.strChannelid = videoForCheck.live_channelId;
			stJNDLiveConfig.strProgramid = videoForCheck.program_id;
			stJNDLiveConfig.strUid = UUid;
			stJNDLiveConfig.strUUid = DeviceUtils.getDeviceId();
			stJNDLiveConfig.strSrcid = Project.getInstance().getBuild().getPlatformCode();
			stJNDLiveConfig.bVipUser = viplevel;
			stJNDLiveConfig.strTimePoint = startTimeStr;
			if (type == JNDFileType.FILE_TYPE_F4V) {
				stJNDLiveConfig.strRateVers = "PC_QIYI ";
			} else {
				stJNDLiveConfig.strRateVers = "TV_LIVE";
			}
			stJNDLiveConfig.strFeature = "";

			// Set only after the config is built, so an exception while building leaves the
			// instance idle.
			this.running = true;
			this.jndMgr.getPlayerMgr().checkLiveAsync(stJNDLiveConfig, context, this.playCallback, this.playCallback);
		} else {
			JNDVodConfig stJNDVodConfig = new JNDVodConfig();
			stJNDVodConfig.strCustomFields = (this.logTag + videoForCheck.vid);
			stJNDVodConfig.typeFile = type;
			stJNDVodConfig.strBid = BID;
			stJNDVodConfig.bVipRes = videoForCheck.isVipVideo();
			stJNDVodConfig.strCookie = cookie;
			stJNDVodConfig.strAid = videoForCheck.qpId;
			stJNDVodConfig.strPlatformid = "YOUR_PLATFORM_ID";

			// dRMType picks the stream type: 0 common, 1 Dolby, 2 HDR. Any other value stays NONE.
			stJNDVodConfig.typeStream = JNDStreamType.JND_STREAM_TYPE_NONE;
			if (dRMType == 0) {
				stJNDVodConfig.typeStream = JNDStreamType.JND_STREAM_TYPE_COMMON;
			}
			if (dRMType == 1) {
				stJNDVodConfig.typeStream = JNDStreamType.JND_STREAM_TYPE_DOLBY;
			} else if (dRMType == 2) {
				stJNDVodConfig.typeStream = JNDStreamType.JND_STREAM_TYPE_HDR;
			}
			stJNDVodConfig.strProtocol = "http";
			stJNDVodConfig.strVid = videoForCheck.vid;
			stJNDVodConfig.strTvid = videoForCheck.tvQid;
			stJNDVodConfig.strUid = UUid;
			stJNDVodConfig.strUUid = DeviceUtils.getDeviceId();
			stJNDVodConfig.strSrcid = Project.getInstance().getBuild().getPlatformCode();
			stJNDVodConfig.bVipUser = viplevel;
			stJNDVodConfig.strTimePoint = startTimeStr;
			stJNDVodConfig.strFeature = "";
			// Builds "agenttype=<agentType>&ptid=<platformCode>", e.g. agent type 28 and platform
			// code P1 give "agenttype=28&ptid=P1".
			stJNDVodConfig.strExtendedParams = "agenttype=";
			String tmp = stJNDVodConfig.strExtendedParams;
			stJNDVodConfig.strExtendedParams = (tmp + Project.getInstance().getBuild().getAgentType());
			tmp = stJNDVodConfig.strExtendedParams;
			stJNDVodConfig.strExtendedParams = (tmp + "&ptid=");
			tmp = stJNDVodConfig.strExtendedParams;
			stJNDVodConfig.strExtendedParams = (tmp + Project.getInstance().getBuild().getPlatformCode());

			this.running = true;
			this.jndMgr.getPlayerMgr().checkVodAsync(stJNDVodConfig, context, this.playCallback, this.playCallback);
		}
	}

	/**
	 * Forwards the log upload result to the listener.
	 */
	class SendLogCallback implements JNDSendLogCallback
    {
      SendLogCallback()
      {
      }

      public void onDone(String text, boolean result)
      {
        if (NDPlayerDiagnose.this.outCallback != null)
          NDPlayerDiagnose.this.outCallback.onSendLogResult(text, result);
        else
          LogUtils.i(NDPlayerDiagnose.this.logTag, "SendLogCallback onDone mOutCallback = null");
      }
	}

	/**
	 * Tracks one run's state and turns player events into listener calls.
	 */
	class PlayCallback extends JNDOperationCallback implements JNDPlayerCallback {
		int progress = 0;
		boolean firstReport = true;
		/**
		 * Starts at -5 so that the first throttled report, at any percent of 0 or more, passes and
		 * moves it to 0.
		 */
		int lastPercent = -5;
		double lastSize = 0.0D;
		double lastTime = 0.0D;
		JNDPlayerStep step;

		/**
		 * Until onStep reports otherwise, a failure is tagged with the begin step.
		 */
		PlayCallback() {
			this.step = JNDPlayerStep.JND_PLAYER_STEP_BEGIN;
		}

		public void notifyFailed(String text) {
			if (NDPlayerDiagnose.this.outCallback != null)
				NDPlayerDiagnose.this.outCallback.onFailed(this.step, text);
			else
				LogUtils.i(NDPlayerDiagnose.this.logTag, "onFailed mOutCallback = null");
		}

		public void notifySuccess(String text) {
			if (NDPlayerDiagnose.this.outCallback != null)
				NDPlayerDiagnose.this.outCallback.onSuccess(this.step, this.progress, text);
			else
				LogUtils.i(NDPlayerDiagnose.this.logTag, "onSuccess mOutCallback = null");
		}

		public void onDone(JNDBaseResult point) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(NDPlayerDiagnose.this.logTag, "onDone");
			}
			// A run replaced after stopPlay must not report or touch the state of the newer run.
			if (NDPlayerDiagnose.this.playCallback != this) {
				return;
			}
			String text = "";
			if (point != null) {
				text = point.strJsonResult;
			}
			// Success means the run reached the final step. Ending at any earlier step counts as a
			// failure at that step.
			if (this.step == JNDPlayerStep.JND_PLAYER_STEP_FINAL)
				notifySuccess(text);
			else {
				notifyFailed(text);
			}
			// Cleared only after the listener call, so a listener checking isStart inside
			// onSuccess or onFailed still sees true.
			NDPlayerDiagnose.this.running = false;

		}

		public void onDownloadProcess(String type, double size, double time, double percent, double costTime) {
			// Kept for onSuccess, even for calls the throttle below drops.
			this.progress = ((int) percent);
			// The first call only sets the baseline for the speed delta and reports nothing.
			if (this.firstReport) {
				this.firstReport = false;
				this.lastSize = time;
				this.lastTime = costTime;
				this.lastPercent = -5;
				return;
			}

			// report progress and speed only in steps of 5 percent
			int tmpPercent = (int) (time / size * 100.0D);
			// lastPercent moves up by exactly 5 per report, so after a jump it trails. For
			// example, from 0 to 30 it becomes 5, and the next call at 31 passes again.
			if (tmpPercent < this.lastPercent + 5) {
				return;
			}
			this.lastPercent += 5;

			// Converts the deltas since the last report, e.g. a time delta of 2000 over a costTime
			// delta of 1000 gives 1024*2000/1000000 = 2.
			int speed = (int) (1024.0D * (time - this.lastSize) / (1000.0D * (costTime - this.lastTime)));
			this.lastSize = time;
			this.lastTime = costTime;

			if (LogUtils.mIsDebug) {
				LogUtils.d(NDPlayerDiagnose.this.logTag, "onDownloadProgress");
			}

			if (NDPlayerDiagnose.this.outCallback != null)
				NDPlayerDiagnose.this.outCallback.onDownloadProcess(tmpPercent, speed);
			else
				LogUtils.i(NDPlayerDiagnose.this.logTag, "onDownloadProcess mOutCallback = null");
		}

		public void onStep(String type, JNDPlayerStep step, String text) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(NDPlayerDiagnose.this.logTag, "onReportStatus");
			}
			// Kept so onDone and the failure or success report name the last step reached.
			this.step = step;
			if (NDPlayerDiagnose.this.outCallback != null)
				NDPlayerDiagnose.this.outCallback.onStep(step, text);
			else
				LogUtils.i(NDPlayerDiagnose.this.logTag, "onStep mOutCallback = null");
		}
	}
}
