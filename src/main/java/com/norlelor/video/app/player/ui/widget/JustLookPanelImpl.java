/*
 * Hosts a single common-setting content of type COMSETTING_INSEEKBAR inside the given container
 * and forwards overlay callbacks to it. updateVideo has to run first: it lazily takes the
 * MenuContentsCreator singleton as factory, creates the content on the first call and rebuilds its
 * data map on later calls. It also attaches the content view to the container once, anchored to
 * the bottom. Each other callback checks settingContent and calls a CommonSettingContent method
 * that does not match its own name: clearData starts an image animation, pause shows the guide
 * pop-up, release hides it, and setDuration refreshes a rate. isPlaying reports whether the
 * content holds data.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.utils.MapUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.ui.config.CommonUIStyle;
import com.norlelor.video.app.player.ui.overlay.contents.CommonSettingContent;
import com.norlelor.video.app.player.ui.overlay.contents.ContentFactory;
import com.norlelor.video.app.player.ui.overlay.contents.ContentHolder;
import com.norlelor.video.app.player.ui.overlay.contents.MenuContentsCreator;
import com.norlelor.video.app.player.ui.widget.views.OverlayController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

import java.util.LinkedHashMap;

public class JustLookPanelImpl implements OverlayController
{
  private Context context;
  private final OverlayContext overlayContext;
  private ViewGroup container;
  /**
   * Set when the content view is added, so later updateVideo calls never add it to the container
   * twice.
   */
  private boolean contentAdded = false;
  /**
   * Starts empty and stays empty through the first updateVideo, which builds the content from a
   * fresh map; each later call replaces it with the rebuilt map.
   */
  private LinkedHashMap<Integer, ContentHolder> contentMap = new LinkedHashMap();
  private ContentHolder settingContent;
  private ContentFactory contentFactory;
  /**
   * Read once from the CommonUIStyle singleton when the panel is constructed, and passed unchanged
   * to every content build.
   */
  protected final PlayerParams config = CommonUIStyle.getInstance().getPlayerParams();
  private View contentView;
  /**
   * Last video accepted by updateVideo; show reads its current star value.
   */
  private IVideo video;

  public JustLookPanelImpl(Context paramContext, OverlayContext paramOverlayContext, ViewGroup paramViewGroup)
  {
    this.context = paramContext;
    this.overlayContext = paramOverlayContext;
    this.container = paramViewGroup;
  }

  /**
   * Like the other callbacks this one does nothing before the first successful updateVideo.
   */
  @Override
  public void clearData()
  {
    if (this.settingContent != null)
      ((CommonSettingContent)this.settingContent.getContent()).startJustLookImageAnim(0.4F, 1.1F);
  }

  @Override
  public boolean isPlaying()
  {
    boolean hasSetting = false;
    if (this.settingContent != null)
    {
      // True only when the content's data map has entries; with no content yet the result stays
      // false.
      hasSetting = !MapUtils.isEmpty(((CommonSettingContent)this.settingContent.getContent()).getContentData());
    }
    LogUtils.d("Player/Ui/SeekbarCommonSettingController", new Object[] { "hasCommonSetting=", Boolean.valueOf(hasSetting) });
    return hasSetting;
  }

  @Override
  public void pause()
  {
    if (this.settingContent != null)
      ((CommonSettingContent)this.settingContent.getContent()).showJustLookGuidePop();
  }

  @Override
  public void setDuration(int paramInt)
  {
    // The value passed in goes on as the second argument of refreshRate, with the first argument
    // always true.
    if (this.settingContent != null)
      ((CommonSettingContent)this.settingContent.getContent()).refreshRate(true, paramInt);
  }

  @Override
  public void show()
  {
    if (this.settingContent != null)
    {
      // The star point is refreshed from the last video before each show, so a video change is
      // reflected without a rebuild.
      if (this.video != null)
        ((CommonSettingContent)this.settingContent.getContent()).setStarValuePoint(this.video.getCurrentStar());
      ((CommonSettingContent)this.settingContent.getContent()).show();
    }
  }

  @Override
  public boolean isShown()
  {
    // contentView is set only while a container exists, so this stays false until updateVideo has
    // attached the view.
    if ((this.contentView != null) && (this.container != null))
      return this.contentView.isShown();
    return false;
  }

  @Override
  public void hide()
  {
    if (this.settingContent != null)
      ((CommonSettingContent)this.settingContent.getContent()).hide(true);
  }

  @Override
  public void release()
  {
    if (this.settingContent != null)
      ((CommonSettingContent)this.settingContent.getContent()).hideJustLookGuidePop();
  }

  @Override
  public void updateVideo(IVideo paramIVideo, boolean paramBoolean, VideoDataModel paramVideoDataModel)
  {
    // Cached sources and the tiny play menu mode return before anything is stored, so the previous
    // video and content stay as they were.
    if (DataUtils.isCachedSourceType(this.overlayContext.getVideoProvider().getSourceType()))
      return;
    if (FunctionModeTool.get().isTinyPlayMenu())
      return;
    // Stored before the content is built, so show can use the new star value right after this
    // call.
    this.video = paramIVideo;
    // The casts below assume this factory is a MenuContentsCreator, which holds as long as only
    // this line assigns it.
    if (this.contentFactory == null)
      this.contentFactory = MenuContentsCreator.getInstance();
    if (this.settingContent == null)
      this.settingContent = ((MenuContentsCreator)this.contentFactory).createCommonSettingContent(new LinkedHashMap(), this.context, this.overlayContext, this.config, paramIVideo, CommonSettingContent.ContentType.COMSETTING_INSEEKBAR, paramBoolean, null);
    else
    {
      // The previous map goes to buildSettingsMap, and the result is pushed into the content and
      // kept for the next update.
      LinkedHashMap localLinkedHashMap = ((MenuContentsCreator)this.contentFactory).buildSettingsMap(this.contentMap, this.context, this.overlayContext, this.config, paramIVideo, paramBoolean);
      ((CommonSettingContent)this.settingContent.getContent()).setData(localLinkedHashMap);
      this.contentMap = localLinkedHashMap;
      LogUtils.d("Player/Ui/SeekbarCommonSettingController", new Object[] { "create contentMap.size= " + this.contentMap.size(), " newDataMap.size=", Integer.valueOf(localLinkedHashMap.size()) });
    }
    if (!this.contentAdded)
    {
      if ((this.settingContent != null) && (this.container != null))
      {
        // The flag is set only when a container exists; with a null container, later calls try the
        // attach again.
        this.contentAdded = true;
        this.contentView = this.settingContent.getContent().getView();
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, so the full-width, wrap-height view sits
        // at the container's bottom edge.
        localLayoutParams.addRule(12);
        // The view is lifted off that edge by the sum of the two dimension resources.
        localLayoutParams.bottomMargin = (ResourceUtil.getDimen(R.dimen.dimen_34dp) + ResourceUtil.getDimen(R.dimen.dimen_16dp));
        this.container.addView(this.contentView, localLayoutParams);
      }
    }
  }
}
