/*
 * Accepts an envelope only when its variant case equals the configured type; if the check or read
 * throws, the exception is printed and the envelope rejected.
 */
package com.dorrolia.nexus.filter;

import app.messages.Envelope;
import com.dorrolia.hcim.utils.ContextUtils;

public class TypeFilter implements MessageFilter {
    private final int type;

    public TypeFilter(int type) {
        this.type = type;
    }

    @Override
    public boolean matches(Envelope envelope) {
        try {
			ContextUtils.check(envelope);

			return type == envelope.getVariantCase();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
