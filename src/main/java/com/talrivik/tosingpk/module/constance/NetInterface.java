package com.talrivik.tosingpk.module.constance;

/**
 * Server addresses and paging. The base address comes from the "tosingpk.server" system property
 * and ends with '/', so callers append paths such as "user/login".
 */
public class NetInterface {
    public static final String SERVER_URL = System.getProperty("tosingpk.server", "http://localhost:8080/");
    /** Link shared when a work or contest brings no share URL of its own. */
    public static final String SHARE_URL = SERVER_URL + "share";
    /** The country calling code sent as "area" with the SMS, register and password requests. */
    public static final int COUNTRY_CODE = 86;
    /** Rows per page of the paged list requests. */
    public static final int pageSize = 20;
}
