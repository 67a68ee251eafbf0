/*
 * Holds the identity, shop name and spot type of one map marker, set and read through plain
 * accessors with no checks.
 */
package com.fenvelio.wh3re.Model;

public class MarkerInfo {
    private String identity;
    private String shopName;
    private String spotType;

    public String getSpotType() {
        return spotType;
    }

    public void setSpotType(String spotType) {
        this.spotType = spotType;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

}
