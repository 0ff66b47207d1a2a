/*
 * Holds a tab status code and its associated Fragment on a Button. setStatus picks a text color
 * for the code, then stores the raw value. isFocus and isSelected read bits 1 and 2 of that value,
 * so status 3 counts as both. UNFOCUS (-2) has bit 2 set and bit 1 clear, so it reads as selected
 * but not focused.
 */
package com.norlelor.video.app.player.ui.widget.debugoptions;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.sccngitv.rzd.R;

public class ButtonTabView extends Button
{
  public static final int UNFOCUS = -2;
  public static final int NOSTATUS = 0;
  public static final int FOCUS = 1;
  public static final int SELECTED = 2;
  /**
   * Starts at 0, but no color is applied until setStatus is called.
   */
  private int status = 0;
  /**
   * Kept only to resolve color resources in setStatus.
   */
  private Context context;
  private Fragment fragment;

  public ButtonTabView(Context paramContext)
  {
    super(paramContext);
    initContext(paramContext);
  }

  public ButtonTabView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initContext(paramContext);
  }

  public ButtonTabView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initContext(paramContext);
  }

  private void initContext(Context paramContext)
  {
    this.context = paramContext;
  }

  public Fragment getFragment() {
    return this.fragment;
  }

  public int getStatus() {
    return this.status;
  }

  public boolean isFocus()
  {
    // Tests bit 1: for example, 3 & 1 = 1 gives true, and 2 & 1 = 0 gives false.
    return (this.status & 0x1) == 1;
  }

  @Override
  public boolean isSelected()
  {
    // Overrides View.isSelected with bit 2 of the status rather than the view's own selected
    // state; for example, 3 & 2 = 2 gives true.
    return (this.status & 0x2) == 2;
  }

  public void setFragment(Fragment paramFragment) {
    this.fragment = paramFragment;
  }

  public void setStatus(int paramInt) {
    switch (paramInt)
    {
    // Codes not listed fall back to black text but are still stored below.
    default:
      setTextColor(this.context.getResources().getColor(R.color.black));
      break;
    case -2:
      setTextColor(this.context.getResources().getColor(R.color.orange));
      break;
    case 0:
      setTextColor(this.context.getResources().getColor(R.color.black));
      break;
    case 1:
      setTextColor(this.context.getResources().getColor(R.color.white));
      break;
    case 2:
      setTextColor(this.context.getResources().getColor(R.color.orange));
      break;
    case 3:
      setTextColor(this.context.getResources().getColor(R.color.white));
    }
    // The raw value is stored even for unknown codes, and the bit tests above read it.
    this.status = paramInt;
  }
}
