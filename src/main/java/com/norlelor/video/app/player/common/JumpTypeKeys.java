package com.norlelor.video.app.player.common;

/**
 * The menu panel's keys: NAME_* tag each content holder (MenuContentsCreator), TYPE_* are the
 * titles its rows show, JUMP_* the jump row's titles, COURSE_* the course card's id and title.
 */
public final class JumpTypeKeys {
    public static final String NAME_EPISODE = "episode";
    public static final String NAME_PLAYLIST = "playlist";
    public static final String NAME_COURSE = "course";
    public static final String NAME_TRAILER_LIST = "trailer_list";
    public static final String NAME_BODAN = "bodan";
    public static final String NAME_RELATED = "related";
    public static final String NAME_RELATED_PLAYLIST = "related_playlist";
    public static final String NAME_RECOMMEND = "recommend";
    public static final String NAME_BITSTREAM = "bitstream";
    public static final String NAME_COMMON_SETTING = "common_setting";
    public static final String NAME_AUDIO_TRACK = "audio_track";
    public static final String NAME_DUB = "dub";
    public static final String NAME_RA = "ra";
    public static final String NAME_BULLET = "bullet";
    public static final String NAME_SKIP = "skip";
    public static final String NAME_JUMP = "jump";
    public static final String NAME_ONLY_TA = "only_ta";
    public static final String NAME_TIP = "tip";
    public static final String NAME_NEXT_EPISODE = "next_episode";
    public static final String NAME_AIRECOG = "airecog";
    public static final String NAME_SINGLE_LOOP = "single_loop";
    public static final String NAME_SPEED = "speed";
    public static final String NAME_SPEED_CARD = "speed_card";
    public static final String NAME_HDMAP = "hdmap";

    public static final String TYPE_EPISODE = "Episodes";
    public static final String TYPE_LIST = "Playlist";
    public static final String TYPE_COURSE = "Courses";
    public static final String TYPE_RELATED = "Related";
    public static final String TYPE_BITSTREAM = "Resolution";
    public static final String TYPE_COMMON_SETTING = "Settings";
    public static final String TYPE_DUB = "Dubbing";
    public static final String TYPE_BULLET = "Danmaku";
    public static final String TYPE_SKIP = "Skip";
    public static final String TYPE_ONLY_TA = "Only them";
    public static final String TYPE_NEXT_EPISODE = "Next episode";
    public static final String TYPE_AIRECOG = "AI recognition";
    public static final String TYPE_SINGLE_LOOP = "Loop";
    public static final String TYPE_SPEED = "Speed";
    public static final String TYPE_HDMAP = "HD map";

    public static final String JUMP_ALBUM_TITLE = "Watch the feature";
    public static final String JUMP_EPISODE_TITLE = "Watch the full episode";

    public static final String COURSE_CARD_ID = "course_card";
    public static final String COURSE_CARD_TITLE = "Courses";

    private JumpTypeKeys() {
    }
}
