/*
 * Fills a URL template with the caller's values followed by the app version and auth id, or with
 * the auth id alone when no values are given.
 */
package com.norlelor.tvapi.vrs.auth;

import com.norlelor.tvapi.BaseApiUrl;
import com.norlelor.tvapi.tv2.TVApiBase;

import java.util.List;

public final class SimpleParamsBuilder extends BaseApiUrl
{

    public SimpleParamsBuilder(String s)
    {
        url = null;
        url = s;
        // Both flags are set true here, and nothing in this class changes them, so buildUrl adds
        // two slots after the caller's values.
        appendVersion = true;
        appendAuthId = true;
    }

    // With one extra slot only the auth id is appended, with two the version and then the auth id
    @Override
    public final String buildUrl(String... params)
    {
        if(params != null && params.length > 0)
        {
            int i = params.length;
            if(appendAuthId)
                i++;
            if(appendVersion)
                i++;
            String args[] = new String[i];
            for(int j = 0; j < params.length; j++)
                args[j] = params[j];

            // Example: three caller values give a five-slot array, with the version at index 3 and
            // the auth id at index 4.
            if(i - params.length == 1)
            {
                args[params.length] = TVApiBase.getTVApiProperty().getAuthId();
            } else
            if(i - params.length == 2)
            {
                args[params.length] = TVApiBase.getTVApiProperty().getVersion();
                args[1 + params.length] = TVApiBase.getTVApiProperty().getAuthId();
            }
            String formatArgs[] = args;
            return BaseApiUrl.formatUrl(url, formatArgs);
        } else
        {
            // With null or empty params the flags are not consulted at all, and the template
            // receives only the auth id.
            return BaseApiUrl.formatUrl(url, new String[] {
                TVApiBase.getTVApiProperty().getAuthId()
            });
        }
    }

    @Override
    public final List<String> getDefaultParams()
    {
        return null;
    }

    private String url;
    private boolean appendVersion;
    private boolean appendAuthId;
}
