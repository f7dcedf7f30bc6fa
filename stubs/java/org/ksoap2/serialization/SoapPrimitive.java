// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive (ksoap2 is not served here):
// an element of an answer that holds only text; toString() is that text.
package org.ksoap2.serialization;

/**
 * No getName or getNamespace here, unlike ksoap2.
 */
public class SoapPrimitive {
    protected String namespace;
    protected String name;
    protected String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
