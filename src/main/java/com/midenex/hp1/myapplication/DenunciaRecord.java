package com.midenex.hp1.myapplication;

import java.util.Hashtable;

public class DenunciaRecord implements d.a.e.e {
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
    public int a() {
        return 7;
    }

    @Override
    public Object a(int i) {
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
    public void a(int i, Object o) {
        switch (i) {
            case 0:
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
    public void a(int i, Hashtable hashtable, d.a.e.g info) {
        switch (i) {
            case 0:
                info.f = d.a.e.g.j;
                info.b = "idcomisaria";
                break;
            case 1:
                info.f = d.a.e.g.j;
                info.b = "tipificacion";
                break;
            case 2:
                info.f = d.a.e.g.j;
                info.b = "fechahecho";
                break;
            case 3:
                info.f = d.a.e.g.j;
                info.b = "situacion";
                break;
            case 4:
                info.f = d.a.e.g.j;
                info.b = "paterno";
                break;
            case 5:
                info.f = d.a.e.g.j;
                info.b = "materno";
                break;
            case 6:
                info.f = d.a.e.g.j;
                info.b = "nombre";
                break;
            case 7:
                info.f = d.a.e.g.j;
                info.b = "comisaria";
                break;
            case 8:
                info.f = d.a.e.g.j;
                info.b = "fechareg";
                break;
            case 9:
                info.f = d.a.e.g.j;
                info.b = "estado";
                break;
            case 10:
                info.f = d.a.e.g.j;
                info.b = "foto";
                break;
        }
    }
}
