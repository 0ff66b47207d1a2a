/*
 * Downloads the remote policy XML through HttpHelper and applies it with a SAX handler. On a
 * general element, numeric cs and cl attributes are both saved through Config and passed at once
 * to CleanControl. Inside a filter element, each info element adds a cid to ic pair, and the
 * closing filter tag writes the collected pairs through Config.setFilterInfo. Any failure while
 * fetching or parsing is printed and swallowed, and settings applied before the failure stay
 * applied.
 */
package com.norlelor.hcdndownloader.cleanassistant.utility;

import com.norlelor.hcdndownloader.cleanassistant.cleaner.CleanControl;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 策略文件解析器
 */
public class ConfigParser {

    private static final String CONFIG_URL = "http://policy.video.cdn.example/policy.assistant.android.tv.xml";
    /**
     * Sentinel returned by getIntValue. An attribute that reads exactly -1 is therefore treated
     * like a missing or non-numeric one and ignored.
     */
    private static final int INVALID_VALUE = -1;

    private static HttpHelper mHttpWorker;

    /**
     * 解析策略文件
     */
    public static void parseConfig() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            SAXHandler handler = new SAXHandler();
            mHttpWorker = new HttpHelper();
            if (mHttpWorker != null) {
                // Null or empty content skips parsing, so no setting changes.
                String content = mHttpWorker.get(CONFIG_URL);
                if (content != null && !content.isEmpty())
                    parser.parse(new InputSource(new StringReader(content)), handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class SAXHandler extends DefaultHandler {
        private HashMap<String, String> mInfos = null;

        private int getIntValue(String value) {

            if (value != null && !value.isEmpty()) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return INVALID_VALUE;
        }

        // 不解析外部实体
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startDocument() {

        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Element names are compared without regard to case. A filter with no info children
            // writes an empty map, which leaves the stored keys unchanged.
            if (qName.equalsIgnoreCase("filter"))
                Config.getInstance().setFilterInfo(mInfos);
            else if (qName.equalsIgnoreCase("policy")) {
            }

        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (qName.equalsIgnoreCase("policy")) {
            } else if (qName.equalsIgnoreCase("general")) {
                //update clean switch and level info
                String sw = attributes.getValue("cs");
                // Config gets the raw string, not the parsed number. For example, cs="0" stores
                // "0" and calls setCleanSwitch(1, 0), while cs="on" parses to INVALID_VALUE and
                // neither call happens.
                int cs = getIntValue(sw);
                if (cs != INVALID_VALUE) {
                    Config.getInstance().setCleanSwitch(sw);
                    CleanControl.getInstance().setCleanSwitch(
                            1, cs);
                }
                String lv = attributes.getValue("cl");
                int cl = getIntValue(lv);
                // Same handling for cl: a valid value is saved as text and passed to
                // CleanControl.setCleanLevel as the parsed int.
                if (cl != INVALID_VALUE) {
                    Config.getInstance().setCleanLevel(lv);
                    CleanControl.getInstance().setCleanLevel(cl);
                }
            } else if (qName.equalsIgnoreCase("filter")) {
                // update filter information
                mInfos = new HashMap<String, String>();
            } else if (qName.equalsIgnoreCase("info")) {
                // add cache information of an application
                String cid = attributes.getValue("cid");
                String ic = attributes.getValue("ic");
                // An info element that comes before any filter element is dropped, because mInfos
                // is still null. If a cid repeats, the last ic wins.
                if (cid != null && !cid.isEmpty() && ic != null && !ic.isEmpty() && mInfos != null)
                    mInfos.put(cid, ic);
            }

        }
    }
}
