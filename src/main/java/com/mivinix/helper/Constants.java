package com.mivinix.helper;

import okhttp3.MediaType;

public class Constants {

    /**
     * The server's base URL. The setting "mivinix.server" (a Java system property) sets it; by
     * default it is the backend stand-in on this machine.
     */
    public static final String BASE_URL = System.getProperty("mivinix.server", "http://127.0.0.1:8089/");

    public static final MediaType MULTI_PART_FORM_DATA = MediaType.parse("multipart/form-data");
    public static final MediaType MEDIA_TYPE_WILD_CARD = MediaType.parse("image/*");
}
