/*
 * Adapts an InspectCapPlayView to the SDK overlay interface. The loading and buffering views are
 * pulled out of the play view once, at construction, and then shown or hidden on request. The play
 * view's frame layout and real video view are handed to the player. Requests to change the parent
 * are ignored.
 */
package com.norlelor.video.app.player.inspectcap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.share.player.ui.widget.BufferingView;

public class InspectCapOverlay
  implements IVideoOverlay
{
  private InspectCapPlayView bufferView;
  private BufferingView bufferingView;
  private InspectCapLoading loadingView;
  
  public InspectCapOverlay(InspectCapPlayView playView)
  {
    this.bufferView = playView;
    this.loadingView = this.bufferView.getLoading();
    this.bufferingView = this.bufferView.getBufferView();
    // Switches the buffering view into fullscreen layout once, here, since changeParent never
    // switches it again.
    this.bufferingView.switchScreen(ScreenMode.FULLSCREEN, true, 0.54F);
  }
  
  public void hideBuffering()
  {
    this.bufferingView.hide();
  }
  
  public void hideLoading()
  {
    this.loadingView.hide();
  }
  
  public void hideAll()
  {
    // Unlike the single hide methods, this tolerates either view being null, so it can run during
    // release.
    if (this.loadingView != null) {
      this.loadingView.hide();
    }
    if (this.bufferingView != null) {
      this.bufferingView.hide();
    }
  }
  
  public void changeParent(ViewGroup parent, ScreenMode screenMode) {}
  
  public void showBuffering()
  {
    // Buffering is not shown while the loading view is visible, so a buffer event during initial
    // loading does not stack a second indicator on top of it.
    if (!this.loadingView.isShown()) {
      this.bufferingView.show();
    }
  }
  
  public void showLoading()
  {
    this.loadingView.show();
  }
  
  public FrameLayout getVideoFrameLayout()
  {
    return this.bufferView.getVideoFrameLayout();
  }
  
  public View getVideoSurfaceView()
  {
    return this.bufferView.getVideoView().getRealVideoView();
  }
}
