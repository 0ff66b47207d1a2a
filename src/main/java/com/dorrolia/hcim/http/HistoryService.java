/*
 * Declares the fetch of revoked messages for an auth token and timestamp.
 */
package com.dorrolia.hcim.http;

import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.MessageBundle;

public interface HistoryService {

    HttpResult<MessageBundle> fetchRevokeMessages(String authToken, String timestamp);
}
