/*
 * A dialog that shows a message as an image, as text or as both, sized for one of several message
 * types, with confirm and cancel buttons or a single clickable full-size image. Its flow is:
 * loadContent picks the target image view from the inherited msgType, and loadImage5 fetches the
 * image and then shows the dialog. If the URL is empty or the load fails, msgType is reset to 0
 * first, so show() falls back to the text-only layout. show() applies the layout for msgType,
 * binds the text, shows the window and then focuses the default control. All sizes are design
 * pixels for a 1920-wide screen, scaled by the real screen width.
 */
package com.norlelor.video.app.albumlist.msgdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.alignmentview.AlignmentTextView;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

@RemoteViews.RemoteView
public class MessageDialog extends BaseMsgDialog
{
    private AlignmentTextView textView;

    private View contentView;

    private ImageView imageView;

    protected ActionListener confirmListener;

    private Button confirmButton;

    private Button cancelButton;

    protected ActionListener cancelListener;

    private FrameLayout topFrame;

    private FrameLayout bgFrame;

    /**
     * Ratio of the screen width to 1920, set in initView from the constructor, so it is valid
     * before any layout method runs.
     */
    private float scale = -1;

    private ImageView centerImage;

    /**
     * Animation-clock time of the last horizontal shake. It is kept apart from the vertical one so
     * the two directions are throttled on their own.
     */
    private long lastShakeTimeX = 0l;

    private long lastShakeTimeY = 0l;

    /**
     * The focused button gets the focus background at full opacity, and the unfocused one gets the
     * normal background at alpha 0.85. Both buttons share this listener, so focus moving between
     * them swaps the two styles.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
    {

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                v.setBackgroundResource(R.drawable.a_message_btn_corner_focus_bg);

                v.setAlpha(1f);
            }
            else
            {
                v.setBackgroundResource(R.drawable.a_message_btn_msg_dialog_bg);

                v.setAlpha(0.85f);
            }
        }
    };

    /**
     * Tells the source view apart by comparing view ids. A click on the center image counts as
     * confirm, because that layout hides both buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            LogUtils.d("iMsg/BaseMsgDialog", "onClick: id -> ", id);
            if (id == cancelButton.getId())
            {
                LogUtils.d("iMsg/BaseMsgDialog", "onClick: buttonCancel -> ", id);
                onCancelClick();
            }
            else if (id == confirmButton.getId())
            {
                LogUtils.d("iMsg/BaseMsgDialog", "onClick: buttonClick -> ", id);
                onConfirmClick();
            }
            else if (id == centerImage.getId())
            {
                onConfirmClick();
            }
        }
    };

    /**
     * initView runs here, so every view field is bound and scale is set before any other method
     * can use them.
     */
    public MessageDialog(Context context)
    {
        super(context, R.style.a_message_theme_dialog_loading_notitle);

        this.initView();
        PingbackUtils2.clearBiPreference();
    }

