/*
 * Holds one record as eleven string fields and exposes them to ksoap2 through the KvmSerializable
 * slot protocol, where an index selects a field. getPropertyInfo names each slot with a lowercase
 * wire name, and getProperty and setProperty read and write the same slot, so the three switches
 * must keep one numbering from 0 to 10. getPropertyCount bounds how many slots a count-driven walk
 * visits; it returns 7, so such a walk covers slots 0 to 6 only.
 */
package com.midenex.hp1.myapplication;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import java.util.Hashtable;

public class DenunciaRecord implements KvmSerializable {
    /**
     * Every field starts as an empty string, and setProperty stores toString() results, so a field
     * only becomes null by direct assignment to the public field.
     */
    public String idComisaria = "";
    public String tipificacion = "";
    public String fechaHecho = "";
    public String situacion = "";
    public String paterno = "";
    public String materno = "";
    public String nombre = "";
    public String comisaria = "";
    public String fechaReg = "";
    public String estado = "";
    public String foto = "";

    @Override
    public int getPropertyCount() {
        return 7;
    }

    @Override
    public Object getProperty(int i) {
        // Any index outside 0 to 10 reaches the default branch and leaves result null.
        Object result = null;
        switch (i) {
            case 0:
                result = idComisaria;
                break;
            case 1:
                result = tipificacion;
                break;
            case 2:
                result = fechaHecho;
                break;
            case 3:
                result = situacion;
                break;
            case 4:
                result = paterno;
                break;
            case 5:
                result = materno;
                break;
            case 6:
                result = nombre;
                break;
            case 7:
                result = comisaria;
                break;
            case 8:
                result = fechaReg;
                break;
            case 9:
                result = estado;
                break;
            case 10:
                result = foto;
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
                // Each case stores o.toString(), so a non-string value such as the Integer 5 is
                // kept as "5". A null o throws NullPointerException before any field changes.
                idComisaria = o.toString();
                break;
            case 1:
                tipificacion = o.toString();
                break;
            case 2:
                fechaHecho = o.toString();
                break;
            case 3:
                situacion = o.toString();
                break;
            case 4:
                paterno = o.toString();
                break;
            case 5:
                materno = o.toString();
                break;
            case 6:
                nombre = o.toString();
                break;
            case 7:
                comisaria = o.toString();
                break;
            case 8:
                fechaReg = o.toString();
                break;
            case 9:
                estado = o.toString();
                break;
            case 10:
                foto = o.toString();
                break;
            default:
                break;
        }
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo info) {
        // Fills the caller's PropertyInfo in place. The hashtable argument is not read, and an
        // index outside 0 to 10 leaves info as it was. Wire names are the field names in
        // lowercase, e.g. slot 0 pairs field idComisaria with "idcomisaria". A serializer pairs
        // the name given here with the value getProperty returns for the same index.
        switch (i) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "idcomisaria";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "tipificacion";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fechahecho";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "situacion";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "paterno";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "materno";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nombre";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "comisaria";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fechareg";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "estado";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "foto";
                break;
        }
    }
}
