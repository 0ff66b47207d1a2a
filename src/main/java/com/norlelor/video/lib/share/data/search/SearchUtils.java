/*
 * Search display helpers: joining person names into one string, and deciding from a track id
 * whether an item counts as third-party content.
 */
package com.norlelor.video.lib.share.data.search;

import android.text.TextUtils;

import com.norlelor.tvapi.tv3.result.model.Person;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;

import java.util.List;

/**
 * search utils class
 *
 */
public class SearchUtils {
    private static String getPersonName(Person person){
        if (person != null) {
            return person.n;
        }
        return null;
    }

    /**
     * Joins up to maxCount non-empty names with join. A negative maxCount means no limit, and 0
     * returns null. Null persons and empty names are skipped and do not count toward the limit, so
     * names A, empty, B, C with maxCount 2 and join "/" give "A/B".
     */
    public static String joinPersonNames(List<Person> persons, int maxCount, String join){
        if (TextUtils.isEmpty(join)) join = "";

        if(ListUtils.isEmpty(persons)){
            return null;
        }

        StringBuilder lineActorSB = new StringBuilder();
        int actorCount = 0;
        for(int i = 0; i < persons.size() && (maxCount < 0 || actorCount < maxCount); i++){
            String personN = getPersonName(persons.get(i));
            if(!StringUtils.isEmpty(personN)){
                if(actorCount > 0){
                    lineActorSB.append(join);
                }
                lineActorSB.append(personN);
                actorCount ++;
            }
        }

        return actorCount > 0 ? lineActorSB.toString() : null;
    }

    /**
     * 是否为三方内容
     * 三方内容的trackId尾数为14
     *
     */
    public static boolean isThirdPartyContent(long trackId) {
        try {
            // For trackId 12314, 12314 % 100 is 14, so it is third-party only if the feature check
            // passes. A negative id such as -14 gives -14 in Java and never matches. Any exception
            // is logged and returns false.
            return FeatureSupportChecker.isThirdPartyContentSupported() && trackId % 100 == 14;
        } catch (Exception e) {
            LogUtils.e("SearchUtils", "is3PartyCont::Exception.e = ", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
}
