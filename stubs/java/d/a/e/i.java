// Stand-in for ksoap2: d.a.e.i is the short (decompiled) name of
// org.ksoap2.serialization.SoapPrimitive, kept so its callers stay unchanged.
package d.a.e;

import org.ksoap2.serialization.SoapPrimitive;

public class i extends SoapPrimitive {
    public i(String namespace, String name, String value) {
        super(namespace, name, value);
    }
}
