// Stand-in for ksoap2: d.a.e.e is the short (decompiled) name of
// org.ksoap2.serialization.KvmSerializable, the interface the app's record classes implement.
package d.a.e;

import java.util.Hashtable;

public interface e {
    /** getPropertyCount */
    int a();

    /** getProperty */
    Object a(int index);

    /** setProperty */
    void a(int index, Object value);

    /** getPropertyInfo */
    void a(int index, Hashtable properties, g info);
}
