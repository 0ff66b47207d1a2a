/*
 * Serializable bean for one debug parameter. ParamDebugDataProvider fills it from the
 * param_debug_list asset and keys it by paramName. It then writes the current value into
 * paramResult and saves edited copies to disk.
 */
package com.norlelor.video.lib.share.apkchannel.test;

import java.io.Serializable;

public class PDBaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String paramName;
	private String paramDesc;
	private String[] paramOption;
	private String paramResult;
    private static final String TAG = "ParamDebugModel";

    public PDBaseModel(){
		super();
	}

    public String getParamDesc() {
        return paramDesc;
    }

    public String getParamName() {
        return paramName;
    }

    public String[] getParamOption() {
        return paramOption;
    }

    public String getParamResult() {
        return paramResult;
    }

    public void setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    /**
     * Takes one comma-separated string, so "a,b" gives two options, and a null argument throws
     * NullPointerException. The provider matches options of the form value:label on the part
     * before the colon.
     */
    public void setParamOption(String arrayValue) {
        paramOption = arrayValue.split(",");
    }

    public void setParamResult(String paramResult) {
        this.paramResult = paramResult;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Each field goes on the same line after the TAG, so one log call shows the whole model.
        StringBuilder sb = new StringBuilder(TAG);
		sb.append(", paramName = ").append(paramName);
		sb.append(", paramDesc = ").append(paramDesc);
		sb.append(", paramOption = ").append(paramOption != null?paramOption.toString():"null");
		sb.append(", paramResult = ").append(paramResult);
        return sb.toString();
    }	
}
