/*
 * Carries eight string parameters through ksoap2's KvmSerializable slot protocol. getPropertyCount
 * reports 8, and slots 0 to 7 map one-to-one to the same fields in getProperty, setProperty and
 * getPropertyInfo. A serializer walks the slots in order, takes each wire name and type from
 * getPropertyInfo, then reads the value with getProperty. Adding a field therefore means extending
 * all four methods with the same new index.
 */
package com.midenex.hp1.myapplication;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import java.util.Hashtable;

public class SalvoconductoParams implements KvmSerializable {
    /**
     * Fields start empty, so getProperty hands back an empty string rather than null for any
     * parameter never set.
     */
    public String cip = "";
    public String clave = "";
    public String comisaria = "";
    public String codComisaria = "";
    public String materno = "";
    public String grado = "";
    public String comisaria2 = "";
    public String verifica = "";

    @Override
    public int getPropertyCount() {
        // Must equal the highest handled slot plus one: slots 0 to 7 give 8.
        return 8;
    }

    @Override
    public Object getProperty(int i) {
        Object result = null;
        switch (i) {
            case 0:
                result = cip;
                break;
            case 1:
                result = clave;
                break;
            case 2:
                result = comisaria;
                break;
            case 3:
                result = codComisaria;
                break;
            case 4:
                result = materno;
                break;
            case 5:
                result = grado;
                break;
            case 6:
                result = comisaria2;
                break;
            case 7:
                result = verifica;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 0:
                // Stores o.toString(), so a number arrives as its text, e.g. 42 becomes "42". A
                // null o throws NullPointerException.
                cip = o.toString();
                break;
            case 1:
                clave = o.toString();
                break;
            case 2:
                comisaria = o.toString();
                break;
            case 3:
                codComisaria = o.toString();
                break;
            case 4:
                materno = o.toString();
                break;
            case 5:
                grado = o.toString();
                break;
            case 6:
                comisaria2 = o.toString();
                break;
            case 7:
                verifica = o.toString();
                break;
            default:
                break;
        }
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo info) {
        // Every slot is typed as a string. Wire names are the field names in lowercase, so
        // codComisaria travels as "codcomisaria". An index outside 0 to 7 hits default and leaves
        // info untouched.
        switch (i) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "cip";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "clave";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "comisaria";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "codcomisaria";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "materno";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "grado";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "comisaria2";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "verifica";
                break;
            default:
                break;
        }
    }
}
