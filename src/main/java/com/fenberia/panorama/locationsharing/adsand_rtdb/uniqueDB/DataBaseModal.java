/*
 * Holds a row's four columns as public strings, with latitude and longitude kept as text; only id
 * and name have getters, and toString prints all four.
 */
package com.fenberia.panorama.locationsharing.adsand_rtdb.uniqueDB;

/**
 * One row of DbHandler's userdetails table.
 */
public class DataBaseModal {
    public String id;
    public String name;
    public String latitude;
    public String longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DataBaseModal [id=" + id + ", name=" + name + ", latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
