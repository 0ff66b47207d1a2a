/*
 * Shows a message as a floating panel in the top-right corner, with an image, a title, a hint line
 * and a seconds countdown. The constructor builds a title-less, non-focusable window and binds the
 * views. loadContent starts the image load, and show runs only once that load ends, fails or is
 * skipped. show fills the text, lets the base class show the window and start its close timer,
 * then shrinks and moves the window and starts the on-screen countdown. dismiss closes through the
 * base class and then disposes the countdown stream. onMenuKey forwards the menu key to the action
 * listener.
 */
package com.norlelor.video.app.albumlist.msgdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MsgFloatDialog
  extends BaseMsgDialog
{
  private TextView timeView;
  private TextView titleView;
  private TextView tipView;
  private ImageView imageView;
  private ImageView bottomView;
  protected ActionListener actionListener;
  private Window window = null;
  /**
   * Ratio of the screen width to 1920 px, set in initWindow and used by scalePx to turn design
   * sizes into real pixels.
   */
  private float scale = -1.0F;
  private String tipText;
  private String displayTitle;
  /**
   * Number of countdown steps already shown; the text shows delayTime in seconds minus this value.
   */
  private int elapsedSeconds = 0;
  private CompositeDisposable disposables = new CompositeDisposable();
  
  public MsgFloatDialog(Context context)
  {
    super(context, R.style.a_message_theme_dialog_loading_notitle);
    initWindow();
    PingbackUtils2.clearBiPreference();
  }
  
  /**
   * Cuts a name to about ellipsizeIndex times the width of one wide CJK glyph. A name narrower
   * than that comes back unchanged; otherwise characters of the trimmed name are added while their
   * summed width stays within the limit, and a newline plus "..." follows. Example: with every
   * glyph w wide and index 8, a 10-glyph name passes 8w after the 9th glyph, so 8 glyphs plus the
   * suffix remain. Null is returned as is.
   */
  private String ellipsizeTitle(TextPaint textPaint, String content, float ellipsizeIndex)
  {
    if (content == null) {
      return content;
    }
    float ellipsize_line_width = textPaint.measureText("一") * ellipsizeIndex;
    if (textPaint.measureText(content) < ellipsize_line_width) {
      return content;
    }
    float width = 0.0F;
    StringBuffer sb = new StringBuffer();
    char[] ch = content.trim().toCharArray();
    for (int i = 0; i < ch.length; i++)
    {
      width += textPaint.measureText(ch[i] + "");
      if (width > ellipsize_line_width) {
        break;
      }
      sb.append(ch[i]);
    }
    sb.append("\n" + "...");
    return sb.toString();
  }
  
  private int scalePx(float x)
  {
    return Math.round(x * this.scale);
  }
  
  private void initWindow()
  {
    // Layout sizes are designed for a 1920px wide screen.
    this.scale = (this.context.getResources().getDisplayMetrics().widthPixels / 1920.0F);
    this.window = getWindow();
    // Feature 1 is FEATURE_NO_TITLE, which must be requested before setContentView adds content;
    // flag 8 is FLAG_NOT_FOCUSABLE.
    this.window.requestFeature(1);
    this.window.setFlags(8, 8);
    
    setContentView(R.layout.a_message_msg_float_dialog_layout);
    
    bindViews();
  }
  
  private void bindViews()
  {
    this.timeView = ((TextView)findViewById(R.id.a_albumlist_tv_msg_time_last));
    this.titleView = ((TextView)findViewById(R.id.a_albumlist_tv_msg_title));
    this.tipView = ((TextView)findViewById(R.id.a_albumlist_tv_tip));
    this.imageView = ((ImageView)findViewById(R.id.a_albumlist_msg_float_dialog_img));
    this.bottomView = ((ImageView)findViewById(R.id.a_albumlist_iv_bottom));
    this.tipText = "按【菜单键】查看详情";
  }
  
  /**
   * The dialog is shown only after the image path ends: on success, on load failure, when the URL
   * is empty, or when starting the request throws, so the panel never appears before the image
   * request is resolved.
   */
  private void loadImage4(String imageUrl, final ImageView imageView)
  {
    try
    {
      if (!TextUtils.isEmpty(imageUrl))
      {
        ImageRequest galaImageRequest = new ImageRequest(imageUrl, imageView);
        Activity activity = GalaContextCompatHelper.toActivity(this.context);
        ImageProviderApi.getImageProvider().loadImage(galaImageRequest, activity, new IImageCallbackV2()
        {
          @Override
          public void onFailure(ImageRequest imageRequest, Exception e)
          {
            Log.e("iMsg/FloatDialog", "imageRequest = " + imageRequest, e);
            // A failed load still shows the dialog, without the image.
            MsgFloatDialog.this.show();
          }
          
          @Override
          public void onSuccess(ImageRequest imageRequest, Bitmap bitmap)
          {
            ImageUtils.releaseBitmapReference(bitmap);
            try
            {
              ImageView tempImageView = (ImageView)imageRequest.getCookie();
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                tempImageView.setImageBitmap(bitmap);
              } else {
                tempImageView.setImageBitmap(bitmap);
              }
              MsgFloatDialog.this.show();
            }
            catch (Throwable e)
            {
              e.printStackTrace();
            }
          }
        });
      }
      else
      {
        show();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      show();
    }
  }
  
  private void bindContent()
  {
    // Starting value of the countdown in whole seconds, e.g. a delayTime of 15000 shows "15".
    this.timeView.setText(this.delayTime / 1000L + "");
    if (FunctionModeTool.get().isSupportFontSetting())
    {
      Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/UnidreamLED.ttf");
      this.timeView.setTypeface(typeface);
    }
    this.timeView.setTextColor(Color.parseColor("#E0B31F"));
    
    this.tipView.setText(this.tipText);
    
    Spannable wordToSpan = new SpannableString(this.tipView.getText());
    // Indexes 1 to 5 cover the bracketed key name in the hint, which gets the accent colour; 33 is
    // SPAN_EXCLUSIVE_EXCLUSIVE.
    wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#E0B31F")), 1, 6, 
      33);
    this.tipView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    if (!TextUtils.isEmpty(this.msgModel.title))
    {
      String content = this.msgModel.title;
      int index1 = content.indexOf("《");
      int index2 = content.lastIndexOf("》");
      // Splits at the first 《 and the last 》 only when 《 is not the first character and 》 comes
      // after it. Example: "AB《name》C" gives prefix "AB《", name "name" and suffix "》C". Only the
      // name is shortened to about 8 glyph widths.
      if ((index1 > 0) && (index2 > index1))
      {
        String content_prefix = content.substring(0, index1 + 1);
        String content_suffix = content.substring(index2);
        String album_name = content.substring(index1 + 1, index2);
        Log.d("iMsg/FloatDialog", "剧名->" + album_name);
        Log.d("iMsg/FloatDialog", "前缀->" + content_prefix);
        Log.d("iMsg/FloatDialog", "后缀->" + content_suffix);
        
        String album_name_ellipsis = ellipsizeTitle(this.titleView.getPaint(), album_name, 8.0F);
        this.displayTitle = new StringBuffer().append(content_prefix).append(album_name_ellipsis).append(content_suffix).toString();
      }
      else
      {
        this.displayTitle = content;
      }
      // items must be non-null; with zero items the title view keeps its old text, and the bottom
      // image is hidden only for exactly one item.
      int albumNums = this.msgModel.items.size();
      if (albumNums > 1)
      {
        Spannable displaySpannable = new SpannableString(this.displayTitle);
        // The first two characters of the title get a rounded background, so the title must be at
        // least two characters long.
        displaySpannable.setSpan(new RoundBackgroundSpan(Color.parseColor("#FFB100"), 
          Color.parseColor("#582C00")), 0, 2, 33);
        this.titleView.setText(displaySpannable, TextView.BufferType.SPANNABLE);
      }
      else if (albumNums == 1)
      {
        this.bottomView.setVisibility(View.GONE);
        this.titleView.setText(this.displayTitle);
      }
    }
  }
  
  private void startCountdown()
  {
    Long startTime = Long.valueOf(SystemClock.elapsedRealtime());
    // Ticks every 200 ms on the computation scheduler, and the filter lets one tick through per
    // elapsed second. Example: at about 200 ms, 200 - 0 > -10 passes and the counter becomes 1;
    // ticks at 400 to 800 ms fail; at 1000 ms, 1000 - 1000 passes again. With 15000 ms the text
    // therefore reads 14, then 13, and so on.
    Disposable subscrption = Observable.interval(200L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
      .filter(new Predicate<Long>()
      {
        @Override
        public boolean test(Long aLong)
        {
          long epoch = SystemClock.elapsedRealtime() - startTime.longValue();
          // The -10 ms margin lets a tick that arrives slightly early for the next second still
          // count.
          if (-10L < epoch - MsgFloatDialog.this.elapsedSeconds * 1000)
          {
            MsgFloatDialog.this.elapsedSeconds += 1;
            return true;
          }
          return false;
        }
      })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Consumer<Long>()
      {
        @Override
        public void accept(Long aLong)
        {
          MsgFloatDialog.this.timeView.setText(String.valueOf(MsgFloatDialog.this.delayTime / 1000L - MsgFloatDialog.this.elapsedSeconds));
        }
      }, new Consumer<Throwable>()
      {
        @Override
        public void accept(Throwable throwable)
        {
          Log.d("iMsg/FloatDialog", "on error, dismiss");
          if (MsgFloatDialog.this.isShowing()) {
            MsgFloatDialog.this.dismiss();
          }
        }
      });
    this.disposables.add(subscrption);
  }
  
  @Override
  public void dismiss()
  {
    // The base dismiss removes the close timer and notifies the listener first; disposing the
    // composite afterwards stops countdown updates to the closed dialog.
    super.dismiss();
    if ((this.disposables != null) && (!this.disposables.isDisposed())) {
      this.disposables.dispose();
    }
  }
  
  @Override
  public void setActionListener(ActionListener listener)
  {
    this.actionListener = listener;
  }
  
  @Override
  public void loadContent()
  {
    loadImage4(this.msgModel.imageUrl, this.imageView);
  }
  
  public void onMenuKey()
  {
    // Passes 82, KEYCODE_MENU, as the key; setActionListener must have been called first, because
    // the field is used without a null check.
    this.actionListener.onAction(this, this.msgModel, 82);
  }
  
  @Override
  public void show()
  {
    // Text is bound before the window appears. applyWindowParams runs after super.show, so its
    // gravity and size replace the full-screen values set by setupWindow.
    bindContent();
    super.show();
    applyWindowParams();
    startCountdown();
  }
  
  public void applyWindowParams()
  {
    WindowManager.LayoutParams params = this.window.getAttributes();
    params.gravity = Gravity.TOP | Gravity.RIGHT;
    params.dimAmount = 0.0F;
    params.windowAnimations = R.style.a_message_float_dialog_anim_style;
    // Example: on a 1280 px wide screen the scale is 0.667, giving a 827 x 345 px window.
    params.width = scalePx(1241.0F);
    params.height = scalePx(518.0F);
    this.window.setAttributes(params);
  }
}
