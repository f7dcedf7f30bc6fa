// Stand-in for ksoap2's org.ksoap2.SoapFault (ksoap2 is not served here): a soap:Fault answer,
// thrown by getResponse(); its message is the faultstring.
package org.ksoap2;

import java.io.IOException;

/**
 * No faultactor or detail fields here, unlike ksoap2.
 */
public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
