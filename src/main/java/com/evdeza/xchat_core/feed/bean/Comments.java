/*
 * Pairs a count with a list of Comment entries; the list is null until assigned.
 */
package com.evdeza.xchat_core.feed.bean;

import java.util.List;

public class Comments {
   public int count;

   public List<Comment> result;
}
