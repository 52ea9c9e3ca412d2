/*
 * Carries one movie's data as mutable strings. Three constructors fill different subsets: title,
 * poster, id and year; the same plus quality; or title, description, poster, studio, rating and
 * stream link. Any field that is not passed stays null until its setter runs. The list adapters
 * read the title, poster, id, year and quality.
 */
package com.rendatra.kinohit.adapter;

public class Movie {

    private String title;
    private String description;
    private String poster;
    private String studio;
    private String rating;
    private String streaminLink;
    private String IdMovie;
    private String year;
    /**
     * Both list adapters call length() on this value while binding, so it must be non-null before
     * a Movie is shown in either list.
     */
    private String quality;


    /**
     * Leaves quality null, so setQuality must be called before this Movie is bound in a list.
     */
    public Movie(String title, String poster, String IdMovie, String year) {
        this.title = title;
        this.poster = poster;
        this.IdMovie = IdMovie;
        this.year = year;
    }
    public void setQuality(String q){
        this.quality = q;
    }
    public String getQuality(){
        return quality;
    }

    /**
     * The only constructor that supplies every field the list rows need.
     */
    public Movie(String title, String poster, String IdMovie, String year, String quality) {
        this.title = title;
        this.poster = poster;
        this.IdMovie = IdMovie;
        this.year = year;
        this.quality = quality;
    }


    /**
     * Fills the detail fields only; id, year and quality stay null.
     */
    public Movie(String title, String description, String poster, String studio, String rating, String streaminLink) {
        this.title = title;
        this.description = description;
        this.poster = poster;
        this.studio = studio;
        this.rating = rating;
        this.streaminLink = streaminLink;
    }

    public String getTitle() {
        return title;
    }

    public String getIdMovie() {
        return IdMovie;
    }


    public String getDescription() {
        return description;
    }

    public String getPoster() {
        return poster;
    }

    public String getStudio() {
        return studio;
    }

    public String getRating() {
        return rating;
    }

    public String getStreaminLink() {
        return streaminLink;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setIdMovie(String idMovie) {
        IdMovie = idMovie;
    }

    public void setStreaminLink(String streaminLink) {
        this.streaminLink = streaminLink;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }
}
