// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (ksoap2 is not served here):
// a named element holding named properties in order (request parameters, or the rows and
// fields of an answer).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * No getName, getNamespace or hasProperty here, though ksoap2's SoapObject has them.
 */
public class SoapObject {
    protected String namespace;
    protected String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** The first property of that name; throws RuntimeException when there is none. */
    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
