package com.pelletia.entity;

import java.io.Serializable;

/**
 * The city of a university request, handed between EditSchoolActivity and ShowSchoolActivity.
 */
public class MyCity implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
