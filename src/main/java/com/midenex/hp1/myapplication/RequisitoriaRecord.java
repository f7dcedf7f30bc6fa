/*
 * Lets ksoap2 read and write a nine-field record as a SOAP object through positional access. Index
 * 0 to 8 is the same field in getProperty, getPropertyInfo and setProperty, so the three switches
 * and getPropertyCount must change together. getPropertyInfo supplies the element name and type
 * for each index, and setProperty turns whatever value arrives into the field's type.
 */
package com.midenex.hp1.myapplication;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import java.util.Hashtable;

public class RequisitoriaRecord implements KvmSerializable
{
    public int id = 0;
    public String nombre = "";
    /**
     * Kept as an int because setProperty parses it with Integer.parseInt.
     */
    public int telefono = 0;
    public String dni = "";
    public String correo = "";
    public String clave = "";
    public String sim = "";
    public String nombreUsuario = "";
    public String codigoC2dm = "";

    /**
     * Returns the field for the index; any index outside 0 to 8 falls through the switch and
     * yields null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return id;
            case 1:
                return nombre;
            case 2:
                return telefono;
            case 3:
                return dni;
            case 4:
                return correo;
            case 5:
                return clave;
            case 6:
                return sim;
            case 7:
                return nombreUsuario;
            case 8:
                return codigoC2dm;
        }
        return null;
    }

    /**
     * Must equal the number of cases in the switches below, or ksoap2 will skip or over-read
     * fields.
     */
    @Override
    public int getPropertyCount() {
        return 9;
    }

    /**
     * Element names here are case-sensitive wire names, such as "CodigoC2DM" for index 8. An
     * unknown index leaves prop_info unchanged.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable name_hashtable, PropertyInfo prop_info)
    {
        switch (index) {
            case 0:
                prop_info.type = PropertyInfo.INTEGER_CLASS;
                prop_info.name = "Id";
                break;
            case 1:
                prop_info.type = PropertyInfo.STRING_CLASS;
                prop_info.name = "Nombre";
                break;
            case 2:
                prop_info.type = PropertyInfo.INTEGER_CLASS;
                prop_info.name = "Telefono";
                break;
            case 3:
                prop_info.type = PropertyInfo.STRING_CLASS;
                prop_info.name = "Dni";
                break;
            case 4:
                prop_info.type = PropertyInfo.STRING_CLASS;
                prop_info.name = "Correo";
                break;
            case 5:
                prop_info.type = PropertyInfo.STRING_CLASS;
                prop_info.name = "Clave";
                break;
            case 6:
                prop_info.type = PropertyInfo.STRING_CLASS;
                prop_info.name = "Sim";
                break;
            case 7:
                prop_info.type = PropertyInfo.STRING_CLASS;
                prop_info.name = "NombreUsuario";
                break;
            case 8:
                prop_info.type = PropertyInfo.STRING_CLASS;
                prop_info.name = "CodigoC2DM";
                break;
        }
    }

    /**
     * Each value is converted through toString, so a null value throws NullPointerException. An
     * index outside 0 to 8 is ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // Integer.parseInt throws NumberFormatException for non-numeric text such as "12a"
                // or "".
                this.id = Integer.parseInt(value.toString());
                break;
            case 1:
                this.nombre = value.toString();
                break;
            case 2:
                this.telefono = Integer.parseInt(value.toString());
                break;
            case 3:
                this.dni = value.toString();
                break;
            case 4:
                this.correo = value.toString();
                break;
            case 5:
                this.clave = value.toString();
                break;
            case 6:
                this.sim = value.toString();
                break;
            case 7:
                this.nombreUsuario = value.toString();
                break;
            case 8:
                this.codigoC2dm = value.toString();
                break;
        }
    }
}
