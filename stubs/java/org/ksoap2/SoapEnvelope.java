// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, written for this app; covers only what the app uses
// (the VER11 constant and the type), plus writing and reading the SOAP 1.1 envelope for HttpTransportSE.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document. */
    public String write() throws IOException {
        StringBuilder out = new StringBuilder();
        out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<soap:Envelope xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\">");
        out.append("<soap:Body>");
        writeBody(out);
        out.append("</soap:Body></soap:Envelope>");
        return out.toString();
    }

    /** Writes the content of soap:Body. */
    protected void writeBody(StringBuilder out) throws IOException {
    }

    /** Reads an answer document. A soap:Fault in its body is thrown as a SoapFault. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        p.nextTag();
        if (p.getEventType() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Header".equals(p.getName())) {
            skip(p);
            p.nextTag();
        }
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        p.nextTag();
        if (p.getEventType() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
            throw readFault(p);
        }
        readBody(p);
    }

    /**
     * Reads the content of soap:Body. The parser stands on its first child element, or on the end tag
     * of soap:Body if it is empty.
     */
    protected void readBody(XmlPullParser p) throws IOException, XmlPullParserException {
    }

    private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        String code = null;
        String text = null;
        while (p.nextTag() == XmlPullParser.START_TAG) {
            if ("faultstring".equals(p.getName())) {
                text = readText(p);
            } else if ("faultcode".equals(p.getName())) {
                code = readText(p);
            } else {
                skip(p);
            }
        }
        return new SoapFault(text != null ? text : code != null ? code : "SOAP fault");
    }

    /** The text of the element the parser stands on; leaves the parser on its end tag. */
    protected static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = p.getDepth();
        while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return text.toString();
    }

    /** Skips the element the parser stands on; leaves the parser on its end tag. */
    protected static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }
}
