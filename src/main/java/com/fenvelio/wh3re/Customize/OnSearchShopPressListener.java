package com.fenvelio.wh3re.Customize;

import com.fenvelio.wh3re.Model.ShopLatLng;

import java.util.ArrayList;

// Listener will send the selected ShopLatLng list back to the hosting activity
public interface OnSearchShopPressListener {

    // interface method
    public void onShopPressed(ArrayList<ShopLatLng> latlngs);
}
