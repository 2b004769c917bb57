/*
 * Holds the province, city and university names of one pending request as read-only strings;
 * because it is Serializable, it can be passed whole through Java serialization.
 */
package com.pelletia.entity;

import java.io.Serializable;

/**
 * The pending university change of the current member (Data<UniversityRequest>).
 */
public class UniversityRequest implements Serializable {

    private String province_text;
    private String city_text;
    private String university_name;

    public String getProvince_text() {
        return province_text;
    }

    public String getCity_text() {
        return city_text;
    }

    public String getUniversity_name() {
        return university_name;
    }
}
