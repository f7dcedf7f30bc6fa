// Stand-in for ksoap2: d.a.e.h is the short (decompiled) name of
// org.ksoap2.serialization.SoapObject, kept so its callers stay unchanged.
package d.a.e;

import org.ksoap2.serialization.SoapObject;

public class h extends SoapObject {
    public h(String namespace, String name) {
        super(namespace, name);
    }

    /** addProperty */
    public h b(String name, Object value) {
        addProperty(name, value);
        return this;
    }

    /** getProperty(String) */
    public Object c(String name) {
        return getProperty(name);
    }

    /** getPropertyCount */
    public int a() {
        return getPropertyCount();
    }

    /** getProperty(int) */
    public Object a(int index) {
        return getProperty(index);
    }
}
