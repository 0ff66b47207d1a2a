/*
 * Builds requests and sends them through the SDK data manager. fetchNetworkData adds the profile's
 * authorization header, appends the query map to the URL, form-encodes the result and flattens the
 * extra map into a key=value string before it delegates. createTvRequestId builds an id string
 * from the current time, DeviceUtils.getMacAddr(), ten random characters and StringUtils.md5 of
 * the given id.
 */
package com.norlelor.sdk.player.data.common;

import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TVPlayerAPIUtils
{
    static final String HEADER_AUTHORIZATION = "Authorization";
    
    public static IAPIDataFetchTask fetchNetworkData(final ITVPlayerAPIProfile apiProfile,
            String method,
            String url,
            Map<String, String> keyValue,
            Map<String, String> extendkeyValues,
            Map<String, String> headerKeyValue,
            INetworkDataCallback listener)
    {
        if (apiProfile != null)
        {
            // When a profile is given, the caller's header map is changed in place; a null map is
            // replaced by a new one so the header can still be added.
            if(headerKeyValue == null)
            {
                headerKeyValue = new HashMap<String, String>();
            }
            headerKeyValue.put(HEADER_AUTHORIZATION, apiProfile.getAuthorization());
        }
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(url);
        if (keyValue != null && !keyValue.isEmpty())
        {
            sbUrl.append("?");
            sbUrl.append(covertStringBuilder(keyValue));
        }
        // The whole string, query included, goes through the one-argument URLEncoder.encode, which
        // uses the platform default charset; a null extendkeyValues becomes an empty string.
        return PlayerSdk.getInstance().getDataManager().fetchNetworkData(
                method,  
                URLEncoder.encode(sbUrl.toString()),
                covertStringBuilder(extendkeyValues).toString(),
                headerKeyValue,
                listener);
    }
    
    /**
     * Joins entries as key=value pairs separated by "&", with no encoding; a null or empty map
     * gives an empty builder.
     */
    private static StringBuilder covertStringBuilder(Map<String, String> keyValue)
    {
        StringBuilder sb = new StringBuilder();
        if (keyValue != null && !keyValue.isEmpty())
        {
            Set<Entry<String, String>> entry = keyValue.entrySet();
            for (Entry<String, String> item : entry)
            {
                if (sb.length() > 0)
                {
                    sb.append("&");
                }
                sb.append(item.getKey());
                sb.append("=");
                sb.append(item.getValue());
            }
        }
        return sb;
    }
    
    /**
     * Returns millis_mac_random_md5 joined by underscores; the random part is 10 characters, and
     * no character repeats within it.
     */
    public static String createTvRequestId(String tvId)
    {
        String SOURCE = "0123456789abcdefghigklmnopqrstuvwxyz";
        String randomNum = "";
        String tmpSource = SOURCE;
        for (int i = 0; i < 10; i++) 
        {
            double r = Math.random();
            // Math.random is below 1, so num always falls in 0..length-1 of the pool as it
            // shrinks.
            int num = (int)Math.floor(r * tmpSource.length());
            String item = String.valueOf(tmpSource.charAt(num));
            randomNum += item;
            // Removing every copy of the picked character from the pool keeps later picks
            // distinct; replaceAll treats item as a regex, which matches literally here because
            // the pool holds only letters and digits.
            tmpSource = tmpSource.replaceAll(item, "");
        }
        return System.currentTimeMillis() + "_" + DeviceUtils.getMacAddr() + "_" + randomNum + "_" + StringUtils.md5(tvId);
    }
}
