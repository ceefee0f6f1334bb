/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.evdeza.star.base;

public class BaseHelper {
}
