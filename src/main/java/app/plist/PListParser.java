package app.plist;

import xmlparse.BaseXMLParser;

/**
 * Parses plist XML with the PListXMLHandler set through setHandler.
 */
public class PListParser extends BaseXMLParser {

    @Override
    public void parse(String xml) throws IllegalStateException {
        if (getHandler() == null) {
            throw new IllegalStateException("handler not set");
        }
        createParser();
        super.parse(xml);
    }
}
