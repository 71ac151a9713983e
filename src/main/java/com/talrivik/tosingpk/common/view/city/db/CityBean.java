/*
 * Holds one row of the city table, built by its five-argument constructor; of its values only the
 * name is read back, through getName.
 */
package com.talrivik.tosingpk.common.view.city.db;

/**
 * A row of the city table.
 */
public class CityBean {

    private int id;
    /**
     * Id of the province row this city belongs to.
     */
    private int province_id;
    private String code;
    private String name;
    private String provincecode;

    public CityBean(int id, int province_id, String code, String name, String provincecode) {
        this.id = id;
        this.province_id = province_id;
        this.code = code;
        this.name = name;
        this.provincecode = provincecode;
    }

    public String getName() {
        return name;
    }
}
