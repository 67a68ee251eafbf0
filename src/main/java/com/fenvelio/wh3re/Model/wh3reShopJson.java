/*
 * Holds one photo source string in src, read and replaced through getPhoto and setPhoto.
 */
package com.fenvelio.wh3re.Model;

public class wh3reShopJson {
    private String src;

    public void wh3reShopJson(String photo) {
        src = photo;
    }

    public String getPhoto() {
        return src;
    }
    public void setPhoto(String photo) {
        src = photo;
    }
}
