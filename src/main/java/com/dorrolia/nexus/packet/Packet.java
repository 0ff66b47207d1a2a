package com.dorrolia.nexus.packet;

import com.dorrolia.hcim.utils.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Base class for packets. Every packet has an ID, which is generated
 * automatically when it is first requested, and optionally includes
 * addressing information.
 *
 */
public abstract class Packet {

    /**
     * Date format
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static private String defaultTo;

    private static String idPrefix;
    private static long idCounter;

    // The extensions associated with this packet.
    private final Map<String, Object> extensions = new HashMap<String, Object>();
    /**
     * Copied per instance when the field initializer runs, so changing defaultTo later does not
     * affect existing packets.
     */
    private String to = defaultTo;
    private String packetId = null;
    private String subject = null;
    private String body = null;
    private NexusError error = null;

    static {
        Locale.getDefault().getLanguage().toLowerCase();

        if (defaultTo == null) {
            defaultTo = null;
        }

        // IDs are this process-wide prefix plus a counter, so a prefix P gives P-0, P-1 and so on.
        // The counter restarts at 0 each time the class is loaded.
        idPrefix = CommonUtils.randomString(5) + "-";
        idCounter = 0L;

        // Initialize date parsing.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // The pattern prints a literal 'Z', so the formatter must run in UTC for that suffix to be
        // correct.
        DATE_FORMAT.setTimeZone(utc);
    }

    /**
     * Returns the next unique id. Each id made up of a short prefix along with a
     * unique numeric value.
     *
     * @return the next id.
     */
    public static synchronized String nextId() {
        // Synchronized so concurrent callers never receive the same counter value.
        return idPrefix + Long.toString(idCounter++);
    }

    /**
     * Returns the error associated with this packet, or <tt>null</tt> if there
     * isn't one.
     *
     * @return the error sub-packet or null if there isn't an error.
     */
    public NexusError getError() {
        return error;
    }

    /**
     * Gets the message body.
     *
     * @return the message body.
     */
    public String getBody() {
        return this.body;
    }

    /**
     * Returns the unique ID of the packet. If the ID is "ID_NOT_AVAILABLE",
     * null is returned; if no ID has been set yet, a new one is created
     * and returned.
     *
     * @return the unique ID of the packet.
     */
    public String getPacketId() {
        // The ID_NOT_AVAILABLE marker is kept and reported as null. Only a null ID triggers
        // generation, and the generated ID is stored for later calls.
        if ("ID_NOT_AVAILABLE".equals(packetId)) {
            return null;
        } else if (packetId == null) {
            packetId = nextId();
        }
        return packetId;
    }

    /**
     * Returns the text that is written for this packet: its body by default.
     *
     * @return the text of the packet.
     */
    public String getText() {
        return getBody();
    }

    /**
     * Returns the subject or null if the subject hasn't been set.
     *
     * @return the subject.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Returns the root element name of this packet.
     *
     * @return the element name of the packet.
     */
    public abstract String getElementName();

    /**
     * Returns the connector packet for this packet; none by default.
     *
     * @return the connector packet, or null.
     */
    public com.dorrolia.hcim.connector.Packet getConnector(){
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires an exact class match, so instances of different subclasses are never equal.
        // NexusError does not override equals, so errors compare by reference.
        if (o == null || getClass() != o.getClass())
            return false;

        Packet that = (Packet) o;

        if (error != null ? !error.equals(that.error) : that.error != null)
            return false;
        if (body != null ? !body.equals(that.body) : that.body != null)
            return false;
        if (packetId != null ? !packetId.equals(that.packetId)
                : that.packetId != null)
            return false;
        if (extensions != null ? !extensions.equals(that.extensions)
                : that.extensions != null)
            return false;
        if (subject != null ? !subject.equals(that.subject) : that.subject != null)
            return false;
        if (to != null ? !to.equals(that.to) : that.to != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // packetId is read directly, not through getPacketId. The first getPacketId call on a
        // packet with no ID therefore changes its equals and hashCode, so avoid hashing packets
        // before their ID is set.
        int result = to != null ? to.hashCode() : 0;
        result = 31 * result + (packetId != null ? packetId.hashCode() : 0);
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + extensions.hashCode();
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }
}
