package com.dorrolia.nexus.packet;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an Nexus error, which can be sent in response to a
 * packet that was sent to the server. 
 *
 */
public class NexusError {

    /**
     * The error type.
     */
    public static enum Type {

        WAIT,

        CANCEL,

        MODIFY,

        AUTH,

        CONTINUE,

		NOTINMUC
    }

    /**
     * Stays 0, and type stays null, when the condition has no entry in ErrorLookup.
     */
    private int code;
    private Type type;
    private String condition;
    private String description;

    /**
     * Creates a new error with the specified error condition. Typical errors will be:
     * <ul>
     *      <li> internal-server-error
     *      <li> forbidden
     *      <li> bad-request
     *      <li> conflict
     *      <li> feature-not-implemented
     *      <li> gone
     *      <li> item-not-found
     *      <li> jid-malformed
     *      <li> not-acceptable
     *      <li> not-allowed
     *      <li> not-authorized
     *      <li> payment-required
     *      <li> recipient-unavailable
     *      <li> redirect
     *      <li> registration-required
     *      <li> remote-server-error
     *      <li> remote-server-not-found
     *      <li> remote-server-timeout
     *      <li> resource-constraint
     *      <li> service-unavailable
     *      <li> subscription-required
     *      <li> undefined-condition
     *      <li> unexpected-request
     *      <li> request-timeout
     *      <li> network-unreachable
     * </ul>
     *
     * @param condition the error condition.
     */
    public NexusError(Condition condition) {
        // A null condition makes applyCondition throw NullPointerException at
        // condition.toString(), because the HashMap lookup of a null key just returns null.
        applyCondition(condition);

        this.description = null;
    }

    /**
     * Applies the specified error condition to the error. Typical errors will be:
     * <ul>
     *      <li> internal-server-error
     *      <li> forbidden
     *      <li> bad-request
     *      <li> conflict
     *      <li> feature-not-implemented
     *      <li> gone
     *      <li> item-not-found
     *      <li> jid-malformed
     *      <li> not-acceptable
     *      <li> not-allowed
     *      <li> not-authorized
     *      <li> payment-required
     *      <li> recipient-unavailable
     *      <li> redirect
     *      <li> registration-required
     *      <li> remote-server-error
     *      <li> remote-server-not-found
     *      <li> remote-server-timeout
     *      <li> resource-constraint
     *      <li> service-unavailable
     *      <li> subscription-required
     *      <li> undefined-condition
     *      <li> unexpected-request
     *      <li> request-timeout
     *      <li> network-unreachable
     * </ul>
     *
     * @param condition the error condition.
     */
    private void applyCondition(Condition condition) {
        // See if there Type and numerical error code for the
        // specified condition.
        ErrorLookup lookup = ErrorLookup.find(condition);
        // Set the condition.
        this.condition = condition.toString();
        // Lookup goes by Condition identity, since Condition does not override equals or hashCode.
        // Only the shared constants are found, so new Condition("forbidden") leaves code 0 and
        // type null.
        if (lookup != null) {
            this.type = lookup.getType();
            this.code = lookup.getCode();
        }
    }

    /**
     * Returns the error code.
     *
     * @return the error code.
     */
    public int getCode() {
        // 0 when the condition has no table entry.
        return code;
    }

    /**
     * Returns the error type.
     *
     * @return the error type.
     */
    public Type getType() {
        // Null when the condition has no table entry.
        return type;
    }

    /**
     * Creates a new error with the specified error condition and descriptive
     * text. Typical errors will be:
     * <ul>
     *      <li> internal-server-error
     *      <li> forbidden
     *      <li> bad-request
     *      <li> conflict
     *      <li> feature-not-implemented
     *      <li> gone
     *      <li> item-not-found
     *      <li> jid-malformed
     *      <li> not-acceptable
     *      <li> not-allowed
     *      <li> not-authorized
     *      <li> payment-required
     *      <li> recipient-unavailable
     *      <li> redirect
     *      <li> registration-required
     *      <li> remote-server-error
     *      <li> remote-server-not-found
     *      <li> remote-server-timeout
     *      <li> resource-constraint
     *      <li> service-unavailable
     *      <li> subscription-required
     *      <li> undefined-condition
     *      <li> unexpected-request
     *      <li> request-timeout
     *      <li> network-unreachable
     * </ul>
     *
     * @param condition   the error condition.
     * @param description a human readable description of the error.
     */
    public NexusError(Condition condition, String description) {
        applyCondition(condition);

        // May be null, in which case toString leaves the description out.
        this.description = description;
    }

