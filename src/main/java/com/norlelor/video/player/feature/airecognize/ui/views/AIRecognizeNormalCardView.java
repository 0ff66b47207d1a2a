/*
 * Image-only card view: it inflates its layout into itself, shows a default drawable until
 * setBitmap replaces it, and ignores names.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norlelor.video.player.feature.airecognize.ui.AlbumInfoView;
import com.sccngitv.rzd.R;

public class AIRecognizeNormalCardView extends FrameLayout implements AlbumInfoView {
  private Context mContext;
  private ImageView mImageView;

  public AIRecognizeNormalCardView(@NonNull Context context) {
    super(context);
    initView(context);
  }

  public AIRecognizeNormalCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public AIRecognizeNormalCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    mContext = context;
    LayoutInflater.from(context).inflate(R.layout.player_airecognize_normal_card_view, this);
    mImageView = ((ImageView) findViewById(R.id.ai_recognize_common_card_img));
    // The default drawable is set at init so the card shows an image before any bitmap arrives.
    mImageView.setImageResource(R.drawable.ai_recognize_commom_card_default);
  }

  public void setBitmap(Bitmap bitmap) {
    // A bitmap replaces the default drawable set in initView.
    if (mImageView != null) {
      mImageView.setImageBitmap(bitmap);
    }
  }

  /**
   * Names are dropped, since this card looks up no text view; callers can still use it through
   * AlbumInfoView like the activity card.
   */
  public void setName(String albumName) {
  }
}
