/*
 * Turns numeric stream attribute codes into readable labels. Each code family has its own
 * SparseArray, filled once in the static initializer. Every getter except getAudioLanguageName
 * goes through lookupName, so known codes read as name(code) and unknown ones as family:code.
 */
package com.norlelor.sdk.player.utils;

import android.util.SparseArray;

import com.norlelor.sdk.player.AudioStream;

public class BitStreamUtils
{
    /**
     * Filled only in the static block below; keys are the raw codes and values are the labels.
     */
    private static final SparseArray<String> definitionNames;
    private static final SparseArray<String> audioTypeNames;
    private static final SparseArray<String> codecTypeNames;
    private static final SparseArray<String> dynamicRangeNames;
    private static final SparseArray<String> ctrlTypeNames;
    private static final SparseArray<String> benefitTypeNames;
    private static final SparseArray<String> bidNames;
    private static final SparseArray<String> frameRateNames;

    /**
     * A missing or empty label falls back to defaultName:mapKey; otherwise the code is added in
     * parentheses. Example: lookupName(definitionNames, 5, "definition") gives 1080P(5), while key
     * 3 has no entry and gives definition:3.
     */
    private static String lookupName(SparseArray<String> names, int mapKey, String defaultName)
    {
        String result = names.get(mapKey);
        if (result == null || result.length() == 0)
        {
            result = defaultName + ":" + mapKey;
            return result;
        }
        return result + "(" + mapKey + ")";
    }

    /**
     * A null stream yields a fixed placeholder label; otherwise the language name is followed by
     * its id in parentheses, the same style lookupName uses.
     */
    public static String getAudioLanguageName(AudioStream stream)
    {
        if (stream == null)
        {
            return "未知语言";
        }
        return stream.getLanguageName() + "(" + stream.getLanguageId() + ")";
    }

    public static String getAudioTypeName(int streamAudioType)
    {
        return lookupName(audioTypeNames, streamAudioType, "audioType");
    }

    public static String getBenefitTypeName(int benefitType)
    {
        return lookupName(benefitTypeNames, benefitType, "benefitType");
    }

    public static String getBidName(int streamBid)
    {
        return lookupName(bidNames, streamBid, "bid");
    }

    public static String getCodecTypeName(int streamCodecType)
    {
        return lookupName(codecTypeNames, streamCodecType, "codecType");
    }

    public static String getCtrlTypeName(int streamCtrlType)
    {
        return lookupName(ctrlTypeNames, streamCtrlType, "ctrlType");
    }

    public static String getDefinitionName(int streamDefinition)
    {
        return lookupName(definitionNames, streamDefinition, "definition");
    }

    public static String getDynamicRangeName(int streamDynamicRange)
    {
        return lookupName(dynamicRangeNames, streamDynamicRange, "dynamicRange");
    }

    public static String getFrameRateName(int streamFrameRate)
    {
        return lookupName(frameRateNames, streamFrameRate, "frameRate");
    }

    /**
     * Runs once on first use of the class, so the tables are filled before any getter reads them;
     * the order of put calls does not matter because SparseArray keeps its keys sorted.
     */
    static
    {
        definitionNames = new SparseArray<>();

        definitionNames.put(1, "标清");
        definitionNames.put(2, "高清");
        definitionNames.put(4, "720P");
        definitionNames.put(5, "1080P");
        definitionNames.put(10, "4K");
        definitionNames.put(6, "X1080P");
        definitionNames.put(27, "1080P50");




        audioTypeNames = new SparseArray<>();

        audioTypeNames.put(0, "AAC");
        audioTypeNames.put(1, "DolbyAudio");



        codecTypeNames = new SparseArray<>();

        // Negative keys are valid SparseArray keys, so -1 maps like any other code.
        codecTypeNames.put(-1, "UNKNOWN");



        codecTypeNames.put(0, "H264");
        codecTypeNames.put(1, "H211");
        codecTypeNames.put(5, "AV1");




        dynamicRangeNames = new SparseArray<>();

        dynamicRangeNames.put(0, "SDR");
        dynamicRangeNames.put(2, "HDR10");
        dynamicRangeNames.put(3, "DolbyVision");
        dynamicRangeNames.put(1, "DolbyVision Master");
        dynamicRangeNames.put(4, "EDR");



        ctrlTypeNames = new SparseArray<>();

        ctrlTypeNames.put(-1, "免费");
        ctrlTypeNames.put(0, "VIP可看");
        ctrlTypeNames.put(1, "登录可看");




        benefitTypeNames = new SparseArray<>();

        benefitTypeNames.put(0, "鉴权可播");
        benefitTypeNames.put(1, "鉴权不可播");
        benefitTypeNames.put(2, "鉴权试看");



        // bidNames and frameRateNames get no entries, so getBidName and getFrameRateName always
        // return the fallback form, e.g. bid:600.
        bidNames = new SparseArray<>();





        frameRateNames = new SparseArray<>();

    }
}