    @Override
    public String toString() {
        StringBuilder txt = new StringBuilder();
        if (condition != null) {
            txt.append(condition);
        }
        // The code is always printed. For example, FORBIDDEN with description "no access" gives
        // "forbidden(403) no access", and an unmapped condition "x" gives "x(0)".
        txt.append("(").append(code).append(")");
        if (description != null) {
            txt.append(" ").append(description);
        }
        return txt.toString();
    }

    /**
     * Instances are compared by reference, so callers must pass these constants for ErrorLookup to
     * find a code and type. The string value is used only for display.
     */
    public static class Condition {

        public static final Condition INTERNAL_SERVER_ERROR = new Condition("internal-server-error");
        public static final Condition FORBIDDEN = new Condition("forbidden");
        public static final Condition BAD_REQUEST = new Condition("bad-request");
        public static final Condition CONFLICT = new Condition("conflict");
        public static final Condition FEATURE_NOT_IMPLEMENTED = new Condition("feature-not-implemented");
        public static final Condition GONE = new Condition("gone");
        public static final Condition ITEM_NOT_FOUND = new Condition("item-not-found");
        public static final Condition JID_MALFORMED = new Condition("jid-malformed");
        public static final Condition NOT_ACCEPTABLE = new Condition("not-acceptable");
        public static final Condition NOT_ALLOWED = new Condition("not-allowed");
        public static final Condition NOT_AUTHORIZED = new Condition("not-authorized");
        public static final Condition PAYMENT_REQUIRED = new Condition("payment-required");
        public static final Condition RECIPIENT_UNAVAILABLE = new Condition("recipient-unavailable");
        public static final Condition REDIRECT = new Condition("redirect");
        public static final Condition REGISTRATION_REQUIRED = new Condition("registration-required");
        public static final Condition REMOTE_SERVER_ERROR = new Condition("remote-server-error");
        public static final Condition REMOTE_SERVER_NOT_FOUND = new Condition("remote-server-not-found");
        public static final Condition REMOTE_SERVER_TIMEOUT = new Condition("remote-server-timeout");
        public static final Condition RESOURCE_CONSTRAINT = new Condition("resource-constraint");
        public static final Condition SERVICE_UNAVAILABLE = new Condition("service-unavailable");
        public static final Condition SUBSCRIPTION_REQUIRED = new Condition("subscription-required");
        public static final Condition UNDEFINED_CONDITION = new Condition("undefined-condition");
        public static final Condition UNEXPECTED_REQUEST = new Condition("unexpected-request");
        public static final Condition REQUEST_TIMEOUT = new Condition("request-timeout");
        public static final Condition NETWORK_UNREACHABLE = new Condition("network-unreachable");

        /**
         * If this is null, NexusError.toString omits the condition name and prints just "(code)".
         */
        private String value;

