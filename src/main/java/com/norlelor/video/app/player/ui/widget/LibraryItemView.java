/*
 * A focusable settings row that shows a title and the current value of a list of option strings,
 * and lets the D-pad step through that list. Left and right key presses go through
 * dispatchKeyEvent into switchOption, which finds the shown option in the list, moves one step
 * with wrap-around, updates the text and reports the row's tag and new value to the listener.
 * Focus changes recolour both texts and zoom the row, and setCanSelected switches between an
 * enabled look and a dimmed, unfocusable one. Call setOptions, setTag and setOptionChangedListener
 * before the first key press, because switchOption calls the listener without a null check.
 */
package com.norlelor.video.app.player.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.app.player.inspectcap.PlayerLibraryActivity;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class LibraryItemView extends FrameLayout
{
  private TextView nameText;
  private View optionsContainer;
  private TextView optionText;
  private ImageView leftArrow;
  private ImageView rightArrow;
  private PlayerLibraryActivity.OptionChangeListener optionChangedListener;
  private List<String> options;
  /**
   * Key passed to the listener with each new option, so the receiver can tell rows apart.
   */
  private String tag;
  private String title;
  /**
   * Text restored by reset().
   */
  private String defaultOption;

  public LibraryItemView(@NonNull Context context)
  {
    super(context);
    initViews();
  }

  public LibraryItemView(@NonNull Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }

  public LibraryItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * Picks one pair of colours when focused and another when not, so it must run again on every
   * focus change.
   */
  private void refreshTextColors() {
    int nameColorId;
    int optionColorId;
    if (hasFocus()) {
      nameColorId = R.color.player_ui_text_color_focused;
      optionColorId = R.color.player_library_reset_btn_color;
    }
    else {
      nameColorId = R.color.player_library_option_defualte;
      optionColorId = R.color.local_common_select_text_color;
    }
    this.nameText.setTextColor(ResourceUtil.getColor(nameColorId));
    this.optionText.setTextColor(ResourceUtil.getColor(optionColorId));
  }

  private void initViews()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.player_item_library, this);
    findViewById(R.id.player_setting_item_left);
    this.nameText = ((TextView)findViewById(R.id.player_setting_item_name));
    this.optionsContainer = findViewById(R.id.player_setting_item_options);
    this.optionText = ((TextView)findViewById(R.id.player_option_text));
    this.leftArrow = ((ImageView)findViewById(R.id.player_option_arrow_left));
    this.rightArrow = ((ImageView)findViewById(R.id.player_option_arrow_right));
    // A new view has no focus, so this applies the unfocused pair.
    refreshTextColors();
    setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View view, boolean hasFocus) { LibraryItemView.this.refreshTextColors();
        // Scales the row to 1.05 with a duration of 300 on focus and back on blur.
        AnimationUtil.zoomAnimation(LibraryItemView.this, hasFocus, 1.05F, 300, false);
      }
    });
    setFocusable(true);
    setClipChildren(false);
    setClipToPadding(false);
  }

  public String getDefaultOption()
  {
    return this.defaultOption;
  }

  /**
   * Shows the default text again but does not notify the listener.
   */
  public void reset() {
    this.optionText.setText(this.defaultOption);
  }

  public void setCanSelected(boolean b) {
    if (b) {
      setFocusable(true);
      // The two setTextColor calls below then replace whatever this set, so an enabled row always
      // starts with the unfocused colours.
      refreshTextColors();
      setBackgroundResource(R.drawable.share_setting_item_bg);
      this.nameText.setTextColor(getResources().getColor(R.color.player_library_option_defualte));
      this.optionText.setTextColor(getResources().getColor(R.color.local_common_select_text_color));
      this.leftArrow.setAlpha(1.0F);
      this.rightArrow.setAlpha(1.0F);
    }
    else {
      setFocusable(false);
      setBackgroundResource(R.drawable.uk_common_item_unfocus_round_bg);
      this.nameText.setTextColor(getResources().getColor(R.color.player_library_option_unselected));
      this.optionText.setTextColor(getResources().getColor(R.color.player_library_option_unselected));
      this.leftArrow.setAlpha(0.5F);
      this.rightArrow.setAlpha(0.5F);
    }
  }

  public void setDefaultOption(String defaultOption) {
    this.defaultOption = defaultOption;
  }

  public void setItemType(ItemType itemType) {
    if (this.leftArrow != null)
      this.leftArrow.setVisibility(View.GONE);
  }

  public void setOptionChangedListener(PlayerLibraryActivity.OptionChangeListener listener)
  {
    this.optionChangedListener = listener;
  }

  public void setOptions(List<String> options)
  {
    this.options = options;
  }

  public void setSelectedOption(String option) {
    this.optionText.setText(option);
  }

  /**
   * Overloads rather than overrides View.setTag(Object): a String argument is stored here and not
   * as the View tag.
   */
  public void setTag(String tag)
  {
    this.tag = tag;
  }

  public void setTitle(String title) {
    this.title = title;
    this.nameText.setText(title);
  }

  public void switchOptinByInspect() {
    // Builds an ACTION_DOWN, KEYCODE_DPAD_LEFT event with repeat count 0, so the row steps one
    // option left as if the key were pressed.
    switchOption(new KeyEvent(0, 21));
  }

  private String switchOption(KeyEvent event) {
    if (ListUtils.isEmpty(this.options)) {
      return null;
    }
    // Ignores auto-repeat, so holding the key moves only one step.
    if (event.getRepeatCount() > 0)
    {
      return null;
    }
    String currentOption = "";
    // While the options are hidden, the current value stays empty, so normally nothing matches.
    if (this.optionsContainer.getVisibility() == View.VISIBLE) {
      currentOption = this.optionText.getText().toString();
    }

    // Stays -1 when the shown text matches no option after trimming, and the method then returns
    // null without changes.
    int j = -1;
    
    for (int i = 0; i < options.size(); i++) {
      if (options.get(i).trim().equals(currentOption.trim())) {
        j = i;
        break;
      }
    }
    
    // Left and right cycle through the options, wrapping around at both ends
    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
      // With options [A, B, C]: from B, left gives A; from A, it wraps to C.
      if (j > 0 && j < this.options.size()) {
        j -= 1;
      }
      else if (j == 0) {
        j = this.options.size() - 1;
      }
    }
    else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
      // From B, right gives C; from C, it wraps to A.
      if (j >= 0 && j < this.options.size() - 1) {
        j++;
      }else if (j == this.options.size() - 1) {
        j = 0;
      }
    }
    if (j < 0) {
      return null;
    }
    String selectedOption = this.options.get(j);
    // A hidden row still returns the next option but neither shows nor reports it.
    if (this.optionsContainer.getVisibility() == View.VISIBLE) {
      this.optionText.setText(selectedOption);
      this.optionChangedListener.onOptionChanged(this.tag, selectedOption);
    }
    return selectedOption;
  }

  public void updateOption(String option) {
    this.optionText.setText(option);
  }

  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Left and right key-downs are always consumed, even with no options, so focus never leaves
    // the row sideways; key-ups and other keys go to the normal dispatch.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT))) {
      switchOption(event);
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  public static enum ItemType {
    TYPE_NORMAL, TYPE_INSPECT;
	  }
}
