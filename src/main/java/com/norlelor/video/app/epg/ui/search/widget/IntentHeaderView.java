/*
 * A search-results header tile group that shows the query term of an EPGData item as its title,
 * over a bottom divider coloured from a resource; construction applies a local tile style, makes
 * the group non-focusable and resolves the tiles it later updates.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.epg.ui.search.drawable.SearchQueryUtils;
import com.norlelor.video.lib.share.tileui.LocalStyles;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class IntentHeaderView extends TileGroup {
    private ImageTile divider;
    /**
     * Last non-null data passed to updateData; kept only for reference, the title is set once per
     * call.
     */
    private EPGData epgData;
    private TextTile title;

    public IntentHeaderView(Context context) {
        super(context);
        init(context);
    }

    public IntentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntentHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters as written: the local style is applied before initTiles looks tiles up by id.
     */
    private void init(Context context) {
        setLocalStyle(LocalStyles.HEADERVIEW_SEARCH_INTENT);
        setupView();
        initTiles();
    }

    private void initTiles() {
        this.divider = getImageTile("ID_DIVIDER_BOTTOM");
        this.divider.setImage(new ColorDrawable(ResourceUtil.getColor(R.color.color_search_result_intent_divide_line)));
        this.title = getTextTile("ID_TITLE");
    }

    private void setupView() {
        setFocusable(false);
        setClipToPadding(false);
    }

    public void updateData(EPGData data) {
        // A null argument is ignored, so the previous title and data stay in place; otherwise the
        // title shows the term after SearchQueryUtils.getRealQueryTerm processes termQuery.
        if (data != null) {
            this.epgData = data;
            this.title.setText(SearchQueryUtils.getRealQueryTerm(this.epgData.termQuery));
        }
    }
}
