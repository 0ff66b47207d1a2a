package com.landerel.utils;

/**
 * 播放模式
 * 
 * 
 */
public enum CONSTANTS$PlayMode
{
	/**
	 * 顺序播放
	 */
	NORMAL,

	/**
	 * 单集
	 */
	SINGLE_LOOP,

	/**
	 * 列表循环
	 */
	LIST_LOOP,

	/**
	 * 随机
	 */
	SHUFFLE
}
