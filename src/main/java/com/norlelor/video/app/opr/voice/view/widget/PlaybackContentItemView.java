/*
 * Builds a focusable playback list card in code and fills it from a ProgrammeInfoModel. Every
 * constructor runs init, which sets the card background and focus rules, creates the children in
 * initViews and only then attaches focusListener, so the listener always finds titleView and
 * timeView in place. setData writes the programme name, a date-and-time line with a dimmed
 * separator, and a status icon picked by programme type. Focus changes start or stop the title
 * marquee and swap both texts between bright and dimmed colours.
 */
package com.norlelor.video.app.opr.voice.view.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.uikit2.view.widget.LiveMarqueeTextView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.voice.data.model.ProgrammeInfoModel;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaybackContentItemView
  extends RelativeLayout
{
  private String tag = "PlaybackContentItemView";
  private TextView timeView;
  private LiveMarqueeTextView titleView;

  /**
   * On focus gain this starts the title marquee and brightens both texts. On loss it stops the
   * marquee and restores the same colours initViews sets, so an unfocused card looks as it did
   * when it was built.
   */
  View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
  {
    public void onFocusChange(View v, boolean hasFocus)
    {
      if (hasFocus)
      {
        PlaybackContentItemView.this.titleView.start();
        PlaybackContentItemView.this.titleView.setTextColor(ResourceUtil.getColor(R.color.a_opr_color_F8F8F8));
        PlaybackContentItemView.this.timeView.setTextColor(ResourceUtil.getColor(R.color.a_opr_color_F8F8F8));
      }else{
        PlaybackContentItemView.this.titleView.stop();
        PlaybackContentItemView.this.titleView.setTextColor(ResourceUtil.getColor(R.color.a_opr_color_ebebeb));
        PlaybackContentItemView.this.timeView.setTextColor(ResourceUtil.getColor(R.color.a_opr_color_99ebebeb));
      }

    }
  };
  /**
   * Top-right badge whose drawable is chosen in setData from the programme type.
   */
  private ImageView statusIcon;

  public PlaybackContentItemView(Context context)
  {
    super(context);
    init();
  }

  public PlaybackContentItemView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public PlaybackContentItemView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Children are added in drawing order. The rounded background goes first so it sits beneath the
   * rest. Then come the title pinned to the top left, the time pinned to the bottom left and the
   * status icon at the top right, each placed only by parent-alignment rules and margins.
   */
  private void initViews()
  {
    ImageView backgroundView = new ImageView(getContext());
    backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
    backgroundView.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(R.drawable.uk_dvbprom_img_val));
    addView(backgroundView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    this.titleView = new LiveMarqueeTextView(getContext());
    this.titleView.setViewBound(ResourceUtil.getDimen(R.dimen.dimen_220dp), ResourceUtil.getDimen(R.dimen.dimen_23dp));
    this.titleView.setTextColor(ResourceUtil.getColor(R.color.a_opr_color_ebebeb));
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_23sp));
    this.titleView.setSingleLine();
    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
    this.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    this.titleView.setId(ViewUtils.generateViewId());
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_220dp), ResourceUtil.getDimen(R.dimen.dimen_27dp));
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    titleParams.topMargin = ResourceUtil.getDimen(R.dimen.dimen_33dp);
    titleParams.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
    addView(this.titleView, titleParams);
    this.timeView = new TextView(getContext());
    this.timeView.setTextColor(ResourceUtil.getColor(R.color.a_opr_color_99ebebeb));
    this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_19sp));
    this.timeView.setSingleLine();
    this.timeView.setEllipsize(TextUtils.TruncateAt.END);
    this.timeView.setGravity(Gravity.LEFT);
    RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_204dp), ResourceUtil.getDimen(R.dimen.dimen_22dp));
    timeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    timeParams.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
    timeParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_32dp);
    addView(this.timeView, timeParams);

    this.statusIcon = new ImageView(this.getContext());
    RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtil.getDimen(R.dimen.dimen_24dp));
    statusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    statusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    statusParams.rightMargin = ResourceUtil.getDimen(R.dimen.dimen_4dp);
    statusParams.topMargin = ResourceUtil.getDimen(R.dimen.dimen_4dp);
    addView(this.statusIcon, statusParams);
  }

  /**
   * The order matters here. Being focusable with FOCUS_BEFORE_DESCENDANTS lets the card take focus
   * ahead of its children, and the listener is attached after initViews so the view fields it
   * touches are already set.
   */
  private void init()
  {
    setBackgroundResource(R.drawable.a_opr_voice_playback_content_item_bg);
    setFocusable(true);
    setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    initViews();
    setOnFocusChangeListener(this.focusListener);
  }

  /**
   * Calendar days are compared, so only the current date yields 今天 and the date before it 昨天,
   * also across a month.
   */
  String formatDate(Date date, SimpleDateFormat dateFormat)
  {
    String str;
    // A null date throws NullPointerException here. Dates other than today and yesterday,
    // including future ones, fall through to dateFormat.
    if (DateUtils.isToday(date.getTime()))
      str = "今天";
    else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS))
      str = "昨天";
    else
      str = dateFormat.format(date);
    return str;
  }

  /**
   * programme and its begin date must be non-null, since both are dereferenced without checks; the
   * begin date reaches date.getTime() in formatDate.
   */
  public void setData(ProgrammeInfoModel programme)
  {
    LogUtils.i(this.tag, new Object[] { "setData=", programme });
    this.titleView.setText(programme.getProgrameName());
    Date beginDate = programme.getBeginTimeDate();
    // One formatter serves both parts: first the MM月dd日 date pattern, then applyPattern switches
    // it to HH:mm for a 24-hour time of the same Date.
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
    String dateText = formatDate(beginDate, dateFormat);
    dateFormat.applyPattern("HH:mm");
    String timeText = dateFormat.format(beginDate);
    // Worked example: a six-character formatted date (two digits, 月, two digits, 日) followed by "
    // | " puts the separator at index 7. The two-character 今天 or 昨天 puts it at index 3, which is
    // why the span is set at 3..4 or 7..8.
    SpannableString timeSpan = new SpannableString(dateText + " | " + timeText);
    // dim the "|" separator, whose position depends on the date text length
    if (!dateText.isEmpty() && dateText.length() == 2)
      timeSpan.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.a_opr_color_4dffffff)), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    else
      timeSpan.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.a_opr_color_4dffffff)), 7, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    this.timeView.setText(timeSpan);
    // Type 0 takes its drawable id from getMarginTop() of the live resource, and type 2 shows the
    // not-started icon. Type 1 or any other value shows the playback icon when review is available
    // and the generating icon otherwise.
    switch (programme.getType()){
      case 0:
        this.statusIcon.setImageDrawable(ResourceUtil.getDrawable(LiveModuleAccessor.getLiveResource().getMarginTop()));
        break;
      case 2:
        this.statusIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.a_opr_icon_program_not_start));
        break;
      case 1:
      default:
        if (programme.getReviewAvailable())
          this.statusIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.a_opr_icon_program_playback));
        else
          this.statusIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.a_opr_icon_program_playback_generating));
        break;
    }
  }
}
