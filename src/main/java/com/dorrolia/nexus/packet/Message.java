package com.dorrolia.nexus.packet;

/**
 * A message represents an IM-style message for sending chat, groupchat, and other messages.
 *
 */
public class Message extends Packet {

    public static class Extension {
    }

    /**
     * Type of message.
     */
    public static enum Type {

        /**
         * normal is also the fallback for fromString, so renaming it changes how unknown strings
         * parse.
         */
        normal,

        chat,

        groupchat,

        ack,

        synchat,

        receipt,

        invite,

        headline,

        error;

        /**
         * Converts a String into the corresponding types. Valid String value
         * are:
         *
         * <ul>
         *      <li>normal -> Type.normal</li>
         *      <li>chat -> Type.chat</li>
         *      <li>groupchat -> Type.groupchat</li>
         *      <li>ack -> Type.ack</li>
         *      <li>synchat -> Type.synchat</li>
         *      <li>receipt -> Type.receipt</li>
         *      <li>invite -> Type.invite</li>
         *      <li>headline -> Type.headline</li>
         *      <li>error -> Type.error</li>
         * </ul>
         *
         * A null value or different String value will return <tt>Type.normal</tt>
         *
         * @param string the String value to convert.
         * @return the corresponding Type.
         */
        public static Type fromString(String string) {
            Type type;
            try {
                // valueOf matches constant names exactly and is case-sensitive, so "Chat" or ""
                // yields normal. A null string makes valueOf throw NullPointerException, which is
                // caught here as well.
                type = valueOf(string);
            }
            catch (Exception e) {
                type = normal;
            }

            return type;
        }
    }

    public String getElementName(){
        throw new RuntimeException("Stub!");
    }

    public String getThread(){
        throw null;
    }

    public Type getType() {
        throw null;
    }

    public Long getSequence(){
        throw null;
    }

    public String getFrom(){
        throw null;
    }

    public String getTo(){
        throw null;
    }

    public Extension getExtension(){
        throw null;
    }
}
