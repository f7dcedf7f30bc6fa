// Stand-in for ksoap2's org.ksoap2.serialization.KvmSerializable (ksoap2 is not served here):
// a record that lists its properties by index, implemented by the app's record classes.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
