/*
 * Declares the control surface for a live playback controller: Initialize takes a callback handler
 * and must come before Prepare, which takes movie parameters and optional user info, then calls
 * such as RegisterPumaPlayer, Sleep, Wakeup, Stop and Release follow. Every method except
 * Initialize and Release declares MctoLiveControllerInvalidException.
 */
package com.norvabex.player.livecontroller;

import com.norvabex.player.mcto.ILiveControllerHandler;
import com.norvabex.player.mcto.MctoPlayerMovieParams;
import com.norvabex.player.mcto.MctoPlayerUserInfo;

public abstract interface IMctoLiveController {
	/**
	 * Returns the server time as a long; like most calls here, it may throw
	 * MctoLiveControllerInvalidException instead of answering.
	 */
	public abstract long GetServerTime() throws MctoLiveControllerInvalidException;
	// 初始化
	/*
		必须在Prepare前调用，否则导致错误
		handler为回调处理函数
	*/
	public abstract void Initialize(ILiveControllerHandler handler);
	// 准备播放
	/*
		movie_params 为MctoPlayerMovieParams，表示播放视频的参数
		user_info 为MctoPlayerUserInfo，可以为NULL
	*/
	public abstract void Prepare(MctoPlayerMovieParams movie_params, MctoPlayerUserInfo user_info) throws MctoLiveControllerInvalidException;
	// 注册PumaPlayer
	public abstract void RegisterPumaPlayer(long player) throws MctoLiveControllerInvalidException;
	// 资源回收
	public abstract void Release();
	// 请求服务器时间
	public abstract void RequestLocalServerTime() throws MctoLiveControllerInvalidException;
	// 设置消息，type为消息类型，param为消息内容
	public abstract void SetLiveMessage(int type, String param) throws MctoLiveControllerInvalidException;
	// 设置状态
	public abstract void SetLiveStatus(int status) throws MctoLiveControllerInvalidException;
	// 休眠
	public abstract void Sleep() throws MctoLiveControllerInvalidException;
	// 停止
	public abstract void Stop() throws MctoLiveControllerInvalidException;
	// 唤醒
	public abstract void Wakeup() throws MctoLiveControllerInvalidException;
};
