/*
 * Plain holder for one server reply; failCode starts null, the other fields start empty.
 */
package com.norlelor.report.sdk.core.upload;

public final class UploadResult
{
    public String message = "";
    
    public String data = "";
    
    /**
     * 服务器返回的失败原因
     */
    public String failCode;
    
    public String detail = "";
}
