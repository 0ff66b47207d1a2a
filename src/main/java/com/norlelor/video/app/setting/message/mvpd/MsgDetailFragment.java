package com.norlelor.video.app.setting.message.mvpd;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.albumlist4.widget.VerticalGridView;
import com.norlelor.video.app.setting.message.adapter.MsgCenterAdapter;
import com.norlelor.video.app.setting.message.base.MvpView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center page: a row of tabs (all messages, then one a message type) over the list of
 * the chosen tab's messages; a tab loads on focus or click, a message is marked read when clicked.
 */
public class MsgDetailFragment extends Fragment implements MvpView<MsgDetailPresenter> {
    private MsgDetailPresenter presenter;
    private LinearLayout tabsLayout;
    private MsgCenterAdapter adapter;
    private final List<IMsgContent> messages = new ArrayList<>();
    private String currentTab = "";

    public static MsgDetailFragment newInstance() {
        return new MsgDetailFragment();
    }

    @Override
    public void setPresenter(MsgDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        tabsLayout = new LinearLayout(getActivity());
        root.addView(tabsLayout);
        VerticalGridView listView = new VerticalGridView(getActivity());
        listView.setNumRows(1);
        adapter = new MsgCenterAdapter(getActivity(), listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BlocksView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
                int position = holder.getLayoutPosition();
                if (position >= 0 && position < messages.size()) {
                    presenter.markRead(messages.get(position));
                    adapter.markAsRead(holder);
                    sendClickPingBack(true);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.start();
    }

    void showTags(List<Tag> tags) {
        tabsLayout.removeAllViews();
        for (final Tag tag : tags) {
            TextView tab = new TextView(getActivity());
            tab.setText(tag.getName());
            tab.setFocusable(true);
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        selectTab(tag);
                    }
                }
            });
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tag);
                }
            });
            tabsLayout.addView(tab);
        }
        if (!tags.isEmpty()) {
            selectTab(tags.get(0));
        }
    }

    private void selectTab(Tag tag) {
        if (!tag.getName().equals(currentTab)) {
            currentTab = tag.getName();
            presenter.loadMessages(Integer.parseInt(tag.getID()));
        }
    }

    void showMessages(List<IMsgContent> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        adapter.setMessages(messages);
    }

    /** A click on a message (ok) or leaving the page (back), for the message center's page. */
    public void sendClickPingBack(boolean isItemClick) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20")
                .add("rpage", "msgcenter").add("block", currentTab)
                .add("rseat", isItemClick ? "ok" : "back").build());
    }
}
