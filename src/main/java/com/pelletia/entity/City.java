package com.pelletia.entity;

/**
 * One city of regions.json: id (numeric text) and name.
 */
public class City {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
