/*
 * Wraps one thumbs value, held as a String in a public field.
 */
package com.evdeza.xchat_core.feed.bean;

public class Thumbs {
    public String thumbs;
}
