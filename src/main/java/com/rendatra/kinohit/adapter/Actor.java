/*
 * Holds one actor's display name, photo location and id as mutable strings. ActorAdapter reads
 * them to fill a row and to pass on when that row is tapped.
 */
package com.rendatra.kinohit.adapter;

public class Actor {
    private String actor_name;
    private String actor_photo;
    private String id;

    /**
     * Values are stored as given, with no checks, so nulls pass through to the adapter.
     */
    public Actor(String actor_name, String actor_photo, String id) {
        this.actor_name = actor_name;
        this.actor_photo = actor_photo;
        this.id = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setActor_name(String actor_name) {
        this.actor_name = actor_name;
    }

    public void setActor_photo(String actor_photo) {
        this.actor_photo = actor_photo;
    }

    public String getActor_name() {
        return actor_name;
    }

    public String getActor_photo() {
        return actor_photo;
    }
}
