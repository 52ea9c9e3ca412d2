/*
 * Holds one comment's author and text as two mutable strings, read and replaced through plain
 * getters and setters.
 */
package com.rendatra.kinohit;

public class Comments {
    private String author;
    private String textComment;

    public Comments(String author, String textComment) {
        this.author = author;
        this.textComment = textComment;
    }

    public String getAuthor() {
        return author;
    }

    public String getTextComment() {
        return textComment;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTextComment(String textComment) {
        this.textComment = textComment;
    }
}
