// Stand-in for ksoap2-android's org.ksoap2.SoapFault, written for this app: the fault string of a
// soap:Fault answer, thrown by HttpTransportSE.call as an IOException.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
