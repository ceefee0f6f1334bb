package com.evdeza.star.base;

/**
 * 标识接口
 */
public interface BaseMarker {
}
