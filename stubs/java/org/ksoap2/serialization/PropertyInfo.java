// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo (ksoap2 is not served here):
// the name and type of one property, filled in by the app's record classes.
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class<?> STRING_CLASS = String.class;
    public static final Class<?> INTEGER_CLASS = Integer.class;

    /**
     * ksoap2's PropertyInfo also holds namespace and value.
     */
    public String name;
    public Object type;
}
