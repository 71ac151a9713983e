/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

/**
 * A country or region that a phone number may belong to, with its dialling code.
 */
public class Country {

    private String id;
    private String name;
    private String cnumb;

    public Country(String id, String name, String cnumb) {
        this.id = id;
        this.name = name;
        this.cnumb = cnumb;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCnumb() {
        return cnumb;
    }
}
