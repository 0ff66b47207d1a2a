package com.dorrolia.nexus.filter;

import app.messages.Envelope;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the logical <tt>AND</tt> operation over two or more packet filters.
 * The filter will match a packet only if all of the packet filters being validated
 * return <tt>true</tt>.
 *
 * @see MessageFilter
 * @see AndFilter
 * @see ValueEqualsFilter
 */
public class AndFilter implements MessageFilter {

    private List<MessageFilter> filters = new ArrayList<MessageFilter>();

    /**
     * Creates an <tt>AND</tt> filter using the specified packet filters.
     *
     * @param filters the filters.
     */
    public AndFilter(MessageFilter... filters) {
        // A null array, or any null element, throws IllegalArgumentException. An empty argument
        // list is accepted and gives a filter that matches every envelope.
        if (filters == null) {
            throw new IllegalArgumentException("Parameter cannot be null.");
        }
        for (MessageFilter filter : filters) {
            if (filter == null) {
                throw new IllegalArgumentException("Parameter cannot be null.");
            }
            this.filters.add(filter);
        }
    }

    @Override
    public boolean matches(Envelope envelope) {
        // Filters run in construction order and stop at the first false, so later filters are not
        // called for that envelope.
        for (MessageFilter filter : filters) {
            if (!filter.matches(envelope)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return filters.toString();
    }
}