    /**
     * Layout for msgType 1. The horizontal image card is shown, and the text is made invisible.
     * For example, on a 1280-wide screen the scale is 0.667, so the 875 x 745 frame becomes 583 x
     * 497 pixels.
     */
    private void applyLayoutType1()
    {
        topFrame.setVisibility(View.VISIBLE);

        centerImage.setVisibility(View.GONE);

        // 最外层容器,第一个容器
        FrameLayout.LayoutParams topFrameParams = (FrameLayout.LayoutParams) topFrame.getLayoutParams();
        // The negative top margin pushes the outer frame partly above its parent's top edge. The
        // dialog is anchored near the right side, starting at x = 1174 of 1920.
        topFrameParams.setMargins(scaledPx(1174), scaledPx(-97), 0, 0);
        topFrameParams.width = scaledPx(875);
        topFrameParams.height = scaledPx(745);
        topFrame.setLayoutParams(topFrameParams);

        // 第二个容器
        FrameLayout.LayoutParams bgFrameParams = (FrameLayout.LayoutParams) bgFrame.getLayoutParams();
        bgFrameParams.setMargins(scaledPx(154), scaledPx(156), 0, 0);
        bgFrameParams.width = scaledPx(568);
        bgFrameParams.height = scaledPx(357);
        bgFrame.setLayoutParams(bgFrameParams);
        bgFrame.setBackgroundResource(R.drawable.a_message_msg_dialog_horizontal);

        FrameLayout.LayoutParams imageViewMarginLayout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        imageViewMarginLayout.setMargins(scaledPx(88), scaledPx(48), 0, 0);
        imageViewMarginLayout.width = scaledPx(402);
        imageViewMarginLayout.height = scaledPx(262);

        imageView.setLayoutParams(imageViewMarginLayout);
        imageView.setVisibility(View.VISIBLE);

        textView.setVisibility(View.INVISIBLE);

        // buttonClick at left of buttonCancel
        FrameLayout.LayoutParams buttonClickMarginLayout = (FrameLayout.LayoutParams) confirmButton.getLayoutParams();
        buttonClickMarginLayout.setMargins(scaledPx(264), scaledPx(509), 0, 0);
        buttonClickMarginLayout.width = scaledPx(180);
        buttonClickMarginLayout.height = scaledPx(60);
        confirmButton.setLayoutParams(buttonClickMarginLayout);

        // buttonCancel at right of buttonClick
        FrameLayout.LayoutParams buttonCancelMarginLayout = (FrameLayout.LayoutParams) cancelButton.getLayoutParams();
        buttonCancelMarginLayout.setMargins(scaledPx(468), scaledPx(509), 0, 0);
        buttonCancelMarginLayout.width = scaledPx(180);
        buttonCancelMarginLayout.height = scaledPx(60);
        cancelButton.setLayoutParams(buttonCancelMarginLayout);
    }

    /**
     * Layout used by applyLayout for msgType 0 and any value other than 1, 2 or 3. It is text
     * only, with the image hidden. The text's 50 top margin set here can later be replaced by the
     * line-count listener in findViews.
     */
    private void applyLayoutType2()
    {
        topFrame.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.GONE);

        // 最外层容器,第一个容器
        FrameLayout.LayoutParams topFrameParams = (FrameLayout.LayoutParams) topFrame.getLayoutParams();
        topFrameParams.setMargins(scaledPx(1170), scaledPx(-130), 0, 0);
        topFrameParams.width = scaledPx(880);
        topFrameParams.height = scaledPx(670);
        topFrame.setLayoutParams(topFrameParams);

        // 第二个容器
        FrameLayout.LayoutParams bgFrameParams = (FrameLayout.LayoutParams) bgFrame.getLayoutParams();
        bgFrameParams.setMargins(scaledPx(152), scaledPx(178), 0, 0);
        bgFrameParams.width = scaledPx(573);
        bgFrameParams.height = scaledPx(257);
        bgFrame.setLayoutParams(bgFrameParams);
        bgFrame.setBackgroundResource(R.drawable.a_message_msg_dialog_text);

        imageView.setVisibility(View.GONE);

