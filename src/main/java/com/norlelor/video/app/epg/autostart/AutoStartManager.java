/*
 * Decides once per home start whether to show the boot-start invitation dialog, and routes it
 * through the priority popup queue under P_POP_KEY. start3, run on preview ready, requests
 * promotion data and sets todayShouldShowDialog from the stored boot flag, the day gap and the
 * enable flag. An event whose autostartswitch is "1" supplies the show limit, a time window and
 * two image URLs, and both images are then downloaded. The dialog is tried once both bitmaps exist
 * and the controller reports preview complete, or later from markFirstPageReady. Paths that decide
 * not to show report status 3; a queued show registers with status 1.
 */
package com.norlelor.video.app.epg.autostart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.epg.home.controller.BaseHomeController;
import com.norlelor.video.app.epg.home.controller.IHomeController;
import com.norlelor.video.app.epg.startup.HomeBuildTimeHelper;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.boot.BootManager;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.prioritypop.PriorityPopManager;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.norlelor.video.lib.share.rxextend.RxSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class AutoStartManager extends BaseHomeController {
	private final IHomeController homeController;
	private static final String TAG = "AutoStartManager";
	public static final String P_POP_KEY = "bootup_home_dialog";
	/**
	 * Static so the pingback helper can read it. It is null until an event is accepted, and empty
	 * if the event type is null.
	 */
	public static String promotionId;
	private Context context;
	private boolean todayShouldShowDialog = false;
	/**
	 * Stays Long.MIN_VALUE until promotion data arrives, so the comparison in tryShowDialog is
	 * false unless the debug switch is on.
	 */
	private long autoStartTime = Long.MIN_VALUE;
	private Bitmap welcomeBitmap;
	private Bitmap successBitmap;
	private volatile boolean initialized = false;
	/**
	 * Makes status 3 from failures be reported at most once. resetState does not clear it.
	 */
	private volatile boolean bitmapFailed = false;
	private Disposable promotionSubscription;
	/**
	 * Set when both bitmaps are present and cleared when a show is attempted, so
	 * markFirstPageReady triggers at most one attempt per download.
	 */
	private volatile boolean bitmapsReady = false;

	public AutoStartManager(IHomeController homeController) {
		super();
		this.homeController = homeController;
		this.context = homeController.getContext();
	}

	/**
	 * A stored time of 0 or below counts as a new day; the default of -1 means the dialog was
	 * never shown. Otherwise AutoStartUtils compares calendar days.
	 */
	private boolean isDayGapped() {
		long lastDialogTime = AutoStartPreference.getLastDialogTime();
		 LogUtils.d(TAG, "lastDialogTime: " + lastDialogTime);
		boolean hasDayGapped = lastDialogTime <= 0 || AutoStartUtils.isDayGapped(lastDialogTime);
		 LogUtils.d(TAG, "hasDayGapped: " + hasDayGapped);
		return hasDayGapped;
	}

	/**
	 * Two failing downloads, or a failure plus a thrown error, still produce a single status 3.
	 */
	private void processBitmapDownloadFailure() {
		 LogUtils.d(TAG, "onFailureToShow processBitmapDownloadFailure: " + bitmapFailed);
		if (!bitmapFailed) {
			bitmapFailed = true;
			PriorityPopManager.getInstance().setStatus(P_POP_KEY, 3);
		}
	}

	private void tryShowDialog() {
		bitmapsReady = false;
		 LogUtils.d(TAG, "onReadyToShow homeBegin at " + HomeBuildTimeHelper.getHomeBuildStart());
		// True when the HomeBuildTimeHelper start value is below autoStartTime (60000 with the
		// default), or when the autostart_ignore_debug property is on.
		boolean openApkFast = HomeBuildTimeHelper.getHomeBuildStart() < autoStartTime ||
				SecretManager.getInstance().getPropOnOff("autostart_ignore_debug"); //跳过判断
		 LogUtils.d(TAG, "openApkFast: " + openApkFast + ",todayShouldShowDialog: " + todayShouldShowDialog);
		if (openApkFast && todayShouldShowDialog) {
			AutoStartHomeDialog dialog = new AutoStartHomeDialog(context);
			dialog.setWelcomeBitmap(welcomeBitmap);
			dialog.setSuccessBitmap(successBitmap);
			 LogUtils.d(TAG, "readyToShow bootUpHomeDialog");
			// The dialog is built now but shown only when the queue runs this runnable. The boot
			// flag is read again at that point, so a change made since start3 leads to status 3
			// instead of a show.
			PriorityPopManager.getInstance().setRunnableWithStatus(P_POP_KEY, new Runnable() {
				@Override
				public void run() {
					if (BootManager.isUserBoot()) {
						PriorityPopManager.getInstance().setStatus(P_POP_KEY, 3);
					} else {
						dialog.show();
						// The count and time stored here feed the limit check and the day-gap
						// check on later starts.
						AutoStartPreference.increaseDialogCount();
						recordDialogShown();
						AutoStartPingbackUtils.sendHomeShowPingback();
					}
				}
			}, 1);
		} else {
			PriorityPopManager.getInstance().setStatus(P_POP_KEY, 3);
		}
	}

	private void recordDialogShown() {
		AutoStartPreference.saveLastDialogTime(DeviceUtils.getServerTimeMillis());
		// Clearing the flag means a repeat call to tryShowDialog in this session goes to the
		// status 3 branch.
		todayShouldShowDialog = false;
	}

	private void requestPromotionData() {
		// Only events whose kv map holds autostartswitch "1" get through. The filter runs on the
		// promotion scheduler and results arrive on the main thread. Events filtered out report no
		// status.
		promotionSubscription = ModuleApiProvider.getPromotionManagerApi().requestPromotionDialogData()
				.filter(new Predicate<InactiveUserEvent>() {
					@Override
					public boolean test(InactiveUserEvent event) {
						TargetPromotionModel.PositionValues positionValues = event.posValue;
						if (positionValues != null && positionValues.kv != null) {
							return "1".equals(positionValues.kv.get("autostartswitch"));
						} else {
							return false;
						}
					}
				})
				.subscribeOn(RxSchedulers.getPromotionScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<InactiveUserEvent>() {
					@Override
					public void accept(InactiveUserEvent userEvent) {
						// This flag is computed in start3 just after this request is issued, and
						// the callback reads whatever value it holds on delivery.
						if (todayShouldShowDialog) {
							promotionId = userEvent.type != null ? userEvent.type : "";
							TargetPromotionModel.PositionValues positionValues = userEvent.posValue;
							int limitCount = positionValues.alertTimes;
							int second = StringUtils.parseInt(positionValues.kv.get("autostarttime"));
							// autostarttime is in seconds, and a parsed 0 falls back to 60000 ms.
							// For example, "30" becomes 30000.
							autoStartTime = second != 0 ? (second * 1000) : 60000;
							LogUtils.d(TAG, "limitCount: " + limitCount + " dialogShowCount: " + AutoStartPreference.getDialogShowCount() + ",autoStartTime: " + autoStartTime);
							// Throwing sends control to the error consumer, which marks the popup
							// as not shown. The count is compared with >=, so showing stops
							// once the count reaches the limit.
							if (limitCount <= 0 || AutoStartPreference.getDialogShowCount() >= limitCount) {
								todayShouldShowDialog = false;
								throw new IllegalStateException("dialogShowCount " + AutoStartPreference.getDialogShowCount() + " already reached limit " + limitCount);
							}

							String welcomePic = positionValues.pic1;
							String successPic = positionValues.kv.get("autostartsuccess");
							 LogUtils.d(TAG, "welcomePic: " + welcomePic + ",successPic: " + successPic);
							// An empty URL for either image ends the attempt through the error
							// consumer, in the same way as the limit check.
							if (StringUtils.isEmpty(welcomePic) || StringUtils.isEmpty(successPic)) {
								throw new NullPointerException("welcomePic " + welcomePic + ", successPic: " + successPic);
							}

							final ImageRequest welcomeRequest = new ImageRequest(welcomePic, null);
							welcomeRequest.setShouldBeKilled(false);

							final ImageRequest successRequest = new ImageRequest(successPic, null);
							successRequest.setShouldBeKilled(false);
							List<ImageRequest> requestList = new ArrayList<ImageRequest>();
							requestList.add(welcomeRequest);
							requestList.add(successRequest);

							// Bitmaps are matched to the two requests by identity, and the show is
							// attempted only when both are non-null. A null bitmap counts as a
							// failure.
							IImageCallbackV2 callback = new IImageCallbackV2() {
								@Override
								public void onFailure(ImageRequest imageRequest, Exception e) {
									 LogUtils.d(TAG, "onFailure of " + imageRequest.getUrl() + " and exception was: " + e.getMessage());
									processBitmapDownloadFailure();
								}

								@Override
								public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
									 LogUtils.d(TAG, "onSuccess of " + imageRequest.getUrl() + ",and bitmap not null?" + (bitmap != null));
									if (bitmap != null) {
										if (imageRequest == welcomeRequest) {
											welcomeBitmap = bitmap;
										} else if (imageRequest == successRequest) {
											successBitmap = bitmap;
										}
										if (welcomeBitmap != null && successBitmap != null) {
											 LogUtils.d(TAG, "all bitmap download finished, preview complete? " + homeController.isPreviewComplete());
											bitmapsReady = true;
											// If the preview is not complete yet, bitmapsReady
											// stays true and markFirstPageReady makes the attempt
											// instead.
											if (homeController.isPreviewComplete()) {
												tryShowDialog();
											}
										}
									} else {
										processBitmapDownloadFailure();
									}
								}
							};
							ImageProviderApi.getImageProvider().loadImages(requestList, (Activity) null, callback);
						} else {
							PriorityPopManager.getInstance().setStatus(P_POP_KEY, 3);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						// Any error in the stream, including the two deliberate throws above, ends
						// up here as a single status 3.
						processBitmapDownloadFailure();
					}
				});
	}

	@Override
	public void resetState() {
		 LogUtils.d(TAG, "destroy");
		context = null;
		todayShouldShowDialog = false;
		initialized = false;
		bitmapsReady = false;
		RxErrorConsumer.disposeQuietly(promotionSubscription);
	}

	@Override
	public void markPreviewReady() {
		super.markPreviewReady();
		// Calls after the first are ignored by the initialized guard in start3 until resetState
		// runs.
		start3();
	}

	@Override
	public void markFirstPageReady() {
		super.markFirstPageReady();
		if (bitmapsReady) {
			tryShowDialog();
		}
	}

	@Override
	public void start3() {
		if (initialized) {
			return;
		}
		initialized = true;
		requestPromotionData();
		boolean isUserBoot = BootManager.isUserBoot();
		boolean hasDayGapped = isDayGapped();
		boolean enableUserBoot = BootManager.isEnableUserBoot();
		// Example: boot start off, last shown yesterday and the feature enabled gives true; if any
		// one of the three fails, the result is false.
		todayShouldShowDialog = !isUserBoot && hasDayGapped && enableUserBoot;
		 LogUtils.d(TAG, "init flags isUserBoot: " + isUserBoot + ", isDayGapped: " + hasDayGapped
				 + ", enableUserBoot: " + enableUserBoot + ", todayShouldShowDialog: " + todayShouldShowDialog);

	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		resetState();
	}
}
