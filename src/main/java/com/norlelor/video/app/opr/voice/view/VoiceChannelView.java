/*
 * Shows a voice-search live result: a header with the first channel's program name, a live-state
 * icon and its time span, and below it a two-by-two grid of four channel item views. The presenter
 * pushes a channel list through setData. refreshChannelViews then puts the first channel in the
 * header, binds up to four channels to the items and focuses the first one. A tap goes through
 * ChannelClickListener, which reports the choice, checks the channel and the network, and asks the
 * presenter to play it. Callbacks such as onChannelLost and onLiveVisible then update the item at
 * playingIndex. The lifecycle methods let stateHelper decide whether each bind, unbind, show or
 * hide step runs.
 */
package com.norlelor.video.app.opr.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.opr.channel.VoiceSearchKeywords;
import com.norlelor.video.app.opr.voice.contract.LiveChannelPresenter;
import com.norlelor.video.app.opr.voice.contract.LiveChannelView;
import com.norlelor.video.app.opr.voice.helper.LiveChannelConverter;
import com.norlelor.video.app.opr.voice.item.VoiceChannelItem;
import com.norlelor.video.app.opr.voice.item.VoiceLiveItem;
import com.norlelor.video.app.opr.voicepingback.VoicePingbackUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;
import com.norlelor.video.lib.share.voice.data.model.LiveChannelInfoModel;
import com.sccngitv.rzd.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoiceChannelView extends LinearLayout implements LiveChannelView, IViewLifecycle<LiveChannelPresenter>
{
    /**
     * Gets an instance suffix in initialize, so that log lines from several live instances can be
     * told apart.
     */
    private String logTag = "/Voice/VoiceChannelView";

    /**
     * Set by setData and sent with every click report, so a report refers to the dialog request
     * whose results were last shown.
     */
    private String dialogRequestId;

    private LiveChannelPresenter presenter;

    Context context = null;

    /**
     * Holds the channels from the last setData; item views and click listeners look channels up
     * here by index.
     */
    private List<LiveChannelInfoModel> channelList = new ArrayList<>(0);

    /**
     * Filled once in addChannelItems in row order: top-left, top-right, bottom-left, bottom-right,
     * so index 0 is always the top-left item.
     */
    private List<VoiceLiveChannelItemView> channelItemViews = new ArrayList<>();

    private TextView programNameView;

    private TextView programTimeView;

    /**
     * Index of the channel treated as playing. It is -1 until data arrives, 0 after each refresh,
     * and a clicked index after a play request.
     */
    private int playingIndex = -1;

    private ImageView stateImage;

    private final ViewFlagHelper stateHelper = new ViewFlagHelper();

    /**
     * The pending runnable that swaps the state icon to "live over"; it is kept so that the next
     * header update can cancel it.
     */
    private Runnable liveOverTask;

    public VoiceChannelView(Context baseContext)
    {
        this(baseContext, null);
    }

    public VoiceChannelView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public VoiceChannelView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * The suffix is the hash code in hex, so the tag reads like "/Voice/VoiceChannelView@1a2b3c".
     */
    private void initialize(Context context)
    {
        logTag = logTag + "@" + Integer.toHexString(hashCode());
        this.context = context;
        initView(context);
    }

    /**
     * Builds the whole child tree at construction time; the header views and the four items exist
     * before any data is bound.
     */
    public void initView(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        setFocusable(true);
        // Children are allowed to draw outside their bounds, but draw() clips everything back to
        // this view's rectangle.
        setClipChildren(false);
        setClipToPadding(false);
        // FOCUS_AFTER_DESCENDANTS lets the items take focus first; together with addFocusables and
        // onRequestFocusInDescendants this sends focus entering from outside to the first item.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Both the left and the right padding are scaled with getPx.
        setPadding(ResourceUtil.getPx(48), 0, ResourceUtil.getPx(48), 0);
        // Alpha 25 of 255 gives a white wash of about ten percent over whatever lies behind.
        setBackgroundColor(Color.argb(25, 255, 255, 255));
        addHeaderViews(context);
        addChannelItems(context);
    }

    /**
     * Adds four pieces to this vertical layout in order: a row with the program name and state
     * icon, the time line, a one-pixel divider, and a label. The header row blocks descendant
     * focus so it can never take focus.
     */
    private void addHeaderViews(Context context)
    {
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setFocusable(false);
        headerLayout.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        programNameView = new TextView(context);
        programNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(50));
        programNameView.setTextColor(Color.parseColor("#F8F8F8"));
        programNameView.setSingleLine();
        LayoutParams textViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        programNameView.setTypeface(FontManager.getInstance().getSerifTypeface());
        headerLayout.addView(programNameView, textViewParam);

        stateImage = new ImageView(context);
        // Starts with the drawable id returned by getMarginBottom(); updateLiveState later swaps
        // it for the live-over drawable when the program has ended.
        stateImage.setImageResource(LiveModuleAccessor.getLiveResource().getMarginBottom());
        stateImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        stateImage.setMinimumHeight(ResourceUtil.getPx(48));
        stateImage.setMaxHeight(ResourceUtil.getPx(48));
        // -2 is WRAP_CONTENT for the width; the height is pinned to the same 48 px as the min and
        // max height set above.
        LayoutParams ivParams = new LayoutParams(-2, ResourceUtil.getPx(48));
        ivParams.leftMargin = ResourceUtil.getPx(14);
        headerLayout.addView(stateImage, ivParams);
        LayoutParams headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerParams.topMargin = ResourceUtil.getPx(42);
        addView(headerLayout, headerParams);

        programTimeView = new TextView(context);
        programTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(30));
        programTimeView.setTextColor(getResources().getColor(R.color.a_opr_color_b2b2b2));
        programTimeView.setFocusable(false);
        LayoutParams viewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewParams.topMargin = ResourceUtil.getPx(10);
        addView(programTimeView, viewParams);

        View viewLine = new View(context);
        viewLine.setFocusable(false);
        viewLine.setBackgroundColor(Color.argb(40, 255, 255, 255));
        // A fixed 804 px by 1 px line at alpha 40 separates the program details from the channel
        // grid.
        LayoutParams lineParam = new LayoutParams(ResourceUtil.getPx(804), ResourceUtil.getPx(1));
        lineParam.topMargin = ResourceUtil.getPx(21);
        addView(viewLine, lineParam);

        TextView textView = new TextView(context);
        textView.setSingleLine();
        textView.setFocusable(false);
        textView.setText("播出频道");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(32));
        textView.setTextColor(ResourceUtil.getColor(R.color.color_f8f8f8));
        LayoutParams textParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.topMargin = ResourceUtil.getPx(17);
        addView(textView, textParam);
    }

    /**
     * The loop runs twice and builds one row each time. The second item of each row gets a 24 px
     * left margin as a gap. The top-right item's right-focus target is the bottom-left item's id,
     * so pressing right on the top-right item wraps focus down to the start of the second row.
     */
    private void addChannelItems(Context context)
    {
        LinearLayout firstLayout = createRowLayout(context);
        LinearLayout secondLayout = createRowLayout(context);
        LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.topMargin = ResourceUtil.getPx(19);
        LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = ResourceUtil.getPx(24);

        for( int i = 0; i < 2; i++ )
        {
            if( i == 0 )
            {
                VoiceLiveChannelItemView itemView1 = new VoiceLiveChannelItemView(context);
                firstLayout.addView(itemView1);

                VoiceLiveChannelItemView itemView2 = new VoiceLiveChannelItemView(context);
                itemView2.setNextFocusRightId(R.id.a_opr_voice_channel_view_item3);
                firstLayout.addView(itemView2, itemParams);
                channelItemViews.add(itemView1);
                channelItemViews.add(itemView2);
            }
            else
            {
                VoiceLiveChannelItemView itemView2 = new VoiceLiveChannelItemView(context);
                itemView2.setId(R.id.a_opr_voice_channel_view_item3);
                secondLayout.addView(itemView2);
                VoiceLiveChannelItemView itemView3 = new VoiceLiveChannelItemView(context);
                secondLayout.addView(itemView3, itemParams);
                channelItemViews.add(itemView2);
                channelItemViews.add(itemView3);
            }
        }
        addView(firstLayout, layoutParam);

        // The second row is spaced 24 px from the first, while the first row is 19 px below the
        // label.
        LayoutParams lastLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lastLayout.topMargin = ResourceUtil.getPx(24);
        addView(secondLayout, lastLayout);
    }

    /**
     * Each row stays unfocusable itself but lets its items take focus, and like the parent it does
     * not clip its children.
     */
    private LinearLayout createRowLayout(Context context)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setFocusable(false);
        linearLayout.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        return linearLayout;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        LogUtils.d(logTag, "onAttachedToWindow");
    }

    /**
     * Forwards the detach to the presenter, if one is bound, so that it can release whatever it
     * holds for this view.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        LogUtils.d(logTag, "onDetachedFromWindow");
        if( presenter != null )
        {
            presenter.onDetachedFromWindow();
        }
    }

    /**
     * While no descendant has focus, only this container is offered as a focus target, so a focus
     * search lands here first. Once a child holds focus, the normal per-child list is used, so
     * moving between items works.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int arg1, int arg2)
    {
        if( hasFocus() )
        {
            super.addFocusables(views, arg1, arg2);
        }
        else if( views != null && isFocusable() )
        {
            views.add(this);
        }
    }

    /**
     * save() and restoreToCount() keep the clip from leaking into the parent's later drawing, and
     * the clip keeps unclipped children inside this view's bounds.
     */
    @Override
    public void draw(Canvas c)
    {
        int i = c.save();
        c.clipRect(0, 0, getWidth(), getHeight());
        super.draw(c);
        c.restoreToCount(i);
    }

    /**
     * Focus coming from below (FOCUS_UP) is consumed: this view casts the presenter to
     * VoiceChannelItem and calls reset() on item 0 of its parent. Any other direction requests
     * focus on the first channel item before running the default search.
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
    {
        if( direction == FOCUS_UP )
        {
            ((VoiceLiveItem) ((VoiceChannelItem) this.presenter).getParent().getItem(0)).reset();
            return true;
        }
        if( channelItemViews != null && !channelItemViews.isEmpty() )
        {
            View v = channelItemViews.get(0);
            if( v != null )
                v.requestFocus();
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Formats as 24-hour "HH:mm"; for example 9:05 in the evening gives "21:05". A null date gives
     * an empty string.
     */
    private String formatTime(Date date)
    {
        if( date == null )
            return "";
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Joins the two clock times as "21:05 - 22:30". If either date is missing the result is empty,
     * and the header then shows only its prefix.
     */
    private String formatTimeSpan(Date start, Date end)
    {
        if( start == null || end == null )
            return "";
        LogUtils.d(logTag, "startTime = ", start.toString(), "; endTime = ", end.toString());

        String startTime = formatTime(start);
        String endTime = formatTime(end);
        if( startTime == null || endTime == null )
            return "";
        LogUtils.d(logTag, "formated startTime = ", start, "; endTime = ", end);
        return startTime + " - " + endTime;
    }

    /**
     * Any text containing '-' or ':' is read with the pattern "yyyy-MM-dd HH:mm:ss" through a
     * ParsePosition. That form returns null instead of throwing when the text does not match. Any
     * other text is read as milliseconds since the epoch, so "90000" becomes 90 seconds after it.
     * Empty input returns null.
     */
    private Date parseTime(String timeString)
    {
        Date time = null;
        if( !StringUtils.isEmpty(timeString) )
        {
            if( timeString.contains("-") || timeString.contains(":"))
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ParsePosition pos = new ParsePosition(0);
                time = format.parse(timeString.trim(), pos);
            }
            else
            {
                time = new Date(StringUtils.parseLong(timeString));
            }
        }
        return time;
    }

    /**
     * Replaces the list contents rather than the list object, so the indexes held by click
     * listeners keep pointing into the same list.
     */
    @Override
    public void setData(List<LiveChannelInfoModel> list, String requestId)
    {
        LogUtils.i(logTag, "setData: size=", list.size());
        channelList.clear();
        channelList.addAll(list);
        dialogRequestId = requestId;

        refreshChannelViews();
    }

    /**
     * An empty list returns before anything changes, so the previous header, items and
     * playingIndex remain. Example with three channels: items 0 to 2 are bound. Item 3 gets null
     * data, and its listener is set to (-1, null), which onClick ignores, so the leftover item
     * from an earlier result cannot start a stale channel.
     */
    private void refreshChannelViews()
    {
        if( channelList == null || channelList.isEmpty() )
            return;
        playingIndex = 0;
        LiveChannelInfoModel firstChannel = channelList.get(0);
        showFirstChannel(firstChannel);
        if( channelItemViews == null || channelItemViews.isEmpty() )
        {
            return;
        }
        for( int i = 0; i < channelList.size() && i < channelItemViews.size(); i++ )
        {
            VoiceLiveChannelItemView channelView = channelItemViews.get(i);
            bindChannelItem(channelView, i, channelList.get(i));
        }
        if( channelList.size() < channelItemViews.size() )
        {
            for( int i = channelList.size(); i < channelItemViews.size(); i++ )
            {
                if( channelItemViews.get(i) != null )
                {
                    channelItemViews.get(i).setChannelData(null);
                    ChannelClickListener staleListener = channelItemViews.get(i).getClickChannelListener();
                    if( staleListener != null )
                    {
                        staleListener.setChannel(-1, null);
                    }
                }
            }
        }
        // The focus request is posted so that it runs after the current pass, once the newly bound
        // item views have been laid out.
        channelItemViews.get(0).post(new Runnable()
        {

            @Override
            public void run()
            {
                channelItemViews.get(0).requestFocus();
            }
        });
    }

    /**
     * Example of the title rule: a 15-character title keeps its first 12 characters plus "···";
     * titles of 12 or fewer characters are shown whole. A null title leaves the previous text.
     * Exceptions are logged and swallowed, so a bad model cannot break setData or a click.
     */
    private void showFirstChannel(LiveChannelInfoModel channel)
    {
        if( channel == null )
            return;
        try
        {
            LogUtils.i(logTag, "refreshViews： first channel=", channel.toString());
            if( programNameView != null )
            {
                String title = channel.getProgramName();
                if( title != null )
                {
                    if( title.length() > 12 )
                    {
                        title = title.substring(0, 12) + "···";
                    }
                    programNameView.setText(title);
                }
            }
            updateLiveState(channel);
        }
        catch( Exception e )
        {
            LogUtils.i(logTag, e.getMessage());
        }
    }

    /**
     * The time line is always rewritten. The icon is reset to the getMarginBottom() drawable and
     * then, if an end time is known, either switched now or scheduled to switch when the program
     * ends.
     */
    private void updateLiveState(LiveChannelInfoModel channelModel)
    {
        Date startDate = parseTime(channelModel.getProgramStarttime());
        Date endDate = parseTime(channelModel.getProgramEndTime());
        if( stateImage != null )
        {
            stateImage.removeCallbacks(liveOverTask);
        }
        if( programTimeView != null )
        {
            String timeString = formatTimeSpan(startDate, endDate);
            programTimeView.setText("节目时间：" + timeString);
        }
        if( endDate != null )
        {
            // Milliseconds until the program ends. For example, an end 90 seconds from now gives
            // 90000, and the icon switches after that delay; zero or less means the program is
            // already over.
            long timeSpan = endDate.getTime() - System.currentTimeMillis();
            LogUtils.i(logTag, "LiveStateUpdate timeSpan = ", timeSpan);
            if( stateImage != null )
            {
                stateImage.setImageResource(LiveModuleAccessor.getLiveResource().getMarginBottom());
                // Each call cancels any switch still pending from an earlier call before posting
                // its own.
                if( timeSpan > 0 )
                {
                    // switch to the "live over" icon once the program has ended
                    liveOverTask = new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            LogUtils.d(logTag, "LiveStateUpdate ");
                            if( stateImage != null )
                            {
                                stateImage.setImageResource(R.drawable.a_opr_state_live_over);
                            }
                        }
                    };
                    stateImage.postDelayed(liveOverTask, timeSpan);
                }
                else
                {
                    stateImage.setImageResource(R.drawable.a_opr_state_live_over);
                }
            }
        }
        else
        {
            if( stateImage != null )
            {
                stateImage.setImageResource(LiveModuleAccessor.getLiveResource().getMarginBottom());
            }
            LogUtils.d(logTag, "LiveStateUpdate date = null");
        }
    }

    /**
     * Item data is read from channelList at the index, while the listener stores the channel
     * passed in; refreshChannelViews passes the same entry for both. A listener is created once
     * per item and then reused with new values.
     */
    private void bindChannelItem(VoiceLiveChannelItemView itemView, int index, LiveChannelInfoModel channel)
    {
        if( itemView == null )
        {
            return;
        }
        itemView.setChannelData(channelList.get(index));
        ChannelClickListener listener = itemView.getClickChannelListener();
        if( listener == null )
        {
            listener = new ChannelClickListener();
            itemView.setClickChannelListener(listener);
        }
        listener.setChannel(index, channel);
    }

    /**
     * Holds one item's index and channel. position -1 or a null model means the item is unbound,
     * and clicks on it do nothing.
     */
    public final class ChannelClickListener implements OnClickListener
    {

        private LiveChannelInfoModel channelModel;

        private int position = -1;

        public void setChannel(int index, LiveChannelInfoModel channel)
        {
            position = index;
            channelModel = channel;
        }

        @Override
        public void onClick(View view)
        {
            LogUtils.e(logTag, "onClick = ", view);
            // The order of steps matters. The click is reported before the availability check, so
            // unavailable channels are reported too. Then the header is updated, and the pingback
            // name depends on whether the tapped index matched playingIndex before this click.
            if( channelModel != null && position >= 0 )
            {
                reportUserAction(channelModel, position, dialogRequestId);

                if( !LiveModuleAccessor.getLiveDataProvider().isChannelAvailable(channelModel.getChannelId()) )
                {
                    // The toast shows for 2000 ms, and the method stops without changing the
                    // header or the playing state.
                    QToast.makeText(AppRuntimeEnv.get().getApplicationContext(), R.string.a_opr_channel_lost,
                            2000).show();
                    return;
                }
                showFirstChannel(channelModel);
                if( playingIndex == position )
                {
                    new VoicePingbackUtils().sendBlockClickPingback("voice_live_window");
                }
                else
                {
                    new VoicePingbackUtils().sendBlockClickPingback("card_直播结果");
                }

                // The presenter is given this view's context before the check. The method stops
                // unless checkStateIllegal() returns true, leaving the header updated but nothing
                // played.
                NetworkStatePresenter.getInstance().setContext(context);
                if( !NetworkStatePresenter.getInstance().checkStateIllegal() )
                {
                    return;
                }
                if( position >= 0 && position < channelList.size() )
                {
                    LiveChannelInfoModel itemInfo = channelList.get(position);
                    if( itemInfo != null )
                    {
                        playingIndex = position;
                        presenter.setLiveChannel(LiveChannelConverter.convertChannel(itemInfo));
                    }
                }
                // Every item is told whether it is the tapped one, so exactly one item is marked
                // as playing after a successful click.
                for( int i = 0; i < channelItemViews.size(); i++ )
                {
                    boolean isPlay = i == position;
                    channelItemViews.get(i).setIsPlaying(isPlay);
                }
                view.setSelected(true);
            }
        }
    }

    /**
     * May be called off the UI thread; each view change runs directly on the UI thread or is
     * posted to the item otherwise. The item at playingIndex is marked lost, and every item has
     * its play icon hidden.
     */
    @Override
    public void onChannelLost()
    {
        if( channelItemViews != null && !channelItemViews.isEmpty() )
        {
            for( int i = 0; i < channelItemViews.size(); i++ )
            {
                var item = channelItemViews.get(i);
                if( i == playingIndex )
                {
                    if( RunUtil.isUiThread() )
                    {
                        item.setChannelLost(true);
                    }
                    else
                    {
                        item.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                item.setChannelLost(true);
                            }
                        });
                    }
                }
                if( RunUtil.isUiThread() )
                {
                    item.showPlayIcon(false);
                }
                else
                {
                    item.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            item.showPlayIcon(false);
                        }
                    });
                }
            }
            for( var item : channelItemViews )
            {

                if( RunUtil.isUiThread() )
                {
                    item.showPlayIcon(false);
                }
                else
                {
                    item.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            item.showPlayIcon(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows or hides the playing state only on the item at playingIndex. The range check skips the
     * call while playingIndex is -1 or beyond the four items.
     */
    @Override
    public void onLiveVisible(boolean visible)
    {
        if( channelItemViews != null && !channelItemViews.isEmpty() && playingIndex >= 0 &&
                playingIndex < channelItemViews.size() )
        {
            var item = channelItemViews.get(playingIndex);
            if( RunUtil.isUiThread() )
            {
                item.setIsPlaying(visible);
            }
            else
            {
                item.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        item.setIsPlaying(visible);
                    }
                });
            }
        }
    }

    /**
     * Sends a JSON message named "searchResultData" to the voice client. It has type and
     * dialogRequestId at the top level and a body with click, name, id and a one-based index, so
     * position 0 is sent as index 1.
     */
    private void reportUserAction(LiveChannelInfoModel liveChannelModel, int position, String mDialogRequestId)
    {
        LogUtils.d(logTag, "reportUserAction.liveChannelModel = ", liveChannelModel, " ;mDialogRequestId = ",
                mDialogRequestId);
        var result = new JSONObject();
        result.put("type", VoiceSearchKeywords.liveType);
        result.put("dialogRequestId", mDialogRequestId);

        var body = new JSONObject();
        body.put("click", VoiceSearchKeywords.channelType);
        body.put("index", position + 1);
        body.put("name", liveChannelModel.getChannelName());
        body.put("id", liveChannelModel.getChannelId());
        result.put("body", body);
        LogUtils.d(logTag, "reportUserAction>result.toJSONString() = ", result.toJSONString());
        VoiceTransClientProvider.getClient().sendVoiceInfo("searchResultData", result.toJSONString(), "");
    }

    /**
     * stateHelper.onBind returning true skips the rest. Otherwise the presenter is stored and gets
     * this view through bindView before refresh and onBind run. The focus-resource tag is then set
     * to an empty string, and stateHelper.onPrepare is given the item-view flag.
     */
    @Override
    public void onBind(LiveChannelPresenter presenter)
    {
        LogUtils.d(logTag, "onBind");
        var newFlag = presenter == null ? null : presenter.getItemView();
        if( stateHelper.onBind(newFlag) )
        {
            return;
        }

        if( presenter != null )
        {
            this.presenter = presenter;
            presenter.bindView(getContext(), this);
            presenter.refresh();
            presenter.onBind();
            LogUtils.d(logTag, "onBind");
        }

        setTag(CardFocusHelper.TAG_FOCUS_RES, "");
        stateHelper.onPrepare(newFlag);
        LogUtils.d(logTag, "create VoiceChannelView onBind...");
    }

    /**
     * stateHelper.onUnbind returning true skips the rest. Otherwise hideLive is called on the
     * stored presenter and showLive on the one passed in, and stateHelper.onRecycle finishes the
     * step.
     */
    @Override
    public void onUnbind(LiveChannelPresenter presenter)
    {
        LogUtils.d(logTag, "onUnbind");
        var newFlag = presenter == null ? null : presenter.getItemView();
        if( stateHelper.onUnbind(newFlag) )
        {
            return;
        }

        if( presenter != null )
        {
            this.presenter.hideLive();
            presenter.showLive();
            LogUtils.d(logTag, "onUnBind");
        }

        stateHelper.onRecycle(newFlag);
    }

    /**
     * stateHelper.onShow returning true skips the rest. Otherwise the presenter is cleared before
     * stateHelper.onVisibilityChanged is called.
     */
    @Override
    public void onShow(LiveChannelPresenter presenter)
    {
        LogUtils.d(logTag, "onShow");
        var newFlag = presenter == null ? null : presenter.getItemView();
        if( stateHelper.onShow(newFlag) )
        {
            return;
        }

        if( presenter != null )
        {
            presenter.clear();
        }

        stateHelper.onVisibilityChanged(newFlag);
    }

    /**
     * Unlike the other lifecycle methods, this one takes the flag from the stored presenter rather
     * than the argument, and it only forwards it to stateHelper.onDetach and onHide.
     */
    @Override
    public void onHide(LiveChannelPresenter presenter)
    {
        LogUtils.d(logTag, "onHide");
        var newFlag = this.presenter == null ? null : this.presenter.getItemView();
        if( stateHelper.onDetach(newFlag) )
        {
            return;
        }
        stateHelper.onHide(newFlag);
    }
}
