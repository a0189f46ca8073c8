/*
 * Holds one province for the area picker, which lists each province by its subheading and, when
 * one is picked, lists the cities in its cards.
 */
package com.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the area list, with its cities.
 */
public class Section2 {

    String heading;
    String subheading;
    List<ItemGroup> cards = new ArrayList<ItemGroup>();

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubheading() {
        return subheading;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public List<ItemGroup> getCards() {
        return cards;
    }
}
