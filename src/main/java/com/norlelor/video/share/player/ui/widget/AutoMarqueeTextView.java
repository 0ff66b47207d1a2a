/*
 * Scrolls a single-line TextView sideways when its text is wider than the view, for a set number
 * of passes, or without end when the count is -1. When a pass is due, the text is shown twice with
 * full-width spaces between the copies. A Scroller then moves it by the width of one copy plus the
 * spaces, so with a separator each pass ends looking like its start. A TextWatcher tracks the
 * plain text, marqueeHandler merges repeated start and resume requests, and status moves through
 * normal, scheduled, running and paused. Focus, window focus and visibility start or stop it when
 * autoMarquee is set; otherwise they do so only after startMarquee or resumeMarquee.
 */
package com.norlelor.video.share.player.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.R;

/**
 * 自动处理跑马灯显示文字，支持超过可显示范围的文字自动处理成跑马灯形式。
 */
public class AutoMarqueeTextView extends TextView {

	private static final String TAG = "Player/Ui/AutoMarqueeTextView";
    /*启动跑马灯的消息*/
    private static final int MSG_START = 1;
    /**恢复跑马灯的消息*/
	private static final int MSG_RESUME = 2;
	/**默认跑马灯重复次数*/
    private static final int MARQUEE_REPEAT_COUNT = 3;
	/**默认跑马上第一次滚动延迟时间*/
    private static final int SCROLL_FIRST_DELAY_DEFAULT = 1000;
	/**默认跑马灯持续时间*/
    private static final int MARQUEE_RND_DURATION_DEFAULT = 10000;
	/**默认每秒滚动的像素数*/
    private static final int SCROLL_STEP_DEFAULT = 100;


    private String separator;  // 文字之间的分隔符
    private int separatorCount;  // 文字之间的分隔符个数

    private int xPaused = 0; // 暂停时的坐标
    private Scroller scroller;  // 控制文字的滚动
    /**
     * Only stored and exposed through the accessors; the length of a pass comes from the text
     * width and scrollStep.
     */
    private int rndDuration;  // 跑马灯持续时间
    private int scrollStep;		 /* 每秒移动v个像素 */
    private Handler marqueeHandler;
	/**
	 * The number of passes per restart, copied into curMarqueeRepeatLimit. With 3, the count goes
	 * 2, 1, 0 after each pass and then stops; with 0 there is still one pass.
	 */
	private int marqueeRepeatMaxCount;

	/** 当前滚动的重复播放次数,注意: -1 表示一直循环滚动 */
    private int curMarqueeRepeatLimit;
	/** 字幕首次滚动延迟时间,注意:单位毫秒 */
    private int scrollFirstDelay;
	/** 对文字进行跑马灯加工处理过 */
	private boolean decorated;
	/**原始数据*/
	private CharSequence originalText;
    private boolean delayFirstScroll = true;
	/**是否自动根据文字多少设置跑马灯*/
	private boolean autoMarquee = true;
	/*是否由调用方启动跑马灯*/
	private boolean startedByUser;
    private static final byte RUN_STATE_NORMAL = 0;
    private static final byte RUN_STATE_SCHEDULED = 1;
    private static final byte RUN_STATE_RUNNING = 2;
    private static final byte RUN_STATE_PAUSED = 3;
    /**
     * NORMAL is idle, SCHEDULED is waiting out the first-scroll delay, RUNNING is while the
     * Scroller moves, and PAUSED follows pauseMarqueeInner.
     */
    private byte status = RUN_STATE_NORMAL;

