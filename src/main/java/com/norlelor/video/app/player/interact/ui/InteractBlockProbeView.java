/*
 * Shows an interactive block as a card that slides up from below the screen, with an album image,
 * a title, an optional vip corner and a shrinking progress bar, and then waits for the user to
 * confirm or dismiss it. setData must be called before showInteracView. On first show, that method
 * inflates the layout and fills the card, and it starts the countdown only after the slide-in
 * animation ends. Enter or centre picks the first button; Back or the end of the countdown reports
 * a selection with no button; both paths cancel the timer and hand control to
 * PlayerViewController. The image either comes from the image provider or is decoded on a
 * background task and posted to the handler, and viewReady gates that late result.
 */
package com.norlelor.video.app.player.interact.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.sdk.player.interact.InteractBlockInfo;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.InteractImgInfo;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.d.DynamicBitmapLoader;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.interact.view.InteractView;
import com.norlelor.video.player.feature.interact.view.InteractViewListener;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.sccngitv.rzd.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InteractBlockProbeView extends FrameLayout implements InteractView
{
	/**
	 * Static, so each new instance's constructor overwrites it; the nested callbacks read it
	 * through the class.
	 */
	private static String logTag;
	protected ViewConstant.AlbumViewType mAlbumViewType;
	private FrameLayout albumLayout;
	private AlbumView albumView;
	private InteractBlockInfo blockInfo;
	private ViewGroup parentView;
	
	private Context context;
	private View progressView;
	private View probeLayout;
	private boolean initialized;
	private CountDownTimer countDownTimer;
	private boolean hasClicked;
	private Animation.AnimationListener hideListener;
	private InteractViewListener viewListener;
	private IImageProvider imageProvider;
	private String videoImageUrl;
	/**
	 * Filled in the constructor with the two UI types that isAdaptable accepts.
	 */
	private final List<String> adaptableTypes;
	private DynamicBitmapLoader vipImageLoader;
	private ImageView vipLogo;
	/**
	 * Countdown length in milliseconds; it starts at 5000, and setData replaces it only with a
	 * positive block duration.
	 */
	private int duration;
	/**
	 * Uses the looper of the thread that builds the view, and applies bitmaps that LocalBitmapTask
	 * sends as message 1; reset drops any pending messages.
	 */
	private Handler handler;
	
	public InteractBlockProbeView(@NonNull Context context, ViewGroup parentView)
	{
		super(context);
		this.mAlbumViewType = ViewConstant.AlbumViewType.AI_RECOGNIZE_RECOMMEND_VIEW;
		
		this.imageProvider = ImageProviderApi.getImageProvider();
		this.adaptableTypes = new ArrayList<>();
		// Stays false until onShowReady, which stops a background decode from posting before the
		// view is ready.
		this.viewReady = false;
		this.duration = 5000;
		
		this.handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
					{
					// Only LocalBitmapTask sends what 1, with the decoded Bitmap in obj.
					case 1: 
						Bitmap bitmap = (Bitmap) msg.obj;
						albumView.setImageBitmap(bitmap);
						break;
					
					}
			}
		};
		
		logTag = "Player/Ui/InteractBlockProbeView@" + Integer.toHexString(hashCode());
		
		this.context = context;
		this.parentView = parentView;
		
		this.adaptableTypes.add("UI0005");
		this.adaptableTypes.add("UI0011");
		setVisibility(View.GONE);
		vipImageLoader = new DynamicBitmapLoader();
	}
	
	/**
	 * Holds the view weakly; the request cookie is a WeakRefHolder around the AlbumView, and both
	 * must still be reachable for a result to be applied.
	 */
	private static class BitmapCallback extends IImageCallbackV2
	{
		private WeakReference<InteractBlockProbeView> viewRef;
		
		
		public BitmapCallback(InteractBlockProbeView view)
		{
			this.viewRef = new WeakReference(view);
		}
		
		public void onFailure(ImageRequest request, Exception exception)
		{
			LogUtils.d(InteractBlockProbeView.logTag, "loadBitmap >> onFailure ------- !! ", exception);
			
			InteractBlockProbeView view = this.viewRef.get();
	          WeakRefHolder weakHolder = (WeakRefHolder)request.getCookie();
	          Object tag = null;
			if (weakHolder != null) {
	            tag = weakHolder.get();
	          }
			// If either the view or the album view has been collected, the failure is only logged.
			if ((view == null) || (tag == null)) {
				LogUtils.d(InteractBlockProbeView.logTag, "onFailure null return");
				return;
			}
			
			// Falls back to the default drawable that loadAlbumImage already showed as a
			// placeholder.
			view.resetAlbumImage();
		}
		
		public void onSuccess(ImageRequest request, Bitmap netBitmap)
		{
			LogUtils.d(InteractBlockProbeView.logTag, "loadBitmap >> onSuccess");
			if (netBitmap == null) {
				LogUtils.d(InteractBlockProbeView.logTag,
						"loadBitmap >> onSuccess-------  netBitmap = null !! ");
				return;
			}
			InteractBlockProbeView view = this.viewRef
					.get();
			WeakRefHolder weakHolder = (WeakRefHolder)request.getCookie();
	        Object tag = null;
	        if (weakHolder != null) {
	            tag = weakHolder.get();
	          }
	        if ((view != null) && (tag != null)) {
	        view.setAlbumBitmap(netBitmap);
	        return;
	        }
	        // Reached when the view or album view is gone, so the bitmap is handed back to
	        // ImageUtils instead of being displayed.
	        InteractBlockProbeView.releaseBitmapReference(netBitmap);
		}
	}
	
	/**
	 * Runs through JM.postAsync off the UI thread; it decodes from the stream when one is given
	 * and otherwise treats url as a file path.
	 */
	private class LocalBitmapTask implements Runnable {
		InputStream inputStream;
		String url;
		
		public LocalBitmapTask(InputStream inputStream, String url) {
			this.inputStream = inputStream;
			this.url = url;
		}
		
		public void run() {
			Bitmap bitmap = null;
			try {
				if (this.inputStream != null) {
					bitmap = BitmapFactory.decodeStream(this.inputStream);
				} else {
					bitmap = BitmapFactory.decodeFile(this.url);
				}
			}
			catch (Exception e) {}
			
			LogUtils.d(InteractBlockProbeView.logTag,
					new Object[] { "loLocalBitmapThread bitmap = ", bitmap,
					" mUrl= ", this.url, " mInputStream = ",
					this.inputStream });
			// probeLayout non-null means initViews has run, and viewReady is cleared by
			// hideInteractView, so a decode that finishes after hiding is dropped.
			if ((bitmap != null) && (probeLayout != null) && (viewReady)) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		}
	}
	
    /**
     * Volatile because LocalBitmapTask reads it on a background thread while UI callbacks write
     * it.
     */
    private volatile boolean viewReady;

    /**
     * 显示默认图片
     */
    private void resetAlbumImage() {
        if (albumView != null) {
            showDefaultBitmap(albumView);
        }
    }

    /**
     * 释放Bitmap引用
     */
    protected static void releaseBitmapReference(Bitmap bitmap) {
        if (bitmap != null) {
            ImageUtils.releaseBitmapReference(bitmap);
        }
    }

    /**
     * 加载远程图片设置到View上
     */
    private void setAlbumBitmap(Bitmap netBitmap) {
        if(albumView != null) {
        	albumView.setImageBitmap(netBitmap);
        }
    }
	/**
	 * enter true selects the first button, and false reports a null button with the flag set; the
	 * listener is called only when a listener, a block and at least one button exist. hasClicked
	 * is set even when the layout is not shown, and dispatchKeyEvent then swallows keys until
	 * reset. probeLayout is dereferenced, so initViews must have run.
	 */
	private boolean handleProbeClick(boolean enter)
	{
		LogUtils.d(logTag, "dealProbeClick" + " isClick=" + enter + " isViewShown()=" + this.probeLayout.isShown() );
		this.hasClicked = true;

		if (this.probeLayout.isShown())
		{  
			if ((this.viewListener != null) && (this.blockInfo != null) && (!ListUtils.isEmpty(this.blockInfo.getButtonList())))
			{
				if (enter)
				{
					this.viewListener.onButtonSelected(this.blockInfo,
							this.blockInfo.getButtonList().get(0), false);
				}
				else
				{
					this.viewListener.onButtonSelected(this.blockInfo, null, true);
				}
			}
			if (this.countDownTimer != null)
			{
				// Stops the countdown so onFinish cannot report a second outcome.
				this.countDownTimer.cancel();
			}
			LogUtils.d(logTag, "dealProbeClick" + " hide probe view");
			PlayerViewController.getInstance().clearAll();
			return true;
		}

		return false;
	}

	/**
	 * initialize view and animator
	 */
	private void initViews(){
		LogUtils.d(logTag, "init mHasInit=" + this.initialized);
		if (initialized) {
			return;
		}
		this.probeLayout = LayoutInflater.from(getContext())
				.inflate(R.layout.player_interact_video_probe_layout, null, false);

		addView(this.probeLayout);
		this.parentView.addView(this);
		
		this.progressView = this.probeLayout.findViewById(R.id.player_interact_probe_view_progress);
		this.progressView.setBackgroundDrawable(
				ResourceUtil.getDrawable(R.drawable.player_progress_for_interact_source));
		
		this.albumLayout = ((FrameLayout) this.probeLayout.findViewById(R.id.player_interact_probe_album_layout));
		
		// AlbumView is built with the application context, while vipLogo below uses the view's
		// context.
		this.albumView = new AlbumView(this.context.getApplicationContext(), this.mAlbumViewType);
		this.albumView.setBackgroundDrawable(new ColorDrawable());
		this.albumView.setFocusable(true);
		
		this.albumLayout.addView(this.albumView);
		
		this.vipLogo = new ImageView(this.context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        		(int) this.context.getResources().getDimension(R.dimen.dimen_48dp),
        		(int) this.context.getResources().getDimension(R.dimen.dimen_24dp));
		layoutParams.gravity = 53;
		this.albumLayout.addView(this.vipLogo, layoutParams); 
		// Stays hidden until updateVipCorner finds a vip mark.
		this.vipLogo.setVisibility(GONE);
        
		// hideInteractView plays this animation for every hide type except 2, and the view is
		// reset only when the slide-out ends.
		this.hideListener = new ProbeViewAnimatListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				LogUtils.d(InteractBlockProbeView.logTag, "mHidelistener#onAnimationEnd");
				InteractBlockProbeView.this.reset();
			}
		};
		// Leaves the view GONE at the end of setup; showInteracView makes it visible afterwards.
		reset();
		this.initialized = true;

	}
	
	/**
	 * Only a UI0011 block with images takes its URL from the first image, and only when that URL
	 * is not empty; every other block uses the URL from setVideoImageUrl and goes to the image
	 * provider.
	 */
	private void loadAlbumImage(AlbumView convertView){
		if (convertView == null) {
			LogUtils.e(logTag, new Object[] { "loadBitmap( return convertView == null !! imageUrl = ", videoImageUrl });
			return;
		}

		boolean islocal = false;

		if (TextUtils.equals(blockInfo.getInteractUIType(), "UI0011") &&
				!ListUtils.isEmpty(blockInfo.getImgList())) {
			String urlPath = blockInfo.getImgList().get(0).getUrl();
			if (!TextUtils.isEmpty(urlPath)) {
				this.videoImageUrl = urlPath;
			}
			islocal = !(this.videoImageUrl.startsWith("http") || this.videoImageUrl.startsWith("https"));
		}
		showDefaultBitmap(convertView);
		if (islocal) {
			LogUtils.d(logTag, new Object[] { "loadBitmap islocal = ", Boolean.valueOf(true) });
			// Passes the first image's stream when it has one; if the stream is null, the task
			// decodes videoImageUrl as a file path.
			JM.postAsync(new LocalBitmapTask(blockInfo.getImgList().get(0).getLocalInputStream(), videoImageUrl));
		} else {
			LogUtils.d(logTag, new Object[] { "loadBitmap( imageUrl = ", this.videoImageUrl });
			// The WeakRefHolder cookie around the album view lets BitmapCallback skip a result
			// once that view is gone.
			ImageRequest request = new ImageRequest(videoImageUrl, new WeakRefHolder(convertView));
			Activity activity = GalaContextCompatHelper.toActivity(context);
			this.imageProvider.loadImage(request, activity,new BitmapCallback(this));
		}
	}
	 private void showDefaultBitmap(AlbumView convertView) {
		 	if (convertView != null) {
		 		convertView.releaseCorner();
		 		LogUtils.d(logTag, new Object[] { "showDefaultBitmap---setImageDrawable albumView=", convertView });
		 		convertView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.share_default_image_no_skin));
		 	} else {
		 		LogUtils.e(logTag, "showDefaultBitmap---convertView is null");
	 		}
	 	}

	/**
	 * Clears the click flag, drops queued decoded bitmaps, hides the view and stops the countdown,
	 * so the next show starts fresh.
	 */
	private void reset()
	{
		LogUtils.d(logTag, "reset");
		this.hasClicked = false;
		this.handler.removeCallbacksAndMessages(null);
		setVisibility(View.GONE);
		if (this.countDownTimer != null)
		{
			this.countDownTimer.cancel();
		}
	
	}
	/**
	 * Counts as vip only when the first button's mark type equals "vip"; an empty button list
	 * hides the logo.
	 */
	private void updateVipCorner(){
		if (!ListUtils.isEmpty(this.blockInfo.getButtonList()) && (TextUtils.equals(this.blockInfo.getButtonList().get(0).getMarkType(), "vip"))) {
				LogUtils.e(logTag, "setVipConner IS VIP");
				this.vipLogo.setVisibility(VISIBLE);
				this.vipImageLoader.loadVipCornerImage("hdvipmark_zc", new WeakReference<>(this.vipLogo));
		}else {
			LogUtils.e(logTag, "setVipConner IS NOT  VIP");
			this.vipLogo.setVisibility(GONE);	
		}
	}
	protected void setAlbumViewContent(AlbumView albumView){
		if ((this.blockInfo == null) || (albumView == null)) {
			LogUtils.e(logTag, "setAlbumViewContent bean=" + this.blockInfo + " albumView=" + albumView);
			return;
		}
		albumView.releaseData();
		albumView.setFocusable(true);
		albumView.setPlaying(false);
		albumView.setTitle(this.blockInfo.getTitle());
		//loadBitmap
		loadAlbumImage(albumView);
	}

	/**
	 * Worked size: width is 268dp, and height is 151dp for the image + 36dp for the title + 15dp
	 * of margin = 202dp, each converted to pixels by ResourceUtil.
	 */
	protected void setItemParams(View view){
		ViewGroup.LayoutParams lparams = view.getLayoutParams();

		int itemWidth = ResourceUtil.getDimen(R.dimen.dimen_268dp);
		
		int imageHeight = ResourceUtil.getDimen(R.dimen.dimen_151dp);
		int titleHeight = ResourceUtil.getDimen(R.dimen.dimen_36dp);
		
		int titleMargin = ResourceUtil.getDimen(R.dimen.dimen_15dp);
		int itemHeight = imageHeight + titleHeight + titleMargin;

		lparams.width = itemWidth;
		lparams.height = itemHeight;
		view.setLayoutParams(lparams);
		LogUtils.d(logTag, new Object[] { "<< setItemParams, itemWidth=", Integer.valueOf(itemWidth), ", itemHeight=", Integer.valueOf(itemHeight) });
	}
	
	/**
	 * Ticks every 16 ms and scales the bar to remaining / duration; with 2500 of 5000 ms left, the
	 * scale is 0.5.
	 */
	private void startProgressAnim()
	{
		if (this.duration > 0)
		{
			this.progressView.setScaleX(1.0F);
			this.countDownTimer = new CountDownTimer(this.duration, 16L)
			{
				public void onTick(long millisUntilFinished)
				{
					float scale = (float) millisUntilFinished / InteractBlockProbeView.this.duration;

					// Skips a scale of zero, so the last visible width comes from the final
					// positive tick.
					if ((InteractBlockProbeView.this.progressView != null) && (scale > 0.0F))
					{
						InteractBlockProbeView.this.progressView.setScaleX(scale);
					}
				}

				public void onFinish()
				{
					LogUtils.d(InteractBlockProbeView.logTag, "progress anim onAnimationEnd");
					// If the card is already hidden, or a click already decided the outcome,
					// running out of time does nothing.
					if (InteractBlockProbeView.this.probeLayout.isShown())
					{
						LogUtils.d(InteractBlockProbeView.logTag, "progress anim end mHasClicked=" + InteractBlockProbeView.this.hasClicked);
						if (InteractBlockProbeView.this.hasClicked)
						{
							return;
						}
						PlayerViewController.getInstance().hideView(25);
						handleProbeClick(false);
					}
				}
			};
			countDownTimer.start();
		}
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtils.d(logTag, "dispatchKeyEvent() event=" + event);
		LogUtils.d(logTag, "dispatchKeyEvent()" + "  mHasClicked=" + hasClicked + " isShow()=" + isShown());

		// After a click, every key is consumed until reset clears the flag.
		if (hasClicked) {
			return true;
		}
		// Only key-down events are handled, and only while the card is on screen; arrow keys shake
		// the card in the pressed direction and are always consumed.
		if ((probeLayout != null) && (probeLayout.isShown()) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			int keyCode = event.getKeyCode();
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					// Enter or centre is consumed only if handleProbeClick found the layout shown;
					// otherwise it falls through to return false.
					if (handleProbeClick(true)){
						return true;
					}
					break;
				case KeyEvent.KEYCODE_BACK:
					LogUtils.d(logTag, "receive keycode back hide probe view");
					handleProbeClick(false);
					PlayerViewController.getInstance().hideView(25);
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					AnimationUtil.shakeAnimation(context, probeLayout, 33, 500L, 3.0F, 4.0F);
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					AnimationUtil.shakeAnimation(context, probeLayout, 130, 500L, 3.0F, 4.0F);
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					AnimationUtil.shakeAnimation(context, probeLayout, event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? 17 : 66, 500L, 3.0F, 4.0F);
					return true;
			}
		}
		return false;
	}

	/**
	 * Hide type 2 resets at once; any other type slides the card out and resets through
	 * hideListener. The listener is told and viewReady is cleared in both cases.
	 */
	public void hideInteractView(int hideType)
	{
		WaveAnimListener.getInstance().onItemFocusChanged(this.parentView.getContext(), this.albumView, false);
		if (hideType == 2) {
			LogUtils.d(logTag, "hide from PlayeViewController reset");
			reset();
		} else {
			AnimationUtil.bottomViewAnimation(this, false, 150, 1.0F, hideListener);
		}
        if (viewListener != null) {
            viewListener.onInteractHidden();
        }
        viewReady = false;
	
	}

	public boolean isAdaptable(String type)
	{
		return this.adaptableTypes.contains(type);
	}

	
	public boolean isViewShown()
	{
		// Also true while the card is ready but not yet laid out, so keys are intercepted during
		// the slide-in.
		return ((this.probeLayout != null) && (this.probeLayout.isShown())) || (this.viewReady);
	}

	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
	}

	public boolean onInterceptKeyEvent(KeyEvent event)
	{
		boolean ret = false;
		if (isViewShown())
		{
			LogUtils.d(logTag, "onInterceptKeyEvent() return true");
			ret = true;
		}
		return ret;
	}

	/**
	 * showType is ignored; this only opens the gate for background image results.
	 */
	public void onShowReady(int showType)
	{
		this.viewReady = true;
	
	}

	/**
	 * A null block is ignored. A non-positive block duration keeps the previous value, which is
	 * either 5000 or an earlier block's duration.
	 */
	public void setData(InteractBlockInfo blockInfo)
	{
		if (blockInfo == null)
		{
			return;
		}
		LogUtils.d(logTag, "setData blockInfo=" + blockInfo.getDuration());
		this.blockInfo = blockInfo;
		if (blockInfo.getDuration()>0){
			this.duration = this.blockInfo.getDuration();
		}
	}

	public void setInteractViewListener(InteractViewListener listener)
	{
		this.viewListener = listener;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		LogUtils.d(logTag, "setVideoImageUrl videoImageUrl=" + videoImageUrl);
		this.videoImageUrl = videoImageUrl;
	}

	/**
	 * Does nothing until setData has supplied a block; after that it sizes and fills the card,
	 * updates the vip mark and tells the listener before animating.
	 */
	public void showInteracView(int showType)
	{
		LogUtils.d(logTag, new Object[] { "showVideoProbeView mBlockInfo = ", this.blockInfo });
		if (this.blockInfo == null) {
			return ;
		}
		if (!this.initialized) {
			initViews();
		}
		setItemParams(this.albumView);
		setAlbumViewContent(this.albumView);
		//print vip icon
		updateVipCorner();
		
		if (this.viewListener != null) {
			this.viewListener.onBlockChanged(this.blockInfo);
		}
		setVisibility(VISIBLE);
		// The from-Y value is the screen height in pixels (ABSOLUTE), which puts the start just
		// below the screen.
		TranslateAnimation	ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, DisplayUtils.getScreenHeight(), Animation.RELATIVE_TO_SELF, 0.0F);
		
		ani.setAnimationListener(new Animation.AnimationListener()
		{
			// The countdown and album focus start only when the card has finished sliding in.
			public void onAnimationEnd(Animation animation)
			{
				LogUtils.d(InteractBlockProbeView.logTag, "bottom in onAnimationEnd start progressAnim");
				if (InteractBlockProbeView.this.albumView != null)
				{
					InteractBlockProbeView.this.albumView.requestFocus();
					InteractBlockProbeView.this.albumView.setItemScale(1.0F);

					WaveAnimListener.getInstance().onItemFocusChanged(InteractBlockProbeView.this.parentView.getContext(), InteractBlockProbeView.this.albumView, true);
				}
				InteractBlockProbeView.this.startProgressAnim();
			}

			public void onAnimationRepeat(Animation animation)
			{
				LogUtils.d(InteractBlockProbeView.logTag, "bottom in onAnimationCancel");
			}

			public void onAnimationStart(Animation animation)
			{
				LogUtils.d(InteractBlockProbeView.logTag, "bottom in onAnimationStart");
			}
		});
		ani.setDuration(300L);
		// Keeps the card at its end position once the animation finishes.
		ani.setFillAfter(true);
		// Cancels any slide still running before starting a new one.
		this.probeLayout.clearAnimation();
		this.probeLayout.startAnimation(ani);
	
	}

	
	
	public View getView()
	{
		return this;
	}

	public void setVipLogo(String text, int textColor)
	{
		
	}
	/**
	 * A no-op base, so that hideListener needs to override only onAnimationEnd.
	 */
	private class ProbeViewAnimatListener implements Animation.AnimationListener {

		private ProbeViewAnimatListener() {
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}
	
}
