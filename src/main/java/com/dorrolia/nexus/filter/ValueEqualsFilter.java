/*
 * Accepts an envelope when one text field of its current variant equals the expected value. The
 * variant case picks which field is read, and each listed case first passes that variant to
 * ContextUtils.check. Any exception is printed and becomes a rejection, so a failed check never
 * escapes matches.
 */
package com.dorrolia.nexus.filter;

import android.text.TextUtils;

import app.messages.Envelope;
import com.dorrolia.hcim.utils.ContextUtils;

public class ValueEqualsFilter implements MessageFilter {
    /**
     * May be null; it is compared to the field exactly, with no trimming or case folding.
     */
    private final String expectedValue;

    public ValueEqualsFilter(String expectedValue) {
        this.expectedValue = expectedValue;
    }

    @Override
    public boolean matches(Envelope envelope) {
        try {
			ContextUtils.check(envelope);

			// Stays null for an unlisted case, such as 13.
			String value = null;

			// Read the value of whichever variant the envelope carries.
        	switch (envelope.getVariantCase()){
				case 2:
					ContextUtils.check(envelope.getVariant2());
					value = envelope.getVariant2().name;
					break;
				case 3:
					ContextUtils.check(envelope.getVariant3());
					value = envelope.getVariant3().value;
					break;
				case 4:
					ContextUtils.check(envelope.getVariant4());
					value = envelope.getVariant4().appId;
					break;
				case 5:
					ContextUtils.check(envelope.getVariant5());
					value = envelope.getVariant5().id;
					break;
				case 6:
					ContextUtils.check(envelope.getVariant6());
					value = envelope.getVariant6().text;
					break;
				case 7:
					ContextUtils.check(envelope.getVariant7());
					value = envelope.getVariant7().token;
					break;
				case 8:
					ContextUtils.check(envelope.getVariant8());
					value = envelope.getVariant8().userName;
					break;
				case 9:
					ContextUtils.check(envelope.getVariant9());
					value = envelope.getVariant9().username;
					break;
				case 10:
					ContextUtils.check(envelope.getVariant10());
					value = envelope.getVariant10().value;
					break;
				case 11:
					ContextUtils.check(envelope.getVariant11());
					value = envelope.getVariant11().value;
					break;
				case 12:
					ContextUtils.check(envelope.getVariant12());
					value = envelope.getVariant12().title;
					break;
				case 16:
					ContextUtils.check(envelope.getVariant16());
					value = envelope.getVariant16().description;
					break;
			}

			// TextUtils.equals treats two nulls as equal, so a filter built with null accepts
			// unlisted cases and null fields.
			return TextUtils.equals(value, expectedValue);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