	private boolean enabled = true;

	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence previousText;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Keeps the text shown before the change, which may be the doubled form, so it can be
			// put back below.
			previousText = getText();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text cannot scroll, so the marquee stops and the decorated flag is cleared.
			if (TextUtils.isEmpty(s)) {
				decorated = false;
				originalText = s;
				stopMarqueeInner();
			} else {
				// Setting the same plain text again keeps the decoration: if the doubled form was
				// showing, it is restored with the watcher detached so that this setText does not
				// come back here.
				if (TextUtils.equals(originalText, s)) {
					// 下发的text与原先保存的text相同
					if (decorated) {  // 如果被加工过，则还原之前显示的文字
						removeTextChangedListener(this);  // 1. 删除监听器
						setText(previousText);  // 2. 还原之前的text
						addTextChangedListener(this);  // 3. 把监听器重新加回来
					}
				} else {
					decorated = false;  // 文字已经改变
					originalText = s;  // 保存原始值
					// 文字变化后按需重新启动跑马灯
					if(autoMarquee) {
						startMarqueeInner();
					} else if(startedByUser){
						// Reached with autoMarquee off: startedByUser is true only when
						// startMarquee or resumeMarquee came after the last stopMarquee or
						// pauseMarquee.
						startMarqueeInner();
					}
				}
			}
		}
	};

	public AutoMarqueeTextView(Context context) {
		this(context, null);
	}

	public AutoMarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化动作以及各个变量获取。
		initView(context, attrs, defStyle);
	}

	 private int measureTextWidth(boolean useOriginalSeparator) {
		CharSequence text = getText();
		// Checks the shown text but measures originalText, so the result is one copy's width even
		// after the text is doubled.
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		String fullText = originalText.toString();
		if(useOriginalSeparator && !TextUtils.isEmpty(separator)) {
			// With the separator, this is one period of text+separator+text, so scrolling by it
			// brings the second copy to where the first began.
			fullText += separator;
		}
		return (int) getPaint().measureText(fullText);
	}

	private boolean canMarquee() {
		int width = (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
		int textWidth = measureTextWidth(false);
		LogUtils.d(TAG, "canMarquee, width : ", width, ", text width : ", textWidth);
		// For example, a 300 px inner width and 450 px of text give true; a width of 0 before
		// layout gives false.
		return width > 0 && textWidth > width;
	}

	private void decorateText(CharSequence text) {
		LogUtils.d(TAG, "decorateText, originalText : " + text);
		originalText = text;
		// 无具体文字和分隔符，那么也就不用做任何处理了---
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(separator)) {
			// The only caller removes the watcher first, so both exits add it back.
			addTextChangedListener(textWatcher);
			return;
		}
		String fullText = text + separator + text;
		removeTextChangedListener(textWatcher);  // 1. 删除监听器
		setText(fullText);  // 2. 设置实际的显示的text
		addTextChangedListener(textWatcher);  // 3. 把监听器重新加回来
	}

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read by their index in player_marqueeTextView, so reordering that
        // styleable changes which value lands in which field.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.player_marqueeTextView);
		rndDuration = a.getInt(2, MARQUEE_RND_DURATION_DEFAULT);
		scrollFirstDelay = a.getInt(1, SCROLL_FIRST_DELAY_DEFAULT);
		scrollStep = a.getInt(5, SCROLL_STEP_DEFAULT);
		marqueeRepeatMaxCount = a.getInt(3, MARQUEE_REPEAT_COUNT);
		separatorCount = a.getInt(4, 6);
		autoMarquee = a.getBoolean(0, true);
		a.recycle();

        setSingleLine();
        setEllipsize(null);
        // A single line with no ellipsis and horizontal scrolling lets the text run past the right
        // edge, where scrollTo can reveal it.
        setHorizontallyScrolling(true);
        buildSeparator();
        // This fallback gives the duration division in realResumeMarqueeInner a positive divisor.
        if (scrollStep <= 0) {
			scrollStep = SCROLL_STEP_DEFAULT;
        }

		originalText = getText();
		LogUtils.d(TAG, "initView, auto marquee : ", autoMarquee, ", initial text : ", originalText);
		if (enabled) {
			addTextChangedListener(textWatcher);
		}

		// Bound to the constructing thread's looper; until this line runs the field is null, which
		// is why the senders check it.
		marqueeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// MSG_START restarts from offset 0 with a full repeat count; MSG_RESUME continues
				// from xPaused with the count that is left.
				switch (msg.what) {
					case MSG_START:
						realStartMarqueeInner(true);
						break;

					case MSG_RESUME:
						realStartMarqueeInner(false);
						break;
				}
			}
		};
    }

    private void pauseMarqueeInner() {
		LogUtils.d(TAG, "pauseMarqueeInner");
		status = RUN_STATE_PAUSED;

		if (scroller != null) {
			// Saving the offset before aborting lets a resume continue from the same place; the
			// PAUSED state also makes a pending delayed start return without scrolling.
			xPaused = scroller.getCurrX();
			scroller.abortAnimation();
		}
	}

	private void realResumeMarqueeInner() {
		LogUtils.d(TAG, "realResumeMarqueeInner, mStatus : ", status, ", mCurMarqueeRepeatLimit : ",
				curMarqueeRepeatLimit);
		// 如果已经有一个在runing, 先不用处理,等待runing结束后再通知
		final int curState = this.status;
		// Because of this guard, callers set NORMAL before calling here when they want a fresh
		// pass.
		if ((RUN_STATE_SCHEDULED == curState) || (RUN_STATE_RUNNING == curState)) {
			return;
		}
		
		// The text is doubled once per text; the watcher is removed so that the setText inside
		// decorateText is not taken as new text.
		if (!decorated) {
			removeTextChangedListener(textWatcher);  // 1. 删除监听器
			decorated = true;
			decorateText(getText());  // 2. 重新处理文字
		}
        // 这里需要在设置文字为实际显示文字之后进行度量
        int textWidth = measureTextWidth(true);
		final int xPaused = this.xPaused;
        int distance = textWidth - xPaused;
        // Keeps the speed at scrollStep px/s. For example, a 500 px width, offset 0 and step 100
        // give 5000 ms; resuming at offset 200 gives 300 px over 3000 ms.
        final int duration = (int)(distance * 1000.0 / scrollStep);  /* 滚动完整段距离所需的毫秒数 */
		LogUtils.d(TAG, "realResumeMarqueeInner, mXPaused : ",
				xPaused, ", distance : ", distance, ", textWidth : ",
				textWidth, ", duration : ", duration);

        final int finalDistance = distance;
        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
        }
        this.status = RUN_STATE_SCHEDULED;
		// Drops pending start and resume messages and any earlier delayed runnable, so only this
		// scroll is queued.
		marqueeHandler.removeCallbacksAndMessages(null);
		marqueeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
				LogUtils.d(TAG, "startScroll, mStatus : ", status);
				// A pause changes status and a stop removes this runnable, so a stale run exits
				// here.
				if (status != RUN_STATE_SCHEDULED) {
					return;
				}
				status = RUN_STATE_RUNNING;
				// Reads the field, not the local copy. invalidate() leads to computeScroll, which
				// drives each frame.
				scroller.startScroll(AutoMarqueeTextView.this.xPaused, 0, finalDistance, 0, duration);
                invalidate();
            }

        }, (delayFirstScroll) ? scrollFirstDelay : 0);
    }

	private void realStartMarqueeInner(final boolean restart) {
		LogUtils.d(TAG, "realStartMarqueeInner, restart : ", restart, ", isShown : "
				, isShown(), ", is enable:", enabled);
		if (!enabled) {
			return ;
		}
		// A hidden view does not start; onVisibilityChanged can start it again once it is shown.
		if (!isShown()) {
			return;
		}
		// Before layout the width is 0 and canMarquee would refuse, so the same request is retried
		// once after the next layout pass.
		if(getWidth() == 0) {
            // 宽度尚未确定时，等布局完成后再启动
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
				    realStartMarqueeInner(restart);
                }
            });
            return;
        }

		// Text that fits needs no marquee, so nothing is scheduled and status is left unchanged.
		if(!canMarquee()) {
			return;
		}

		// Setting NORMAL lets this restart through the guard in realResumeMarqueeInner even while
		// a pass is running.
		if(restart) {
			xPaused = 0;
			status = RUN_STATE_NORMAL;
            delayFirstScroll = true;
			curMarqueeRepeatLimit = marqueeRepeatMaxCount;
		}
		realResumeMarqueeInner();
	}

	/**
	 * 通过消息触发恢复跑马灯
	 */
	private void scheduleResume() {
		// Removing before sending merges a burst of requests into one pending message.
		if(null != marqueeHandler) {
			marqueeHandler.removeMessages(MSG_RESUME);
			marqueeHandler.sendEmptyMessage(MSG_RESUME);
		}
	}

    private void startMarqueeInner(){
		LogUtils.d(TAG, "startMarqueeInner");
        if(null != marqueeHandler) {
            marqueeHandler.removeMessages(MSG_START);
            marqueeHandler.sendEmptyMessage(MSG_START);
        }
    }

	private void updateMarquee(boolean gainFocus) {
		if(gainFocus) {
			startMarqueeInner();
		} else {
			stopMarqueeInner();
		}
	}

	
	public void stopMarquee() {
		LogUtils.d(TAG, "stopMarquee");
		// With both flags cleared, later text, focus or visibility events do not start it again
		// until startMarquee, resumeMarquee or setAutoMarquee(true) is called.
		startedByUser = false;
		autoMarquee = false;
		stopMarqueeInner();
	}
	
	private void stopMarqueeInner() {
		LogUtils.d(TAG, "stopMarqueeInner");
		if (null != marqueeHandler) {
			marqueeHandler.removeCallbacksAndMessages(null);
		}
		this.status = RUN_STATE_NORMAL;
		xPaused = 0;
		// A limit of 0 means a later resume without a restart plays one pass and then stops.
		curMarqueeRepeatLimit = 0;

		if (scroller != null) {
			// A zero-length scroll to 0 makes the next computeScroll put the text back at its
			// start; because status is NORMAL, it is not counted as a pass.
			scroller.startScroll(0, 0, 0, 0, 0);
		}
	}

	public void pauseMarquee() {
		LogUtils.d(TAG, "pauseMarquee");
		startedByUser = false;
		autoMarquee = false;
		pauseMarqueeInner();
	}
	
	public void resumeMarquee() {
		LogUtils.d(TAG, "resumeMarquee");
		// Continues from xPaused with the remaining repeat count instead of restarting.
		startedByUser = true;
		autoMarquee = false;
        scheduleResume();
	}

	private void buildSeparator() {
        if (separatorCount > 0) {
            StringBuilder sb = new StringBuilder();
    		// With the default count of 6 this gives six U+3000 full-width spaces; a count of 0 or
    		// less leaves no separator, so the text is not doubled.
    		for (int i = separatorCount; i > 0; i--) {
    			// 使用全角空格
    			sb.append('\u3000');
    		}
            separator = sb.toString();
        } else {
            separator = null;
        }
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if(scroller == null) {
			return ;
		}
		
		if(scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// postInvalidate keeps frames coming until the Scroller finishes.
			postInvalidate();
		} else {
            // Only a finished RUNNING pass counts: a pause aborts under PAUSED and a stop's
            // zero-length scroll runs under NORMAL, so neither uses up a repeat.
            if(RUN_STATE_RUNNING == this.status) {
				LogUtils.d(TAG, "computeScroll, finish, scroller current X : ", scroller.getCurrX(),
						", mCurMarqueeRepeatLimit : ", curMarqueeRepeatLimit);
                // A limit of -1 is never decremented and never reaches 0, so the marquee loops
                // without end.
                if (curMarqueeRepeatLimit > 0) {
                    curMarqueeRepeatLimit--;
                }
                if(curMarqueeRepeatLimit == 0) {
                	// 把状态改成NORMAL的
                	stopMarqueeInner();
                } else {
					// Setting NORMAL first is needed because realResumeMarqueeInner ignores calls
					// while RUNNING. Each new pass starts from offset 0.
					this.status = RUN_STATE_NORMAL;
					xPaused = 0;
                    delayFirstScroll = true;
                    realResumeMarqueeInner();
                }
            }
		}
	}

	/* 以下是属性读写 */

	public int getRndDuration() {
		return rndDuration;
	}

	public void setRndDuration(int duration) {
		rndDuration = duration;
	}

	public int getScrollFirstDelay() {
		return scrollFirstDelay;
	}

	public void setScrollFirstDelay(int scrollFirstDelay) {
		this.scrollFirstDelay = scrollFirstDelay;
	}

	public void setScrollStep(int scrollStep) {
		this.scrollStep = scrollStep;
	}

	public void setMarqueeRepeatMaxCount(int marqueeRepeatMaxCount) {
		this.marqueeRepeatMaxCount = marqueeRepeatMaxCount;
	}

	public int getSeparatorCount() {
		return separatorCount;
	}

	public void setSeparatorCount(int separatorCount) {
		this.separatorCount = separatorCount;
		// The new separator applies the next time the text is decorated, which follows a text
		// change.
		buildSeparator();
	}

	public boolean isAutoMarquee() {
		return autoMarquee;
	}

	public void setAutoMarquee(boolean autoMarquee) {
		this.autoMarquee = autoMarquee;
	}

	public void startMarquee() {
		LogUtils.d(TAG, "startMarquee");
		startedByUser = true;
		// Switches to caller control: with autoMarquee cleared, focus and visibility events start
		// it only while startedByUser stays true.
		autoMarquee = false;
		startMarqueeInner();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogUtils.d(TAG, "onAttachedToWindow");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtils.d(TAG, "onDetachedFromWindow");
		// Detaching stops scrolling and resets the offset and the repeat count.
		stopMarqueeInner();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		LogUtils.d(TAG, "onFocusChanged, focused : ", focused, ", mStartedByUser : ", startedByUser);
		// 如果是临时脱离window的话，那么响应焦点变化仅仅是改变焦点颜色以及其他连带变化，不触发跑马灯
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isTemporarilyDetached()) {
			return;
		}
		// Gaining focus restarts from offset 0; losing focus stops the marquee in either mode.
		if(autoMarquee) {
			updateMarquee(focused);
		} else {
			updateMarquee(focused && startedByUser);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		LogUtils.d(TAG, "onWindowFocusChanged, hasWindowFocus : ", hasWindowFocus, ", mStartedByUser : ",
				startedByUser);
		if(autoMarquee) {
			updateMarquee(hasWindowFocus);
		} else {
			updateMarquee(hasWindowFocus && startedByUser);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		LogUtils.d(TAG, "onVisibilityChanged, visibility : ", visibility, ", mStartedByUser : ",
				startedByUser);
		// The visibility passed here may belong to an ancestor; becoming visible restarts the
		// marquee, and any other value stops it.
		if(autoMarquee) {
			updateMarquee(visibility == View.VISIBLE);
		} else {
			updateMarquee(visibility == View.VISIBLE && startedByUser);
		}
	}
	
	public boolean isMarqueeRunning() {
		// Also true while waiting out the first-scroll delay, not only while the text is moving.
		return RUN_STATE_SCHEDULED == status || RUN_STATE_RUNNING == status;
	}

	/**set enable**/
	public void setEnable(boolean isEnable) {
		this.enabled = isEnable;
		// Removing first keeps the watcher from being added twice on repeated calls with true;
		// realStartMarqueeInner also checks enabled, so disabling blocks new starts.
		removeTextChangedListener(textWatcher);
		if (isEnable) {
			addTextChangedListener(textWatcher);
		}
	}

}
