package com.fenberia.panorama.locationsharing.adapters;

/**
 * The tag a marker carries for its info window: hotel is the title, food the line below it.
 */
public class InfoWindowData {
    private String hotel;
    private String food;
    private String transport;

    public String getHotel() {
        return hotel;
    }

    public void setHotel(String hotel) {
        this.hotel = hotel;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }
}
