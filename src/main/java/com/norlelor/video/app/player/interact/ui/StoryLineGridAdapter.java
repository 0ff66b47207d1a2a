/*
 * Binds a list of story-line nodes into a vertical chain of InteractStoryLineItemView rows.
 * onCreateViewHolder builds a bare row, and onBindViewHolder checks the position before fillData
 * sets the title, lock state, connector lines, text color and VIP badge. Each of these depends on
 * the node and on its place in the list. The focused row, set through setFocusPosition, is read
 * only while binding, so it changes a row's look only when that row is bound again. The VIP badge
 * image is fetched asynchronously and written into the row from the image callback.
 */
package com.norlelor.video.app.player.interact.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class StoryLineGridAdapter extends RecyclerView.Adapter<StoryLineGridAdapter.StoryLineViewHolder> {

    private static final String TAG = "Player/Ui/StoryLineGridAdapter";

    protected Context context;
    private List<StoryLineNode> storyLineList;
    /**
     * Index of the row that has focus; the initial -1 matches no row, so no row is kept out of the
     * selected color.
     */
    private int focusPosition = -1;

    public StoryLineGridAdapter(Context context, List<StoryLineNode> list) {
        super();
        this.context = context;
        storyLineList = list;
    }

    /**
     * Expects a position inside the list; onBindViewHolder checks that before calling.
     */
    private void fillData(StoryLineViewHolder holder, int position) {
        StoryLineNode node = storyLineList.get(position);
        // 填充title
        String nodeDes = node.getDes();
        if(StringUtils.isEmpty(nodeDes)) {
            // Passes the zero-based position to the default-title string, so an untitled first
            // node gets 0.
            nodeDes = ResourceUtil.getStr(R.string.interact_storyline_default_title, position);
        }
        holder.itemView.setStoryName(nodeDes);
        // 处理自动锁定
        if(position == storyLineList.size() - 1
                && TextUtils.equals("-1", node.getBlockId())) {
            // Only the last node can be auto-locked: with block id "-1" it cannot take focus and
            // shows a lock. Every other row is reset to focusable and unlocked, since a view can
            // be reused for another node.
            holder.itemView.setFocusable(false);
            holder.itemView.showLock(true);
        } else {
            holder.itemView.setFocusable(true);
            holder.itemView.showLock(false);
        }

        // 显示分线线
        if(position == 0) {
            // In a one-item list, position 0 takes this branch, so the single row shows a bottom
            // line but no top line.
            holder.itemView.showTopLine(false);
            holder.itemView.showBottomLine(true);
        } else if (position == storyLineList.size() - 1) {
            holder.itemView.showBottomLine(false);
            holder.itemView.showTopLine(true);
        } else {
            holder.itemView.showTopLine(true);
            holder.itemView.showBottomLine(true);
        }

        // 需要显示为选中色的（非焦点项）：1. 最后一个且不是自动锁定的节点；2. 倒数第二个且是自动锁定的节点；
        if(position == storyLineList.size() - 1
                && !TextUtils.equals("-1", node.getBlockId())
                && position != focusPosition) {
            // With five nodes whose last block id is "-1", position 3 gets the selected color
            // unless it equals focusPosition; with any other last block id, position 4 gets it
            // instead.
            holder.itemView.setStoryNameColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
        } else if (position == storyLineList.size() - 2
                && TextUtils.equals("-1", storyLineList.get(storyLineList.size() - 1).getBlockId())
                && position != focusPosition) {
            holder.itemView.setStoryNameColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
        } else {
            // All other rows use the plain color, and so does the highlighted row while it is the
            // focused one.
            holder.itemView.setStoryNameColor(ResourceUtil.getColor(R.color.color_F8F8F8));
        }

        LogUtils.d(TAG,"fillData  node.getType() = ", node.getType());
        // Only nodes of type "interact_vip" get the badge; the others hide it, which clears a
        // badge left by a reused view.
        if(TextUtils.equals(node.getType(), "interact_vip")) {
            loadVipIcon(holder.itemView);
        } else {
            holder.itemView.hideVip();
        }

    }

    /**
     * Loads the badge from the URL held by the dynamic data model; a failed load falls back to the
     * bundled player_vip_icon, so the row still shows an icon.
     */
    private void loadVipIcon(final InteractStoryLineItemView storyLineView) {
        ImageRequest vipconner = new ImageRequest(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getVipConner());
        ImageProviderApi.getImageProvider().loadImage(vipconner, storyLineView, new IImageCallbackV2() {
            public void onSuccess(ImageRequest request, final Bitmap bitmap) {
                if (storyLineView != null) {
                    storyLineView.setVipDrawable(new BitmapDrawable(bitmap));
                }
            }

            public void onFailure(ImageRequest request, Exception error) {
                if (storyLineView != null) {
                    storyLineView.setVipDrawable(context.getResources().getDrawable(R.drawable.player_vip_icon));
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(StoryLineViewHolder holder, int position) {
        LogUtils.d(TAG, "onBindViewHolder, mStoryLineList.size = ", ListUtils.getCount(storyLineList),
                "; position = ", position, "; mFocusPosition=", focusPosition);
        // An empty list or an out-of-range position is logged, and the holder keeps whatever it
        // showed before.
        if (ListUtils.isEmpty(storyLineList) || position >= storyLineList.size()) {
            LogUtils.e(TAG, "onBindViewHolder, invalid data! ");
        } else {
            fillData(holder, position);
        }
    }

    @Override
    public int getCount() {
        return ListUtils.getCount(storyLineList);
    }

    @Override
    public StoryLineViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The view type is ignored; every row is the same item view.
        InteractStoryLineItemView view = new InteractStoryLineItemView(context);
        return new StoryLineViewHolder(view);
    }

    class StoryLineViewHolder extends RecyclerView.ViewHolder {
        /**
         * Typed reference to the row so fillData can call its story-line setters without a cast.
         */
        public InteractStoryLineItemView itemView;

        public StoryLineViewHolder(InteractStoryLineItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Triggers no rebind; the new value only affects rows bound afterwards.
     */
    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }
}
