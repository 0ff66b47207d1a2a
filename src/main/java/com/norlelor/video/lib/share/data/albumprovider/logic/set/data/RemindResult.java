/*
 * Carries a reminder response's code and message.
 */
package com.norlelor.video.lib.share.data.albumprovider.logic.set.data;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class RemindResult {
    public String code;
    public String msg;

    /**
     * A null or blank code, E000 or E004 all count as success.
     */
    public boolean isSuccess() {
        return StringUtils.isTrimEmpty(code) || "E000".equals(code) || "E004".equals(code);
    }
}
