/*
 * Static helpers that open player or topic pages. The album detail and base player launches fill a
 * parameter builder and hand it to the player page provider obtained from GetInterfaceTools. The
 * compound topic launch goes through ARouter with string extras. No state is kept between calls.
 */
package com.norlelor.video.app.epg.action;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;

public class PlayerNavigator {
	/**
	 * Fills an AlbumDetailPlayParamBuilder from the arguments: exitFlag becomes the move-task-back
	 * setting and needSelectEvaluation the complete flag. A null or empty tab_source falls back to
	 * the current tab source from PingBackUtils.
	 */
	public static void startAlbumDetailPlayer(Context context, Album album,
			String from, PlayParams playParams, String buySource,
			String tab_source, boolean needSelectEvaluation, boolean exitFlag) {
		AlbumDetailPlayParamBuilder param = new AlbumDetailPlayParamBuilder();
		param.setAlbumInfo(album);
		param.setFrom(from);
		param.setBuySource(buySource);
		param.setMoveTaskBack(exitFlag);
		if (tab_source == null || tab_source.equals("")) {
			param.setTabSource(PingBackUtils.getTabSrc());

		} else {
			param.setTabSource(tab_source);
		}

		param.setIsComplete(needSelectEvaluation);
		param.setPlayParam(playParams);

		GetInterfaceTools
				.getPlayerProvider()
				.getPlayerPageProvider()
				.startAlbumDetailPlayerPage(context, param);
	
	}
		
	/**
	 * Takes one of two paths. With no playParams, it creates fresh VOD params and sets the play
	 * order only for series albums that are not source type. With given playParams, it fills a
	 * missing from, turns off the clear-task flag, and sets buy source and play order
	 * unconditionally. album is dereferenced on both paths, so it must be non-null.
	 */
	public static void startBasePlayer(Context context, Album album, Album oriAlbum,String from,
			PlayParams playParams,String buySource,AIWatchBIRecommendParams recommendParams) {
		
		if (playParams == null) {
			BasePlayParamBuilder builder = new BasePlayParamBuilder();
			PlayParams params = new PlayParams();
			params.sourceType = SourceType.VOD;
			builder.setPlayParams(params);
			builder.setTabSource(PingBackUtils.getTabSrc());
			builder.setFrom(from);
			builder.setAlbumInfo(album);
			if (album.isSeries() && !album.isSourceType()) {
				builder.setPlayOrder(album.order);
			}
			builder.setBIRecommendParams(recommendParams);
			builder.mDetailOriAlbum = oriAlbum;
			GetInterfaceTools
					.getPlayerProvider()
					.getPlayerPageProvider()
					.startBasePlayerPage(context, builder);
			
		}else {
			// Mutates the caller's PlayParams: a null or empty from is replaced by the from
			// argument, while a non-empty one is kept.
			if (playParams.from == null
					|| playParams.from.equals(""))
				playParams.from = from;

			BasePlayParamBuilder param = new BasePlayParamBuilder();
			param.setPlayParams(playParams);

			// 不需要清空默认
			param.setClearTaskFlag(false);
			param.setBuySource(buySource);
			// The tab source always comes from PingBackUtils on this path, since no tab source
			// argument exists.
			param.setTabSource(PingBackUtils.getTabSrc());
			param.setPlayOrder(album.order);
			param.setAlbumInfo(album);
			param.setBIRecommendParams(recommendParams);
			param.mDetailOriAlbum = oriAlbum;
			GetInterfaceTools.getPlayerProvider()
					.getPlayerPageProvider()
					.startBasePlayerPage(context, param);

		}
	}
	
	/**
	 * Forwards each argument unchanged as a string extra; tabSrc is sent under the key tab_src,
	 * unlike the other camel-case keys.
	 */
	public static void startCompoundTopic(Context context,String showLevel,String defaultTypeL2,String groupdetailId,String defaultIdTvId,String defaultResId,
			String defaultPlsId,String defaultAlbumId,String from,String tvShowName,String tabSrc) {
		ARouter.getInstance().build("/subject/compoundTopic")
		.withString("showLevel", showLevel)
		.withString("defaultTypeL2", defaultTypeL2)
		.withString("groupdetailId", groupdetailId)
		.withString("defaultIdTvId", defaultIdTvId)
		.withString("defaultResId", defaultResId)
		.withString("defaultPlsId", defaultPlsId)
		.withString("defaultAlbumId", defaultAlbumId)
		.withString("from", from)
		.withString("tvShowName", tvShowName)
		.withString("tab_src", tabSrc)
		.navigation(context);
	}
}
