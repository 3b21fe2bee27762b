// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope, written for this app;
// covers only the members the app calls (dotNet, setOutputSoapObject, getResponse). It writes the SoapObject
// as the body of the request and keeps the result element of the answer.
package org.ksoap2.serialization;

import java.io.IOException;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the method element declares its namespace as the default one, so the parameters are in it too. */
    public boolean dotNet;

    boolean base64;
    private Object bodyOut;
    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first child element of the answer's response element (e.g. FooResult inside FooResponse), whose
     * toString() is its text; null if there is none or it is xsi:nil.
     */
    public Object getResponse() {
        return response;
    }

    @Override
    protected void writeBody(StringBuilder out) throws IOException {
        response = null; // a new call forgets the last answer
        if (!(bodyOut instanceof SoapObject)) {
            throw new IOException("No SoapObject set with setOutputSoapObject");
        }
        SoapObject soap = (SoapObject) bodyOut;
        String tag = dotNet ? soap.name : "n0:" + soap.name;
        out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(soap.namespace)).append("\">");
        for (int i = 0; i < soap.propertyNames.size(); i++) {
            String name = soap.propertyNames.get(i);
            Object value = soap.propertyValues.get(i);
            if (value == null) {
                out.append('<').append(name).append(" xsi:nil=\"true\" />");
                continue;
            }
            String text;
            if (value instanceof byte[]) {
                if (!base64) {
                    throw new IOException("Cannot serialize byte[] property " + name + ": register MarshalBase64 first");
                }
                text = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
            } else {
                text = escape(value.toString());
            }
            out.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
        }
        out.append("</").append(tag).append('>');
    }

    @Override
    protected void readBody(XmlPullParser p) throws IOException, XmlPullParserException {
        if (p.getEventType() != XmlPullParser.START_TAG) {
            return; // empty body
        }
        // p stands on the response element (FooResponse); its first child element is the result.
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        String nil = p.getAttributeValue(XSI, "nil");
        String text = readText(p);
        if (!"true".equals(nil) && !"1".equals(nil)) {
            response = new SoapPrimitive(text);
        }
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\r': out.append("&#13;"); break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n') {
                        out.append(c); // other control characters cannot appear in XML 1.0
                    }
            }
        }
        return out.toString();
    }
}
