package com.norlelor.tvapi.tv3;

import java.io.Serializable;

/**
 * Fields default to "", so a JSON body that lacks them leaves empty strings rather than null.
 */
public class ApiResult implements Serializable {
    private static final long serialVersionUID = 1L;

	public String code = "";
    public String msg = "";
    public String url = "";

    /** The server's success code, as the APIs check it. */
    public boolean isSuccess() {
        return "A00000".equals(code);
    }
}
