package com.evdeza.xchat_core.feed.bean;

import java.util.List;

/**
 * One page of dynamics: the list in result plus a count.
 */
public class Dynamics {
    public int count;
    public List<Dynamic> result;
}
