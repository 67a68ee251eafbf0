/*
 * Plain mutable record of one map spot: an identity and a name, latitude and longitude as doubles,
 * a floor and a spot type. Nothing is set at construction, so the strings stay null and the
 * coordinates 0.0 until their setters run.
 */
package com.fenvelio.wh3re.Model;

/**
 * One row of shop_lat_long: a shop, food outlet, department store or facility spot on a floor.
 */
public class ShopLatLng {
    private String identity;
    private String name;
    private double lat;
    private double lng;
    /**
     * Kept as text, so a floor label does not have to be a number.
     */
    private String floor;
    private String spotType;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getSpotType() {
        return spotType;
    }

    public void setSpotType(String spotType) {
        this.spotType = spotType;
    }
}
