package com.norlelor.video.app.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.record.adapter.LabelAdapter;
import com.norlelor.video.app.record.contract.NavigationBarContract;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.albumlist.adapter.LabelAlbumAdapter;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The record page's left navigation: one label a page (LabelAdapter); the focus on a label
 * selects its page, OK on it moves into the page's content, a long press asks for delete mode.
 */
public class NavigationBarFragment extends Fragment implements NavigationBarContract {
    /** A page chosen in the navigation. */
    public interface NavigationListener {
        void onPageSelected(IFootEnum.FootLeftRefreshPage targetPage);
    }

    /** The navigation listener as the record foot view names it. */
    public interface AINewsView extends NavigationListener {
    }

    private ListView listView;
    private LabelAdapter adapter;
    private final List<IFootEnum.FootLeftRefreshPage> pages = new ArrayList<>();
    private IFootEnum.FootLeftRefreshPage defaultPage;
    private int selected = -1;
    private int focusMode = 130;
    private NavigationListener navigationListener;
    private LabelAlbumAdapter.OnAlbumItemClickListener itemClickListener;
    private BaseDetailJobWithId pageHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setId(R.id.a_record_navigation_list);
        listView.setFocusable(true);
        adapter = new LabelAdapter(getActivity(), new ArrayList<Tag>(), null);
        adapter.setOnAlbumItemClickListener(new LabelAlbumAdapter.OnAlbumItemClickListener() {
            @Override
            public void onItemClick(BlocksView.ViewHolder holder) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder);
                }
            }

            @Override
            public void onItemLongClick() {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemFocusChangedListener(new BlocksView.OnItemFocusChangedListener() {
            @Override
            public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
                if (hasFocus) {
                    selectPage(holder.getLayoutPosition());
                }
            }
        });
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // with nothing to focus on the right, right stays on the navigation
                return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusMode == 194;
            }
        });
        return listView;
    }

    @Override
    public void setPages(List<IFootEnum.FootLeftRefreshPage> list, List<String> names) {
        pages.clear();
        pages.addAll(list);
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tags.add(new Tag(list.get(i).name(), names.get(i), "-111", null));
        }
        adapter.updateData(tags);
        ListLayout layout = new ListLayout();
        layout.setItemCount(tags.size());
        listView.getLayoutManager().setLayouts(Collections.<BlockLayout>singletonList(layout));
    }

    @Override
    public void setDefaultPage(IFootEnum.FootLeftRefreshPage page) {
        defaultPage = page;
        int index = pages.indexOf(page);
        selected = index >= 0 ? index : (pages.isEmpty() ? -1 : 0);
        adapter.setSelectedPosition(selected);
        if (selected >= 0) {
            listView.setFocusPosition(selected);
        }
    }

    /** The page at index becomes the selected one, once (a page already selected stays as it is). */
    public void selectPage(int index) {
        if (index == selected || !ListUtils.isLegal(pages, index)) {
            return;
        }
        selected = index;
        adapter.setSelectedPosition(index);
        if (navigationListener != null) {
            navigationListener.onPageSelected(pages.get(index));
        }
    }

    public List<IFootEnum.FootLeftRefreshPage> getPages() {
        return pages;
    }

    @Override
    public IFootEnum.FootLeftRefreshPage getSelectedPage() {
        return ListUtils.isLegal(pages, selected) ? pages.get(selected) : defaultPage;
    }

    @Override
    public void setNavigationListener(NavigationListener listener) {
        navigationListener = listener;
    }

    @Override
    public void setItemClickListener(LabelAlbumAdapter.OnAlbumItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setPageHost(BaseDetailJobWithId host) {
        pageHost = host;
    }

    @Override
    public int getNavigationViewId() {
        return listView.getId();
    }

    @Override
    public void requestNavigationFocus() {
        if (pageHost == null || pageHost.isTopBarUnfocused()) {
            listView.requestFocus();
        }
    }

    @Override
    public void setFocusMode(int mode) {
        focusMode = mode;
    }

    @Override
    public void setNextFocusRightId(int id) {
        listView.setNextFocusRightId(id < 0 ? View.NO_ID : id);
    }
}
