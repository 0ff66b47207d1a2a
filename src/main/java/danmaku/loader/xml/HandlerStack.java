/*
 * Root SAX handler that keeps a stack of nested handlers and forwards character data to whichever
 * is on top. With an empty stack or a null on top, current returns the stack itself and the text
 * is dropped.
 */
package danmaku.loader.xml;

import java.util.Stack;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HandlerStack extends DefaultHandler {
    private Stack<DefaultHandler> handlers = new Stack<DefaultHandler>();

    public DefaultHandler current() {
        if (!handlers.isEmpty()) {
            DefaultHandler handler = handlers.peek();
            if (handler != null)
                return handler;
        }

        return this;
    }

    /**
     * Throws EmptyStackException when nothing was pushed.
     */
    public DefaultHandler pop() {
        return handlers.pop();
    }

    public void push(DefaultHandler handler) {
        handlers.push(handler);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        DefaultHandler current = current();
        if (current != this) {
            current.characters(ch, start, length);
        }
    }
}
