/*
 * Holds the face pack version, zip URL and json text, with lombok-generated accessors.
 */
package com.evdeza.xchat_core.initial;

import java.io.Serializable;

import lombok.Data;

/**
 * 表情资源包的版本与下载地址
 */
@Data
public class FaceComponent implements Serializable {
    private int version;
    private String zipUrl;
    private String json;
}
