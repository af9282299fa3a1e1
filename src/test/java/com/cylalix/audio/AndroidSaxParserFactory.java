package com.cylalix.audio;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host JVM's SAX parsers made as Android's default factory makes them: with namespace processing
 * on, so that handlers get element local names. Install with {@link #install()}.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    private final SAXParserFactory host = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        host.setNamespaceAware(true);
    }

    public static void install() {
        System.setProperty(SAXParserFactory.class.getName(), AndroidSaxParserFactory.class.getName());
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return host.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        host.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return host.getFeature(name);
    }
}