        public Condition(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * A class where is it possible to look for a type of error and pre-defined error codes
     * of a condition.
     */
    private static class ErrorLookup {

        /**
         * Built once when ErrorLookup is first used. Only buildTable writes to it, so find only
         * reads.
         */
        private static Map<Condition, ErrorLookup> table = buildTable();

        /**
         * The error code.
         */
        private int code;

        /**
         * The error type.
         */
        private Type type;

        private ErrorLookup(Condition condition, Type type, int code) {
            this.code = code;
            this.type = type;
        }

        /**
         * Creates the mapping between error conditions and error codes.
         *
         * @return the table mapping the Condition with the ErrorLookup
         */
        private static Map<Condition, ErrorLookup> buildTable() {
            // Codes are not unique: 400, 404, 407, 500 and 302 each cover several conditions.
            // Also, 404 is CANCEL for item-not-found but WAIT for recipient-unavailable, so
            // neither code nor type identifies a condition.
            Map<Condition, ErrorLookup> table = new HashMap<Condition, ErrorLookup>(25);
            table.put(Condition.INTERNAL_SERVER_ERROR, new ErrorLookup(Condition.INTERNAL_SERVER_ERROR, Type.WAIT, 500));
            table.put(Condition.FORBIDDEN, new ErrorLookup(Condition.FORBIDDEN, Type.AUTH, 403));
            table.put(Condition.BAD_REQUEST, new ErrorLookup(Condition.BAD_REQUEST, Type.MODIFY, 400));
            table.put(Condition.ITEM_NOT_FOUND, new ErrorLookup(Condition.ITEM_NOT_FOUND, Type.CANCEL, 404));
            table.put(Condition.CONFLICT, new ErrorLookup(Condition.CONFLICT, Type.CANCEL, 409));
            table.put(Condition.FEATURE_NOT_IMPLEMENTED, new ErrorLookup(Condition.FEATURE_NOT_IMPLEMENTED, Type.CANCEL, 501));
            table.put(Condition.GONE, new ErrorLookup(Condition.GONE, Type.MODIFY, 302));
            table.put(Condition.JID_MALFORMED, new ErrorLookup(Condition.JID_MALFORMED, Type.MODIFY, 400));
            table.put(Condition.NOT_ACCEPTABLE, new ErrorLookup(Condition.NOT_ACCEPTABLE, Type.MODIFY, 406));
            table.put(Condition.NOT_ALLOWED, new ErrorLookup(Condition.NOT_ALLOWED, Type.CANCEL, 405));
            table.put(Condition.NOT_AUTHORIZED, new ErrorLookup(Condition.NOT_AUTHORIZED, Type.AUTH, 401));
            table.put(Condition.PAYMENT_REQUIRED, new ErrorLookup(Condition.PAYMENT_REQUIRED, Type.AUTH, 402));
            table.put(Condition.RECIPIENT_UNAVAILABLE, new ErrorLookup(Condition.RECIPIENT_UNAVAILABLE, Type.WAIT, 404));
            table.put(Condition.REDIRECT, new ErrorLookup(Condition.REDIRECT, Type.MODIFY, 302));
            table.put(Condition.REGISTRATION_REQUIRED, new ErrorLookup(Condition.REGISTRATION_REQUIRED, Type.AUTH, 407));
            table.put(Condition.REMOTE_SERVER_NOT_FOUND, new ErrorLookup(Condition.REMOTE_SERVER_NOT_FOUND, Type.CANCEL, 404));
            table.put(Condition.REMOTE_SERVER_TIMEOUT, new ErrorLookup(Condition.REMOTE_SERVER_TIMEOUT, Type.WAIT, 504));
            table.put(Condition.REMOTE_SERVER_ERROR, new ErrorLookup(Condition.REMOTE_SERVER_ERROR, Type.CANCEL, 502));
            table.put(Condition.RESOURCE_CONSTRAINT, new ErrorLookup(Condition.RESOURCE_CONSTRAINT, Type.WAIT, 500));
            table.put(Condition.SERVICE_UNAVAILABLE, new ErrorLookup(Condition.SERVICE_UNAVAILABLE, Type.CANCEL, 503));
            table.put(Condition.SUBSCRIPTION_REQUIRED, new ErrorLookup(Condition.SUBSCRIPTION_REQUIRED, Type.AUTH, 407));
            table.put(Condition.UNDEFINED_CONDITION, new ErrorLookup(Condition.UNDEFINED_CONDITION, Type.WAIT, 500));
            table.put(Condition.UNEXPECTED_REQUEST, new ErrorLookup(Condition.UNEXPECTED_REQUEST, Type.WAIT, 400));
            table.put(Condition.REQUEST_TIMEOUT, new ErrorLookup(Condition.REQUEST_TIMEOUT, Type.CANCEL, 408));
            table.put(Condition.NETWORK_UNREACHABLE, new ErrorLookup(Condition.NETWORK_UNREACHABLE, Type.WAIT, 505));
            return table;
        }

        /**
         * Returns null for any Condition that is not one of the constants above, including a new
         * instance with the same value.
         */
        protected static ErrorLookup find(Condition condition) {
            return table.get(condition);
        }

        protected int getCode() {
            return code;
        }

        protected Type getType() {
            return type;
        }
    }
}
