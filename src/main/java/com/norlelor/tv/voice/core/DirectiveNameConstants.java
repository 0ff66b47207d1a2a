/*
 * Holds directive name strings as public static constants, each an exact literal such as "Next" or
 * "SetVolume". The class has no members besides these fields, so it serves only as a shared table
 * of exact names that other code can compare against.
 */
package com.norlelor.tv.voice.core;

/**
 * Final, so no subclass can add names; every field is static, so no instance is needed to read
 * them.
 */
public final class DirectiveNameConstants {
	/**
	 * Each value is a plain literal, so the fields are compile-time constants inlined into any
	 * class that reads them; changing one means rebuilding those classes.
	 */
	public static final String LISTEN_STARTED = "ListenStarted";
	public static final String NEXT = "Next";
	public static final String PREVIOUS = "Previous";
	public static final String PAUSE = "Pause";
	public static final String CONTINUE = "Continue";
	public static final String RESTART = "Restart";
	public static final String EXIT = "Exit";
	public static final String GOTO_PAGE = "GotoPage";
	public static final String GOTO_ITEM = "GotoItem";
	public static final String FACE_INFO_LIST = "FaceInfoList";
	public static final String GOTO_EPISODE = "GotoEpisode";
	public static final String SELECT_EPISODE = "SelectEpisode";
	public static final String GO = "Go";
	public static final String BACK = "Back";
	public static final String NEXT_PAGE = "NextPage";
	public static final String PREVIOUS_PAGE = "PreviousPage";
	public static final String RENDER_INFO_LIST = "RenderInfoList";
	public static final String SEARCH_CHANNEL_BY_PROGRAM = "SearchChannelByProgram";
	public static final String STAR_DETAIL = "StarDetail";
	public static final String RENDER_HINT = "RenderHint";
	public static final String LAUNCH_APP = "LaunchApp";
	public static final String TRY_LAUNCH_APP = "TryLaunchApp";
	public static final String CUSTOM_SEARCH_PROGRAM_BY_CHANNEL = "CustomSearchProgramByChannel";
	public static final String PLAY_CAST_FOOTAGE_BY_ID = "PlayCastFootageById";
	public static final String SYSTEM_COMMAND = "SystemCommand";
	/**
	 * The value is "Play", shorter than the constant's name, so a name received as "Play"
	 * corresponds to VIDEO_PLAY.
	 */
	public static final String VIDEO_PLAY = "Play";
	public static final String UPLOAD_SCREENSHOT = "UploadScreenShot";
	public static final String RENDER_VIDEOLIST = "RenderVideoList";
	public static final String RENDER_VIDEODETAIL = "RenderVideoDetail";
	public static final String TURN_ON = "TurnOn";
	public static final String SWITCH_CHANNEL_BY_NUMBER = "SwitchChannelByNumber";
	/**
	 * The value reads "SwitchChannelByName"; string comparisons see this literal, not the
	 * identifier's spelling.
	 */
	public static final String SWTICH_CHANNEL_BY_NAME = "SwitchChannelByName";
	public static final String ADJUST_VOLUME = "AdjustVolume";
	public static final String SET_VOLUME = "SetVolume";
	public static final String HIBERNATE = "Hibernate";
	public static final String ADJUST_PLAYBACK_PROGRESS = "AdjustPlaybackProgress";
	public static final String SYSTEM_SOFTWARE_UPDATE = "SystemSoftwareUpdate";
	public static final String SET_MUTE = "SetMute";
	public static final String STANDBY = "Standby";
	public static final String VOICE_PRINT_STATUS = "VoicePrintStatus";
	public static final String MUTE_CHANGED = "MuteChanged";
	public static final String SET_PLAYBACK_PROGRESS = "SetPlaybackProgress";
	public static final String POWER_OFF = "PowerOff";
	public static final String VOLUME_CHANGED = "VolumeChanged";
	public static final String SKIP_FILM_TILE = "SkipFilmTile";
	public static final String SET_PLAYBACK_SPEED = "SetPlaybackSpeed";
	public static final String ADJUST_BRIGHTNESS = "AdjustBrightness";
	public static final String ADJUST_COLOR = "AdjustColor";
	public static final String ADJUST_CONTRAST = "AdjustContrast";
	public static final String SET_BRIGHTNESS = "SetBrightness";
	public static final String SET_COLOR = "SetColor";
	public static final String SET_CONTRAST = "SetContrast";
	public static final String GLOBAL_IMAGE_RECOGNIZE = "GlobalImageRecognize";
	/**
	 * Unlike most values this one starts lower-case, so String.equals against
	 * "HomeaiRenderInfoList" would not match; HOMEAI_UPLOAD_SCREENSHOT below follows the same
	 * pattern.
	 */
	public static final String HOMEAI_RENDER_INFO_LIST = "homeaiRenderInfoList";
	public static final String HOMEAI_UPLOAD_SCREENSHOT = "homeaiUploadScreenShot";
	/**
	 * The identifier's spelling differs from the value "RenderCompositeExtendedCards", which is
	 * what string comparisons see.
	 */
	public static final String RENDER_COMPOSITE_EXTENDERD_CARDS = "RenderCompositeExtendedCards";
	public static final String SWITCH_SIGNAL_SOURCE = "SwitchSignalSource";
	public static final String SWITCH_3D_MODE = "Switch3DMode";
}
