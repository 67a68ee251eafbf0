/*
 * Serializable holder for one main category: its display name, the name of its sub-category string
 * array, its colour string, and the sub-category picked for search.
 */
package com.fenvelio.wh3re.Model;

import java.io.Serializable;

public class CategoryMenu implements Serializable {
    private String subCatName;
    private String arrName;
    /**
     * SubCatFragment passes this to Color.parseColor, so it must be in "#RRGGBB" or "#AARRGGBB"
     * form.
     */
    private String color;
    /**
     * Written by SubCatFragment when a sub-category button is clicked.
     */
    private String subCat4Search;

    public String getSubCat4Search() {
        return subCat4Search;
    }

    public void setSubCat4Search(String subCat4Search) {
        this.subCat4Search = subCat4Search;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getArrName() {
        return arrName;
    }

    public void setArrName(String arrName) {
        this.arrName = arrName;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }
}
