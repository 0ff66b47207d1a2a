/*
 * Serializable bean for one optimization item, parsed by ParamDebugDataProvider from the
 * param_debug_optim_item_list asset. Once edited, the provider keys it by optimName in its optim
 * maps and saves it to disk under pd_optim_item_list. It has the same option and result handling
 * as PDBaseModel, plus a constructor that sets every field.
 */
package com.norlelor.video.lib.share.apkchannel.test;

import java.io.Serializable;

public class PDOptimItemModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String optimName;
	private String optimDesc;
	private String[] paramOption;
	private String paramResult;
    private static final String TAG = "PDOptimItemModel";

    /**
     * Keeps the given array reference as is, unlike setParamOption, which builds a new array by
     * splitting a string.
     */
    public PDOptimItemModel(String optimName, String optimDesc, String[] paramOption, String paramResult) {
		this.optimName = optimName;
		this.optimDesc = optimDesc;
		this.paramOption = paramOption;
		this.paramResult = paramResult;
	}

	public PDOptimItemModel(){
		super();
	}

    public String getOptimDesc() {
        return optimDesc;
    }

    public String getOptimName() {
        return optimName;
    }

    public String[] getParamOption() {
        return paramOption;
    }

    public String getParamResult() {
        return paramResult;
    }

    public void setOptimDesc(String optimDesc) {
        this.optimDesc = optimDesc;
    }

    public void setOptimName(String optimName) {
        this.optimName = optimName;
    }

    /**
     * Splits on commas, so "x,y,z" gives three options, and a null argument throws
     * NullPointerException.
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
        StringBuilder sb = new StringBuilder(TAG);
		sb.append(", optimName = ").append(optimName);
		sb.append(", optimDesc = ").append(optimDesc);
		sb.append(", paramOption = ").append(paramOption != null?paramOption.toString():"null");
		sb.append(", paramResult = ").append(paramResult);
        return sb.toString();
    }	
}
