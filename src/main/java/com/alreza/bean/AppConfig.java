/*
 * Carries a configuration response: it extends HttpResponse and adds int fields, strings, a Banner
 * list and a string map, with Lombok generating a getter and setter for each field.
 */
package com.alreza.bean;

import com.alreza.basics.b.HttpResponse;
import java.util.List;
import java.util.Map;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AppConfig extends HttpResponse {

    public static final int SHOW = 1;

    private int par;

    private int we;

    private int pa;

    private int aa;

    /**
     * Each Banner in this list resolves its own image and link through its getReal methods.
     */
    private List<Banner> cs;

    private int bsc;

    private int nsc;

    private int isc;

    private String mt;

    private String ndt;

    private String tt;

    private String hl;

    private String sl;

    private int adm;

    /**
     * Stays null until a setter or deserializer fills it.
     */
    private Map<String, String> nic;

    private int gc;

    private int ba;

    private int ass;

    private int va;

    private int epc;

    private int egc;

    private int egb;

    private int vsc;
}