        FrameLayout.LayoutParams textViewMarginLayout = (FrameLayout.LayoutParams) textView.getLayoutParams();
        textViewMarginLayout.setMargins(scaledPx(95), scaledPx(50), 0, 0);
        textViewMarginLayout.width = scaledPx(400);
        textViewMarginLayout.height = scaledPx(190);
        textViewMarginLayout.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textViewMarginLayout);
        textView.setVisibility(View.VISIBLE);

        // buttonClick at left of buttonCancel
        FrameLayout.LayoutParams buttonClickMarginLayout = (FrameLayout.LayoutParams) confirmButton.getLayoutParams();
        buttonClickMarginLayout.setMargins(scaledPx(268), scaledPx(432), 0, 0);
        buttonClickMarginLayout.width = scaledPx(180);
        buttonClickMarginLayout.height = scaledPx(60);
        confirmButton.setLayoutParams(buttonClickMarginLayout);

        // buttonCancel at right of buttonClick
        FrameLayout.LayoutParams buttonCancelMarginLayout = (FrameLayout.LayoutParams) cancelButton.getLayoutParams();
        buttonCancelMarginLayout.setMargins(scaledPx(472), scaledPx(432), 0, 0);
        buttonCancelMarginLayout.width = scaledPx(180);
        buttonCancelMarginLayout.height = scaledPx(60);
        cancelButton.setLayoutParams(buttonCancelMarginLayout);
    }

    /**
     * Layout used by applyLayout for msgType 2. It shows a vertical card with the image above the
     * text, and both are visible.
     */
    private void applyLayoutType3()
    {
        topFrame.setVisibility(View.VISIBLE);
        centerImage.setVisibility(View.GONE);

        // 最外层容器,第一个容器
        FrameLayout.LayoutParams topFrameParams = (FrameLayout.LayoutParams) topFrame.getLayoutParams();
        topFrameParams.setMargins(scaledPx(1230), scaledPx(-96), 0, 0);
        topFrameParams.width = scaledPx(820);
        topFrameParams.height = scaledPx(956);
        topFrame.setLayoutParams(topFrameParams);

        // 第二个容器
        FrameLayout.LayoutParams bgFrameParams = (FrameLayout.LayoutParams) bgFrame.getLayoutParams();
        bgFrameParams.setMargins(scaledPx(112), scaledPx(156), 0, 0);
        bgFrameParams.width = scaledPx(578);
        bgFrameParams.height = scaledPx(565);
        bgFrame.setLayoutParams(bgFrameParams);
        bgFrame.setBackgroundResource(R.drawable.a_message_msg_dialog_vertical);

        FrameLayout.LayoutParams imageViewMarginLayout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        imageViewMarginLayout.setMargins(scaledPx(185), scaledPx(48), 0, 0);
        imageViewMarginLayout.width = scaledPx(252);
        imageViewMarginLayout.height = scaledPx(348);

        imageView.setLayoutParams(imageViewMarginLayout);
        imageView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams textViewMarginLayout = (FrameLayout.LayoutParams) textView.getLayoutParams();
        textViewMarginLayout.setMargins(scaledPx(147), scaledPx(408), 0, 0);
        textViewMarginLayout.width = scaledPx(330);
        textViewMarginLayout.height = scaledPx(146);
        textView.setLayoutParams(textViewMarginLayout);
        textView.setVisibility(View.VISIBLE);

        // buttonClick at left of buttonCancel
        FrameLayout.LayoutParams buttonClickMarginLayout = (FrameLayout.LayoutParams) confirmButton.getLayoutParams();
        buttonClickMarginLayout.setMargins(scaledPx(240), scaledPx(723), 0, 0);
        buttonClickMarginLayout.width = scaledPx(180);
        buttonClickMarginLayout.height = scaledPx(60);
        confirmButton.setLayoutParams(buttonClickMarginLayout);

        // buttonCancel at right of buttonClick
        FrameLayout.LayoutParams buttonCancelMarginLayout = (FrameLayout.LayoutParams) cancelButton.getLayoutParams();
        buttonCancelMarginLayout.setMargins(scaledPx(444), scaledPx(723), 0, 0);
        buttonCancelMarginLayout.width = scaledPx(180);
        buttonCancelMarginLayout.height = scaledPx(60);
        cancelButton.setLayoutParams(buttonCancelMarginLayout);
    }

    /**
     * Called after super.show() so the views are attached and can take focus. The center-image
     * type has no visible buttons, so focus goes to the image instead.
     */
    private void focusDefaultButton()
    {
        if (msgType == 3) // 中间大图类型:焦点给图片
        {
            centerImage.requestFocus();
        }
        else
        {
            confirmButton.requestFocus();
        }
    }

    /**
     * Empty or null text leaves whatever text the view already held, so an earlier message's text
     * stays in place.
     */
    private void bindText()
    {
        if (!TextUtils.isEmpty(msgModel.text))
        {
            textView.setText(msgModel.text);
        }
    }

    /**
     * Converts a design pixel to a screen pixel, rounded to the nearest int. For example, on a
     * 1280-wide screen, 180 * 0.667 = 120 and -97 gives -65. At width 1920 the scale is 1 and
     * values pass through unchanged.
     */
    private int scaledPx(float px)
    {
        return Math.round(px * scale);
    }

    private void initView()
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Heights and vertical margins are also scaled by this width ratio. The layout keeps its
        // proportions, but it only fills a screen of the design aspect ratio.
        scale = dm.widthPixels / 1920f;

        contentView = View.inflate(context, R.layout.a_message_msg_dialog_layout, null);
        super.setContentView(contentView);

        findViews();
    }

    private void findViews()
    {
        textView = (AlignmentTextView) findViewById(R.id.a_albumlist_msg_dialog_text);
        // Caps the text at three lines, so the line-count listener below only needs cases for 1, 2
        // and 3.
        textView.setMaxLine(3);

        imageView = (ImageView) findViewById(R.id.a_albumlist_msg_dialog_img);

        confirmButton = (Button) findViewById(R.id.a_albumlist_msg_dialog_button_click);

        confirmButton.setOnFocusChangeListener(focusListener);
        confirmButton.setOnClickListener(clickListener);

        cancelButton = (Button) findViewById(R.id.a_albumlist_msg_dialog_button_cancel);
        cancelButton.setOnFocusChangeListener(focusListener);
        cancelButton.setOnClickListener(clickListener);

        topFrame = (FrameLayout) findViewById(R.id.a_albumlist_msg_dialog_framelayout1);
        bgFrame = (FrameLayout) findViewById(R.id.a_albumlist_msg_dialog_framelayout2);

        centerImage = (ImageView) findViewById(R.id.a_albumlist_image_msg_center_dialog_pic);
        centerImage.setOnClickListener(clickListener);

        textView.setOnLineCountListener(new AlignmentTextView.OnLineCountListener()
        {
            @Override
            public void getRealCount(int lineCount)
            {
                if (msgType != 2 && msgType != 1 && msgType != 3)
                {
                    FrameLayout.LayoutParams textViewMarginLayout = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    int top = textViewMarginLayout.topMargin;
                    if (lineCount == 1)
                    {
                        top = ResourceUtil.getDimen(R.dimen.dimen_53dp);

                    }
                    else if (lineCount == 2)
                    {
                        top = ResourceUtil.getDimen(R.dimen.dimen_40dp);
                    }
                    else if (lineCount == 3)
                    {
                        top = ResourceUtil.getDimen(R.dimen.dimen_27dp);
                    }
                    textViewMarginLayout.topMargin = top;
                    textView.setLayoutParams(textViewMarginLayout);
                }
            }
        });
    }

    /**
     * Plays the horizontal shake at most once per 500 ms. For example, after a shake at t = 1000,
     * a press at 1400 is skipped because 400 is not over 500, and a press at 1600 plays.
     */
    private void shakeX()
    {
        long timeMillis = AnimationUtils.currentAnimationTimeMillis();

        // 0.5s时间内响了一次则不再播
        if (timeMillis - lastShakeTimeX > 500)
        {
            Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.a_message_shake);

            contentView.startAnimation(shakeAnim);

            // The stamp is taken when the animation starts, not at the check. It only moves
            // forward when a shake actually plays.
            lastShakeTimeX = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    /**
     * Same 500 ms throttle as shakeX, but with its own timestamp and the vertical shake animation.
     */
    private void shakeY()
    {
        long timeMillis = AnimationUtils.currentAnimationTimeMillis();

        // 0.5s时间内响了一次则不再播
        if (timeMillis - lastShakeTimeY > 500)
        {
            Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.a_message_shake_y);

            contentView.startAnimation(shakeAnim);

            lastShakeTimeY = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    /**
     * The image path always ends in show(), or in cancel() if applying the bitmap throws. For an
     * empty URL, a load error or an exception while requesting, msgType becomes 0 before showing,
     * so applyLayout picks the text-only layout.
     */
    private void loadImage5(String url, final ImageView imageView)
    {
        try
        {
            if (!TextUtils.isEmpty(url))
            {
                ImageRequest imageRequest = new ImageRequest(url, imageView);

                // The callback runs later, so the dialog stays hidden until the image arrives or
                // the load fails.
                ImageProviderApi.getImageProvider().loadImage(imageRequest, GalaContextCompatHelper.toActivity(context), new IImageCallbackV2()
                {

                    @Override
                    public void onSuccess(final ImageRequest request, final Bitmap bitmap)
                    {
                        ImageUtils.releaseBitmapReference(bitmap);

                        try
                        {
                            // The bitmap is set on the view carried by the request's cookie, not
                            // directly on the imageView parameter.
                            ImageView targetView = (ImageView) request.getCookie();
                            // View.setBackground exists only from Jelly Bean on. Older versions
                            // set the bitmap as the image content, and newer ones set it as the
                            // view's background.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            {
                                targetView.setImageBitmap(bitmap);
                            }
                            else
                            {
                                targetView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                            }

                            // Qualified with MessageDialog.this because this code runs inside the
                            // anonymous callback class.
                            MessageDialog.this.show();
                        }
                        catch (Throwable e)
                        {
                            e.printStackTrace();

                            cancel();
                        }
                    }

                    @Override
                    public void onFailure(ImageRequest request, Exception e)
                    {
                        Log.e("iMsg/BaseMsgDialog", "imageRequest = " + request, e);
                        // Falls back to the text-only layout, so the dialog still shows the
                        // message without an image.
                        msgType = 0; // 加载失败

                        MessageDialog.this.show();
                    }
                });

            }
            else
            {
                msgType = 0; // 没有图片地址

                show();
            }
        }
        catch (Exception e)
        {
            msgType = 0; // 加载失败
            e.printStackTrace();

            show();
        }
    }

    /**
     * Reports the cancel action with code 4. It does nothing when no cancel listener was attached,
     * and the dialog is not dismissed here.
     */
    private void onCancelClick()
    {
        if (cancelListener != null)
        {
            cancelListener.onAction(this, msgModel, 4);
        }
    }

    /**
     * Reports confirm with code 23. It is reached from the confirm button or from the center
     * image, and does nothing with no listener.
     */
    private void onConfirmClick()
    {
        if (confirmListener != null)
        {
            confirmListener.onAction(this, msgModel, 23);
        }
    }

    /**
     * Maps msgType to a layout: 1 goes to type 1, 2 goes to type 3, 3 goes to the center image,
     * and 0 or any other value goes to the text-only type 2.
     */
    private void applyLayout()
    {
        switch (msgType)
        {
            case 1:
                applyLayoutType1();
                break;
            case 2:
                applyLayoutType3();
                break;
            case 3:
                showCenterImageLayout();
                break;
            default:
                applyLayoutType2();
                break;
        }
    }

    /**
     * Hides the whole card frame, including both buttons. The stretched center image becomes the
     * only focus and click target.
     */
    private void showCenterImageLayout()
    {
        topFrame.setVisibility(View.GONE);
        centerImage.setVisibility(View.VISIBLE);

        centerImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Only key-down events can trigger a shake, and every event is still passed to super, so focus
     * moves and clicks keep working. Because && binds tighter than ||, the shake plays for right
     * on the cancel button or left on the confirm button, which are the outer edges of the button
     * row. Any up or down press shakes vertically.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();

        // 按键到边界时播放抖动动画
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (msgType == 3) // 中间大图类型不播放抖动
            {
                return super.dispatchKeyEvent(event);
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && getCurrentFocus() == cancelButton
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT && getCurrentFocus() == confirmButton)
            {
                shakeX();
            }
            else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
            {
                shakeY();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sets the listener used by onCancelClick, replacing any earlier one.
     */
    @Override
    public void attachActionListener(ActionListener actionListener)
    {
        this.cancelListener = actionListener;// cancel
    }

    /**
     * Sets the listener used by onConfirmClick, replacing any earlier one.
     */
    @Override
    public void setActionListener(ActionListener actionListener)
    {
        this.confirmListener = actionListener; // confirm
    }

    /**
     * The base class loads first, and then the image loads into the view that matches the current
     * msgType. The dialog is shown only once loading finishes.
     */
    @Override
    public void loadContent()
    {
        super.loadContent();

        // The center-image type draws into the full-size image, and every other type uses the
        // card's image view.
        ImageView targetView = msgType == 3 ? centerImage : imageView;
        loadImage5(msgModel.imageUrl, targetView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Any loss of window focus, such as another window coming to the front, dismisses the
        // dialog.
        if (!hasFocus)
        {
            dismiss();
        }
    }

    /**
     * The layout and text are applied before super.show() so the first drawn frame is already
     * correct. Focus is requested afterwards, once the window is showing.
     */
    @Override
    public void show()
    {
        applyLayout();

        bindText();

        super.show();

        focusDefaultButton();
    }
}
