package com.prirotor.hunter.util;

import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Feeds a settings file (configs.xml, libs.xml) to its SAX handler. A file that can't be read or
 * parsed is logged; what the handler took in before the error stays.
 */
public class XmlParseUtil {
    private static final String TAG = XmlParseUtil.class.getSimpleName();

    public static void parse(InputStream in, DefaultHandler handler) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // the handlers match tags by their local names
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(in, handler);
        } catch (Exception e) {
            LogUtils.e(TAG, "parse error", e);
        }
    }
}
