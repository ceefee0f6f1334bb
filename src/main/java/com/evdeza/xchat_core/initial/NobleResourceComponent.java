/*
 * Holds the noble resource pack version and zip URL, with lombok-generated accessors.
 */
package com.evdeza.xchat_core.initial;

import java.io.Serializable;

import lombok.Data;

/**
 * 贵族资源包的版本与下载地址
 */
@Data
public class NobleResourceComponent implements Serializable {
    private int version;
    private String zipUrl;
}
