/*
 * Builds three read-only lookup tables that turn an enum constant's ordinal into a small case
 * number. One covers ItemResourceType with 60 entries, one is indexed by CornerType ordinals and
 * one by CornerLevel ordinals. Each listed constant gets its position in its list, counting from
 * 1, and every other slot stays 0. All three tables are filled once, on class initialisation:
 * first by the field initialiser, then by the static block in textual order. Each write sits in
 * its own try block, so a constant missing at run time leaves only its own slot at 0.
 */
package com.norlelor.corner;

/**
 * Ordinal lookup tables for switches over {@link ItemResourceType},
 * {@link DescriptionType} and {@link VideoCategory}.
 */
class ItemResourceSwitchMaps {
    /**
     * Created by its field initialiser, which runs before the static block, so the block can write
     * into it straight away. Its length comes from values() of the enum loaded at run time, which
     * covers every ordinal that enum can return.
     */
    static final int[] $SwitchMap$com$gala$tclp$ItemResourceType = new int[ItemResourceType.values().length];
    /**
     * Blank final, assigned exactly once in the static block outside any try, so it is set on
     * every path that completes initialisation. Its slots are indexed by CornerType ordinals.
     */
    static final int[] $SwitchMap$com$gala$tclp$DescriptionType;
    /**
     * Also a blank final set once in the static block; its slots are indexed by CornerLevel
     * ordinals.
     */
    static final int[] $SwitchMap$com$gala$tclp$VideoCategory;

