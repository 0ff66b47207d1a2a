/*
 * Parses a tracker response of the form prefix=JSON into a ParsedRecord, and gives this channel's
 * upload address: the shared base plus the ts path. parse and getUrl are independent and keep no
 * state between calls.
 */
package com.norlelor.report.sdk.core.upload.tracker;

import com.norlelor.report.sdk.domain.DomainProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackupChannel extends TrackerSenderBase implements UploadChannel
{
    private static final String tsPath = TrackerSenderBase.dataBaseUrl + "v.ts";

	@Override
    public final ParsedRecord parse(final String log)
    {
        // A null log gives null, the same result as malformed or rejected input, so callers cannot
        // tell these cases apart.
        if (log == null)
        {
            return null;
        }
        // the JSON payload follows the first '='
        String content = log.substring(log.indexOf("=") + 1);

        try
        {
            // With no '=', indexOf gives -1, so the substring starts at 0 and the whole log is
            // parsed as JSON.
            JSONObject json = new JSONObject(content);
            String code = json.optString("code");
            // Only a response whose code is exactly A00000 makes a record, and message is never
            // filled here, so it stays null.
            if (code.equals("A00000"))
            {
                ParsedRecord record = new ParsedRecord();
                // getJSONObject throws when data is missing or is not an object, and the catch
                // turns that into null.
                JSONObject data = json.getJSONObject("data");
                record.link = data.optString("l");
                record.type = data.optString("t");
                record.time = data.optString("time");
                record.version = data.optString("v");
                record.zone = data.optString("z");
                return record;
            }
        }
        catch (JSONException e)
        {
        }

        return null;
    }

	@Override
	public final String getUrl()
	{
			return DomainProvider.getInstance().getReplacedDomain(tsPath);
	}
}
