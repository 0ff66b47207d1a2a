/*
 * Builds one tab button per CapabilityOptions entry from CacheRegistry.getCaches. Each button is
 * paired with a PlayerOptionsFragment that is added, hidden, to player_options_container during
 * construction, so the context must be a FragmentActivity. Focusing a button shows its fragment,
 * hides the previously selected one and updates both buttons' status codes. From outside, the
 * layout offers only itself as focusable. Incoming focus is routed to the last selected button, so
 * returning to the tabs resumes where the user left them.
 */
package com.norlelor.video.app.player.ui.widget.debugoptions;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.video.app.player.PlayerOptionsFragment;
import com.norlelor.video.app.player.utils.cache.CapabilityOptions;
import com.norlelor.video.app.player.utils.cache.CacheRegistry;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerSelectorLayout extends LinearLayout
  implements View.OnFocusChangeListener
{
  /**
   * Receives every created button; setButtons swaps this reference without touching the child
   * views.
   */
  private List<ButtonTabView> buttons = new ArrayList();
  private List<ButtonTabView> tabButtons = new ArrayList();
  private Context context;
  /**
   * Last button that gained focus; null until the first focus arrives.
   */
  private ButtonTabView selectedButton = null;

  public PlayerSelectorLayout(Context paramContext)
  {
    super(paramContext);
    init(paramContext);
  }

  public PlayerSelectorLayout(Context paramContext, @Nullable AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }

  public PlayerSelectorLayout(Context paramContext, @Nullable AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext);
  }

  private void switchFragment(@Nullable Fragment previous, Fragment target)
  {
    FragmentTransaction localFragmentTransaction = ((FragmentActivity)this.context)
      .getSupportFragmentManager().beginTransaction();
    localFragmentTransaction.setCustomAnimations(R.anim.share_toast_enter_anim, R.anim.share_toast_exit_anim);
    // With no previous fragment, the target is shown, or added if it is not yet in the manager.
    // Otherwise the previous fragment is hidden and the target shown or added. The animations set
    // above apply to every case.
    if (previous == null)
      if (target.isAdded())
        localFragmentTransaction.show(target);
      else
        localFragmentTransaction.add(R.id.player_options_container, target);
    else if (!target.isAdded())
      localFragmentTransaction.hide(previous).add(R.id.player_options_container, target);
    else
      localFragmentTransaction.hide(previous).show(target);
    localFragmentTransaction.commit();
  }

  @Override
  public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
    // While focus is outside, only the layout is offered to focus search. Navigation then lands on
    // it, and requestFocus forwards focus to the selected button; once inside, the buttons are
    // offered so focus can move between tabs.
    if (hasFocus())
      super.addFocusables(views, direction, focusableMode);
    else
      views.add(this);
  }

  public List<ButtonTabView> getButtons()
  {
    return this.buttons;
  }

  public void init(Context paramContext)
  {
    // Runs from every constructor, so building the layout already commits fragment transactions.
    this.context = paramContext;
    List localList = CacheRegistry.getCaches();
    initFragments(localList);
  }

  public void initFragments(List<CapabilityOptions> paramList) {
    FragmentTransaction localFragmentTransaction = ((FragmentActivity)this.context)
      .getSupportFragmentManager().beginTransaction();
    localFragmentTransaction.setCustomAnimations(R.anim.share_toast_enter_anim, R.anim.share_toast_exit_anim);
    Iterator localIterator = paramList.iterator();
    // All fragments are added and hidden in one transaction, committed once after the loop; an
    // empty list adds no buttons.
    while (localIterator.hasNext()) {
      CapabilityOptions localCapabilityOptions = (CapabilityOptions)localIterator.next();
      ButtonTabView localButtonTabView = new ButtonTabView(this.context);
      // A generated id lets onFocusChange tell the selected button apart from the newly focused
      // one.
      localButtonTabView.setId(ViewUtils.generateViewId());
      // The value returned by getMinValue is used as a string resource id for the label.
      int i = localCapabilityOptions.getMinValue();
      localButtonTabView.setText(this.context.getResources().getString(i));
      // Not clickable: tabs are switched only by focus changes.
      localButtonTabView.setClickable(false);
      localButtonTabView.setOnFocusChangeListener(this);
      localButtonTabView.setFragment(PlayerOptionsFragment.newInstance(localCapabilityOptions.getMaxValue(), localCapabilityOptions.getCacheStore()));
      localFragmentTransaction.add(R.id.player_options_container, localButtonTabView.getFragment()).hide(localButtonTabView.getFragment());
      addView(localButtonTabView);
      this.tabButtons.add(localButtonTabView);
      this.buttons.add(localButtonTabView);
    }
    localFragmentTransaction.commit();
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean) {
    ButtonTabView localButtonTabView = (ButtonTabView)paramView;
    if (paramBoolean)
    {
      // A first focus only shows the target, and a different button swaps the fragments and resets
      // the old button to 0. Refocusing the same button changes no fragment.
      if (this.selectedButton == null)
      {
        switchFragment(null, localButtonTabView.getFragment());
      }
      else if (this.selectedButton.getId() != paramView.getId())
      {
        switchFragment(this.selectedButton.getFragment(), localButtonTabView.getFragment());
        this.selectedButton.setStatus(0);
      }
      this.selectedButton = localButtonTabView;
      // Code 3 sets both bits, so the focused tab reports isFocus and isSelected.
      localButtonTabView.setStatus(3);
    } else if (localButtonTabView.isFocus()) {
      localButtonTabView.setStatus(2);
    }
  }

  @Override
  protected boolean onRequestFocusInDescendants(int paramInt, Rect paramRect) {
    // Sends incoming focus to the remembered tab; before any selection, the normal child search
    // runs.
    if (this.selectedButton != null) {
      return this.selectedButton.requestFocus(paramInt, paramRect);
    }
    return super.onRequestFocusInDescendants(paramInt, paramRect);
  }

  @Override
  public boolean requestFocus(int paramInt, Rect paramRect) {
    boolean bool;
    int i = getDescendantFocusability();
    // Handles the three descendant-focusability modes, checking the layout first, descendants
    // first, or only the layout. In each mode the onRequestFocusInDescendants override steers
    // focus to the selected tab. Any other mode value throws.
    switch (i) {
    default:
      throw new IllegalStateException("descendant focusability must be one of FOCUS_BEFORE_DESCENDANTS, FOCUS_AFTER_DESCENDANTS, FOCUS_BLOCK_DESCENDANTS but is " + i);
    case 131072:
      bool = super.requestFocus(paramInt, paramRect);
      if (!bool)
        bool = onRequestFocusInDescendants(paramInt, paramRect);
      return bool;
    case 262144:
      bool = onRequestFocusInDescendants(paramInt, paramRect);
      if (!bool)
        bool = super.requestFocus(paramInt, paramRect);
      return bool;
    case 393216:
    }
    return super.requestFocus(paramInt, paramRect);
  }

  public void setButtons(List<ButtonTabView> paramList)
  {
    // Replaces only the list returned by getButtons; the child views and tabButtons are unchanged.
    this.buttons = paramList;
  }
}
