/*
 * Builds a horizontal row of three focusable panels, a main info panel and two function panels,
 * separated by one-pixel spacers, and forwards focus and click events to a bound
 * SportUserInfoContract presenter. The constructor creates the panels, tags them 0, 1 and 2 and
 * attaches shared listeners, but the panels enter the layout only when addViews is called. A click
 * passes the clicked panel's tag to presenter.onEntryClick, while a focus change zooms the panel
 * and hands it to CardFocusHelper. onBind and onShow store the presenter and pass this view back
 * to it, so a presenter must be set before focus or click events arrive.
 */
package com.norlelor.video.app.epg.uikit.view;

import android.content.Context;
import android.view.View;
import android.widget.Space;

import com.norlelor.uikit.utils.Constants;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.contract.SportUserInfoContract;
import com.norlelor.video.app.epg.uikit.view.widget.SportFunctionView;
import com.norlelor.video.app.epg.uikit.view.widget.SportMainInfoView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatLinearLayout;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SportUserInfoItemView extends GalaCompatLinearLayout implements IViewLifecycle<SportUserInfoContract> {
  private SportMainInfoView mainInfoView;
  private SportFunctionView firstFunctionView;
  private SportFunctionView secondFunctionView;

  private Context context;
  private SportUserInfoContract presenter;
  /**
   * The constructor appends this instance's hash in hex, so log lines from several rows can be
   * told apart.
   */
  private String logTag = "SportUserInfoItemView";
  protected static final float DEFAULT_SCALE = 1.1F;
  protected static final int DEFAULT_DURATION = 300;
  /**
   * Sizes are converted once per instance; the row spans 910 + 1 + 419 + 1 + 420 = 1751 units, and
   * every child is 224 high.
   */
  private int itemHeight = ResourceUtil.getPx(224);
  private int mainInfoWidth = ResourceUtil.getPx(910);
  private int firstFunctionWidth = ResourceUtil.getPx(419);
  private int secondFunctionWidth = ResourceUtil.getPx(420);
  private int spaceWidth = ResourceUtil.getPx(1);

  public SportUserInfoItemView(Context context) {
    super(context);
    logTag = logTag + Integer.toHexString(hashCode());
    init(context);
  }

  /**
   * Shared by all three panels. The start and end scale tags record the direction of the zoom just
   * started (1.0 to 1.1 on gain, 1.1 to 1.0 on loss), so CardFocusHelper can match its focus frame
   * to that animation.
   */
  private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      if (view == null) {
        LogUtils.e("mItemFocusChangeListener---view== null.return");
        return;
      }

      LogUtils.d(logTag, "mItemFocusChangeListener >view.getTag() = ", view.getTag(), "hasFocus = ", hasFocus);

      AnimationUtil.zoomAnimation(view, hasFocus, DEFAULT_SCALE, DEFAULT_DURATION, false);
      if (hasFocus) {
        view.setTag(R.id.focus_start_scale, 1.0F);
        view.setTag(R.id.focus_end_scale, DEFAULT_SCALE);
      } else {
        view.setTag(R.id.focus_start_scale, DEFAULT_SCALE);
        view.setTag(R.id.focus_end_scale, 1.0F);
      }
      view.setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V2);
      // Reads the presenter's theme, so onBind or onShow must have run before any panel gains or
      // loses focus.
      view.setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
      view.setTag(CardFocusHelper.TAG_FOCUS_ANIMATION_TIME, DEFAULT_DURATION);
      // When no helper is found for this context, the panel still zooms but no focus frame is
      // drawn.
      CardFocusHelper mgr = CardFocusHelper.getMgr(getContext());
      if (hasFocus) {
        if (mgr != null) {
          mgr.viewGotFocus(view);
        }
      } else {
        if (mgr != null) {
          mgr.viewLostFocus(view);
        }
      }
    }
  };

  private OnClickListener clickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tag is the Integer set in setViewTags, so the presenter receives 0, 1 or 2 for the
      // clicked panel.
      int index = (int) v.getTag();
      presenter.onEntryClick(index);
    }
  };

  private SportFunctionView createSecondFunctionView() {
    SportFunctionView secondFunctionView = new SportFunctionView(context, 2);
    int viewID = ViewUtils.generateViewId();
    secondFunctionView.setId(viewID);
    secondFunctionView.setLayoutParams(new LayoutParams(secondFunctionWidth, itemHeight));
    return secondFunctionView;
  }

  private SportMainInfoView createMainInfoView() {
    SportMainInfoView mainInfoView = new SportMainInfoView(context);
    int viewID = ViewUtils.generateViewId();
    mainInfoView.setId(viewID);
    mainInfoView.setLayoutParams(new LayoutParams(mainInfoWidth, itemHeight));
    return mainInfoView;
  }

  private SportFunctionView createFirstFunctionView() {
    SportFunctionView firstFunctionView = new SportFunctionView(context,1);
    int viewID = ViewUtils.generateViewId();
    firstFunctionView.setId(viewID);
    firstFunctionView.setLayoutParams(new LayoutParams(firstFunctionWidth, itemHeight));
    return firstFunctionView;
  }

  /**
   * A new spacer is made on each call; it is not focusable, so D-pad navigation moves straight
   * from panel to panel.
   */
  private View createSpace() {
    Space space = new Space(context);
    int viewID = ViewUtils.generateViewId();
    space.setId(viewID);
    space.setLayoutParams(new LayoutParams(spaceWidth, itemHeight));
    space.setFocusable(false);
    return space;
  }

  private void createViews() {
    this.mainInfoView = createMainInfoView();
    this.firstFunctionView = createFirstFunctionView();
    this.secondFunctionView = createSecondFunctionView();
  }

  private void init(Context context) {
    int viewId = ViewUtils.generateViewId();
    this.setId(viewId);
    // Custom drawing order enables getChildDrawingOrder below, and disabling clipping lets a
    // zoomed panel draw past the row's bounds.
    this.setChildrenDrawingOrderEnabled(true);
    this.setClipChildren(false);
    setFocusable(true);
    // The row takes focus itself only when none of its panels takes it.
    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    this.context = context;
    setOrientation(HORIZONTAL);
    // Must run before setViewTags and attachAllListeners, which use the panel fields created here.
    createViews();
    setViewTags();
    attachAllListeners();
    setTag(Constants.TAG_FOCUS_SHAKE, true);
  }

  private void attachListeners(View view) {
    if (view == null) {
      return;
    }

    view.setOnFocusChangeListener(focusChangeListener);
    view.setOnClickListener(clickListener);
  }

  private void attachAllListeners() {
    attachListeners(mainInfoView);
    attachListeners(firstFunctionView);
    attachListeners(secondFunctionView);
  }

  /**
   * when subviews get focus in any specific scene,we should know which view fires it.
   */
  private void setViewTags() {
    mainInfoView.setTag(0);
    firstFunctionView.setTag(1);
    secondFunctionView.setTag(2);
  }

  /** 
   * add views to layout.
   */
  public void addViews() {
    // Repeated calls add nothing once children exist. After the first call, child indices are main
    // 0, spacer 1, first 2, spacer 3, second 4.
    if (getChildCount() == 0) {
      removeAllViews();
      addView(mainInfoView);
      addView(createSpace());
      addView(firstFunctionView);
      addView(createSpace());
      addView(secondFunctionView);
    }
  }

  /** 
   * override this method to draw the focused child last.
   * @param childCount child count.
   * @param drawingPosition should draw pos 
   * @return real pos where this draw to 
   */
  @Override
  protected int getChildDrawingOrder(int childCount, int drawingPosition) {
    // Applies only when a panel inside the row, not the row itself, holds focus. With five
    // children and focus at index 2, positions 0, 1, 2, 3, 4 map to children 0, 1, 3, 4, 2, so the
    // focused panel is drawn last and overlaps its neighbours while zoomed.
    if (hasFocus() && !isFocused()) {
      int currentIndex = indexOfChild(getFocusedChild());
      if (drawingPosition == childCount - 1) {
        drawingPosition = currentIndex;
      } else if (drawingPosition >= currentIndex) {
        ++drawingPosition;
      }
    }
    return drawingPosition;
  }

  /**
   * Maps a panel tag to its child index. This gives -1 before addViews, and 0, 2 or 4 afterwards.
   */
  public int getSubviewIndex(int subviewTag) {
    int index = -1;
    switch (subviewTag) {
      case 0:
        index = indexOfChild(mainInfoView);
        break;
      case 1:
        index = indexOfChild(firstFunctionView);
        break;
      case 2:
        index = indexOfChild(secondFunctionView);
        break;
      default:
        LogUtils.e(logTag, "Unknown viweTag, return default value -1");
    }
    return index;
  }

  public void updateUI() {
    if (mainInfoView != null) {
      mainInfoView.initUI();
    }
  }

  @Override
  public void onBind(SportUserInfoContract presenter) {
    LogUtils.i(logTag, "onBind");
    this.presenter = presenter;
    // The presenter receives this view here; onShow later calls initView on it.
    presenter.bindView(this);
  }

  @Override
  public void onUnbind(SportUserInfoContract presenter) {}

  @Override
  public void onShow(SportUserInfoContract presenter) {
    LogUtils.i(logTag, "onShow");
    this.presenter = presenter;
    presenter.initView(this);
  }

  @Override
  public void onHide(SportUserInfoContract presenter) {}
}
