/*
 * Holds an API response whose payload is a list of string-to-string maps.
 */
package com.norlelor.tvapi.vrs.result;

import com.norlelor.video.api.ApiResponse;

import java.util.List;
import java.util.Map;

public class ApiResultViewership extends ApiResponse
{
    public List<Map<String, String>> data;
}
