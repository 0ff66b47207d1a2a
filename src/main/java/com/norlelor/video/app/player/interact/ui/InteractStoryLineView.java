/*
 * A panel that lists story-line nodes in a vertical grid. The list is framed by a synthetic start
 * node and, unless the last block ends the story, an upcoming node. setData builds the node list.
 * show inflates the layout on its first call, focuses the last real node and sends a show
 * statistics event. Clicking a node opens an InteractDialog, whose confirm hides the panel and
 * reports the node through StoryChangeListener. While the panel is showing it claims every key
 * through onInterceptKeyEvent and adds shake feedback at the grid edges.
 */
package com.norlelor.video.app.player.interact.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.albumlist4.widget.VerticalGridView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.hdmap.util.HdmapFeaturePingback;
import com.norlelor.video.player.hdmap.util.HdmapPingback;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class InteractStoryLineView extends RelativeLayout implements KeyEventInterceptor {
    /**
     * The hash suffix tells instances apart in the log.
     */
    private final String logTag = ("Player/Ui/InteractStoryLineView@" + Integer.toHexString(hashCode()));
    private View rootView;
    private VerticalGridView gridView;
    /**
     * After setData, index 0 holds the start node and the last index may hold the upcoming node.
     * setData clears and refills this list in place rather than replacing it.
     */
    private List<StoryLineNode> storyLineNodes = new ArrayList<StoryLineNode>();
    private StoryLineGridAdapter adapter;
    private Context context;
    private IVideo video;
    private StoryChangeListener changeStoryListener;
    private ViewGroup container;
    private SourceType sourceType;
    /**
     * Created on the first click and reused afterwards. Each click sets a new listener, so confirm
     * acts on the node clicked last.
     */
    private InteractDialog dialog;
    /**
     * The block id given to the synthetic start and upcoming nodes. getLastPosition uses it to
     * skip a trailing upcoming node.
     */
    public static final String UNDEFINED_BLOCK_ID = "-1";
    private LinearLayout guideLayout;
    private ViewVisibilityListener viewVisibleListener;
    /**
     * Set by show. A value of 1 makes the back key also call onBackPressed on the listener.
     */
    private int showType = 0;

    public InteractStoryLineView(Context context, ViewGroup layout, SourceType type) {
        super(context);
        this.context = context;
        this.container = layout;
        this.sourceType = type;
        // Registered at construction under a fixed key, so the key controller can consult
        // onInterceptKeyEvent even before the panel is first shown.
        PlayerKeyController.getInstance().registerKeyController("KEY_INTERACTIVE_VIEW", this);
    }

    /**
     * Returns the index of the last real node. With [start, A, B, upcoming] the size is 4 and the
     * trailing id is -1, so the result is 4-2 = 2, which is B. With [start, A, B], where B has a
     * real id, the result is 3-1 = 2. With an empty setData list the nodes are [start, upcoming],
     * so the result is 0. With one node or none the result is also 0.
     */
    private int getLastPosition() {
        int lastposition = 0;
        if (ListUtils.getCount(storyLineNodes) > 1) {
            if (TextUtils.equals(InteractStoryLineView.UNDEFINED_BLOCK_ID, storyLineNodes.get(storyLineNodes.size() - 1).getBlockId())) {
                lastposition = storyLineNodes.size() - 2;
            } else {
                lastposition = storyLineNodes.size() - 1;
            }
        }
        LogUtils.d(logTag, "getLastPosition position=", lastposition);
        return lastposition;
    }

    private StoryLineNode createStartNode() {
        StoryLineNode startNode = new StoryLineNodeImpl("\u8d77\u70b9",
                InteractStoryLineView.UNDEFINED_BLOCK_ID, false);
        return startNode;
    }

    private StoryLineNode createUpcomingNode() {
        StoryLineNode upcomingNode = new StoryLineNodeImpl("\u5373\u5c06\u5f00\u542f",
                InteractStoryLineView.UNDEFINED_BLOCK_ID, true);
        return upcomingNode;
    }

    private void initGridView() {
        gridView.setOrientation(LayoutManager.Orientation.VERTICAL);
        gridView.setNumRows(1);
        gridView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        gridView.setFocusPosition(0);
        gridView.setFocusMode(0);
        gridView.setShakeForbidden(243);
        gridView.setOnItemFocusChangedListener(new RecyclerView.OnItemFocusChangedListener() {

            @Override
            public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
                // The adapter learns of every focus change. The last real node also gets the
                // select text color whenever focus enters or leaves it, and changeFocusColor then
                // runs for every item.
                int pos = holder.getLayoutPosition();
                LogUtils.d(logTag, "onItemFocusChanged hasFocus =", hasFocus, "; position =", pos);
                InteractStoryLineItemView itemView = (InteractStoryLineItemView) holder.itemView;
                adapter.setFocusPosition(pos);
                if (pos == getLastPosition()) {
                    itemView.setStoryNameColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
                }
                itemView.changeFocusColor(hasFocus);
                // Scales the name item by 1.1 over 300 ms, with the direction set by hasFocus.
                AnimationUtil.zoomLeftAnimation(itemView.getStoryNameItem(), hasFocus, 1.1f, 300);
            }
        });
        gridView.setOnItemClickListener(new RecyclerView.OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, final RecyclerView.ViewHolder holder) {
                LogUtils.d(logTag, "onItemClick pos =", holder.getLayoutPosition());
                // The layout position indexes straight into storyLineNodes, so the adapter must
                // render that list in the same order with no extra items.
                final StoryLineNode node = storyLineNodes.get(holder.getLayoutPosition());
                if (node != null) {
                    LogUtils.d(logTag, "onItemClick Des = ", node.getDes(), "; BlockId = ", node.getBlockId());
                    sendStoryLineClickPingback(node);
                }

                // A click on any node, start and upcoming included, opens the dialog. The listener
                // is set again each time, so the captured final node is the one clicked now.
                if (null == dialog) {
                    dialog = new InteractDialog(context);
                }
                dialog.setDialogListener(new InteractDialog.DialogButtonListener() {

                    @Override
                    public void onConfirm() {
                        LogUtils.d(logTag, "setInteractDialogBtnListener onRightClick");
                        dialog.dismiss();
                        // This is the same hideView call the back key makes. The listener is told
                        // only after it.
                        PlayerViewController.getInstance().hideView(24);
                        if (changeStoryListener != null) {
                            LogUtils.i(logTag, "show from type:", showType);
                            changeStoryListener.onStoryChosen(node);
                        }
                        sendBackDialogPingback(true);
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d(logTag, "setInteractDialogBtnListener onLeftClick");
                        dialog.dismiss();
                        sendBackDialogPingback(false);
                    }
                });
                dialog.show();

                // The dialog-shown event is sent right after show, whichever button is pressed
                // later.
                sendBackDialogShowPingback();
            }

        });
    }

    private void initView() {
        LogUtils.d(logTag, "initView()");
        // With attachToRoot true the returned root is this layout itself, which is then added to
        // the container. This must happen only once, and show ensures that by checking rootView
        // for null.
        rootView = LayoutInflater.from(context).inflate(R.layout.player_interact_storyline_view, this, true);
        container.addView(rootView);
        setBackgroundResource(R.drawable.interact_storyline_bg_gradient);

        gridView = (VerticalGridView) rootView.findViewById(R.id.story_line_gridview);
        TextView title = (TextView) rootView.findViewById(R.id.title_storyline);
        Typeface interact_story_tf = FontManager.getInstance().getSerifTypeface();
        // The serif typeface is applied only when FontManager returns one; otherwise the title
        // keeps its layout font.
        if (null != interact_story_tf) {
            title.setTypeface(interact_story_tf);
        }

        //设置引导
        guideLayout = (LinearLayout) rootView.findViewById(R.id.story_line_guide);
        TextView guideTextView = (TextView) rootView.findViewById(R.id.story_line_guide_text);
        SpannableStringBuilder spannable = new SpannableStringBuilder(ResourceUtil.getStr(R.string.interact_storyline_guide));
        // Characters 8 to 12 get the highlight color, since the end index 13 is exclusive. The
        // guide string must therefore be at least 13 characters long, or setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_E0B31F)), 8, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideTextView.setText(spannable);

        initGridView();

        initAdapter();
    }

    private void initAdapter() {
        adapter = new StoryLineGridAdapter(context, storyLineNodes);
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key-down first hides the guide that is shown once. The whole switch is skipped until
        // initView has set guideLayout.
        if (guideLayout != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (guideLayout.getVisibility() == View.VISIBLE) {
                guideLayout.setVisibility(View.GONE);
            }
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // Left and right are consumed here, with a shake on the focused item, so sideways
                // keys never reach super or the grid.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    View findFocusView = gridView.findFocus();
                    LogUtils.d(logTag, "dispatchKeyEvent() findFocusView=", findFocusView);
                    if (findFocusView != null && findFocusView instanceof InteractStoryLineItemView) {
                        LinearLayout shakeView = ((InteractStoryLineItemView) findFocusView).getStoryNameItem();
                        AnimationUtil.shakeAnimation(context, shakeView,
                                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : View.FOCUS_RIGHT, 500, 3, 4);
                    }
                    return true;
                // When visible, back closes the panel and returns true. In show type 1 the
                // listener also gets onBackPressed.
                case KeyEvent.KEYCODE_BACK:
                    if (rootView.isShown()) {
                        PlayerViewController.getInstance().hideView(24);
                        if (showType == 1 && this.changeStoryListener != null) {
                            this.changeStoryListener.onBackPressed();
                        }
                        return true;
                    }
                    // not shown: handled like the up key
                case KeyEvent.KEYCODE_DPAD_UP:
                    LogUtils.d(logTag, "dispatchKeyEvent() FocusPosition=", gridView.getFocusPosition());
                    findFocusView = gridView.findFocus();
                    if (findFocusView != null && findFocusView instanceof InteractStoryLineItemView) {
                        // At position 0, the start node, up gives a shake. The key still goes on
                        // to super.
                        if (gridView.getFocusPosition() == 0) {
                            LinearLayout shakeView = ((InteractStoryLineItemView) findFocusView).getStoryNameItem();
                            AnimationUtil.shakeAnimation(context, shakeView, View.FOCUS_UP, 500, 3, 4);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    View view = gridView.findFocus();
                    LogUtils.d(logTag, "dispatchKeyEvent() FocusPosition=", gridView.getFocusPosition());
                    if (view != null && view instanceof InteractStoryLineItemView) {
                        int pos = gridView.getFocusPosition();
                        // Down shakes only at getLastPosition, for example index 2 in [start, A,
                        // B, upcoming]. The key still goes on to super.
                        if (pos == getLastPosition()) {
                            LinearLayout shakeView = ((InteractStoryLineItemView) view).getStoryNameItem();
                            AnimationUtil.shakeAnimation(context, shakeView, View.FOCUS_DOWN, 500, 3, 4);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * First tells the visibility listener, then hides the root, then dismisses any open confirm
     * dialog so it does not stay up after the panel. type is only logged.
     */
    public void hide(int type) {
        LogUtils.d(logTag, "hide() type=", type);
        if (this.viewVisibleListener != null) {
            this.viewVisibleListener.hide();
        }
        if (this.rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * isShown also requires every ancestor to be visible, so this is false while the container is
     * hidden, even when rootView is VISIBLE.
     */
    public boolean isShowing() {
        return this.rootView != null && this.rootView.isShown();
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Claims every key while the panel is showing and none otherwise. The key controller this
        // view registered with reads this result.
        if (isShowing()) {
            LogUtils.d(logTag, "onInterceptKeyEvent() return true");
            return true;
        } else {
            return false;
        }
    }

    public void setChangeStoryListener(StoryChangeListener listener) {
        LogUtils.d(logTag, "setChangeStoryListener()");
        changeStoryListener = listener;
    }

    /**
     * Rebuilds the nodes as start, then list, then upcoming. Upcoming is left out only when the
     * list has items and its last item is an ending block. For example, [A, B] with B ending gives
     * [start, A, B], and an empty list gives [start, upcoming]. The grid is not refreshed here;
     * show calls notifyDataSetChanged.
     */
    public void setData(final List<StoryLineNode> list) {
        LogUtils.d(logTag, "setData() list.size=", ListUtils.getCount(list));
        storyLineNodes.clear();
        storyLineNodes.add(createStartNode());
        if (list != null) {
            storyLineNodes.addAll(list);
        }
        if (ListUtils.isEmpty(list) || !list.get(list.size() - 1).isEndingBlock()) {
            storyLineNodes.add(createUpcomingNode());
        }
    }

    public void setVideo(IVideo video) {
        LogUtils.d(logTag, "setVideo() video=", video);
        this.video = video;
    }

    public void setViewVisibleListener(ViewVisibilityListener listener) {
        this.viewVisibleListener = listener;
    }

    public void show(int type) {
        LogUtils.d(logTag, "show() type=", type);
        this.showType = type;
        if (rootView == null) {
            initView();
        }
        if (this.viewVisibleListener != null) {
            this.viewVisibleListener.show();
        }
        // The guide is shown once ever: the flag is stored in the player config right after
        // display, and the next key-down hides it.
        if (!GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().isStoryLineGuideShow()) {
            guideLayout.setVisibility(View.VISIBLE);
            GetInterfaceTools.getPlayerProvider().getPlayerConfigProvider().setStoryLineGuideShow(true);
        }
        rootView.setVisibility(View.VISIBLE);
        // Focus and the adapter highlight both go to the last real node. The refresh picks up
        // whatever setData last built.
        gridView.requestFocus();
        gridView.setFocusPosition(getLastPosition());
        adapter.setFocusPosition(getLastPosition());
        adapter.notifyDataSetChanged();

        sendStoryLineShowPingback();
    }

    /**
     * rseat joins the fixed prefix with the node's description. vip is 1 only for nodes of type
     * interact_vip, so the synthetic nodes, whose type is empty, report 0. Nothing is sent while
     * no video is set.
     */
    private void sendStoryLineClickPingback(StoryLineNode node) {
        LogUtils.d(logTag, "sendInteractStoryLineClickPingback()");
        if (video == null) {
            LogUtils.e(logTag, "mVideo is null");
            return;
        }
        String channelId = PingbackHelper.channelIdOf(video, sourceType);
        String albumId = PingbackHelper.albumIdOf(video);
        String rseat = "hdjd_" + node.getDes();
        String vip = TextUtils.equals(node.getType(), "interact_vip") ? "1" : "0";
        HdmapFeaturePingback.sendHdmapClickEvent(rseat, channelId, albumId, vip);
        HdmapPingback.sendStoryLineClick(node.getDes(), vip);
    }

    private void sendStoryLineShowPingback() {
        LogUtils.d(logTag, "sendInteractStoryLineShowPingback()");
        if (video == null) {
            LogUtils.e(logTag, "mVideo is null");
            return;
        }
        String channelId = PingbackHelper.channelIdOf(video, sourceType);
        String albumId = PingbackHelper.albumIdOf(video);
        String vip = "0";
        // vip becomes 1 as soon as any node has type interact_vip.
        for (int i = 0; i < storyLineNodes.size(); i++) {
            if (TextUtils.equals(storyLineNodes.get(i).getType(), "interact_vip")) {
                vip = "1";
                break;
            }
        }
        HdmapFeaturePingback.sendHdmapShowEvent(channelId, albumId, vip);
        HdmapPingback.sendHdmapShow(vip);
    }

    /**
     * Reports the chosen dialog button as ok or cancel.
     */
    private void sendBackDialogPingback(boolean isSure) {
        LogUtils.d(logTag, "sendInteractBackDialogClickPingback()");
        if (video == null) {
            LogUtils.e(logTag, "mVideo is null");
            return;
        }
        String rseat = isSure ? "ok" : "cancel";
        String channelId = PingbackHelper.channelIdOf(video, sourceType);
        String albumId = PingbackHelper.albumIdOf(video);
        HdmapFeaturePingback.sendHdmapBackEvent(rseat, channelId, albumId);
        HdmapPingback.sendStoryLineBack(isSure);
    }

    private void sendBackDialogShowPingback() {
        LogUtils.d(logTag, "sendInteractBackDialogShowPingback()");
        if (video == null) {
            LogUtils.e(logTag, "mVideo is null");
            return;
        }
        String channelId = PingbackHelper.channelIdOf(video, sourceType);
        String albumId = PingbackHelper.albumIdOf(video);
        HdmapFeaturePingback.sendPlayerEvent(channelId, albumId);
        HdmapPingback.sendHdmapBackShow();
    }

    /**
     * A minimal node for the start and upcoming entries. It carries only a description, a block id
     * and an ending flag, and returns null for the time and tvid and an empty type, so it never
     * counts as a vip node.
     */
    public static class StoryLineNodeImpl implements StoryLineNode {
        String blockId, description;
        boolean endingBlock;

        public StoryLineNodeImpl(String desc, String blockId, boolean endingBlock) {
            this.description = desc;
            this.blockId = blockId;
            this.endingBlock = endingBlock;
        }

        @Override
        public String getBlockId() {
            return blockId;
        }

        @Override
        public String getDes() {
            return description;
        }

        @Override
        public boolean isEndingBlock() {
            return endingBlock;
        }

        @Override
        public String getCurrenttime() {
            return null;
        }

        @Override
        public String getTvid() {
            return null;
        }

        @Override
        public String getType() {
            return "";
        }
    }
}
