/*
 * Implements IEpgEntry by launching the home activity in a chosen mode or tab and by routing
 * search and channel requests to AlbumUtils. Each launch builds an intent from HomeIntentFactory,
 * adds CLEAR_TOP plus NEW_TASK when needNewTaskFlag asks for it, sets extras naming the target
 * mode, tab and preview behavior, and hands it to PageIOUtils.activityIn. Tab lookups search
 * either TabDataProvider's live list or a disk-cached list, and launch the first matching tab
 * through startNormalModeSingleTab. The back-to-home and normal-mode launches post "home_press" on
 * ExtendDataBus first; the child and elder launches do not.
 */
package com.norlelor.video.app.epg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.epg.child.ChildPluginManager;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.eldermode.timesharing.TimeSharingPlayUtils;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.cache2.utils.TypeUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.IEpgEntry;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.PageIOUtils;

import java.util.List;

public class EpgEntry extends IEpgEntry.Stub
{
    /**
     * A non-Activity context always gets NEW_TASK, which Android needs to start an activity from
     * outside an activity; an Activity context gets it only on a home-version build.
     */
    private boolean needNewTaskFlag( Context context )
    {
        if ( context instanceof Activity )
        {
            if ( Project.getInstance().getBuild().isHomeVersion() )
            {
                LogUtils.i( "EpgEntry", "isAddNewTaskFlag() launcher return true" );
                return true;
            }
            return false;
        }
        return true;
    }


    @Override
    public void backToExistModeHomeActivity( Context context, boolean disableStartPreview )
    {
        ExtendDataBus.getInstance().postName( "home_press" );
        // Unlike the other home launches, no home_target_type extra is set, and preview follows
        // the caller's flag.
        Intent intent = HomeIntentFactory.createHomeIntent();
        if ( needNewTaskFlag( context ) ) intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra( "disable_start_preview", disableStartPreview );

        PageIOUtils.activityIn( context, intent );
    }


    @Override
    public List<TabModel> getTabInfo()
    {
        // The by-id, by-channel and by-group lookups search this list; a null list makes them
        // return without launching.
        return TabDataProvider.getInstance().getTabList();
    }


    @Override
    public void search( Context context, String queryKey, boolean isVoiceSearch )
    {
        // Type 5 for voice, 7 when StringUtils.isAllChar accepts the query, 6 otherwise; a voice
        // query is 5 whatever its text.
        int searchType = 6;
        if ( isVoiceSearch )
        {
            searchType = 5;
        }
        else if ( StringUtils.isAllChar( queryKey ) )
        {
            searchType = 7;
        }
        // The call goes through the entry from CreateInterfaceTools.createEpgEntry() rather than
        // this instance, with source id -1 and null plugin version and hot video.
        CreateInterfaceTools.createEpgEntry().startSearchResultPage( context, -1, queryKey, searchType, null, null );
    }


    @Override
    public void startChannelPage( Context context, int channelId, String channelName, String ext, boolean isHuaWeiSource )
    {
        AlbumUtils.startChannelPage( context, channelId, channelName, ext, isHuaWeiSource );
    }


    @Override
    public void startNormalModeActivity( Context context )
    {
        ExtendDataBus.getInstance().postName( "home_press" );
        Intent intent = HomeIntentFactory.createHomeIntent();
        if ( needNewTaskFlag( context ) ) intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra( "disable_start_preview", true );
        intent.putExtra( "home_target_type", "normal_type" );

        // openHomeFrom is sent as an empty string, not omitted.
        intent.putExtra( "openHomeFrom", "" );

        PageIOUtils.activityIn( context, intent );
    }


    @Override
    public void startNormalModeSingleTab( Context context, boolean disableStartPreview, int tabId, String openHomeFrom )
    {
        ExtendDataBus.getInstance().postName( "home_press" );
        Intent intent = HomeIntentFactory.createHomeIntent();
        if ( needNewTaskFlag( context ) ) intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra( "home_target_type", "normal_type" );
        intent.putExtra( "disable_start_preview", disableStartPreview );
        intent.putExtra( "home_target_page", tabId );

        intent.putExtra( "openHomeFrom", openHomeFrom );

        PageIOUtils.activityIn( context, intent );
    }


    @Override
    public void startChildModeActivity( Context context )
    {
        if (Project.getInstance().getBuild().isSupportChildPlugin())
        {
            // Builds with child-plugin support hand off to ChildPluginManager with "feed" and an
            // empty first argument instead of sending the home intent.
            ChildPluginManager.getInstance().launchWithoutCallback( "", context, "feed" );
        }
        else
        {
            Intent intent = HomeIntentFactory.createHomeIntent();
            if ( needNewTaskFlag( context ) ) intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            // Child mode disables both preview and loading, as elder mode does.
            intent.putExtra( "home_target_type", "child_type" );
            intent.putExtra( "disable_start_preview", true );
            intent.putExtra( "disable_start_loading", true );
            PageIOUtils.activityIn( context, intent );
        }
    }


