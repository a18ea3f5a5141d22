/*
 * Callback for a menu choice by id and for a request to show a POI on the map.
 */
package pl.edu.sellevel.geowns.utils;

import pl.edu.sellevel.geowns.model.POI;

public interface OnMenuClicked
{
    void onMenuClicked(int id);

    void onShowOnMap(POI poi);
}
