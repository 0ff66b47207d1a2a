/*
 * Parses a log that is itself a JSON object into a ParsedRecord, reading t, m, time, v, l and z.
 * It also gives this channel's upload address: the shared base plus the f4v path.
 */
package com.norlelor.report.sdk.core.upload.tracker;

import com.norlelor.report.sdk.domain.DomainProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrimaryChannel extends TrackerSenderBase implements UploadChannel
{
	private static final String f4vPath = TrackerSenderBase.dataBaseUrl + "v.f4v";

	@Override
    public final ParsedRecord parse(final String log)
    {
        if (log != null)
        {
            try
            {
                ParsedRecord record = new ParsedRecord();
                JSONObject json = new JSONObject(log);
                // optString returns an empty string for a missing key, so any valid object, even
                // {}, gives a record with empty fields rather than null.
                record.type = json.optString("t");
                record.message = json.optString("m");
                record.time = json.optString("time");
                record.version = json.optString("v");
                record.link = json.optString("l");
                record.zone = json.optString("z");
                return record;
            }
            catch (JSONException e)
            {
                // Non-JSON input gives null, the same as a null log.
                return null;
            }
        }
        return null;
    }

	@Override
	public final String getUrl()
	{
			return DomainProvider.getInstance().getReplacedDomain(f4vPath);			
	}
}