    static {
        // Case numbers follow the order of these statements, not the enum's declaration order.
        // NONE gets 1 whatever its ordinal is, and a switch reading this table must use the same
        // numbering.
        try {
            // NoSuchFieldError arises when the loaded ItemResourceType has no such constant;
            // catching it skips just this entry. Other throwables, such as an index out of range,
            // are not caught.
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SEARCH.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.RECORD.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.RECORD_V2.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.RECORD_SOURCE.ordinal()] = 5;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.DAILY.ordinal()] = 6;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.CAROUSEL.ordinal()] = 7;
        } catch (NoSuchFieldError e1) {}
        try {
            // The numbering is local to each table: LIVE_CHANNEL holds 8 here but 1 in
            // ItemResourceLiveSwitchMap. A switch must read the table that was built for it, or a
            // value would reach the wrong case.
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.LIVE_CHANNEL.ordinal()] = 8;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.PERSONALIZED_CATEGORY.ordinal()] = 9;
        } catch (NoSuchFieldError e1) {}
        try {
            // LIVE differs between the tables in the same way, with 10 here and 2 in
            // ItemResourceLiveSwitchMap.
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.LIVE.ordinal()] = 10;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.PLAY_LIST.ordinal()] = 11;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.PERSON.ordinal()] = 12;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.ALBUM.ordinal()] = 13;
        } catch (NoSuchFieldError e1) {}
        try {
            // Example: after this write, the slot at VIDEO.ordinal() holds 14, so a switch reading
            // this table takes its case 14. A constant that appears nowhere in this list reads 0,
            // which matches none of the numbers 1 to 60.
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.VIDEO.ordinal()] = 14;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.RESOURCE_GROUP.ordinal()] = 15;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.VIP_BUY.ordinal()] = 16;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.MY_VIP.ordinal()] = 17;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.TENNIS_VIP.ordinal()] = 18;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.NEW_VIP_BUY.ordinal()] = 19;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.VIP_VIDEO.ordinal()] = 20;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SUBSCRIBE.ordinal()] = 21;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.COLLECTION.ordinal()] = 22;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.VIP_BENEFIT.ordinal()] = 23;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.JUMP_TO_H5.ordinal()] = 24;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.RECOMMEND_APP.ordinal()] = 25;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.MSGCENTER.ordinal()] = 26;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.ENTER_ALL.ordinal()] = 27;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.UCENTER_RECORD_ALL.ordinal()] = 28;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.ADVERTISEMENT.ordinal()] = 29;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.MULTI_SCREEN.ordinal()] = 30;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_WECHAT.ordinal()] = 31;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_DEVICEINFO.ordinal()] = 32;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_NET.ordinal()] = 33;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_DISPLAY.ordinal()] = 34;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_COMMON.ordinal()] = 35;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_FEEDBACK.ordinal()] = 36;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_LOGIN.ordinal()] = 37;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_HELP.ordinal()] = 38;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_DESK.ordinal()] = 39;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_MY.ordinal()] = 40;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_UPDATE.ordinal()] = 41;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_ACCOUNT.ordinal()] = 42;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SETTING_LOGOUT.ordinal()] = 43;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.TROUBLE_FEEDBACK.ordinal()] = 44;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.CUSTOM_APP.ordinal()] = 45;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.CHANNEL.ordinal()] = 46;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.MORE_SOURCE.ordinal()] = 47;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SUBCARD_MORE_SOURCE.ordinal()] = 48;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.MORE_SOURCE_2.ordinal()] = 49;
        } catch (NoSuchFieldError e1) {}
        // DAILY_V2 and DAILY are separate constants with separate numbers, 50 and 6, so a switch
        // has to list each of them to handle both.
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.DAILY_V2.ordinal()] = 50;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.RANDOM_WATCH.ordinal()] = 51;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SOLO_TAB.ordinal()] = 52;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.MODEL_SWITCHING.ordinal()] = 53;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.CHILD_RECORD_ENTRY.ordinal()] = 54;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.RANDOM_WATCH_TAG.ordinal()] = 55;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.COMPOSITE_SUBJECT.ordinal()] = 56;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.CUBE_TOPIC.ordinal()] = 57;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.SWEEP_AND_SCREEN.ordinal()] = 58;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.MODE_SWITCH_OPENAPK_TO_APK.ordinal()] = 59;
        } catch (NoSuchFieldError e1) {}
        try {
            // FOLLOW is the last ItemResourceType entry, at 60. A constant added to this list
            // would take 61, and the switch that reads the table would have to use that same
            // number.
            $SwitchMap$com$gala$tclp$ItemResourceType[ItemResourceType.FOLLOW.ordinal()] = 60;
        } catch (NoSuchFieldError e1) {}
        // The table is sized from CornerType.getAll() rather than values(). Its length
        // must exceed every ordinal stored below. An ArrayIndexOutOfBoundsException is not caught
        // by the NoSuchFieldError handlers, and it would abort class initialisation.
        $SwitchMap$com$gala$tclp$DescriptionType = new int[CornerType.getAll().length];
        // Entries run from 1 to 5 in the order listed: SCORE holds 1, MM_DD 2, XXS_SET 3, X_SET 4
        // and LIVE 5. Every other CornerType slot stays 0.
        try {
            // Reading CornerType.SCORE initialises CornerType first if that has not happened yet.
            $SwitchMap$com$gala$tclp$DescriptionType[CornerType.SCORE.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$DescriptionType[CornerType.MM_DD.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$DescriptionType[CornerType.XXS_SET.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$DescriptionType[CornerType.X_SET.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$DescriptionType[CornerType.LIVE.ordinal()] = 5;
        } catch (NoSuchFieldError e1) {}
        // This table is sized from CornerLevel.getAll(), so the same rule applies: the length
        // must cover each ordinal stored below, or initialisation throws an exception that is not
        // caught here.
        $SwitchMap$com$gala$tclp$VideoCategory = new int[CornerLevel.getAll().length];
        // Seven entries are numbered 1 to 7 in the order listed, from ImportantVideo at 1 to Live
        // at 7. Any CornerLevel constant that is not listed keeps 0.
        try {
            $SwitchMap$com$gala$tclp$VideoCategory[CornerLevel.ImportantVideo.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$VideoCategory[CornerLevel.OtherVideo.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$VideoCategory[CornerLevel.SingleStage.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$VideoCategory[CornerLevel.SingleSet.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$VideoCategory[CornerLevel.Album.ordinal()] = 5;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$gala$tclp$VideoCategory[CornerLevel.Source.ordinal()] = 6;
        } catch (NoSuchFieldError e1) {}
        try {
            // This is the last write. Once it returns, class initialisation ends and all three
            // tables are only read.
            $SwitchMap$com$gala$tclp$VideoCategory[CornerLevel.Live.ordinal()] = 7;
        } catch (NoSuchFieldError e1) {}
    }
}
