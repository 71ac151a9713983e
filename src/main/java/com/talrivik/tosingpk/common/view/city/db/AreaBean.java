/*
 * Holds one row of the area (district) table, built by its four-argument constructor; of its
 * values only the name is read back, through getName.
 */
package com.talrivik.tosingpk.common.view.city.db;

/**
 * A row of the area (district) table.
 */
public class AreaBean {

    private int id;
    /**
     * Id of the city row this area belongs to.
     */
    private int city_id;
    private String name;
    private String citycode;

    public AreaBean(int id, int city_id, String name, String citycode) {
        this.id = id;
        this.city_id = city_id;
        this.name = name;
        this.citycode = citycode;
    }

    public String getName() {
        return name;
    }
}
