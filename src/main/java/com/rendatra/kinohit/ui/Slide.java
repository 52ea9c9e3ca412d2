package com.rendatra.kinohit.ui;

/**
 * One page of the home slider: its big poster, title and the id of the movie it opens.
 */
public class Slide {
    private String image;
    private String title;
    private String IdMovie;

    public Slide(String image, String title, String IdMovie) {
        this.image = image;
        this.title = title;
        this.IdMovie = IdMovie;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getIdMovie() {
        return IdMovie;
    }
}
