/*
 * Base for SAX XML parsing. createParser builds the factory once, with external entities turned
 * off where the parser supports it, and makes a fresh SAXParser. parse then feeds a string to that
 * parser, reporting events to the handler set through setHandler. Callers must run createParser
 * and setHandler before parse, and the handler holds whatever results were read. Parse and read
 * errors are logged and rethrown as IllegalStateException.
 */
package xmlparse;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import log.LogBuilder;

public abstract class BaseXMLParser {

    // SAX解析工厂
    public SAXParserFactory parserFactory;
    public SAXParser saxParser;
    public DefaultHandler handler;

    public LogBuilder logBuilder = new LogBuilder();

    public final static String TAG = "BaseXMLParser";

    public DefaultHandler getHandler() {
        return handler;
    }

    public void createParser() {
        // 创建一个parser的工厂类
        if (parserFactory == null) {
            parserFactory = SAXParserFactory.newInstance();
            try {
                // Turning off external general and parameter entities keeps documents from pulling
                // in outside content. A factory that rejects these features keeps its defaults.
                parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // the parser does not support these features
            }
        }

        // A new parser is made on every call while the factory is reused. If creation fails,
        // saxParser keeps its earlier value, which is null on the first call.
        try {
            // 创建一个parser类
            saxParser = parserFactory.newSAXParser();
        } catch (ParserConfigurationException e) {
            logBuilder.builder().append(TAG).append("#parse");
            e.printStackTrace();
        } catch (SAXException e) {
            logBuilder.builder().append(TAG).append("#parse");
            e.printStackTrace();
        }
    }

    /**
     * 解析XML
     *
     * @param xml
     * @throws IllegalStateException XML无法读取或格式错误时，handler中只有部分结果
     */
    public void parse(String xml) throws IllegalStateException {
        try {
            InputSource inputSource = new InputSource(new StringReader(xml));
            // Characters come from a StringReader, so no byte decoding takes place, and every SAX
            // event goes to the current handler.
            saxParser.parse(inputSource, getHandler());
        } catch (SAXException e1) {
            // Both failure kinds are wrapped unchecked, so callers catch IllegalStateException,
            // and events already delivered to the handler stay there.
            logBuilder.builder().append(TAG).append("#parse");
            throw new IllegalStateException(e1);
        } catch (IOException e1) {
            logBuilder.builder().append(TAG).append("#parse");
            throw new IllegalStateException(e1);
        }
    }

    /**
     * The new handler takes effect on the next parse call, and it is not reset between calls.
     */
    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }
}