    @Override
    public void startElderModeActivity( Context context, List<JSONObject> timingList )
    {
        Intent intent = HomeIntentFactory.createHomeIntent();
        if ( needNewTaskFlag( context ) ) intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra( "home_target_type", "elder_type" );
        intent.putExtra( "disable_start_preview", true );
        intent.putExtra( "disable_start_loading", true );

        // The timing list is stored before launching; the one-argument overload passes null.
        TimeSharingPlayUtils.setServerDataList( timingList );
        PageIOUtils.activityIn( context, intent );
    }


    @Override
    public void startMyTabHomePage( Context context, boolean shouldShowPlayer, String openHomeFrom )
    {
        Class listType = TypeUtils.newListClass();
        // Reads the tab list cached on disk, not TabDataProvider's; a missing or empty cache
        // launches nothing.
        List<TabModel> tabListFromCp = ( List<TabModel> ) CacheHelper.getDiskCache().get( "home/home_cache/home_tab_info.dem", listType );
        if ( ListUtils.isEmpty( tabListFromCp ) ) return;

        for ( int i = 0; i < tabListFromCp.size(); i++ )
        {
            if( tabListFromCp.get( i ).isMyTab() )
            {
                // shouldShowPlayer is passed through as the disableStartPreview argument; only the
                // first tab with isMyTab is launched.
                startNormalModeSingleTab( context, shouldShowPlayer, tabListFromCp.get( i ).getId(), openHomeFrom );
                break;
            }
        }
    }


    @Override
    public void startSearchResultPage( Context context, int sourceId, String queryKey, int searchType, String pluginVersion, String hotVideo )
    {
        AlbumUtils.startSearchResultPage( context, sourceId, queryKey, searchType, pluginVersion, hotVideo );
    }


    @Override
    public void startVipTabHomePage( Context context )
    {
        // Opens the VIP tab with disablePlay true and an empty openHomeFrom; nothing opens if the
        // cache has no VIP tab.
        startVipTab( context,true, "" );
    }


    @Override
    public void startHomeTabById( Context context, String homeTabId )
    {
        List<TabModel> tabList = getTabInfo();
        if ( tabList == null ) return;
        for ( int i = 0; i < tabList.size(); i++ )
        {
            // Matches by the string form of each id, so "1001" finds the tab with id 1001; null
            // entries are skipped and no match launches nothing.
            if ( ( tabList.get( i ) != null ) && ( homeTabId.equals( String.valueOf( tabList.get( i ).getId() ) ) ) )
            {
                startNormalModeSingleTab( context, true, tabList.get( i ).getId() );
                break;
            }
        }
    }


    @Override
    public void startHomeTabByChannelId( Context context, String channelId )
    {
        List<TabModel> tabList = getTabInfo();
        if ( tabList == null ) return;
        // -1 marks no match, so a matching tab whose id is negative is also treated as none.
        int tabId = -1;
        for ( int i = 0; i < tabList.size(); i++ )
        {
            if ( ( tabList.get( i ) != null ) && ( channelId.equals( String.valueOf( tabList.get( i ).getChannelId() ) ) ) )
            {
                tabId = tabList.get( i ).getId();
                break;
            }
        }

        if ( tabId < 0 ) return;

        // Launched with preview disabled and an empty openHomeFrom.
        startNormalModeSingleTab( context, true, tabId );
    }


    @Override
    public void startNormalModeSingleTab( Context context, boolean disableStartPreview, int tabId )
    {
        // Passes an empty openHomeFrom.
        startNormalModeSingleTab( context, disableStartPreview, tabId, "" );
    }


    @Override
    public void startHomeTabByGroupId( Context context, String groupId )
    {
        List<TabModel> tabList = getTabInfo();
        if ( tabList == null ) return;
        int tabId = -1;
        for ( int i = 0; i < tabList.size(); i++ )
        {
            // Same search as by channel id, keyed on the resource group id.
            if ( ( tabList.get( i ) != null ) && ( groupId.equals( String.valueOf( tabList.get( i ).getResourceGroupId() ) ) ) )
            {
                tabId = tabList.get( i ).getId();
                break;
            }
        }

        if ( tabId < 0 ) return;

        startNormalModeSingleTab( context, true, tabId );
    }


    /**
     * Mirrors startMyTabHomePage, selecting the first cached tab with isVipTab.
     */
    private void startVipTab( Context context, boolean disablePlay, String openHomeFrom )
    {
        Class listType = TypeUtils.newListClass();
        List<TabModel> tabListFromCp = ( List<TabModel> ) CacheHelper.getDiskCache().get( "home/home_cache/home_tab_info.dem", listType );
        if ( ListUtils.isEmpty( tabListFromCp ) ) return;

        for ( int i = 0; i < tabListFromCp.size(); i++ )
        {
            if( tabListFromCp.get( i ).isVipTab() )
            {
                startNormalModeSingleTab( context, disablePlay, tabListFromCp.get( i ).getId(), openHomeFrom );
                break;
            }
        }
    }


    @Override
    public void startElderModeActivity( Context context )
    {
        // Passes no timing list.
        startElderModeActivity( context, null );
    }


    @Override
    public void startMyTabHomePage( Context context, boolean shouldShowPlayer )
    {
        startMyTabHomePage( context, shouldShowPlayer, "" );
    }
}
