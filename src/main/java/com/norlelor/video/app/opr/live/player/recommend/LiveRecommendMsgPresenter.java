/*
 * Schedules recommendation tips shown in the player during live playback. When a live task starts,
 * a delayed handler message starts an async fetch of the channel's recommended programs, running
 * from now to the end of the day, or to the end of tomorrow near midnight. Each fetch re-arms
 * itself every sync interval. Results reach onSuccess on the main thread, replace the cached list
 * when they are non-empty, and schedule one show message at a program's end time minus the
 * recommend lead. A show is checked against the current task and the time window, and then the
 * next show is scheduled.
 */
package com.norlelor.video.app.opr.live.player.recommend;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.app.opr.live.data.model.LiveProgramRecommendModel;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.log.LiveConfig;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetch results arrive through the BasePresenter callbacks onSuccess and onFailure, which
 * PresenterObserver drives on the main thread.
 */
public class LiveRecommendMsgPresenter extends BasePresenter<List<LiveProgramRecommendModel>>
    implements LiveRecommendPresenter {

	private static final String LOG_TAG = "Live/LiveRecommendMsgPresenter";

	private static final int MSG_REQUEST_RECOMMEND_DATA = 100;
	private static final int MSG_SHOW_RECOMMEND = 101;
	private static final int MSG_HIDE_RECOMMEND = 102;
	private static final int MSG_SHOW_RECOMMEND_DELAY = 103;

	/**
	 * Fallback sync interval of 30 minutes, used whenever LiveConfig returns a negative value.
	 */
	private static final long TIMER_RECOMMEND_SYNC = 1800000L;
	/**
	 * Fallback for getStartTimer when the configured start delay is negative.
	 */
	private static final long TIMER_RECOMMEND_START = 600000L;//推荐时间延迟开始时间
	/**
	 * Non-final and static, so each constructor overwrites it for every instance; the default is
	 * 10.5 minutes.
	 */
	private static long TIMER_RECOMMEND = 630000L;  //推荐表默认展示的延迟时间
	private static final long DELAY_SHOW = 10 * 1000L;  //推荐表延迟展示的时间
	private static final long DELAY_HIDE = 15 * 1000L;  //推荐表消失的延迟时间为15秒
	private static final long TEST_DELAY_SHOW = 10 * 1000L;

	/**
	 * Only read, through isEnabled.
	 */
	private static boolean isAlert = true; // 是否开启推荐
	private static boolean isTest = false;

	private RecommendMsgView mView;
	private final LiveDataSource mDataSource;
	/**
	 * Guarded by the presenter's monitor. It is replaced as a whole on a non-empty fetch and
	 * cleared on stop or release.
	 */
	private List<LiveProgramRecommendModel> mRecommendList;
	private LiveChannelModel mLiveChannel;
	private LivePlayTask mCurPlayTask;
	/**
	 * Set to null by release; the request and schedule paths re-check it under the lock.
	 */
	private RecommendHandler mHandler;

	public LiveRecommendMsgPresenter(LiveDataSource dataSource) {
		mDataSource = dataSource;
		mHandler = new RecommendHandler(this);
		// For example, a dynamic value containing "90" sets the lead to 90000 ms; with no digits
		// the default is kept.
		TIMER_RECOMMEND  = fetchRecommendVodTime();
		LiveLog.infoLog(LOG_TAG, " TIMER_RECOMMEND : " , TIMER_RECOMMEND);
	}

	@Override
	protected void onSuccess(List<LiveProgramRecommendModel> data) {
	    // In test mode the fetched list is replaced by one parsed sample, so data must be a
	    // mutable list.
	    if (isTest) {
	        data.clear();
	        data.add(createMockRecommend());
        }
        // The list is updated before scheduling so the scheduler reads fresh data; an empty result
        // keeps the previous list and still schedules from it.
        updateRecommendList2(data);
        scheduleRecommend2();
	}

	@Override
	protected void onFailure(Throwable e) {
		LogUtils.e(LOG_TAG, "onRequestFailure: ", e);
	}

	@Override
	public void setView(RecommendMsgView view) {
		mView = view;
	}

	@Override
	public void release() {
		super.release();
		mView = null;
		// The lock keeps the worker thread in requestRecommendData2 from posting to a handler
		// while it is being nulled here.
		synchronized (this) {
			if (mRecommendList != null) {
				mRecommendList.clear();
			}
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null); // remove all
				mHandler = null;
			}
		}
	}

	// for view
	@Override
	public void onStartPlay2(@NonNull LivePlayTask task) {
		LiveLog.debugLog(LOG_TAG, "onStartPlay()");

		mCurPlayTask = task;

		// Only LIVE content queues a request; for other types, messages already pending stay
		// queued.
		if (isLivePlaying()) {
			// delayed to request recommend data
			if (mHandler.hasMessages(MSG_REQUEST_RECOMMEND_DATA)) {
				mHandler.removeMessages(MSG_REQUEST_RECOMMEND_DATA);
			}
			Message msg = mHandler.obtainMessage(MSG_REQUEST_RECOMMEND_DATA);
			msg.obj = mCurPlayTask.getChannelModel();
			if (isTest) {
				mHandler.sendMessageDelayed(msg, TEST_DELAY_SHOW);
			} else {
			    // With no config this is 600000 ms, so the first fetch happens 10 minutes after
			    // playback starts.
			    mHandler.sendMessageDelayed(msg, getStartTimer());
			}
		}
	}

	// for view
	@Override
	public void onStopPlay() {
		LiveLog.debugLog(LOG_TAG, "onStopPlay(): cancel msg");

		synchronized (this) {
			if (mRecommendList != null){
				mRecommendList.clear();
			}
		}

        // Drops pending request, show, delayed-show and hide messages, which ends the
        // self-re-arming fetch chain until the next onStartPlay2.
        mHandler.removeCallbacksAndMessages(null); // remove all
	}

	@Override
	public void delayHideRecommendMsgView() { //控制推荐表倒计时15秒后消失
		// 如果之前已经有延迟消失操作，就先取消掉
		if (mHandler.hasMessages(MSG_HIDE_RECOMMEND)) {
			mHandler.removeMessages(MSG_HIDE_RECOMMEND);
		}
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_RECOMMEND, DELAY_HIDE);
	}

	@Override
	public void delayShowRecommendMsgView(Bundle bundle) {
		// A newer request replaces any pending delayed show. The bundle then goes through the same
		// task and window checks as a scheduled show.
		mHandler.removeMessages(MSG_SHOW_RECOMMEND_DELAY);
		Message msg = mHandler.obtainMessage(MSG_SHOW_RECOMMEND_DELAY);
		msg.setData(bundle);
		mHandler.sendMessageDelayed(msg, DELAY_SHOW);
		LiveLog.debugLog(LOG_TAG, "delayShowRecommendMsgView, delayed = ", 10, "s");
	}

	
	/**
	 * Runs on a JM worker thread. It picks the request window, starts the fetch, and queues the
	 * next fetch.
	 */
	private void requestRecommendData2(final LiveChannelModel channel) {
		JM.postAsync(new Runnable() {
			@Override
			public void run() {
				LiveLog.debugLog(LOG_TAG, "requestRecommendData()");
				// request current day recommend data for normal
				// 当前时间
				long curTimeMill = LiveUtils.getCurrentTimeMillis();
				// 当前时间最后时刻
				Date endInDay = new Date(LiveUtils.endOfDay(curTimeMill));
				// request tomorrow recommend data for next day
				// 如果当前时间不在当前时间最后时刻的提前同步推荐表的分钟数之前,默认显示当天的推荐表
				// 如果当前时间在当前时间最后时刻的提前同步推荐表的分钟数之内,默认显示明天的推荐表
				Date endDate;
				// With the default 30-minute interval, a request made within 30 minutes of
				// endInDay asks for data up to the end of tomorrow, so the next day's entries are
				// already cached.
				if (curTimeMill <= endInDay.getTime() - getSyncInterval()) {
					endDate = endInDay;
				} else {
					// request until tomorrow end in day time
					Date endInTomorrow = new Date(LiveUtils.getEndOfTomorrow(endInDay.getTime()));
					endDate = endInTomorrow;
				}

				String startTime = LiveUtils.getDateTimeFormat().format(curTimeMill);
				String endTime = LiveUtils.getDateTimeFormat().format(endDate.getTime());

				// Written on the worker thread and reused as the payload of the follow-up request
				// message.
				mLiveChannel = channel;
				// The call returns at once. The list arrives later in onSuccess, and errors arrive
				// in onFailure, which only logs them.
				mDataSource.getRecommendPrograms(mLiveChannel, startTime, endTime, "", "live_recommend_program")
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new PresenterObserver<List<LiveProgramRecommendModel>>(
							LOG_TAG, newRequestId(), LiveRecommendMsgPresenter.this));

				// send delayed message to request recommend data
				synchronized (LiveRecommendMsgPresenter.this) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(MSG_REQUEST_RECOMMEND_DATA, mLiveChannel);
						mHandler.sendMessageDelayed(msg, getSyncInterval());
					}
				}
			}
		});
	}

	
	private void scheduleRecommend2() {
		LiveLog.debugLog(LOG_TAG, "scheduleRecommend()");
		// Unlocked fast-path check; it is repeated under the lock because release may null the
		// handler in between.
		if (mHandler == null) {
			LiveLog.debugLog(LOG_TAG, "scheduleRecommend(), mHandler is null!");
			return;
		}

		synchronized (this) {
			if (mHandler == null) {
				return;
			}
			// Takes the first entry, in list order, whose show time is still ahead. For example, a
			// program ending 20:00:00 with a 630000 ms lead shows at 19:49:30; at 19:40:00 the
			// delay is 570000 ms.
			if (!ListUtils.isEmpty(mRecommendList)) {
				// 节目结束时间减去推荐提前量，得到推荐展示的时间，取当前时间之后最近的一个
				long curTime = LiveUtils.getCurrentTimeMillis();
				long deltaTime;
				for (LiveProgramRecommendModel recommendModel : mRecommendList) {
					deltaTime = recommendModel.getEndTime() - getRecommendTimer();
					if (curTime < deltaTime) { // get the nearest time
						// clear pre-set task message
						mHandler.removeMessages(MSG_SHOW_RECOMMEND);
						// build the data for bundle
						Bundle dataBundle = new Bundle(2);
						// The task snapshot lets displayRecommendData2 drop the tip if playback
						// has changed by then.
						dataBundle.putParcelable("play_task", mCurPlayTask);
						dataBundle.putParcelable("view_show_data", recommendModel);

						// send message to show recommend tip for view
						Message message = mHandler.obtainMessage(MSG_SHOW_RECOMMEND);
						message.setData(dataBundle);
						// 测试模式下使用固定延迟
						if (isTest) {
							mHandler.sendMessageDelayed(message, 20 * 1000L);
						} else {
							mHandler.sendMessageDelayed(message, deltaTime - curTime);
						}

						if (deltaTime > 0) {
							LiveLog.infoLog(LOG_TAG
									, "show recommend msg at: ="
									, LiveUtils.getDateTimeFormat().format(deltaTime));
						}
						// Only one show is queued; the next is chosen after it fires.
						break; // break directly
					}
				}
			}
		}
	}

	/**
	 * 更新推荐表
	 *
	 * @param data 频道的推荐表数据
	 */
	private void updateRecommendList2(List<LiveProgramRecommendModel> data) {
		LiveLog.debugLog(LOG_TAG, "updateRecommendList()");
		synchronized (this) {
			// 如果频道节目表数据为空，则不更新内存中的数据
			if (!ListUtils.isEmpty(data)) {
				LiveLog.debugLog(LOG_TAG, "updateRecommendList(), update");
				mRecommendList = data;
			}
		}
	}

	private boolean isLivePlaying() {
		return mCurPlayTask != null && OprPlayContentType.LIVE == mCurPlayTask.getContentType();
	}

	/**
	 * Requires mCurPlayTask to be non-null; compares channel, content type and programme id.
	 */
	private boolean isSameTask(@NonNull LivePlayTask task) {
		LiveChannelModel channel = task.getChannelModel();
		OprPlayContentType playType = task.getContentType();
		String playKey = task.getProgramId();
		// Channel equality is called on the passed task's channel, so that channel must be
		// non-null; program ids compare null-safely.
		return channel.equals(mCurPlayTask.getChannelModel())
				&& playType == mCurPlayTask.getContentType()
				&& TextUtils.equals(playKey, mCurPlayTask.getProgramId());
	}

	private boolean isInShowWindow(LiveProgramRecommendModel recommendModel) {
		// current time should before the end hour:min:sec
		boolean before = recommendModel.getEndTime() > LiveUtils.getCurrentTimeMillis() + 1000 * 15;
		boolean after = recommendModel.getBeginTime() <= LiveUtils.getCurrentTimeMillis();
		return before && after;
	}

	private void displayRecommendData2(Bundle dataBundle) {
		LiveLog.debugLog(LOG_TAG, "displayRecommendData()");
		LivePlayTask msgTargetTask = dataBundle.getParcelable("play_task");
		LiveProgramRecommendModel recommendModel = dataBundle.getParcelable("view_show_data");
		// Bundles from delayShowRecommendMsgView need the same two keys, or only the error is
		// logged.
		if (msgTargetTask != null && recommendModel != null) {
			if (isSameTask(msgTargetTask) && isInShowWindow(recommendModel)) {
				if (mView != null) {
					mView.displayRecommend(dataBundle);
				}
			}
		}else {
			LiveLog.errorLog(LOG_TAG,"msgTargetTask or recommendModel is null");
		}
		//无论显示是否成功，都安排下一次显示
		JM.postAsync(new Runnable() {
			@Override
			public void run() {
				scheduleRecommend2();
			}
		});
	}

	private static class RecommendHandler extends MonitorHandler {

		/**
		 * A weak reference means queued delayed messages do not keep the presenter reachable.
		 */
		private final WeakReference<LiveRecommendMsgPresenter> activityRef;

		public RecommendHandler(LiveRecommendMsgPresenter activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveLog.debugLog(LOG_TAG, "handleMessage(), msg.what =", msg.what);

			LiveRecommendMsgPresenter presenter = activityRef.get();
			if (presenter == null) {
				LiveLog.errorLog(LOG_TAG, "LiveRecommendMsgPresenter is null");
				return;
			}

			switch (msg.what) {
				// obj is the channel set by onStartPlay2 or by the re-armed request.
				case MSG_REQUEST_RECOMMEND_DATA:
					// 请求频道的基准日开始到后一天节目单
					presenter.requestRecommendData2((LiveChannelModel) msg.obj);
					break;
				case MSG_SHOW_RECOMMEND:
				case MSG_SHOW_RECOMMEND_DELAY:
					// 播放器内显示推荐表
					presenter.displayRecommendData2(msg.getData());
					break;
				case MSG_HIDE_RECOMMEND:
					// 隐藏播放器中的推荐表
					presenter.hideRecommendMsg();
					break;
				default:
					break;
			}
		}
	}

	private void hideRecommendMsg() {
		// Hides only while the view reports itself active.
		if (mView != null && mView.isActive()) {
			mView.hideRecommendMsgView();
		}
	}

	/**
	 * Lead time before a program's end at which its tip is shown. Zero is used as configured; only
	 * negative values fall back.
	 */
	private long getRecommendTimer() {
		long l = LiveConfig.getRecommendDisplay();
		if(l < 0){
			l = TIMER_RECOMMEND;
		}
		LiveLog.debugLog(LOG_TAG,"mRecommendTimer = ", l);
		return l;
	}

	/**
	 * Interval between repeated fetches, and the margin before the end of the day that moves the
	 * request window to tomorrow.
	 */
	private long getSyncInterval() {
		long l = LiveConfig.getRecommendSyncInterval();
		if(l < 0){
			l = TIMER_RECOMMEND_SYNC;
		}
		LiveLog.debugLog(LOG_TAG,"mSyncInterval = ", l);
		return l;
	}

	/**
	 * Delay from the start of live playback to the first fetch.
	 */
	private long getStartTimer() {
		long l = LiveConfig.getRecommendStartDelay();
		if(l < 0){
			l = TIMER_RECOMMEND_START;
		}
		LiveLog.debugLog(LOG_TAG,"mStartTimer = ", l);
		return l;
	}

	/**
	 * Builds one record by parsing a JSON literal with fastjson; only onSuccess in test mode uses
	 * it.
	 */
	private static LiveProgramRecommendModel createMockRecommend() {
		String inputStr = "{\n" +
				"\t\t\"end_time\": \"2029-01-14 23:59:59\",\n" +
				"\t\t\"id\": 1977066,\n" +
				"\t\t\"name\": \"消费主张\",\n" +
				"\t\t\"status\": 2,\n" +
				"\t\t\"query\": [{\n" +
				"\t\t\t\"docId\": \"109bf5750fe36b1b7f89c7d4c1733f99\",\n" +
				"\t\t\t\"qipuId\": 233750301,\n" +
				"\t\t\t\"shortName\": \"国家宝藏第2季\",\n" +
				"\t\t\t\"initIssueTime\": \"2018-11-16 13:20:11\",\n" +
				"\t\t\t\"site\": \"example\",\n" +
				"\t\t\t\"c1\": 6,\n" +
				"\t\t\t\"isSeries\": 1,\n" +
				"\t\t\t\"sourceCode\": 233750301,\n" +
				"\t\t\t\"count\": 6,\n" +
				"\t\t\t\"isExclusive\": 0,\n" +
				"\t\t\t\"total\": 6,\n" +
				"\t\t\t\"vipInfo\": {},\n" +
				"\t\t\t\"focus\": \"国家宝藏第2季\",\n" +
				"\t\t\t\"score\": \"8.3\",\n" +
				"\t\t\t\"strategy\": \"每周日晚更新1期\",\n" +
				"\t\t\t\"pCount\": 0,\n" +
				"\t\t\t\"publishTime\": \"20190113\",\n" +
				"\t\t\t\"type\": 1,\n" +
				"\t\t\t\"pos\": 1,\n" +
				"\t\t\t\"chnName\": \"综艺\",\n" +
				"\t\t\t\"posterPic\": \"\",\n" +
				"\t\t\t\"vipType\": \"0\",\n" +
				"\t\t\t\"superId\": 549925802,\n" +
				"\t\t\t\"name\": \"国家宝藏第2季\",\n" +
				"\t\t\t\"albumPic\": \"http://pic.cdn.example/image/20190105/a5/78/a_100217138_m_601_m6.jpg\",\n" +
				"\t\t\t\"desc\": \"国家宝藏第2季，每集以一个博物馆为主题，亮相三件文物，每件文物绑定一位与之气质相符的明星嘉宾，他们或\u5a13\u5a13道来文物传奇的前世，或打扮成古人的形象演绎宝藏诞生的故事，带领观众进入一个神秘的探寻空间。\",\n" +
				"\t\t\t\"cast\": {\n" +
				"\t\t\t\t\"actor\": [],\n" +
				"\t\t\t\t\"songWriter\": [],\n" +
				"\t\t\t\t\"star\": [],\n" +
				"\t\t\t\t\"director\": [],\n" +
				"\t\t\t\t\"composer\": [],\n" +
				"\t\t\t\t\"mainActor\": [],\n" +
				"\t\t\t\t\"host\": [],\n" +
				"\t\t\t\t\"producer\": [],\n" +
				"\t\t\t\t\"maker\": [],\n" +
				"\t\t\t\t\"guest\": [],\n" +
				"\t\t\t\t\"writer\": [],\n" +
				"\t\t\t\t\"dubber\": []\n" +
				"\t\t\t},\n" +
				"\t\t\t\"chnId\": 6,\n" +
				"\t\t\t\"defaultEpi\": {\n" +
				"\t\t\t\t\"is3D\": 0,\n" +
				"\t\t\t\t\"len\": 5760,\n" +
				"\t\t\t\t\"name\": \"国家宝藏2之佟丽娅暖心制造“初唐芭比”92岁蓝天野演绎传奇英雄\",\n" +
				"\t\t\t\t\"publishTime\": \"20190113\",\n" +
				"\t\t\t\t\"qipuId\": 1838968300,\n" +
				"\t\t\t\t\"contentType\": 1\n" +
				"\t\t\t},\n" +
				"\t\t\t\"tag\": \"Language_普通话,Type_纪实,Type_文化,Place_内地\"\n" +
				"\t\t}],\n" +
				"\t\t\"bd_code\": \"cctv2_hd\",\n" +
				"\t\t\"channel\": 2236,\n" +
				"\t\t\"begin_time\": \"2019-01-14 16:30:00\",\n" +
				"\t\t\"desc\": \"消费主张\",\n" +
				"\t\t\"bd_name\": \"CCTV2高清\"\n" +
				"\t}";
		LiveProgramRecommendModel recommendModel = JSON.parseObject(inputStr, LiveProgramRecommendModel.class);
		return recommendModel;
	}

	/**
	 * Reads the first run of digits from the dynamic string as seconds; for example "600" gives
	 * 600000 ms. Any exception, such as a null string or a digit run too long for a long, keeps
	 * the current TIMER_RECOMMEND.
	 */
	private long fetchRecommendVodTime() {
		long time = TIMER_RECOMMEND;
		try {
			String liverRecommendVodTime = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getLiveRecommendVodTime();
			LiveLog.infoLog(LOG_TAG," liveRecommendVodTime : ", liverRecommendVodTime);
			Matcher matcher = Pattern.compile("\\d+").matcher(liverRecommendVodTime);
			if (matcher.find()) {
				time = Long.valueOf(matcher.group(0)) * 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static boolean isEnabled() {
		return isAlert;
	}
}
