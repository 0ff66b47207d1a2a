/*
 * A movie sell-card button block. It inflates a layout that holds either a price group (buy or
 * pre-order, with an optional preview button) or a single play button, picked from the bound
 * Movie's state and the account's VIP status. bindData stores the movie and calls refreshButtons,
 * which chooses one bind method. Focus changes on any of the three groups run refreshButtons
 * again, so icons, colors and backgrounds follow focus. Each group is a RelativeLayoutWrap that
 * calls back here for focus search and key-down, and these events and clicks are mapped to a
 * BtnType and passed to the optional ButtonListener.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.ui.supermovie.sellcard.Movie;
import com.norlelor.video.lib.framework.core.utils.FontCache;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.math.BigDecimal;

public class SuperMovieBuyBtn extends FrameLayout
        implements View.OnClickListener, View.OnFocusChangeListener, RelativeLayoutWrap.ViewCallback {
  public static final String TAG = "superMovie/buyBtn";
  /**
   * Optional. While it is null, clicks and key events are dropped and focus search falls back to
   * the default.
   */
  private ButtonListener buttonListener;
  private LinearLayout priceGroupWithFullScreen;
  private RelativeLayoutWrap priceGroup;
  private ImageView priceBgPart;
  private TextView topLabel1;
  private TextView topLabel2;
  private TextView bottomLabel1;
  private ImageView priceRightIcon;
  private TextView priceRightBtn;
  private RelativeLayoutWrap fullScreenBtnGroup;
  private ImageView fullScreenBtnIcon;
  private TextView fullScreenBtnText;
  private RelativeLayoutWrap btnGroup;
  private ImageView btnIcon;
  private TextView btnText;
  /**
   * Set only by bindData. Listener calls pass it along as is, so they get null before any movie is
   * bound.
   */
  private Movie movie;
  private int colorLightGold;
  private int colorOrange;
  private int colorTranslucentWhite;
  private int colorDarkBrown;
  private Drawable priceBgDrawable;
  private Drawable priceBgFocusDrawable;
  private Drawable buyIconDefault;
  private Drawable buyIconFocus;
  private Drawable playIconDefault;
  private Drawable playIconFocus;
  private Drawable goldenShapeDrawable;
  private Drawable purpleGoldenShapeDrawable;

  public SuperMovieBuyBtn(@NonNull Context context) {
    this(context, null);
  }

  public SuperMovieBuyBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public SuperMovieBuyBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Views must exist before loadResources, because it sets topLabel1's typeface. In the other
    // order, that call would fail inside its try block and the font would be skipped.
    findViews();
    loadResources();
  }

  /**
   * Matches by identity against the three groups. Any other view gives null, which onClick and
   * viewFocusSearch treat as not handled here.
   */
  private BtnType getBtnType(View view) {
    if (view == this.priceGroup) {
      return BtnType.BuyBtn;
    } else if (view == this.btnGroup) {
      return BtnType.PlayBtn;
    } else if (view == this.fullScreenBtnGroup) {
      return BtnType.FullScreenBtn;
    }
    return null;
  }


  /**
   * Always picks one of the play icons, whatever the view is; only its focus state decides which
   * one.
   */
  private Drawable getIconDrawable(View view) {
    if (view.isFocused()) {
      return this.playIconFocus;
    }
    return this.playIconDefault;
  }

  /**
   * 设置前面带¥符号的文字
   *
   * @param priceText 价格文字
   * @param isBold    ¥符号后是否加空格
   */
  private SpannableString formatPrice(String priceText, boolean isBold) {
    // Returns null for null or empty text. For example, "19.9" with isBold true gives "¥ 19.9",
    // and only the two-character prefix gets the 30 px size span.
    if (TextUtils.isEmpty(priceText)) {
      return null;
    }
    String prefix = isBold ? "¥ " : "¥";
    SpannableString spannableString = new SpannableString(prefix + priceText);
    spannableString.setSpan(new AbsoluteSizeSpan(ResourceUtil.getPx(30)),
               0, prefix.length(),
               Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  /**
   * 设置删除线的文字
   *
   * @param priceText 价格文字
   */
  private SpannableString formatStrikePrice(String priceText) {
    // Also returns null for empty text. Otherwise the whole string, including the "¥", is struck
    // through; for example, "25" gives a struck "¥25".
    if (TextUtils.isEmpty(priceText)) {
      return null;
    }
    String price = "¥" + priceText;
    SpannableString spannableString = new SpannableString(price);
    spannableString.setSpan(new StrikethroughSpan(), 0, price.length(),
               Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  private String getStringById(int resId) {
    return this.getResources().getString(resId);
  }

  private int getTextColorForView(View view) {
    if (view.isFocused()) {
      return this.colorDarkBrown;
    }
    return this.colorTranslucentWhite;
  }

  private void findViews() {
    // Attaching to this view makes the inflated children its descendants, so the findViewById
    // calls below find them.
    LayoutInflater.from(this.getContext()).inflate(R.layout.epg_super_movie_buy_btn, this, true);
    this.priceGroup = (RelativeLayoutWrap) this.findViewById(R.id.priceGroup);
    this.priceBgPart = (ImageView) this.findViewById(R.id.priceBgPart);
    RelativeLayout linearLayout = (RelativeLayout) this.findViewById(R.id.priceLeftGroup);
    this.topLabel1 = (TextView) this.findViewById(R.id.topLabel1);
    this.topLabel2 = (TextView) this.findViewById(R.id.topLabel2);
    this.bottomLabel1 = (TextView) this.findViewById(R.id.bottomLable1);
    this.findViewById(R.id.spaceView);
    this.priceRightIcon = (ImageView) this.findViewById(R.id.priceRightIcon);
    this.priceRightBtn = (TextView) this.findViewById(R.id.priceRightBtn);
    this.priceGroupWithFullScreen = (LinearLayout) this.findViewById(R.id.priceGroupWithFullScrren);
    this.fullScreenBtnGroup = (RelativeLayoutWrap) this.findViewById(R.id.fullScreenBtnGroup);
    this.fullScreenBtnIcon = (ImageView) this.findViewById(R.id.fullScreenBtnIcon);
    this.fullScreenBtnText = (TextView) this.findViewById(R.id.fullScreenBtnText);
    this.btnGroup = (RelativeLayoutWrap) this.findViewById(R.id.btnGroup);
    this.btnIcon = (ImageView) this.findViewById(R.id.btnIcon);
    this.btnText = (TextView) this.findViewById(R.id.btnText);
    this.setupViews();
  }

  private void setupViews() {
    // This view takes focus only when none of its descendants wants it.
    this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    this.setClipChildren(false);
    this.setClipToPadding(false);

    this.priceGroup.setBackgroundResource(R.drawable.epg_super_movie_buy_btn_bg_selector);
    this.btnGroup.setBackgroundResource(R.drawable.epg_super_movie_buy_btn_bg_selector);
    this.fullScreenBtnGroup.setBackgroundResource(R.drawable.epg_super_movie_preview_btn_bg_selector);
    this.priceGroup.setFocusable(true);
    this.fullScreenBtnGroup.setFocusable(true);
    this.btnGroup.setFocusable(true);
    // Blocking descendants makes each group take focus itself, so isFocused on a group is the
    // single focus test the bind methods use.
    this.priceGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    this.fullScreenBtnGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    this.btnGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    // Sends each group's focusSearch and onKeyDown to viewFocusSearch and viewOnKeyDown below.
    this.priceGroup.setViewCallback(this);
    this.fullScreenBtnGroup.setViewCallback(this);
    this.btnGroup.setViewCallback(this);
    this.priceGroup.setOnFocusChangeListener(this);
    this.fullScreenBtnGroup.setOnFocusChangeListener(this);
    this.btnGroup.setOnFocusChangeListener(this);
    this.priceGroup.setOnClickListener(this);
    this.fullScreenBtnGroup.setOnClickListener(this);
    this.btnGroup.setOnClickListener(this);
  }

  /**
   * Read again on every bind, so a change in VIP status shows on the next refresh.
   */
  private boolean isVip2() {
    return GetInterfaceTools.getIGalaAccountManager().isVip();
  }

  private void loadResources() {
    this.colorLightGold = this.getResources().getColor(R.color.color_f2d1b0);
    this.colorOrange = this.getResources().getColor(R.color.color_e65825);
    this.colorTranslucentWhite = this.getResources().getColor(R.color.color_99ffffff);
    this.colorDarkBrown = this.getResources().getColor(R.color.color_4d1e0c);
    this.priceBgDrawable = this.getResources()
                               .getDrawable(R.drawable.epg_super_movie_sell_button_bg_part);
    this.priceBgFocusDrawable = this.getResources().getDrawable(
               R.drawable.epg_super_movie_sell_button_bg_part_focus);
    this.buyIconDefault = this.getResources().getDrawable(R.drawable.icon_vip_default_l_buy);
    this.buyIconFocus = this.getResources().getDrawable(R.drawable.icon_vip_focus_l_buy);
    this.playIconDefault = this.getResources().getDrawable(R.drawable.icon_vip_default_l_play);
    this.playIconFocus = this.getResources().getDrawable(R.drawable.icon_vip_focus_l_play);
    this.goldenShapeDrawable = this.getResources()
                                 .getDrawable(R.drawable.epg_super_movie_vip_golden_shape);
    this.purpleGoldenShapeDrawable = this.getResources()
                                       .getDrawable(R.drawable.epg_super_movie_vip_purple_golden_shape);
    // The custom font is applied only when font setting is supported, and any failure is only
    // printed.
    if (FunctionModeTool.get().isSupportFontSetting()) {
      try {
        Typeface face = FontCache.get(this.getContext(), "fonts/impact.ttf");
        this.topLabel1.setTypeface(face);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Converts fen to yuan, rounds to two places with rounding mode 4 (half up) and drops a trailing
   * ".0". For example, 1990 gives "19.9" and 2000 gives "20". On an exception it returns "", which
   * formatPrice turns into null.
   */
  private String formatYuan(int priceFen) {
    double price = (double) priceFen / 100.0;
    try {
      String s = String.valueOf((new BigDecimal(price)).setScale(2, 4).doubleValue());
      if (s.endsWith(".0")) {
        s = s.replace(".0", "");
      }
      return s;
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Called only at the end of the two price binds. When playback is supported the preview button
   * is hidden; otherwise it is shown with a play icon and colors that follow its own focus.
   */
  private void updatePreviewButton() {
    if (this.isSupportPlay()) {
      this.fullScreenBtnGroup.setVisibility(GONE);
    } else {
      this.fullScreenBtnGroup.setVisibility(VISIBLE);
      this.fullScreenBtnIcon.setImageDrawable(this.getIconDrawable(this.fullScreenBtnGroup));
      this.fullScreenBtnText.setTextColor(this.getTextColorForView(this.fullScreenBtnGroup));
      this.fullScreenBtnText.setText(this.getStringById(R.string.epg_super_movie_preview));
    }
  }

  /**
   * Does nothing while no movie is bound. A movie without detail gets the play button. With
   * detail, only PreSaleNotBuy and OnSaleNotBuy show the price group, OnSaleHasBuy shows
   * enter-and-enjoy, and every other state shows the wonderful button.
   */
  private void refreshButtons() {

    Movie movie = this.movie;
    if (movie == null) {
      return;
    }

    if (!movie.hasDetail()) {
      this.bindWonderful(movie);
      return;
    }

    switch (movie.getState()) {
      case PreSaleCantBuy:
        this.bindWonderful(movie);
        break;
      case PreSaleNotBuy:
        this.bindPreSale(movie);
        break;
      case PreSaleHasBuy:
        this.bindWonderful(movie);
        break;
      case OnSaleNotBuy:
        this.bindOnSale(movie);
        break;
      case OnSaleHasBuy:
        this.bindEnterAndEnjoy(movie);
        break;
      case None:
        this.bindWonderful(movie);
        break;
    }
  }

  /**
   * Shows the price group for a movie on sale. The group's focus state is read once and used for
   * every part, so the parts always match.
   */
  private void bindOnSale(Movie movie) {
    this.priceGroupWithFullScreen.setVisibility(VISIBLE);
    this.btnGroup.setVisibility(GONE);
    boolean priceGroupFucs = this.priceGroup.isFocused();
    this.priceBgPart.setImageDrawable(priceGroupFucs ? this.priceBgFocusDrawable : this.priceBgDrawable);
    // VIP case: if the price equals the cost price, the tag is hidden and the bottom shows the
    // on-sale label. Otherwise the tag shows the VIP label, and the bottom shows the cost price
    // struck through.
    if (this.isVip2()) {
      this.topLabel1.setText(this.formatPrice(this.formatYuan(movie.getPrice2()), true));
      if (movie.getPrice2() == movie.getCostPrice2()) {
        this.topLabel2.setVisibility(GONE);
        this.bottomLabel1.setText(R.string.epg_super_movie_onsale_price);
      } else {
        this.topLabel2.setVisibility(VISIBLE);
        this.topLabel2.setText(this.getStringById(R.string.epg_super_movie_vip_price));
        this.bottomLabel1.setText(this.formatStrikePrice(this.formatYuan(movie.getCostPrice2())));
      }
      this.bottomLabel1.setTextColor(priceGroupFucs ? this.colorDarkBrown : this.colorTranslucentWhite);
    } else {
      this.topLabel1.setText(this.formatPrice(this.formatYuan(movie.getPrice2()), true));
      // Non-VIP case: the tag stays hidden in both branches. For example, price 3000 and VIP price
      // 1500 give "¥ 30" on top and the VIP label followed by "¥15" below.
      if (movie.getPrice2() == movie.getVipPrice2()) {
        this.topLabel2.setVisibility(GONE);
        this.bottomLabel1.setText(R.string.epg_super_movie_onsale_price);
      } else {
        this.topLabel2.setVisibility(GONE);
        String vipLabel = this.getStringById(R.string.epg_super_movie_vip_price);
        SpannableString vipPrice = this.formatPrice(this.formatYuan(movie.getVipPrice2()), false);
        // A VIP price that formats to empty leaves just the label.
        this.bottomLabel1.setText(vipPrice == null ? vipLabel : TextUtils.concat(vipLabel, vipPrice));
      }
      // Unlike the VIP branch, the unfocused bottom text here is light gold rather than
      // translucent white.
      this.bottomLabel1.setTextColor(priceGroupFucs ? this.colorDarkBrown : this.colorLightGold);
    }
    this.priceRightIcon.setImageDrawable(priceGroupFucs ? this.buyIconFocus : this.buyIconDefault);
    this.priceRightBtn.setText(R.string.epg_super_movie_btn_buy_now);
    this.topLabel1.setTextColor(priceGroupFucs ? this.colorDarkBrown : this.colorOrange);
    this.topLabel2.setTextColor(priceGroupFucs ? this.colorDarkBrown : this.colorLightGold);
    this.topLabel2.setBackgroundDrawable(priceGroupFucs ? this.purpleGoldenShapeDrawable : this.goldenShapeDrawable);
    this.priceRightBtn.setTextColor(priceGroupFucs ? this.colorDarkBrown : this.colorTranslucentWhite);
    this.updatePreviewButton();
  }

  /**
   * The preview button is hidden here explicitly, because updatePreviewButton runs only from the
   * price binds.
   */
  private void bindWonderful(Movie movie) {
    this.priceGroupWithFullScreen.setVisibility(GONE);
    this.fullScreenBtnGroup.setVisibility(GONE);
    this.btnGroup.setVisibility(VISIBLE);
    boolean btnGroupFocs = this.btnGroup.isFocused();
    this.btnIcon.setImageDrawable(btnGroupFocs ? this.playIconFocus : this.playIconDefault);
    this.btnText.setText(R.string.epg_super_movie_btn_wonderful);
    this.btnText.setTextColor(btnGroupFocs ? this.colorDarkBrown : this.colorTranslucentWhite);
  }

  /**
   * Same layout as bindWonderful; only the button text differs.
   */
  private void bindEnterAndEnjoy(Movie movie) {
    this.priceGroupWithFullScreen.setVisibility(GONE);
    this.fullScreenBtnGroup.setVisibility(GONE);
    this.btnGroup.setVisibility(VISIBLE);
    boolean btnGroupFocs = this.btnGroup.isFocused();
    this.btnIcon.setImageDrawable(btnGroupFocs ? this.playIconFocus : this.playIconDefault);
    this.btnText.setText(R.string.epg_super_movie_btn_enter_enjoy);
    this.btnText.setTextColor(btnGroupFocs ? this.colorDarkBrown : this.colorTranslucentWhite);
  }

  /**
   * Same structure as bindOnSale but with the presale prices and the pre-order text. Here the
   * unfocused bottom text is light gold for VIP users too.
   */
  private void bindPreSale(Movie movie) {
    this.priceGroupWithFullScreen.setVisibility(VISIBLE);
    this.btnGroup.setVisibility(GONE);
    boolean priceGroupFucs = this.priceGroup.isFocused();
    this.priceBgPart.setImageDrawable(priceGroupFucs ? this.priceBgFocusDrawable : this.priceBgDrawable);
    if (this.isVip2()) {
      this.topLabel1.setText(this.formatPrice(this.formatYuan(movie.getPresalePrice()), true));
      if (movie.getPresalePrice() == movie.getPresaleCostPrice()) {
        this.topLabel2.setVisibility(GONE);
        this.bottomLabel1.setText(R.string.epg_super_movie_pre_sale_price);
      } else {
        this.topLabel2.setVisibility(VISIBLE);
        this.topLabel2.setText(this.getStringById(R.string.epg_super_movie_vip_price));
        this.bottomLabel1.setText(this.formatStrikePrice(this.formatYuan(movie.getPresaleCostPrice())));
      }
    } else {
      this.topLabel1.setText(this.formatPrice(this.formatYuan(movie.getPresalePrice()), true));
      if (movie.getPresalePrice() == movie.getPresaleVipPrice()) {
        this.topLabel2.setVisibility(GONE);
        this.bottomLabel1.setText(R.string.epg_super_movie_pre_sale_price);
      } else {
        this.topLabel2.setVisibility(GONE);
        String vipLabel = this.getStringById(R.string.epg_super_movie_vip_price);
        SpannableString vipPrice = this.formatPrice(this.formatYuan(movie.getPresaleVipPrice()), false);
        this.bottomLabel1.setText(vipPrice == null ? vipLabel : TextUtils.concat(vipLabel, vipPrice));
      }
    }

    this.priceRightIcon.setImageDrawable(priceGroupFucs ? this.buyIconFocus : this.buyIconDefault);
    this.priceRightBtn.setText(R.string.epg_super_movie_btn_buy_pre);
    this.topLabel1.setTextColor(priceGroupFucs ? this.colorDarkBrown : this.colorOrange);
    this.topLabel2.setTextColor(priceGroupFucs ? this.colorDarkBrown : this.colorLightGold);
    this.topLabel2.setBackgroundDrawable(priceGroupFucs ? this.purpleGoldenShapeDrawable : this.goldenShapeDrawable);
    this.bottomLabel1.setTextColor(priceGroupFucs ? this.colorDarkBrown : this.colorLightGold);
    this.priceRightBtn.setTextColor(priceGroupFucs ? this.colorDarkBrown : this.colorTranslucentWhite);
    this.updatePreviewButton();
  }

  /**
   * Binding null makes refreshButtons return early, so the views keep whatever they last showed.
   */
  public void bindData(Movie movie) {
    this.movie = movie;
    this.refreshButtons();
  }

  /**
   * Checks only the button's own visibility flag, not whether its parents are shown.
   */
  public boolean isShowFullScreenBtn() {
    return this.fullScreenBtnGroup.getVisibility() == VISIBLE;
  }

  public boolean isSupportPlay() {
    return PerformanceUtils2.isSupportSuperMovie();
  }

  /**
   * Focus moves to the price group only when the price container, the price group and the preview
   * button are all visible; otherwise nothing changes.
   */
  public void keepFocusInFirstView() {
    if (this.priceGroupWithFullScreen.getVisibility() == VISIBLE) {
      if (this.priceGroup.getVisibility() == VISIBLE) {
        if (this.fullScreenBtnGroup.getVisibility() == VISIBLE) {
          this.priceGroup.requestFocus();
        }
      }
    }
  }

  @Override public void onClick(View v) {
    if (this.buttonListener == null) {
      return;
    }
    BtnType btnType = this.getBtnType(v);
    if (btnType == null) {
      return;
    }
    this.buttonListener.onClick(btnType, this.movie);
  }

  /**
   * Refreshes first so icons and colors match the new focus state, then zooms the group to 1.07 or
   * back and tells the listener.
   */
  @Override public void onFocusChange(View v, boolean hasFocus) {
    this.refreshButtons();
    AnimationUtil.zoomAnimation(v, hasFocus, 1.07F,
            AnimationUtil.getZoomAnimationDuration(hasFocus), false);
    if (this.buttonListener != null) {
      BtnType btnType = this.getBtnType(v);
      this.buttonListener.onFocusChanged(btnType, this.isShowFullScreenBtn(), hasFocus, this.movie);
    }
  }

  public void setButtonListener(ButtonListener listener) {
    this.buttonListener = listener;
  }

  /**
   * When the listener swallows the move by returning true, returning the group itself keeps focus
   * where it is. Otherwise the default search runs through focusSearchInView, which does not come
   * back here. The extra flag passed is always false.
   */
  @Override public View viewFocusSearch(RelativeLayoutWrap view, int direction) {
    if (this.buttonListener == null) {
      return view.focusSearchInView(direction);
    }
    BtnType btnType = this.getBtnType(view);
    if (btnType == null) {
      return view.focusSearchInView(direction);
    }
    boolean isSwallow = this.buttonListener.onFocusMove(btnType, direction, this.isShowFullScreenBtn(), this.movie, false);
    if (isSwallow) {
      return view;
    } else {
      return view.focusSearchInView(direction);
    }
  }

  /**
   * Only left and up reach the listener. Other keys are ignored, and the group's own default key
   * handling runs either way.
   */
  @Override public void viewOnKeyDown(RelativeLayoutWrap view, int keyCode, KeyEvent event) {
    if (this.buttonListener == null) {
      return;
    }
    BtnType btnType = this.getBtnType(view);
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_LEFT:
        this.buttonListener.onKeyLeftDown(btnType);
        break;
      case KeyEvent.KEYCODE_DPAD_UP:
        this.buttonListener.onKeyUpDown(btnType);
        break;
    }
  }

  /**
   * Each value matches one group in getBtnType: BuyBtn is the price group, PlayBtn the single
   * button, and FullScreenBtn the preview button.
   */
  public enum BtnType {
    BuyBtn, PlayBtn, FullScreenBtn
  }

  public interface ButtonListener {

    void onClick(BtnType btnType, Movie movie);

    void onFocusChanged(BtnType btnType, boolean isShowPreview, boolean hasFocus, Movie movie);

    /**
     * Returning true keeps focus on the current group, as viewFocusSearch shows.
     */
    boolean onFocusMove(
            BtnType btnType, int direction, boolean isShowPreview, Movie movie, boolean extraFlag);

    void onKeyLeftDown(BtnType btnType);

    void onKeyUpDown(BtnType btnType);
  }
}
