/*
 * Builds a request URL by filling a format template with the caller's values followed by six
 * values read from the global API property and config objects. It then appends a passportId query
 * parameter when one is set. The template given to the constructor must have one placeholder for
 * each caller value plus six more, in the order buildUrl fills them.
 */
package com.norlelor.tvapi.vrs.auth;

import com.norlelor.tvapi.BaseApiUrl;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;

import java.util.List;

public final class AuthParamsBuilder extends BaseApiUrl
{

    public AuthParamsBuilder(String s)
    {
        url = s;
    }

    // Appends vip flag, language, version, feature level, auth id and src to the given parameters
    @Override
    public final String buildUrl(String... params)
    {
        String s;
        String args[];
        int count;
        byte extraCount;
        if(params != null && params.length > 0)
        {
            count = params.length;
            // extraCount is 6 in both branches; only the number of caller values differs.
            extraCount = 6;
        } else
        {
            count = 0;
            extraCount = 6;
        }
        // Example: two caller values give an 8-slot array, with indexes 0-1 from the caller and
        // 2-7 holding the appended values.
        args = new String[count + extraCount];
        for(int j = 0; j < count; j++)
            args[j] = params[j];

        // The flag slot is the inverse of isShowVip: "0" when VIP is shown and "1" when it is not.
        if(TVApiBase.getTVApiProperty().isShowVip())
            s = "0";
        else
            s = "1";
        args[count] = s;
        if(PlatformManager.isTWPlatform())
            args[count + 1] = "zh_tw";
        else
            args[count + 1] = "";
        args[count + 2] = TVApiBase.getTVApiProperty().getVersion();
        // Feature level: live with VIP gives "6.0" with tennis support or "5.0" without; live
        // alone or VIP alone gives "2.0"; neither gives "1.0".
        if(TVApiBase.getTVApiProperty().isShowLive())
        {
            if(TVApiBase.getTVApiProperty().isShowVip())
            {
                if(TVApiBase.getTVApiProperty().isSuppotTennis())
                    args[count + 3] = "6.0";
                else
                    args[count + 3] = "5.0";
            } else
            {
                args[count + 3] = "2.0";
            }
        } else
        if(TVApiBase.getTVApiProperty().isShowVip())
        {
            args[count + 3] = "2.0";
        } else
        {
            args[count + 3] = "1.0";
        }
        args[count + 4] = TVApiBase.getTVApiProperty().getAuthId();
        args[count + 5] = TVApiConfig.get().getSrc();
        String result = BaseApiUrl.formatUrl(url, args);
        String passportId = TVApiBase.getTVApiProperty().getPassportId();
        // A null passport id adds nothing to the URL, and an empty one is sent as "0".
        if(passportId != null)
        {
            String passportValue;
            if(passportId.equals(""))
                passportValue = "0";
            else
                passportValue = passportId;
            result = result + "&passportId=" + passportValue;
        }
        return result;
    }

    @Override
    public final List<String> getDefaultParams()
    {
        // No default parameters are offered; null is returned, not an empty list.
        return null;
    }

    private String url;
}
