/*
 * Contract for building a display title string from a content type, four long values and two int
 * options.
 */
package com.norlelor.video.lib.share.ai;

import android.content.Context;

import com.norlelor.tvapi.type.ContentType;

public abstract interface TitleBuilder
{
    public abstract String build(Context context, ContentType contentType, long firstValue, long secondValue, long thirdValue, long fourthValue, int firstOption, int secondOption);
}
