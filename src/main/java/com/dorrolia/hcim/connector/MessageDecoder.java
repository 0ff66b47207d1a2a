/*
 * Turns a Base64 string into a message entity by parsing it as a protobuf Envelope, converting its
 * message or command variant, and marking the result as coming from the cloud store.
 */
package com.dorrolia.hcim.connector;

import android.text.TextUtils;
import android.util.Base64;

import app.messages.Envelope;

import com.dorrolia.hcim.entity.BaseMessage;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public class MessageDecoder {
    public static BaseMessage decodeMessage(String content, String myUid) {
        if (TextUtils.isEmpty(content))
            return null;
        byte[] bytes = Base64.decode(content, Base64.NO_PADDING);
        try {
            Envelope envelope = Envelope.parseFrom(bytes);
            // 2 is the message variant, 8 the command variant
            switch (envelope.getVariantCase()) {
                case 2:
                    return MessageConverter.toMessageTo(envelope.getVariant2(), myUid).setFromCloudStore(true);
                case 8:
                    return MessageConverter.toCommand(envelope.getVariant8()).setFromCloudStore(true);
            }
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        // Reached for empty input, for parse failures and for any other variant, so callers get
        // null in all of those cases.
        return null;
    }
}
