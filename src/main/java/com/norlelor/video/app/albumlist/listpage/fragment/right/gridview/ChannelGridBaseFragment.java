package com.norlelor.video.app.albumlist.listpage.fragment.right.gridview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumlist.listpage.fragment.right.AlbumBaseRightFragment;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.albumlist.NoResultViewFactory;
import com.norlelor.video.lib.share.albumlist.adapter.GridBlockAdapter;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.GlobalQRFeedbackPanel;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of albums (BlocksView over the fragment's adapter): the pages of the data api's tag, the
 * next one asked for when the focus reaches the grid's last two lines; a header with the tag's
 * name and count, the no-result panel when nothing came.
 */
public abstract class ChannelGridBaseFragment extends AlbumBaseRightFragment {
    protected BlocksView blocksView;
    protected GridBlockAdapter<IData> dataAdapter;
    protected final List<IData> dataList = new ArrayList<>();
    protected float itemScale = 1.0f;
    protected String titleText;
    protected String tagNameText;
    protected String filterText;
    protected String countUnitText;
    private View header;
    private TextView headerText;
    private GlobalQRFeedbackPanel noResultPanel;
    private final PageInfo pageInfo = new PageInfo();

    /** The pages shown so far. */
    public class PageInfo {
        public int getCurPage() {
            return dataApi != null ? dataApi.getCurPage() - 1 : 0;
        }
    }

    protected abstract GridBlockAdapter<IData> createAdapter();

    protected abstract void onFetchDataSucceed(List<IData> result);

    protected abstract void onFetchDataFail(ApiException exception, String errorCode);

    protected abstract void initTopInfo();

    @Override
    protected int getLayoutId() {
        return R.layout.a_albumlist_q_album_grid_right;
    }

    @Override
    protected void initView() {
        if (channelModel == null) {
            initModel();
        }
        blocksView = (BlocksView) rootView.findViewById(R.id.a_albumlist_q_album_gridview);
        header = rootView.findViewById(R.id.a_albumlist_q_album_header);
        headerText = (TextView) rootView.findViewById(R.id.a_albumlist_q_album_header_text);
        noResultPanel = (GlobalQRFeedbackPanel) rootView.findViewById(R.id.a_albumlist_q_album_no_result);
        dataAdapter = createAdapter();
        setupBlocksView();
        updateHeader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initModel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dataList.isEmpty()) {
            loadData();
        }
    }

    protected void setupBlocksView() {
        blocksView.setAdapter(dataAdapter);
        blocksView.getLayoutManager().setLayouts(dataAdapter.getLayouts());
        blocksView.setFocusable(true);
        blocksView.setOnItemClickListener(new BlocksView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
                ChannelGridBaseFragment.this.onItemClick(parent, holder.itemView, holder.getLayoutPosition());
            }
        });
        blocksView.setOnItemFocusChangedListener(new BlocksView.OnItemFocusChangedListener() {
            @Override
            public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
                int position = holder.getLayoutPosition();
                if (hasFocus) {
                    lastFocusView = holder.itemView;
                    setGlobalLastFocusView(holder.itemView);
                    loadMoreIfNeeded(position);
                }
                ChannelGridBaseFragment.this.onItemFocusChanged(parent, holder.itemView, position, hasFocus);
            }
        });
        if (getOnScrollListener() != null) {
            blocksView.setOnScrollListener(getOnScrollListener());
        }
    }

    protected BlocksView.OnScrollListener getOnScrollListener() {
        return null;
    }

    /** The focus on the last two lines asks for the next page. */
    private void loadMoreIfNeeded(int position) {
        if (position >= dataList.size() - getColumnCount() * 2 && dataApi != null && dataApi.isNeedLoad()) {
            loadData();
        }
    }

    protected boolean isPagingEnabled() {
        return true;
    }

    protected void loadData() {
        if (dataApi == null || (!dataList.isEmpty() && !isPagingEnabled())) {
            return;
        }
        dataApi.loadAlbumData(new BaseDataApi.OnAlbumFetchedListener() {
            @Override
            public void onFetchAlbumSuccess(final List<IData> list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rootView != null) {
                            onFetchDataSucceed(list);
                        }
                    }
                });
            }

            @Override
            public void onFetchAlbumFail(final ApiException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rootView != null) {
                            onFetchDataFail(e, e != null ? e.getCode() : null);
                        }
                    }
                });
            }
        });
    }

    /** The list again from its first page (a new tag). */
    protected void reloadData() {
        dataList.clear();
        dataAdapter.updateData(new ArrayList<IData>());
        blocksView.getLayoutManager().setLayouts(dataAdapter.getLayouts());
        loadData();
    }

    protected void appendData(List<IData> result) {
        dataList.addAll(result);
        dataAdapter.updateData(new ArrayList<>(dataList));
        blocksView.getLayoutManager().setLayouts(dataAdapter.getLayouts());
        showHasResultPanel();
        updateHeader();
    }

    public List<IData> getDataList() {
        return dataList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    protected int getColumnCount() {
        return dataApi != null && QLayoutKind.LANDSCAPE.equals(dataApi.getLayoutKind()) ? 4 : 5;
    }

    protected void onItemClick(ViewGroup parent, View view, int position) {
        if (ListUtils.isLegal(dataList, position)) {
            channelModel.setFocusPosition(position);
            channelModel.setSelectRow(position / getColumnCount());
            channelModel.setSelectColumn(position % getColumnCount());
            dataList.get(position).click(context, channelModel);
        }
    }

    protected void onItemFocusChanged(ViewGroup parent, View view, int position, boolean hasFocus) {
    }

    /** The view above the list (the header) goes down to view. */
    protected void setNextFocusUpId(View view) {
        if (header != null && view != null) {
            header.setNextFocusDownId(view.getId());
        }
    }

    public Bitmap showNoResultPanel(ErrorKind kind, ApiException exception) {
        noResultPanel.setVisibility(View.VISIBLE);
        blocksView.setVisibility(View.GONE);
        return NoResultViewFactory.makeNoResultView(context, noResultPanel, kind, exception);
    }

    public void showHasResultPanel() {
        noResultPanel.setVisibility(View.GONE);
        blocksView.setVisibility(View.VISIBLE);
    }

    public void setHeaderVisibility(int visibility) {
        header.setVisibility(visibility);
    }

    private void updateHeader() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{titleText, tagNameText, filterText}) {
            if (part != null) {
                text.append(text.length() > 0 ? " " : "").append(part);
            }
        }
        if (countUnitText != null && dataApi != null && dataApi.getTotalCount() > 0) {
            text.append(" ").append(String.format(countUnitText, dataApi.getTotalCount()));
        }
        headerText.setText(text.toString());
    }

    /** The grid back to its first item. */
    protected void backToTop() {
        if (!dataList.isEmpty()) {
            blocksView.setFocusPosition(0, true);
        }
    }

    @Override
    public void onKeyAction(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToTop();
        }
    }

    /** Whether the focus is where the list starts (BACK there leaves the page). */
    protected boolean isFocusAtDefault() {
        return blocksView == null || !blocksView.hasFocus() || blocksView.getFocusPosition() <= 0;
    }

    public boolean isAtDefaultFocus() {
        return isFocusAtDefault();
    }

    public BlocksView getBlocksView() {
        return blocksView;
    }
}
