/*
 * Reuses PingbackActionPolicy with the page and BlocksView, reporting the fixed name
 * "page_super_cinema" as both tab name and rpage, whatever title or card title is passed in.
 */
package com.norlelor.video.app.epg.ui.supermovie;

import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.controller.PingbackActionPolicy;
import com.norlelor.video.component.widget.BlocksView;

public class SuperMovieBlocksController extends PingbackActionPolicy
{
    public SuperMovieBlocksController(Page page,
                                      BlocksView blocksView)
    {
        super(page, blocksView);
    }

    @Override
    protected String getTabName(String title)
    {
        return "page_super_cinema";
    }

    @Override
    protected String getRpageValue(String cardTitle)
    {
        return "page_super_cinema";
    }
}
