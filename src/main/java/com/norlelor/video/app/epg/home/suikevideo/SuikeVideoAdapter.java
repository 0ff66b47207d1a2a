/*
 * Adapts an album list to SuikeVideoListOne rows in a BlocksView and appends two non-focusable
 * loading rows after the real albums. setVideoList replaces the data and syncs the ListLayout
 * count. onBindViewHolder resets each recycled row, then fills in the title, duration, playing
 * icon and focus style. The selected index marks the playing row, and a change to it shows only
 * when rows are next bound.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ai.BaseIconTextProvider;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SuikeVideoAdapter extends BlocksView.Adapter<SuikeVideoAdapter.SuikeVideoViewHolder> {
    private Context context;
    /**
     * Owned copy of the shown rows, including the trailing placeholders, so getCount counts them
     * too; e.g. 5 albums give 7 rows.
     */
    private List<Album> albums = new ArrayList<>();
    private int selectedIndex = 0;
    private ListLayout listLayout;
    private final String logTag = LogRecordUtils.buildLogTag(this, "suike/videoAdapter");
    public SuikeVideoAdapter(Context context, ListLayout listLayout) {
        this.context = context;
        this.listLayout = listLayout;

        ImageProviderApi.getImageProvider();
    }

    /**
     * Placeholders are SuikeAlbum instances, which onBindViewHolder recognises by type to draw the
     * loading rows.
     */
    private List<Album> createPlaceholderAlbums(){
        List<Album> albums = new ArrayList<>();
        for(int i = 0;i<2;i++){
            albums.add(new SuikeAlbum());
        }
        return albums;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(SuikeVideoViewHolder holder, int position) {
        if(!ListUtils.isLegal(albums, position)){
            return;
        }

        SuikeVideoListOne suikeVideoListOne = (SuikeVideoListOne) holder.itemView;
        if(suikeVideoListOne == null){
            return;
        }

        if(suikeVideoListOne.iconProvider == null){
            suikeVideoListOne.iconProvider = new BaseIconTextProvider(context, suikeVideoListOne.contentLayout, suikeVideoListOne.gradientText);
            suikeVideoListOne.iconProvider.setIconWidth(ResourceUtil.getDimen(R.dimen.dimen_25dp));
            suikeVideoListOne.iconProvider.setTextMaxLines(2);
        }
        // Rows are recycled, so every field is reset to its blank default before this album's
        // values are applied.
        suikeVideoListOne.iconProvider.setIconDrawable(null);
        suikeVideoListOne.iconProvider.setText("");
        suikeVideoListOne.gradientText.setTextColor(Color.parseColor("#EBEBEB"));
        suikeVideoListOne.timeText.setText("");
        suikeVideoListOne.coverImage.setImageResource(R.drawable.epg_default_logo_bg);
        suikeVideoListOne.coverImage.setTag("default");
        suikeVideoListOne.playIcon.setVisibility(View.GONE);

        // Hides the divider under the last row, which after setVideoList is always the second
        // placeholder.
        if(position == albums.size() - 1){
            suikeVideoListOne.dividerView.setVisibility(View.GONE);
        }else{
            suikeVideoListOne.dividerView.setVisibility(View.VISIBLE);
        }

        boolean isPlaying = selectedIndex == position;
        Album album = albums.get(position);
        // Placeholder rows cannot be clicked or focused, so focus never lands on a loading row.
        if(album instanceof SuikeAlbum){
            suikeVideoListOne.setClickable(false);
            suikeVideoListOne.setFocusable(false);
            suikeVideoListOne.setFocusableInTouchMode(false);
            suikeVideoListOne.gradientText.setText("正在加载...");
        }else{
            suikeVideoListOne.setClickable(true);
            suikeVideoListOne.setFocusable(true);
            suikeVideoListOne.setFocusableInTouchMode(true);

            // A focused row keeps its focus style; otherwise the normal style shows whether this
            // row is the playing one.
            if(suikeVideoListOne.isFocused()){
                suikeVideoListOne.setFocusStyle();
            }else{
                suikeVideoListOne.setNormalStyle(isPlaying);
            }

            String shortName = album == null?"": album.shortName;
            String tvName = album == null?"":album.tvName;
            String pic = album == null?"":album.pic;
            String len = album == null?"":album.len;

            // Prefers the short name and falls back to the full TV name when it is empty.
            suikeVideoListOne.iconProvider.setText(TextUtils.isEmpty(shortName) ? tvName : shortName);

            // Only the playing row gets an icon, and the drawable chosen depends on whether the
            // device mode supports GIFs.
            if(isPlaying) {
                if (FunctionModeTool.get().isSupportGif()) {
                    suikeVideoListOne.iconProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_episode_playing_selected));
                } else {
                    suikeVideoListOne.iconProvider.setIconDrawable(ResourceUtil.getDrawable(R.drawable.share_detail_gif_playing_selected_6));
                }
            }

            // len is in seconds: 125 becomes 125000 ms, which, formatted in GMT so no local offset
            // is added, reads 00:02:05. A null or non-numeric len throws and leaves the time
            // empty.
            String timeStr = "";
            try {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                timeStr = timeFormat.format(Integer.valueOf(len)*1000);
            }catch (Exception e){
                e.printStackTrace();
            }
            suikeVideoListOne.timeText.setText(timeStr);
        }
    }

    @Override
    public SuikeVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SuikeVideoListOne itemView = new SuikeVideoListOne(context);
        return new SuikeVideoViewHolder(itemView);
    }

    /**
     * Only stores the index; rows show the new playing state when they are next bound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    class SuikeVideoViewHolder extends BlocksView.ViewHolder{
        public SuikeVideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    //albums是不带底部占位item的
    public void setVideoList(List<Album> albums){
        LogUtils.i(logTag, "setVideoList, list size = ", albums.size());
        this.albums.clear();
        this.albums.addAll(albums);
        //底部增加占位item
        this.albums.addAll(createPlaceholderAlbums());
        // Updates the layout's count before notifying, so both agree on the size, including the
        // two placeholders.
        listLayout.setItemCount(this.albums.size());
        notifyDataSetChanged();
    }
}
