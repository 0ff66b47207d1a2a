/*
 * Card view that inflates its own layout into itself and exposes setters for an image and a name
 * label, as AlbumInfoView requires.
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
import android.widget.TextView;

import com.norlelor.video.player.feature.airecognize.ui.AlbumInfoView;
import com.sccngitv.rzd.R;

public class AIRecognizeActivityCardView extends FrameLayout implements AlbumInfoView {
  private Context mContext;
  private ImageView mImageView;
  private TextView mNameView;

  public AIRecognizeActivityCardView(@NonNull Context context) {
    super(context);
    // Every constructor ends in initView, so the child views exist however the card is created.
    initView(context);
  }

  public AIRecognizeActivityCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public AIRecognizeActivityCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    mContext = context;
    // Inflating with this as root attaches the layout's children directly under this FrameLayout,
    // and the ids below are looked up among them.
    LayoutInflater.from(context).inflate(R.layout.player_airecognize_activity_card_view, this);
    mImageView = ((ImageView) findViewById(R.id.ai_recognize_activity_card_img));
    mNameView = ((TextView) findViewById(R.id.ai_recognize_activity_card_name));
  }

  public void setBitmap(Bitmap bitmap) {
    // findViewById returns null when the id is absent, so both setters do nothing rather than
    // throw in that case.
    if (mImageView != null) {
      mImageView.setImageBitmap(bitmap);
    }
  }

  public void setName(String albumName) {
    if (mNameView != null) {
      // The name goes straight to the label; whatever setText does with null applies here.
      mNameView.setText(albumName);
    }
  }
}
