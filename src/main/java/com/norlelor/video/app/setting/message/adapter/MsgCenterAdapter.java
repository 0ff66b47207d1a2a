/*
 * Shows message contents as MsgCenterView rows in a vertical grid, copying the read flag, title
 * and time into a view model at bind time. setMessages replaces the adapter's own list. markAsRead
 * flips one item and updates its visible row directly. markAllAsRead flips every unread item and
 * refreshes once, only when something changed.
 */
package com.norlelor.video.app.setting.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.albumlist4.widget.VerticalGridView;
import com.norlelor.video.app.setting.message.widget.MsgCenterView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterAdapter extends RecyclerView.Adapter<MsgCenterAdapter.MsgViewHolder> {

    /**
     * Never null. setMessages copies into it, so later changes to the caller's list do not alter
     * the rows.
     */
    private List<IMsgContent> messages = new ArrayList<>();

    private Context context;


    public MsgCenterAdapter(Context context) {
        this.context = context;
    }

    public MsgCenterAdapter(Context context, VerticalGridView view) {
        this(context);
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgCenterView view = new MsgCenterView(context);
        return new MsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        IMsgContent model = messages.get(position);
        MsgCenterView msgView = (MsgCenterView) holder.itemView;
        MsgCenterView.MessageCenterModel data = new MsgCenterView.MessageCenterModel();
        data.mIsReaded = model.isRead;
        data.mTitle = model.msg_title;
        data.mTime = model.showTime;
        msgView.setData(data);
    }

    /**
     * Every row can take focus.
     */
    @Override
    public boolean isFocusable(int position) {
        return true;
    }

    public void markAllAsRead() {
        if (messages == null) {
            return;
        }
        boolean hasUnread = false;
        for (IMsgContent item : messages) {
            if (item == null) {
                continue;
            }
            if (!item.isRead) {
                item.isRead = true;
                hasUnread = true;
            }
        }
        // Refreshes only when at least one item changed; for example, three already-read items
        // cause no refresh.
        if (hasUnread) {
            notifyDataSetUpdate();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every holder wraps a MsgCenterView, which the casts in
        // bind and markAsRead rely on.
        return 0;
    }

    @Override
    public int getCount() {
        return ListUtils.getCount(messages);
    }

    public void setMessages(final List<IMsgContent> messages) {
        // Clearing first means null or empty input leaves an empty list, and the adapter still
        // notifies.
        this.messages.clear();
        if (!ListUtils.isEmpty(messages)) {
            this.messages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * mark as read
     */
    public void markAsRead(RecyclerView.ViewHolder holder) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        // The position is checked before use, so a holder whose position the list no longer holds
        // is ignored.
        int position = holder.getLayoutPosition();
        if (!ListUtils.isLegal(messages, position)) {
            return;
        }

        IMsgContent item = messages.get(position);
        // Already-read items are left alone. The row is updated in place instead of through a
        // notify, so no rebind is needed.
        if (!item.isRead) {
            MsgCenterView msgCenterView = (MsgCenterView) holder.itemView;
            item.isRead = true;
            msgCenterView.updateUIState(true);
        }
    }

    static class MsgViewHolder extends RecyclerView.ViewHolder {

        public MsgViewHolder(View itemView) {
            super(itemView);
        }
    }
}
