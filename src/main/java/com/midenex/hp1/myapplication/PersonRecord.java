/*
 * Maps a person or user record to a SOAP object through ksoap2's KvmSerializable, which addresses
 * fields by index from 0 to 14. getPropertyCount tells the serializer how many indices exist,
 * getPropertyInfo gives each index its element name and type, getProperty reads the value for
 * sending, and setProperty stores a parsed response value. All four must agree on the same index
 * order, so adding or moving a field means changing the count and every switch together.
 */
package com.midenex.hp1.myapplication;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import java.util.Hashtable;

/**
 * Objeto serializable que mapea campos del servicio web para persona/usuario.
 * Cada propiedad tiene su nombre definido al describir la propiedad.
 */
public class PersonRecord implements KvmSerializable
{
    /**
     * Every field starts as 0 or an empty string, so a property never set is sent as that value.
     */
    public int recordId = 0;
    public String name = "";
    public int phone = 0;
    public String dni = "";
    public String email = "";
    public String password = "";
    public String sim = "";
    public String userName = "";
    public String c2dmCode = "";
    public String year = "";
    public String paternalSurname = "";
    public String maternalSurname = "";
    public String givenNames = "";
    public String document = "";
    public String expiryDate = "";

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases below; a larger count makes getProperty return null for
        // the extra index.
        return 15;
    }

    @Override
    public Object getProperty(int idx) {
        // The case order is the order in which ksoap2 writes the properties.
        switch(idx)
        {
            case 0:
                return recordId;
            case 1:
                return name;
            case 2:
                return phone;
            case 3:
                return dni;
            case 4:
                return email;
            case 5:
                return password;
            case 6:
                return sim;
            case 7:
                return userName;
            case 8:
                return c2dmCode;
            case 9:
                return year;
            case 10:
                return paternalSurname;
            case 11:
                return maternalSurname;
            case 12:
                return givenNames;
            case 13:
                return document;
            case 14:
                return expiryDate;
        }

        // Indices outside 0–14 give null.
        return null;
    }

    /**
     * Asigna el valor recibido en la respuesta SOAP al campo correspondiente del objeto
     */
    @Override
    public void setProperty(int idx, Object value)
    {
        // Indices outside 0–14 are ignored and no field changes.
        switch(idx)
        {
            case 0:
                // Parses the text form of the value, so "42" becomes 42; non-numeric text throws
                // NumberFormatException, and a null value throws NullPointerException.
                recordId = Integer.parseInt(value.toString());
                break;
            case 1:
                name = value.toString();
                break;
            case 2:
                // Stored as int, so a number above 2147483647, such as a ten-digit one, throws
                // NumberFormatException instead of being stored.
                phone = Integer.parseInt(value.toString());
                break;
            case 3:
                dni = value.toString();
                break;
            case 4:
                email = value.toString();
                break;
            case 5:
                password = value.toString();
                break;
            case 6:
                sim = value.toString();
                break;
            case 7:
                userName = value.toString();
                break;
            case 8:
                c2dmCode = value.toString();
                break;
            case 9:
                year = value.toString();
                break;
            case 10:
                paternalSurname = value.toString();
                break;
            case 11:
                maternalSurname = value.toString();
                break;
            case 12:
                givenNames = value.toString();
                break;
            case 13:
                document = value.toString();
                break;
            case 14:
                expiryDate = value.toString();
                break;
        }
    }

    @Override
    public void getPropertyInfo(int idx, Hashtable properties, PropertyInfo info) {
        // Each index gets the element name used on the wire and a type; ksoap2 matches response
        // elements against these names, so renaming one breaks the mapping.
        switch(idx)
        {
            case 0:
                // Indices 0 and 2 are the two int fields and are the only ones declared as
                // INTEGER_CLASS; all others are strings.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Id";
                break;

            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Nombre";
                break;
            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Telefono";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Dni";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Correo";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Clave";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Sim";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "NombreUsuario";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CodigoC2DM";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "anio";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "paterno";
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "materno";
                break;
            case 12:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "nombres";
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "documento";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fechav";
                // Unknown indices leave info as the caller passed it.
                break;
        }
    }

}
