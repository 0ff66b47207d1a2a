/*
 * A horizontal menu of four focusable buttons (play/pause, jump to detail, dislike, scene choose)
 * that reports clicks as MenuTabSelectedType values to the listener set by
 * setMenuTagSelectListener. show() records the current video, relabels the jump-detail button and
 * VIP badge from it, then focuses the button for the requested tab. hide() restores the pause
 * look, clears the labels and drops the video. Focused buttons zoom, and left/right presses at the
 * ends of the row are consumed with a shake. The listener must be set before the first click,
 * because the click handler calls it directly.
 */
package com.norlelor.video.app.aiwatch.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.module.aiwatch.AIWatchUtils;
import com.sccngitv.rzd.R;

public class AIWatchMenuContent extends RelativeLayout
{
  /**
   * Label for the jump-detail button on feature videos and albums. When it is empty, the "look
   * more" string is used.
   */
  private final String tag;
  private View.OnClickListener clickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      LogUtils.d("Player/Ui/AIWatchMenuContent", new Object[] { "onClick ===========", v });
      int id = v.getId();
      // In state 0 the button offers pause: a click switches it to the play icon and text, sets
      // state 1 and reports PAUSE. In state 1 the click only reports PLAY.
      if (id == AIWatchMenuContent.this.playView.getId())
      {
        if (AIWatchMenuContent.this.playState == 0)
        {
          AIWatchMenuContent.this.playState = 1;
          AIWatchMenuContent.this.playView.setImageResource(R.drawable.a_aiwatch_player_menucontent_play_bg);
          AIWatchMenuContent.this.playText.setText(AIWatchMenuContent.this.getResources().getString(R.string.a_aiwatch_menupanel_play));

          AIWatchMenuContent.this.menuTagListener.onMenuTabSelected(AIWatchMenuContent.MenuTabSelectedType.PAUSE);
        } else {
          AIWatchMenuContent.this.menuTagListener.onMenuTabSelected(AIWatchMenuContent.MenuTabSelectedType.PLAY);
        }
      } else if (id == AIWatchMenuContent.this.jumpDetailView.getId()) {
        AIWatchMenuContent.this.menuTagListener.onMenuTabSelected(AIWatchMenuContent.MenuTabSelectedType.JUMPDETAIL);
      } else if (id == AIWatchMenuContent.this.dislikeView.getId()) {
        AIWatchMenuContent.this.menuTagListener.onMenuTabSelected(AIWatchMenuContent.MenuTabSelectedType.DISLIKE);
      } else if (id == AIWatchMenuContent.this.sceneChooseView.getId())
        AIWatchMenuContent.this.menuTagListener.onMenuTabSelected(AIWatchMenuContent.MenuTabSelectedType.SCENE_CHOOSE);
    }
  };
  private Context context;
  private TextView jumpDetailText;
  private TextView playText;
  private ImageView playView;
  private ImageView dislikeView;
  private ImageView jumpDetailView;
  private ImageView sceneChooseView;
  private ImageView vipImageView;
  private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
  {
    public void onFocusChange(View v, boolean hasFocus)
    {
      // Scales the focused button to 1.1x over 300 ms, with the direction set by hasFocus.
      AnimationUtil.zoomAnimation(v, hasFocus, 1.1F, 300, true);
    }
  };

  /**
   * 0 shows the pause icon and text, 1 shows the play icon. show(PAUSE) and a click set it to 1;
   * hide() resets it to 0.
   */
  private int playState = 0;
  private MenuTabListener menuTagListener;
  /**
   * Set by show and cleared by hide. The MENU key reads it to decide whether the jump-detail
   * button can take focus.
   */
  private IAIWatchVideo currentVideo;
  private final OverlayContext overlayContext;

  public AIWatchMenuContent(Context context, String tag, OverlayContext overlayContext)
  {
    super(context);
    this.context = context;
    this.tag = tag;
    this.overlayContext = overlayContext;
    initView();
  }

  private void initView() {
    // Clears old children so the inflated layout is never attached twice. Inflating with this as
    // the root attaches it directly.
    removeAllViews();
    View view = LayoutInflater.from(this.context).inflate(R.layout.a_aiwatch_player_menucontent, this);

    this.playView = ((ImageView)view.findViewById(R.id.a_aiwatch_iv_aiwatch_play));
    this.playText = ((TextView)view.findViewById(R.id.a_aiwatch_tv_play));
    this.jumpDetailView = ((ImageView)view.findViewById(R.id.a_aiwatch_iv_aiwatch_jumpdetail));
    this.jumpDetailText = ((TextView)view.findViewById(R.id.a_aiwatch_tv_jumpdetail));
    this.dislikeView = ((ImageView)view.findViewById(R.id.a_aiwatch_iv_aiwatch_dislike));
    this.sceneChooseView = ((ImageView)view.findViewById(R.id.a_aiwatch_iv_aiwatch_scene_choose));
    this.vipImageView = ((ImageView)view.findViewById(R.id.a_aiwatch_image_vip));

    setOnFocusChangeListeners(this.focusChangeListener);
    // Disabling clipping lets zoomed and shaking buttons draw past their own bounds.
    setClipChildren(false);
    setClipToPadding(false);

    setFocusable(true);
    setFocusableInTouchMode(true);

    // Listeners attach only to the four buttons found above. A missing id in the layout would
    // throw here.
    setOnClickListeners(this.clickListener);
  }

  private void setOnClickListeners(View.OnClickListener clickListener)
  {
    this.playView.setOnClickListener(clickListener);
    this.jumpDetailView.setOnClickListener(clickListener);
    this.dislikeView.setOnClickListener(clickListener);
    this.sceneChooseView.setOnClickListener(clickListener);
  }

  private void setOnFocusChangeListeners(View.OnFocusChangeListener focusChangeListener)
  {
    this.playView.setOnFocusChangeListener(focusChangeListener);
    this.jumpDetailView.setOnFocusChangeListener(focusChangeListener);
    this.dislikeView.setOnFocusChangeListener(focusChangeListener);
    this.sceneChooseView.setOnFocusChangeListener(focusChangeListener);
  }

  /**
   * Does nothing for a null video. When the feature view is not allowed, the jump-detail button's
   * whole parent container is hidden.
   */
  private void updateJumpDetailView(IAIWatchVideo video)
  {
    if (video == null) {
      return;
    }
    AIWatchUtils.VideoFeatureType type = AIWatchUtils.getFeatureType(video);
    if (AIWatchUtils.canShowFeatureView(video)) {
      ((View)this.jumpDetailView.getParent()).setVisibility(View.VISIBLE);
      String text = this.tag;
      // A feature video uses tag or "look more", while a non-feature video always shows "jump
      // detail". For example, a VIDEO that is not a feature video ignores tag.
      if (type == AIWatchUtils.VideoFeatureType.VIDEO) {
        if (AIWatchUtils.isFeatureVideo2(video))
        {
          if (!StringUtils.isEmpty(text)) {
            this.jumpDetailText.setText(text);
          }
          else
            this.jumpDetailText.setText(R.string.a_aiwatch_menupanel_lookmore);
        }
        else {
          this.jumpDetailText.setText(R.string.a_aiwatch_menupanel_jumpdetail);
        }
      }
      else if (type == AIWatchUtils.VideoFeatureType.ALBUM) {
        if (!StringUtils.isEmpty(text)) {
          this.jumpDetailText.setText(text);
        }
        else
          this.jumpDetailText.setText(R.string.a_aiwatch_menupanel_lookmore);
      }
      // The VIP badge is only ever turned on here. hide() is what sets it back to GONE.
      if (AIWatchUtils.isShowPreView2(this.overlayContext.getConfigProvider().getPlayerProfile(), video))
        this.vipImageView.setVisibility(View.VISIBLE);
    }
    else
    {
      ((View)this.jumpDetailView.getParent()).setVisibility(View.GONE);
    }
  }
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    LogUtils.d("Player/Ui/AIWatchMenuContent", new Object[] { "dispatchKeyEvent(", event, ")" });
    // Only non-up events are handled here, so each key acts once per press and up events pass
    // straight through.
    if (event.getAction() != KeyEvent.ACTION_UP) {
      View focusView = findFocus();
      int code = event.getKeyCode();
      // 82 = menu, 22 = dpad right, 21 = dpad left; shake at the row's edges
      switch (code) {
      case KeyEvent.KEYCODE_MENU:
        // Moves focus to jump-detail when it is available, but still passes the key on to super.
        if (AIWatchUtils.canShowFeatureView(this.currentVideo))
          setFocus(this.jumpDetailView);
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        if ((focusView != null) && (focusView.getId() == this.dislikeView.getId())) {
          AnimationUtil.shakeAnimation(this.context, focusView, View.FOCUS_RIGHT, 500L, 3.0F, 4.0F);
          return true;
        }
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        if ((focusView != null) && (focusView.getId() == this.playView.getId())) {
          AnimationUtil.shakeAnimation(this.context, focusView, View.FOCUS_LEFT, 500L, 3.0F, 4.0F);
          return true;
        }
        break;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Returns the play button to state 0 with the pause icon and text, so the next show starts from
   * the playing state.
   */
  public void hide() {
    LogUtils.d("Player/Ui/AIWatchMenuContent", "hide()");
    this.playState = 0;
    this.playView.setImageResource(R.drawable.a_aiwatch_player_menucontent_pause_bg);
    this.playText.setText(getResources().getString(R.string.a_aiwatch_menupanel_pause));
    this.jumpDetailText.setText("");
    this.vipImageView.setVisibility(View.GONE);
    setVisibility(View.GONE);
    this.currentVideo = null;
  }

  /**
   * Makes the view focusable first, because requestFocus fails on a non-focusable view.
   */
  public void setFocus(View view) {
    view.setFocusable(true);
    view.requestFocus();
  }

  public void setMenuTagSelectListener(MenuTabListener menuTabListener) {
    this.menuTagListener = menuTabListener;
  }

  public void show(MenuTabSelectedType selectType, IAIWatchVideo currentVideo) {
    this.currentVideo = currentVideo;
    setVisibility(View.VISIBLE);
    // The jump-detail container's visibility must be set before focusing, because a GONE view
    // cannot take focus.
    updateJumpDetailView(currentVideo);
    LogUtils.d("Player/Ui/AIWatchMenuContent", new Object[] { "show() mSelectedType=", selectType });
    switch (selectType) {
    case PLAY:
      setFocus(this.playView);
      break;
    case PAUSE:
      // PAUSE opens the menu with the play icon and state 1, so the next click on the button
      // reports PLAY.
      this.playState = 1;
      this.playView.setImageResource(R.drawable.a_aiwatch_player_menucontent_play_bg);
      this.playText.setText(getResources().getString(R.string.a_aiwatch_menupanel_play));
      setFocus(this.playView);
      break;
    case JUMPDETAIL:
      setFocus(this.jumpDetailView);
      break;
    case DISLIKE:
      setFocus(this.dislikeView);
      break;
    case SCENE_CHOOSE:
      setFocus(this.sceneChooseView);
    }
  }

  public static enum MenuTabSelectedType
  {
    PLAY, PAUSE, JUMPDETAIL, DISLIKE, SCENE_CHOOSE;

    private MenuTabSelectedType() {  } 
  }
}
