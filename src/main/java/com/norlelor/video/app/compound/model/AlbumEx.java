/*
 * Extends Album with an album id and a default episode. from() fills the Album fields it names by
 * copying them from an existing Album, so a plain Album's data can be carried into an AlbumEx.
 */
package com.norlelor.video.app.compound.model;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;

/**
 * 扩展的AlbumEx，增加albumId和defaultEpi两个字段
 */
public class AlbumEx extends Album {
	/**
	 * from() never touches this field, so it stays 0 unless assigned directly.
	 */
	public long albumId;
	/**
	 * from() leaves this unset, so it stays null until assigned directly.
	 */
	public EPGData.DefaultEpi defaultEpi;
	
	// 从src复制Album的全部字段
	public void from(Album src) {
		// Each line is a plain assignment, so lists and nested objects end up shared with src, and
		// changing them through either object shows in both. A null src throws
		// NullPointerException on this first read. Only the fields named here are copied; any
		// other Album field keeps its default, and albumId and defaultEpi are left as they were.
		actor = src.actor;
		addTime = src.addTime;
		albumFrom = src.albumFrom;
		area = src.area;
		bkt = src.bkt;
		c1 = src.c1;
		card = src.card;
		cast = src.cast;
		chnId = src.chnId;
		chnName = src.chnName;
		cnPubDate = src.cnPubDate;
		contentType = src.contentType;
		desc = src.desc;
		director = src.director;
		doc_id = src.doc_id;
		docs = src.docs;
		drm = src.drm;
		dynamicRanges = src.dynamicRanges;
		eliveTime = src.eliveTime;
		end = src.end;
		endTime = src.endTime;
		epProbation = src.epProbation;
		epVipType = src.epVipType;
		eventId = src.eventId;
		exclusive = src.exclusive;
		focus = src.focus;
		himg = src.himg;
		imageGif = src.imageGif;
		indiviDemand = src.indiviDemand;
		initIssueTime = src.initIssueTime;
		is3D = src.is3D;
		isDownload = src.isDownload;
		isFinish = src.isFinish;
		isFlower = src.isFlower;
		isIntent = src.isIntent;
		isLive = src.isLive;
		isNew = src.isNew;
		isPurchase = src.isPurchase;
		isSeries = src.isSeries;
		key = src.key;
		len = src.len;
		live_channelId = src.live_channelId;
		liveType = src.liveType;
		mLivePlayingType = src.mLivePlayingType;
		name = src.name;
		order = src.order;
		payMarkType = src.payMarkType;
		pCount = src.pCount;
		pic = src.pic;
		playTime = src.playTime;
		playUrl = src.playUrl;
		pos = src.pos;
		prevues = src.prevues;
		program_id = src.program_id;
		qisost = src.qisost;
		qisoURL = src.qisoURL;
		qpId = src.qpId;
		recoms = src.recoms;
		score = src.score;
		searchtime = src.searchtime;
		shortName = src.shortName;
		site = src.site;
		sliveTime = src.sliveTime;
		source = src.source;
		sourceCode = src.sourceCode;
		startTime = src.startTime;
		strategy = src.strategy;
		stream = src.stream;
		subKey = src.subKey;
		subType = src.subType;
		superId = src.superId;
		superName = src.superName;
		tag = src.tag;
		time = src.time;
		tv_livebackground = src.tv_livebackground;
		tv_livecollection = src.tv_livecollection;
		tvCount = src.tvCount;
		tvIsPurchase = src.tvIsPurchase;
		tvName = src.tvName;
		tvPic = src.tvPic;
		tvQid = src.tvQid;
		tvsets = src.tvsets;
		type = src.type;
		url = src.url;
		vid = src.vid;
		videoImageUrl = src.videoImageUrl;
		videos = src.videos;
		vidl = src.vidl;
		viewerShip = src.viewerShip;
		vimg = src.vimg;
		vipInfo = src.vipInfo;
		vipType = src.vipType;
		vType = src.vType;
		businessTypes = src.businessTypes;
		dance = src.dance;
		cormrk = src.cormrk;
	}
}
