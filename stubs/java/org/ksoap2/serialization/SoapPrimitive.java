// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive, written for this app: the result
// element of an answer; toString() is its text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
