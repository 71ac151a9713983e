/*
 * Holds one row of the province table, built by its four-argument constructor; of its values only
 * the name is read back, through getPro_name.
 */
package com.talrivik.tosingpk.common.view.city.db;

/**
 * A row of the province table.
 */
public class ProvinceBean {

    private int id;
    /**
     * Province code, as in the code column of the province table.
     */
    private String pro_code;
    private String pro_name;
    private String pro_name2;

    public ProvinceBean(int id, String pro_code, String pro_name, String pro_name2) {
        this.id = id;
        this.pro_code = pro_code;
        this.pro_name = pro_name;
        this.pro_name2 = pro_name2;
    }

    public String getPro_name() {
        return pro_name;
    }
}
