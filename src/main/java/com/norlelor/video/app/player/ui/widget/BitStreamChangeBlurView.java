/*
 * Plays an opening effect over an image: after startOpenAnim, a background worker clears vertical
 * bands of the image outward from its centre, one pair per step for 43 steps, then hides the view.
 * It also draws a line image at each edge of the growing gap. init starts the worker at
 * construction, and the worker sleeps on mLock until startOpenAnim or release notifies it. The
 * image must come through setImageBitmap before that, because the worker reads mBitmap once it
 * wakes. The worker edits mBitmap and the line positions and calls postInvalidate, and onDraw
 * reads them on the UI thread.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class BitStreamChangeBlurView extends ImageView
{
    private static final String TAG = "player/ui/BitStreamChangeOpenView";
    private static final String THREAD_NAME = "bitstreamopenthread";

    /**
     * Holds the source image from setImageBitmap. The worker replaces it with a copy scaled to
     * mViewWidth by mViewHeight, edits that copy in place and sets it to null on release.
     */
    private Bitmap mBitmap;
    private Rect mSrc;
    private Rect mDst;
    private Paint mPaint;
    private Bitmap mLineBitmap;
    private boolean hasReleased = false;
    /**
     * Width in pixels of one band on each side per step: scaled width / mTotalStripCount / 2 with
     * integer division, e.g. width 860 gives 860/43 = 20, then 10.
     */
    private int mStrip;
    /**
     * Number of steps the opening takes; once mCurStripCount reaches it the view is hidden.
     */
    private int mTotalStripCount = 43;
    private int mCurStripCount = 0;
    /**
     * X positions where onDraw places the two line images, at the outer edges of the cleared
     * bands.
     */
    private int mXLeftLinePos = 0;
    private int mXRightLinePos = 0;
    private int mYlinePos = 0;
    private int mLineWidth = 0;
    private int mLineHeight = 0;
    private int mViewHeight = 0;
    private int mViewWidth = 0;
    private Object mLock = new Object();
    private volatile boolean mHasAniStarted = false;
    
    {
        // The instance initializer runs right after the ImageView super constructor in each of the
        // three constructors, so init runs once per view without any constructor calling it.
        init();
    }
    
    public BitStreamChangeBlurView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BitStreamChangeBlurView(Context context)
    {
        super(context);
    }

    public BitStreamChangeBlurView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    private void init()
    {
        LogUtils.d(TAG, "init");
        // Dimensions are truncated to whole pixels, and the view and line sizes are fixed here
        // rather than taken from layout.
        mLineWidth = (int) getContext().getResources().getDimension(R.dimen.dimen_2dp);
        mLineHeight = (int) getContext().getResources().getDimension(R.dimen.dimen_310dp);
        mYlinePos = (int) getContext().getResources().getDimension(R.dimen.dimen_36dp);
        mViewWidth = (int) getContext().getResources().getDimension(R.dimen.dimen_553dp);
        mViewHeight = (int) getContext().getResources().getDimension(R.dimen.dimen_337dp);
        
        // Source and destination both cover the view size that the worker scales mBitmap to, so
        // once scaling is done the draw is one to one.
        mSrc = new Rect(0, 0, mViewWidth, mViewHeight);
        mDst = new Rect(0, 0, mViewWidth, mViewHeight);
        mPaint = new Paint();

        // The worker waits on mLock until startOpenAnim or release notifies it; the checks of
        // mHasAniStarted and hasReleased inside the lock stop it waiting after a notify that came
        // before it.
        JM.postAsync(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    LogUtils.d(TAG, "init mHasStarted = ", mHasAniStarted);
                    synchronized (mLock)
                    {
                        if (!mHasAniStarted && !hasReleased)
                        {
                            mLock.wait();
                        }
                    }
                    
                    // With no image set before the worker woke, it ends without animating and the
                    // view keeps drawing through super.onDraw.
                    if (mBitmap == null)
                    {
                        return;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // These options apply only to decoding the line drawable below, not to
                    // mBitmap.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    float sx = (float) mViewWidth / (float) mBitmap.getWidth();
                    float sy = (float) mViewHeight / (float) mBitmap.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.postScale (sx, sy);
                    LogUtils.d(TAG, "init mViewWidth = ", mViewWidth, " mViewHeight = ", mViewHeight);
                    LogUtils.d(TAG, "init  mBitmap.getWidth() = ", mBitmap.getWidth(), " mBitmap.getHeight(), = ", mBitmap.getHeight());
                    Bitmap scaleBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
                    mBitmap = scaleBitmap;
                    
                    LogUtils.d(TAG, "init mBitmap finish mHasStarted = ", mHasAniStarted);
                    // The whole image is kept in one int array. Each step edits this array and
                    // writes it back with setPixels, so the cleared bands build up across steps.
                    int[] pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
                    mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    mStrip = mBitmap.getWidth()  / mTotalStripCount / 2;
                    Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.player_bitstream_open_line, options);
                    
                    float sx1 = (float)mLineWidth / (float) lineBitmap.getWidth();
                    float sy1 = (float)mLineHeight / (float) lineBitmap.getHeight();
                    Matrix matrix1 = new Matrix();
                    matrix1.postScale (sx1, sy1);
                    Bitmap scaleBitmap1 = Bitmap.createBitmap(lineBitmap, 0, 0, lineBitmap.getWidth(), lineBitmap.getHeight(), matrix1, false);
                    lineBitmap.recycle();
                    mLineBitmap = scaleBitmap1;
                    while (true)
                    {
                        LogUtils.d(TAG, "startOpen start ");
                        long ticket = System.currentTimeMillis();
                        // Release is checked once per step, so the loop stops within one step and
                        // drops the bitmap so that onDraw falls back to super.
                        if (hasReleased)
                        {
                            mBitmap = null;
                            break;
                        }
                        
                        // After the last step the view is hidden through post, because visibility
                        // is changed on the UI thread, not from this worker.
                        if (mCurStripCount >= mTotalStripCount)
                        {
                            post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    setVisibility(GONE);
                                }
                            });
                            break;
                        }
                        // Each step sets two bands in every row to 0, growing outward from the
                        // centre. With width 860 and mStrip 10, step 0 clears columns 419 to 429
                        // on the left and 429 to 439 on the right; step 1 clears 409 to 419 and
                        // 439 to 449.
                        for (int i = 0; i < mBitmap.getHeight(); i++)
                        {
                            for (int j = (mBitmap.getWidth() / 2 - mStrip * (mCurStripCount + 1)) - 1;
                                 j < (mBitmap.getWidth() / 2 - mStrip * mCurStripCount); j++)
                            {
                                pixels[ i * mBitmap.getWidth() + j] = 0;
                            }
    
                            for (int j = (mBitmap.getWidth() / 2 + mStrip * mCurStripCount) - 1;
                                 j < (mBitmap.getWidth() / 2 + mStrip * (mCurStripCount + 1)); j++)
                            {
                                pixels[i * mBitmap.getWidth() + j] = 0;
                            }
                        }
                        // The lines sit just outside the bands cleared in this step; for step 0
                        // above, at 419 on the left and 440 on the right.
                        mXLeftLinePos = (mBitmap.getWidth() / 2 - mStrip * (mCurStripCount + 1)) - 1;
                        mXRightLinePos = (mBitmap.getWidth() / 2 + mStrip * (mCurStripCount + 1));
                        ++mCurStripCount;
                        // postInvalidate is used rather than invalidate because this runs off the
                        // UI thread.
                        mBitmap.setPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                        postInvalidate();
                        // Pads each step to at least 16 ms, about one frame at 60 Hz, so the 43
                        // steps take at least 688 ms.
                        long time = System.currentTimeMillis() - ticket;
                        if (time < 16)
                        {
                            Thread.sleep(16 - time);
                        }
                        LogUtils.d(TAG, "startOpen end");
                    }
                }
                catch (InterruptedException e)
                {
                    LogUtils.d(TAG, "init InterruptedException = ", e);
                }
                catch (Exception e)
                {
                    LogUtils.d(TAG, "init Exception = ", e);
                }
            }
        });
        
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The field is copied to a local because the worker can set it to null between the check
        // and the draw.
        Bitmap bitmap = mBitmap;
        if (mHasAniStarted && bitmap != null)
        {
            LogUtils.d(TAG, "onDraw clear canvas");
            canvas.drawBitmap(bitmap, mSrc, mDst, mPaint);
        }
        else
        {
            super.onDraw(canvas);
        }

        // The lines are drawn over either branch once the worker has scaled them; before the first
        // step both sit at x 0.
        if(null != mLineBitmap)
        {
            canvas.drawBitmap(mLineBitmap, mXLeftLinePos, mYlinePos, mPaint);
            canvas.drawBitmap(mLineBitmap, mXRightLinePos, mYlinePos, mPaint);
        }
    }

    public void release()
    {
        LogUtils.d(TAG, "release");
        // The flag is set before the notify so the worker sees it whether it is already waiting or
        // has not yet checked.
        hasReleased = true;
        synchronized (mLock)
        {
            mLock.notify();
        }
    }
    
    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        // The worker reads this once it wakes, so the image has to be set before startOpenAnim for
        // the effect to play.
        mBitmap = bm;
    }
    
    public void startOpenAnim()
    {
        LogUtils.d(TAG, "startOpenAnim");
        // This flag also switches onDraw to drawing mBitmap directly. It is set before the notify
        // so the worker's check under the lock sees it.
        mHasAniStarted = true;
        synchronized (mLock)
        {
            mLock.notify();
        }
    }
}
