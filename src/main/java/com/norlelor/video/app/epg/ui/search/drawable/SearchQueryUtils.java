/*
 * Scans the term queries for the first whose fieldName is "real_query" and returns its term, or
 * null when the list is empty or no entry matches.
 */
package com.norlelor.video.app.epg.ui.search.drawable;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.List;

public class SearchQueryUtils {
    public static String getRealQueryTerm(List<EPGData.TermQuery> termQueryList) {
        if (!ListUtils.isEmpty(termQueryList)) {
            for (EPGData.TermQuery termQuery : termQueryList) {
                if ("real_query".equals(termQuery.fieldName)) {
                    return termQuery.term;
                }
            }
        }
        return null;
    }
}
