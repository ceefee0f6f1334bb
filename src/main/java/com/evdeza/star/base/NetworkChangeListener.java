/*
 * Empty interface with no methods, so implementing it adds no required behavior.
 */
package com.evdeza.star.base;

public interface NetworkChangeListener {
}
