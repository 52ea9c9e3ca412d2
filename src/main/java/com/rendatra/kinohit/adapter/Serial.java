package com.rendatra.kinohit.adapter;

/**
 * A serial in a category list; it carries the same values as a movie.
 */
public class Serial extends Movie {

    public Serial(String title, String poster, String IdMovie, String year, String quality) {
        super(title, poster, IdMovie, year, quality);
    }
}
