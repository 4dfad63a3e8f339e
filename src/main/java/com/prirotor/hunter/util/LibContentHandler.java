/*
 * Parses a configuration XML document through SAX callbacks and copies element text into the
 * application's configs. Each yhlibrary element's trimmed text is added as a library, and a
 * readLibrary element's number sets a flag. startElement records the current element name and
 * endElement clears it, so characters only acts on text inside an element.
 */
package com.prirotor.hunter.util;

import com.tencent.tmgp.kof.GameApplication;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LibContentHandler extends DefaultHandler {
    private String tagName = null;

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        try {
            if (tagName != null) {
                String data = new String(ch, start, length);
                if (tagName.equals("yhlibrary")) {
                    //to remove white space.
                    GameApplication.getApplication().getConfigs().addLibrary(data.trim());
                } else if (tagName.equals("readLibrary")) {
                    // Any nonzero value turns the flag on. For example, " 1 " trims to 1 and gives
                    // true, while "0" gives false. Non-numeric text throws, and the catch below
                    // prints it.
                    int readLibrary = Integer.valueOf(data.trim());
                    GameApplication.getApplication().getConfigs().setReadLibraryFromConfigXml(readLibrary != 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        tagName = localName;
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        tagName = null;
    }
}
