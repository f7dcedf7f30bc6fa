// Stand-in for ksoap2: d.a.e.j is the short (decompiled) name of
// org.ksoap2.serialization.SoapSerializationEnvelope, kept so its callers stay unchanged.
// Answers are read into h / i objects, so that the callers' casts hold.
package d.a.e;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class j extends SoapSerializationEnvelope {
    /** dotNet */
    public boolean n;

    public j(int version) {
        super(version);
    }

    /** setOutputSoapObject */
    public void a(h request) {
        setOutputSoapObject(request);
    }

    /** getResponse */
    public Object a() throws SoapFault {
        return getResponse();
    }

    @Override
    protected boolean usesDotNet() {
        return n;
    }

    @Override
    protected SoapObject newObject(String namespace, String name) {
        return new h(namespace, name);
    }

    @Override
    protected SoapPrimitive newPrimitive(String namespace, String name, String text) {
        return new i(namespace, name, text);
    }
}
