package com.rendatra.kinohit.adapter;

/**
 * A movie or serial in a mixed list; type "1" is a movie and "2" a serial.
 */
public class SearchItem extends Movie {
    private String type;

    public SearchItem(String title, String poster, String IdMovie, String year, String quality, String type) {
        super(title, poster, IdMovie, year, quality);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
