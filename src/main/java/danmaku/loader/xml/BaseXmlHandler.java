package danmaku.loader.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base for SAX handlers sharing one HandlerStack: each event goes to the handler on top of the
 * stack, and only when this handler is on top is it handled here.
 */
public abstract class BaseXmlHandler<P extends DefaultHandler> extends DefaultHandler {
    private P delegate;
    /**
     * Collects the characters() chunks of the current element; cleared when an element starts or ends.
     */
    private StringBuffer textBuffer = new StringBuffer();
    private HandlerStack rootHandler;

    public BaseXmlHandler(HandlerStack root, P delegate) {
        this.rootHandler = root;
        this.delegate = delegate;
    }

    protected P getDelegate() {
        return delegate;
    }

    protected HandlerStack getRootHandler() {
        return rootHandler;
    }

    /**
     * Receive notification of character data inside an element.
     *
     * @param ch    The characters.
     * @param start The start position in the character array.
     * @param len   The number of characters to use from the character array.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     * @see ContentHandler#characters
     */
    @Override
    public void characters(char[] ch, int start, int len) throws SAXException {
        DefaultHandler cur = rootHandler.current();
        if (cur != this) {
            cur.characters(ch, start, len);
        } else {
            // Text split across several characters() calls is collected piece by piece.
            textBuffer.append(String.copyValueOf(ch, start, len));
        }
    }

    /**
     * Receive notification of the end of an element.
     *
     * @param uri       The Namespace URI, or the empty string if the
     *                  element has no Namespace URI or if Namespace
     *                  processing is not being performed.
     * @param localName The local name (without prefix), or the
     *                  empty string if Namespace processing is not being
     *                  performed.
     * @param qName     The qualified XML 1.0 name (with prefix), or the
     *                  empty string if qualified names are not available.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        DefaultHandler cur = rootHandler.current();
        if (cur != this) {
            cur.endElement(uri, localName, qName);
        } else {
            // The buffer is cleared after use, so an element without text sees no text.
            onElementEnd(localName, textBuffer);
            textBuffer.delete(0, textBuffer.length());
        }
    }

    /**
     * Called when an element ends while this handler is on top of the stack; the buffer holds its
     * text.
     */
    protected abstract void onElementEnd(String localName, StringBuffer textBuffer);

    /**
     * Receive notification of the start of an element.
     *
     * @param uri        The Namespace URI, or the empty string if the element
     *                   has no Namespace URI or if Namespace processing is not
     *                   being performed.
     * @param localName  The local name (without prefix), or the empty
     *                   string if Namespace processing is not being performed.
     * @param qName      The qualified name (with prefix), or the empty string if qualified
     *                   names are not available.
     * @param attributes The attributes attached to the element.  If
     *                   there are no attributes, it shall be an empty Attributes object.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     * @see #endElement
     * @see org.xml.sax.Attributes
     * @see org.xml.sax.helpers.AttributesImpl
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        DefaultHandler cur = rootHandler.current();
        if (cur != this) {
            cur.startElement(uri, localName, qName, attributes);
        } else {
            textBuffer.delete(0, textBuffer.length());
            onElementStart(localName);
        }
    }

    /**
     * Optional hook when an element starts while this handler is on top; does nothing by default.
     */
    public void onElementStart(String localName) {

    }
}
