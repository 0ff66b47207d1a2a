/*
 * Result holder for a synchronous request: the constructor allocates a native result and keeps its
 * handle, and JAPIGroup.callSync receives the object to fill. Status code, message, net code,
 * headers, body, URL, execution, download and upload data and a fuse duration are exposed through
 * getters and setters. finalize frees the native result and resets several fields.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.ArrayList;

public class JAPIResult {
    
    /**
     * Handle from createResult; only the constructor assigns it, and finalize frees it.
     */
    private long jAPIResult;
    private int httpCode = 0;
    private String apiMsg = null;
    /**
     * Starts as JAPI_NET_CODE_OK, so a result nobody filled reports that code with httpCode 0.
     */
    private JAPINetCode apiCode = JAPINetCode.JAPI_NET_CODE_OK;
    private String requestHeader = null;
    private String response = null;
    private String url = null;
    private ArrayList<String> recvHeader;
    /**
     * Has a getter but no setter in this class; it stays null unless assigned by other means.
     */
    private byte[] arrResponse;
    private JAPIExcutionData exeData;
    private JAPIDownloadResult downloadResult;
    private JAPIUploadResult uploadResult;
    /**
     * Starts at 0 and changes only through setFuseDuration or finalize.
     */
    private long fuseDuration = 0;

    private native long createResult();

    private native void deleteResult(long result);

    public JAPIResult() {
        jAPIResult = createResult();
    }

    /**
     * Frees the native result through the handle getJAPIResult returns, then resets httpCode,
     * message, code, request header, response and fuse duration; url, recvHeader, arrResponse and
     * the data objects are left as they are.
     */
    @Override
    protected void finalize() {
        deleteResult(getJAPIResult());

        httpCode = 0;
        apiMsg = null;
        apiCode = null;
        requestHeader = null;
        response = null;
        fuseDuration = 0;
    }

    public long getJAPIResult() {
        return jAPIResult;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int nStatus) {
        httpCode = nStatus;
    }

    public String getApiMsg() {
        return apiMsg;
    }

    public void setApiMsg(String sMessage) {
        apiMsg = sMessage;
    }

    public JAPINetCode getApiCode() {
        return apiCode;
    }

    public void setApiCode(JAPINetCode eCode) {
        apiCode = eCode;
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(String sHeader) {
        requestHeader = sHeader;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String sResp) {
        response = sResp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String sUrl) {
        url = sUrl;
    }

    public ArrayList<String> getRecvHeader() {
        return recvHeader;
    }

    public void setRecvHeader(ArrayList<String> recvHeader) {
        this.recvHeader = recvHeader;
    }

    public byte[] getArrResponse() {
        return arrResponse;
    }

    public JAPIExcutionData getExecutionData() {
        return exeData;
    }

    public void setExecutionData(JAPIExcutionData exeData) {
        this.exeData = exeData;
    }

    public void setDownloadResult(JAPIDownloadResult result) {
        downloadResult = result;
    }

    public JAPIDownloadResult getDownloadResult() {
        return downloadResult;
    }

    public void setFuseDuration(long duration) {
        fuseDuration = duration;
    }

    public long getFuseDuration() {
        return fuseDuration;
    }

    public void setUploadResult(JAPIUploadResult result) {
        uploadResult = result;
    }

    public JAPIUploadResult getUploadResult() {
        return uploadResult;
    }
    
}
