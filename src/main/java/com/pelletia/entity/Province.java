package com.pelletia.entity;

import java.util.List;

/**
 * One province of regions.json with its cities. Read with FinalDb (key id; the city list is
 * not a column).
 */
public class Province {

    private String id;
    private String name;
    private List<City> cities;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }

    public Province(String id, String name, List<City> cities) {
        this.id = id;
        this.name = name;
        this.cities = cities;
    }

    public Province() {
    }
}
