/*
 * Builds a variant of a file name by inserting text just before its extension, returning an empty
 * string when there is nothing to insert into.
 */
package com.norlelor.video.app.epg.home.data.tool;

import com.norlelor.video.lib.share.utils.CollectionUtils;

public class DataBuildTool
{
    private enum IpType
    {
        TRUE,
        FALSE,
        UNKNOW;
    }

    public static String insertBeforeExtension(String sourFile, String insertStr)
    {
        if (!CollectionUtils.isEmpty(sourFile))
        {
            // Uses the last dot, so "a.b.mp4" with "_hd" becomes "a.b_hd.mp4"; a name with no dot
            // falls through to the empty result.
            int index = sourFile.lastIndexOf(".");
            if (index >= 0)
            {
                StringBuilder sb = new StringBuilder(sourFile);
                sb.insert(index, insertStr);
                return sb.toString();
            }
        }
        return "";
    }
}
