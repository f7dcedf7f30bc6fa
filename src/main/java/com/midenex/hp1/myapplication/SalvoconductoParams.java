package com.midenex.hp1.myapplication;

import java.util.Hashtable;

public class SalvoconductoParams implements d.a.e.e {
    public String cip = "";
    public String clave = "";
    public String comisaria = "";
    public String codComisaria = "";
    public String materno = "";
    public String grado = "";
    public String comisaria2 = "";
    public String verifica = "";

    @Override
    public int a() {
        return 8;
    }

    @Override
    public Object a(int i) {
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
    public void a(int i, Object o) {
        switch (i) {
            case 0:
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
    public void a(int i, Hashtable hashtable, d.a.e.g info) {
        switch (i) {
            case 0:
                info.f = d.a.e.g.j;
                info.b = "cip";
                break;
            case 1:
                info.f = d.a.e.g.j;
                info.b = "clave";
                break;
            case 2:
                info.f = d.a.e.g.j;
                info.b = "comisaria";
                break;
            case 3:
                info.f = d.a.e.g.j;
                info.b = "codcomisaria";
                break;
            case 4:
                info.f = d.a.e.g.j;
                info.b = "materno";
                break;
            case 5:
                info.f = d.a.e.g.j;
                info.b = "grado";
                break;
            case 6:
                info.f = d.a.e.g.j;
                info.b = "comisaria2";
                break;
            case 7:
                info.f = d.a.e.g.j;
                info.b = "verifica";
                break;
            default:
                break;
        }
    }
}
