package com.midenex.hp1.myapplication;

import java.util.Hashtable;

/**
 * Objeto serializable que mapea campos del servicio web para persona/usuario.
 * Cada propiedad tiene su nombre definido al describir la propiedad.
 */
public class PersonRecord implements d.a.e.e
{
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
    public int a() {
        return 15;
    }

    @Override
    public Object a(int idx) {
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

        return null;
    }

    /**
     * Asigna el valor recibido en la respuesta SOAP al campo correspondiente del objeto
     */
    @Override
    public void a(int idx, Object value)
    {
        switch(idx)
        {
            case 0:
                recordId = Integer.parseInt(value.toString());
                break;
            case 1:
                name = value.toString();
                break;
            case 2:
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
    public void a(int idx, Hashtable properties, d.a.e.g info) {
        switch(idx)
        {
            case 0:
                info.f = d.a.e.g.k;
                info.b = "Id";
                break;

            case 1:
                info.f = d.a.e.g.j;
                info.b = "Nombre";
                break;
            case 2:
                info.f = d.a.e.g.k;
                info.b = "Telefono";
                break;
            case 3:
                info.f = d.a.e.g.j;
                info.b = "Dni";
                break;
            case 4:
                info.f = d.a.e.g.j;
                info.b = "Correo";
                break;
            case 5:
                info.f = d.a.e.g.j;
                info.b = "Clave";
                break;
            case 6:
                info.f = d.a.e.g.j;
                info.b = "Sim";
                break;
            case 7:
                info.f = d.a.e.g.j;
                info.b = "NombreUsuario";
                break;
            case 8:
                info.f = d.a.e.g.j;
                info.b = "CodigoC2DM";
                break;
            case 9:
                info.f = d.a.e.g.j;
                info.b = "anio";
                break;
            case 10:
                info.f = d.a.e.g.j;
                info.b = "paterno";
                break;
            case 11:
                info.f = d.a.e.g.j;
                info.b = "materno";
                break;
            case 12:
                info.f = d.a.e.g.j;
                info.b = "nombres";
                break;
            case 13:
                info.f = d.a.e.g.j;
                info.b = "documento";
                break;
            case 14:
                info.f = d.a.e.g.j;
                info.b = "fechav";
                break;
        }
    }

}
