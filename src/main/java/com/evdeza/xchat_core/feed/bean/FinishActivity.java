/*
 * An empty class: it has no fields, so only its type can carry any meaning.
 */
package com.evdeza.xchat_core.feed.bean;

public class FinishActivity {
}
