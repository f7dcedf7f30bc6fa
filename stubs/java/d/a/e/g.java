// Stand-in for ksoap2: d.a.e.g is the short (decompiled) name of
// org.ksoap2.serialization.PropertyInfo, filled in by the app's record classes.
package d.a.e;

public class g {
    /** STRING_CLASS */
    public static final Class<?> j = String.class;
    /** INTEGER_CLASS */
    public static final Class<?> k = Integer.class;

    /** name */
    public String b;
    /** type */
    public Object f;
}
