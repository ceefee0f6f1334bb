/*
 * Carries a single post id as an int, set by the constructor.
 */
package com.evdeza.xchat_core.feed.bean;

public class ShowCommentDialog {
    public int id;

    public ShowCommentDialog(int id) {
        this.id = id;
    }
}
