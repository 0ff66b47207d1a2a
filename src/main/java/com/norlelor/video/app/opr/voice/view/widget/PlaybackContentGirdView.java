/*
 * A horizontal grid of programme cards for one channel. setData copies the channel's programme
 * list into programmes, which the inner adapter reads for its count and bindings, then picks the
 * starting focus position and refreshes. When a card gains or loses focus, it zooms in or out and
 * CardFocusHelper is told. A click routes by programme type to live playback, a not-started toast,
 * replay, or a still-generating toast. The choice is then reported as JSON through the voice
 * client and sent as a pingback. dataType, set only by the (Context, String) constructor, selects
 * the JSON shape.
 */
package com.norlelor.video.app.opr.voice.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.channel.VoiceSearchKeywords;
import com.norlelor.video.app.opr.voicepingback.VoicePingbackUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;
import com.norlelor.video.lib.share.voice.data.model.ChannelInfoModel;
import com.norlelor.video.lib.share.voice.data.model.ProgrammeInfoModel;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PlaybackContentGirdView extends HorizontalGridView {
    ContentAdapter adapter;

    /**
     * Passed to AnimationUtil.zoomAnimation as the duration and the zoom factor. The scale is also
     * stored as the end-scale tag read by CardFocusHelper.
     */
    protected final static int DEFAULT_DURATION = 300;
    protected static float DEFAULT_SCALE = 1.2f;

    private ChannelInfoModel channelInfo;

    private String dialogRequestId;
    /**
     * -1 means no channel position was given. It is reported as channelIndex + 1, so -1 becomes 0.
     */
    private int channelIndex = -1;
    private String dataType;

    /**
     * The adapter's only data source. setData clears it and refills it from the caller's list.
     */
    List<ProgrammeInfoModel> programmes = new ArrayList<ProgrammeInfoModel>();

    private String logTag = "PlaybackContentGirdView";
    public PlaybackContentGirdView(Context context) {
        super(context);
        initView(context);
    }

    public PlaybackContentGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlaybackContentGirdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PlaybackContentGirdView(Context context,String tye) {
        super(context);
        initView(context);
        // Set after initView, which does not read it. It is read only when a click is reported.
        this.dataType = tye;
        LogUtils.d(logTag, "PlaybackContentGirdView.mDataType = ", dataType);
    }
    Context context ;
    void initView(Context context) {
        this.context = context;
        adapter = new ContentAdapter();

        // Top padding is 50-44, which is 6 scaled pixels. The adapter and the three listeners are
        // attached here, once per instance.
        this.setPadding(0, ResourceUtil.getPx(50  - 44 ), 0, 0);
        setAdapter(adapter);
        setHorizontalMargin(ResourceUtil.getPx(48));
        setClipToPadding(false);
        setClipChildren(false);

        setFocusMode(1);
        setOnItemFocusChangedListener(itemFocusListener);
        setOnItemClickListener(itemClickListener);
        setOnFocusLostListener(focusLostListener);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(ChannelInfoModel info, int channelIndex) {
        channelInfo = info;
        this.channelIndex = channelIndex;
        // info must be non-null, because its programme list is read at once.
        setData(channelInfo.getProgrammeList());
    }

    public void setDialogRequestId(String dialogRequestId) {
        this.dialogRequestId = dialogRequestId;
    }

    public void setData(ChannelInfoModel info) {
        setData(info,-1);
    }

    // Focuses the first live programme, or the first item if none is live.
    private void setData(List<ProgrammeInfoModel> data) {
        // Example: types [1, 1, 0, 2] give pos 2, while [1, 2] or an empty list give pos 0. The
        // focus position is set before the refresh so the rebuilt grid starts there.
        programmes.clear();
        programmes.addAll(data);
        int pos = 0;
        for (int i=0;i<data.size();++i){
            if (data.get(i).getType() == 0){
                pos = i;
                break;
            }
        }
        setFocusPosition(pos);
        notifyDataSetChanged();
    }

    private RecyclerView.OnItemClickListener itemClickListener = new RecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
            try {
                // Uses the layout position as the index into programmes. Any exception in this
                // block, such as a bad index or a null channel model, is logged by the catch below
                // and the click is dropped.
                int position = holder.getLayoutPosition();
                ProgrammeInfoModel playbackProgrammeInfoModel = programmes.get(position);
                LiveChannelModel  liveChannel = playbackProgrammeInfoModel.getLiveChannelModel();
                // An unavailable channel shows a toast and returns, so nothing is reported or sent
                // as a pingback for it.
                if (!LiveModuleAccessor.getLiveDataProvider().isChannelAvailable(liveChannel.getId())){
                    QToast.makeText(AppRuntimeEnv.get().getApplicationContext(), R.string.a_opr_channel_lost, 2000).show();
                    return;
                }
                int type = playbackProgrammeInfoModel.getType();
                if (type == 0){
                    // Type 0 is reported as live in reportUserAction. It goes to the live entry
                    // together with the source tag used by every call here.
                    LiveModuleAccessor.getLiveEntry().matchesProgram(liveChannel, "duervoicesearch");
                } else if (type == 2){
                    QToast.makeText(AppRuntimeEnv.get().getApplicationContext(), R.string.a_opr_channel_not_start, 3000).show();
                } else {
                    if (playbackProgrammeInfoModel.getReviewAvailable()){
                        // Replay receives the clicked position together with the whole programme
                        // list.
                        LiveModuleAccessor.getLiveEntry().setProgrammes(position, programmes, "duervoicesearch");
                    } else {
                        QToast.makeText(AppRuntimeEnv.get().getApplicationContext(), R.string.a_opr_channel_generating, 3000).show();
                    }
                }

                // Reached for all three type branches, including the two that only show a toast.
                reportUserAction(playbackProgrammeInfoModel, position);
                new VoicePingbackUtils().sendCardClickPingback(type, playbackProgrammeInfoModel.getReviewAvailable());
            } catch (Exception e) {
                LogUtils.e(logTag, "onItemClick()->Exception::e.getMessage() ", e.getMessage());
                e.printStackTrace();
            }
        }
    };

    private RecyclerView.OnItemFocusChangedListener itemFocusListener = new RecyclerView.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
            View view = holder.itemView;

            // Zooms the card in on focus and back out on loss.
            AnimationUtil.zoomAnimation(view, hasFocus, DEFAULT_SCALE, DEFAULT_DURATION, true);
            CardFocusHelper mgr = CardFocusHelper.getMgr(getContext());
            if (hasFocus) {
                // The end-scale tag is set only on gaining focus, before CardFocusHelper is told.
                // The helper may be null, and then the change is not forwarded.
                view.setTag(CardFocusHelper.TAG_FOCUS_END_SCALE, Float.valueOf(DEFAULT_SCALE));
                LogUtils.i(logTag, "mItemFocusChangeListener >hasFocus>view.getTag() =  ", view.getTag());
                if (mgr != null)
                    mgr.viewGotFocus(view);
            } else if (mgr != null)
                mgr.viewLostFocus(view);
        }
    };

    private RecyclerView.OnFocusLostListener focusLostListener = new RecyclerView.OnFocusLostListener() {
        @Override
        public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder holder) {
        }
    };

    /**
     * Builds one of two JSON payloads. For programmeType, a live programme at pos 0 gives body
     * {index: 1, name, id, type: "live"}; type 2 maps to "preview" and any other type to
     * "playback". For playbackType, the body instead holds channelIndex + 1, the channel's name
     * and id, the programme index, name and id. Any other dataType leaves the object empty, and
     * "{}" is still sent.
     */
    private void reportUserAction(ProgrammeInfoModel playbackProgrammeInfoModel, int pos) {

        LogUtils.d(logTag, "reportUserAction.playbackProgrammeInfoModel = ",
                playbackProgrammeInfoModel, " ;mDialogRequestId = ", dialogRequestId);

        JSONObject result = new JSONObject();
        if (dataType.equals(VoiceSearchKeywords.programmeType)){

            result.put("type", dataType);
            result.put("dialogRequestId", dialogRequestId);
            JSONObject inner = new JSONObject();
            inner.put("index", pos + 1);
            inner.put("name", playbackProgrammeInfoModel.getProgrameName());
            inner.put("id", playbackProgrammeInfoModel.getProgramId());
            int type = playbackProgrammeInfoModel.getType();
            if(type == 0){
                inner.put("type", "live");
            } else if(type == 2){
                inner.put("type", "preview");
            } else {
                inner.put("type", "playback");
            }
            result.put("body", inner);
            LogUtils.d(logTag, "reportUserAction>result.toJSONString() = ", result.toJSONString());
        } else if (dataType.equals(VoiceSearchKeywords.playbackType)){

            result.put("type", dataType);
            JSONObject inner = new JSONObject();
            inner.put("channelIndex", channelIndex + 1);
            inner.put("channelName",
                    channelInfo.getChannelName());
            inner.put("channelId", channelInfo.getChannelId());
            inner.put("index", pos + 1);
            inner.put("name", playbackProgrammeInfoModel.getProgrameName());
            inner.put("id", playbackProgrammeInfoModel.getProgramId());
            result.put("body", inner);
            result.put("dialogRequestId", dialogRequestId);
            LogUtils.d(logTag, "reportUserAction>result.toJSONString() = ", result.toJSONString());
        }
        VoiceTransClientProvider.getClient().sendVoiceInfo("searchResultData", result.toJSONString(), "");
    }

    private class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {
        /**
         * Reads programmes directly, so setData must be followed by a refresh, which setData does
         * itself.
         */
        @Override
        public int getCount() {
            return programmes.size();
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Card views are created with the application context rather than the view's context.
            PlaybackContentItemView itemView = new PlaybackContentItemView(context.getApplicationContext());
            return new ContentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ContentViewHolder viewHolder, int i) {
            // Positions outside programmes are only logged. For valid ones, the card size is
            // written into its existing layout params: 335+67 by 152+48 scaled pixels.
            if (i >= 0 && i < programmes.size()) {
                ((PlaybackContentItemView) viewHolder.itemView).setData(programmes.get(i));
                // 设置每个item的宽度和高度
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                layoutParams.width = ResourceUtil.getPx(335 + 67);
                layoutParams.height = ResourceUtil.getPx(152 + 48);
            }else{
                LogUtils.e(logTag,"onBindViewHolder> mData.size() = ",programmes.size()," ;i = ",i);
            }
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
