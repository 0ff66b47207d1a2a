/*
 * FrameLayout wrapper that forwards album-card calls and wave-animation queries to the first
 * AlbumView among its direct children. Each method looks the child up again by scanning, so the
 * AlbumView can be added from XML or code after construction. With no AlbumView child, setters do
 * nothing and getters return neutral defaults: false, 0, 0.0F or null.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;

public class AIRecognizeAlbumView extends FrameLayout implements WaveAnimView.WaveAnimItem {
  public AIRecognizeAlbumView(@NonNull Context context) {
    super(context);
    initView();
  }

  public AIRecognizeAlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public AIRecognizeAlbumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Clipping is turned off so children may draw outside this frame's bounds.
    setClipChildren(false);
  }

  /**
   * Linear scan that returns the first AlbumView; only direct children are checked, so an
   * AlbumView nested deeper is not found and null is returned.
   */
  private AlbumView getAlbumView() {
    for (int i = 0; i < getChildCount(); i++) {
      if ((getChildAt(i) instanceof AlbumView)) {
        return (AlbumView) getChildAt(i);
      }
    }

    return null;
  }

  public void setDescLine1Right(String line) {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.setDescLine1Right(line);
    }
  }

  public void setFilmScore(String filmScore) {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.setFilmScore(filmScore);
    }
  }

  public void setTitle(String title) {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.setTitle(title);
    }
  }

  /**
   * playing is unboxed, so a null Boolean throws a NullPointerException even when an AlbumView
   * child exists.
   */
  public void setPlaying(Boolean playing) {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.setPlaying(playing.booleanValue());
    }
  }

  public void setItemScale(float scale) {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.setItemScale(scale);
    }
  }

  public void releaseCorner() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.releaseCorner();
    }
  }

  /**
   * Reports false when there is no AlbumView child, the same as a child that is not playing.
   */
  public boolean isPlaying() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      return albumView.isPlaying();
    }

    return false;
  }

  public void setCorner(IData corner) {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.setCorner(corner);
    }
  }

  public void setSelectedWithNoFocus(boolean needJudgeFocus) {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.setSelectedWithNoFocus(needJudgeFocus);
    }
  }

  public void setImageDrawable(Drawable drawable) {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.setImageDrawable(drawable);
    }
  }

  public void setImageBitmap(Bitmap bitmap) {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.setImageBitmap(bitmap);
    }
  }

  /**
   * The WaveAnimItem getters from here on read from the AlbumView's item view; without a child the
   * scale is 0.0F.
   */
  public float getItemScale() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      return albumView.getItemView().getItemScale();
    }

    return 0.0F;
  }

  /**
   * Without a child the color is 0, which as an ARGB int is fully transparent.
   */
  public int getWaveColor() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      return albumView.getItemView().getWaveColor();
    }

    return 0;
  }

  /**
   * Without a child the wave animation reports as disabled.
   */
  public boolean enableWaveAnim() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      return albumView.getItemView().enableWaveAnim();
    }

    return false;
  }

  /**
   * Callers must allow for null, returned when no AlbumView child exists.
   */
  public String getGlobalPlayingTheme() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      return albumView.getItemView().getGlobalPlayingTheme();
    }

    return null;
  }

  /**
   * Like the theme, the play button drawable is null when no AlbumView child exists.
   */
  public Drawable getPlayBtn() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      return albumView.getItemView().getPlayBtn();
    }

    return null;
  }

  /**
   * Without a child both play button center coordinates are 0.0F.
   */
  public float getPlayBtnCenterX() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      return albumView.getItemView().getPlayBtnCenterX();
    }

    return 0.0F;
  }

  public float getPlayBtnCenterY() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      return albumView.getItemView().getPlayBtnCenterY();
    }

    return 0.0F;
  }

  public void hidePlayCuteImage() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.getItemView().hidePlayCuteImage();
    }
  }

  /**
   * Releases data on the AlbumView itself, unlike the calls above and below that go through its
   * item view.
   */
  public void releaseData() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.releaseData();
    }
  }

  /**
   * Counterpart of hidePlayCuteImage, also routed through the item view.
   */
  public void showPlayCuteImage() {
    AlbumView albumView = getAlbumView();
    if (albumView != null) {
      albumView.getItemView().showPlayCuteImage();
    }
  }

  protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
    // The frame handles the focus change first, then the same arguments go to the wrapped
    // AlbumView so it reacts as if focused itself.
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    AlbumView albumView = getAlbumView();
    if (albumView != null)
      albumView.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }
}
