/*
 * Declares nothing beyond ApiResult, so the response is read only through inherited members.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

public class PointTaskCompleteResult extends ApiResult {
}
