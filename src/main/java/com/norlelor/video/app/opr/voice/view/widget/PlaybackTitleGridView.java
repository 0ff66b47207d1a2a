/*
 * Shows a horizontal row of text titles separated by thin divider images and reports which title
 * the user moves focus to. The adapter interleaves the two kinds, titles at even adapter positions
 * and dividers at odd ones, so n titles give 2n-1 items and a layout position divided by 2 gives
 * the title index. The focus, focus-lost and click listeners update the shared focusPosition and
 * focused fields and call notifyDataSetUpdate; the rebind then recolours titles and hides the
 * dividers beside the focused one. Moving focus to a different title calls onSelect on the
 * registered VoiceSearchCallback, and a click calls onClear.
 */
package com.norlelor.video.app.opr.voice.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.channel.VoiceSearchCallback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PlaybackTitleGridView
  extends HorizontalGridView
{
  /**
   * Duration and scale handed to AnimationUtil.zoomAnimation whenever a title gains or loses
   * focus.
   */
  protected static final int DEFAULT_DURATION = 300;
  protected static float DEFAULT_SCALE = 1.1F;
  PlaybackTitleGridView.TitleAdapter adapter;
  Context context;
  /**
   * True while a title in the row holds focus; dividers are only hidden while this is set.
   */
  boolean focused = false;
  /**
   * Title index, not adapter position, of the current or last focused title. It starts at 0 and
   * setData resets it to 0.
   */
  private int focusPosition = 0;
  /**
   * When focus leaves the row, this records which title had it and clears focused. It then
   * rebinds, so every divider shows again and that title keeps the selected colour.
   */
  private RecyclerView.OnFocusLostListener focusLostListener = new RecyclerView.OnFocusLostListener()
  {
    public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder holder)
    {
      int i = holder.getLayoutPosition() / 2;
      LogUtils.d(PlaybackTitleGridView.this.tag, new Object[] { "onFocusLost>viewHolder  focusLostPosition= ", Integer.valueOf(i) });
      PlaybackTitleGridView.this.focusPosition = i;
      PlaybackTitleGridView.this.focused = false;
      PlaybackTitleGridView.this.adapter.notifyDataSetUpdate();
    }
  };
  /**
   * Every item click goes to onClear, whichever title was clicked.
   */
  private RecyclerView.OnItemClickListener itemClickListener = new RecyclerView.OnItemClickListener()
  {
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder)
    {
      if (PlaybackTitleGridView.this.channelSwitchListener != null)
        PlaybackTitleGridView.this.channelSwitchListener.onClear();
    }
  };
  /**
   * Shared height for titles and dividers so both kinds line up in the row.
   */
  private int itemHeight = ResourceUtil.getPx(64);
  /**
   * bringToFront lets the zoomed title draw over its neighbours, and clipChildren(false) from
   * initView lets it extend past them.
   */
  private RecyclerView.OnItemFocusChangedListener itemFocusListener = new RecyclerView.OnItemFocusChangedListener()
  {
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus)
    {
      TextView textView = (TextView)holder.itemView;
      // even positions are titles, odd positions are divider lines
      int i = holder.getLayoutPosition() / 2;
      LogUtils.d(PlaybackTitleGridView.this.tag, new Object[] { "onItemFocusChanged>viewHolder  focusPosition= ", Integer.valueOf(i), " ;hasFocus = ", Boolean.valueOf(hasFocus) });
      if (hasFocus)
      {
        textView.bringToFront();
        // onSelect fires only when focus lands on a different title; for example, moving from
        // adapter position 2 to 4 changes the index from 1 to 2. Because setData resets
        // focusPosition to 0, focusing the first title after new data does not fire it.
        if ((PlaybackTitleGridView.this.focusPosition != i) && (PlaybackTitleGridView.this.channelSwitchListener != null))
          PlaybackTitleGridView.this.channelSwitchListener.onSelect(i);
        PlaybackTitleGridView.this.focusPosition = i;
      }
      PlaybackTitleGridView.this.focused = hasFocus;
      // Rebinding every item is what refreshes title colours and divider visibility after focused
      // and focusPosition change.
      PlaybackTitleGridView.this.adapter.notifyDataSetUpdate();
      AnimationUtil.zoomAnimation(textView, hasFocus, DEFAULT_SCALE, DEFAULT_DURATION, true);
    }
  };
  List<String> titles = new ArrayList();
  String tag = "PlaybackTitleGridView";
  private VoiceSearchCallback channelSwitchListener;

  public PlaybackTitleGridView(Context context)
  {
    super(context);
    initView(context);
  }

  public PlaybackTitleGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView(context);
  }

  public PlaybackTitleGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * clipToPadding and clipChildren are turned off so a title scaled by DEFAULT_SCALE is not cut at
   * the grid edge. The negative left padding equals the 27px horizontal text padding each title
   * gets in onBindViewHolder.
   */
  void initView(Context context)
  {
    this.context = context;
    this.adapter = new TitleAdapter();
    setAdapter(this.adapter);
    setClipToPadding(false);
    setClipChildren(false);
    setPadding(ResourceUtil.getPx(-27), 0, 0, 0);
    setFocusMode(1);
    setOnItemFocusChangedListener(this.itemFocusListener);
    setOnItemClickListener(this.itemClickListener);
    setFocusLeaveForbidden(83);
    setOnFocusLostListener(this.focusLostListener);
  }

  /**
   * null is accepted, since both listeners check channelSwitchListener before calling it.
   */
  public void registChannelSwitchListener(VoiceSearchCallback callback)
  {
    this.channelSwitchListener = callback;
  }

  /**
   * Copies the strings into titles rather than keeping the caller's list. Both the stored
   * focusPosition and the grid's focus are reset to the first title before the rebind.
   */
  public void setData(List<String> titleList)
  {
    this.titles.clear();
    this.titles.addAll(titleList);
    this.focusPosition = 0;
    setFocusPosition(0);
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
  }

  private class TitleAdapter
    extends RecyclerView.Adapter<PlaybackTitleGridView.TitleViewHolder>
  {
    private TitleAdapter()
    {
    }

    public void onBindViewHolder(PlaybackTitleGridView.TitleViewHolder holder, int position)
    {
      TextView textView;
      if ((position < 0) || (position > getCount()))
      {
        LogUtils.e(PlaybackTitleGridView.this.tag, new Object[] { "onBindViewHolder> mData.size() = ", Integer.valueOf(PlaybackTitleGridView.this.titles.size()), " ;i = ", Integer.valueOf(position) });
        return;
      }
      switch (holder.getItemViewType())
      {
        default:
          break;

        // Title item: position 4, for example, shows titles.get(2). A width of -2 is WRAP_CONTENT,
        // so each title is as wide as its padded text.
        case 1008:
          int i = position / 2;
          ViewGroup.LayoutParams titleParams = holder.itemView.getLayoutParams();
          titleParams.width = -2;
          titleParams.height = PlaybackTitleGridView.this.itemHeight;
          holder.itemView.setLayoutParams(titleParams);
          textView = (TextView)holder.itemView;
          textView.setSingleLine(true);
          textView.setPadding(ResourceUtil.getPx(27), ResourceUtil.getPx(6), ResourceUtil.getPx(27), ResourceUtil.getPx(6));
          textView.setGravity(Gravity.CENTER);
          textView.setText(PlaybackTitleGridView.this.titles.get(i));
          // A focused title gets the focus colour and rounded background. Others lose the
          // background, and the one at focusPosition keeps the selected colour so the last choice
          // stays marked after focus leaves the row.
          if (textView.hasFocus())
          {
            textView.setTextColor(PlaybackTitleGridView.this.context.getResources().getColor(R.color.share_voice_search_live_item_focus_color));
            textView.setBackgroundDrawable(PlaybackTitleGridView.this.getResources().getDrawable(R.drawable.a_opr_playback_title_item_corner_focus_bg));
          }else {
            if (PlaybackTitleGridView.this.focusPosition == i)
              textView.setTextColor(PlaybackTitleGridView.this.context.getResources().getColor(R.color.local_common_select_text_color));
            else
              textView.setTextColor(PlaybackTitleGridView.this.context.getResources().getColor(R.color.share_voice_search_live_item_date_color));
            textView.setBackgroundDrawable(null);
          }
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(38));
          textView.setFocusable(true);
          break;

        case 1009:
          ViewGroup.LayoutParams dividerParams = holder.itemView.getLayoutParams();
          dividerParams.width = ResourceUtil.getPx(2);
          dividerParams.height = PlaybackTitleGridView.this.itemHeight;
          holder.itemView.setLayoutParams(dividerParams);
          ImageView dividerView = (ImageView)holder.itemView;
          dividerView.setImageDrawable(PlaybackTitleGridView.this.getResources().getDrawable(R.drawable.a_opr_playback_titlebar_item_line));
          // hide the divider next to the focused title
          if (PlaybackTitleGridView.this.focused)
          {
            // A divider at odd position p sits between titles p/2 and p/2+1; for example, p = 3
            // lies between titles 1 and 2, so it is hidden when either of them is focused.
            if ((PlaybackTitleGridView.this.focusPosition == position / 2 + 1) || (PlaybackTitleGridView.this.focusPosition == position / 2))
              dividerView.setVisibility(View.GONE);
            else
              dividerView.setVisibility(View.VISIBLE);
          }else{
            dividerView.setVisibility(View.VISIBLE);
          }
          dividerView.setFocusable(false);
          break;
      }
    }

    /**
     * View type 1008 creates a TextView, while 1009 or any other type creates an ImageView,
     * matching the casts in onBindViewHolder.
     */
    public PlaybackTitleGridView.TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      PlaybackTitleGridView.TitleViewHolder holder = null;
      switch (viewType)
      {
        case 1008:
          holder = new PlaybackTitleGridView.TitleViewHolder(new TextView(PlaybackTitleGridView.this.context));
          break;

        case 1009:
        default:
          holder = new PlaybackTitleGridView.TitleViewHolder(new ImageView(PlaybackTitleGridView.this.context));
          break;
      }
      return holder;
    }

    /**
     * n titles give 2n-1 items; for example, 3 titles yield title, divider, title, divider, title.
     */
    public int getCount()
    {
      return PlaybackTitleGridView.this.titles.size() * 2 - 1;
    }

    /**
     * Even positions are titles (1008) and odd positions are dividers (1009).
     */
    public int getItemViewType(int position)
    {
      int i = 1009;
      if (position % 2 == 0)
        i = 1008;
      return i;
    }
  }

  private class TitleViewHolder extends RecyclerView.ViewHolder
  {
    public TitleViewHolder(View view)
    {
      super(view);
    }
  }
}
