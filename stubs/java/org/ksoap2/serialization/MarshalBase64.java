// Stand-in for ksoap2-android's org.ksoap2.serialization.MarshalBase64, written for this app; covers only
// register(envelope), which lets the envelope send byte[] values as base64 text.
package org.ksoap2.serialization;

public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64 = true;
    }
}
