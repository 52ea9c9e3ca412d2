package com.rendatra.kinohit.adapter;

/**
 * A favorite of the user, a movie or a serial by its type.
 */
public class UniversalItem extends SearchItem {

    public UniversalItem(String title, String poster, String IdMovie, String year, String quality, String type) {
        super(title, poster, IdMovie, year, quality, type);
    }
}
