/*
 * Contract for fetching readings inside a box given by two corners and a pin ratio.
 */
package com.belvalor.index.presenter;

public interface HomeFragmentPresenter {
    void getMoreCurrentInBox(double nwLat,double nwLng,double pinRatio,double seLat,double seLng);
}
