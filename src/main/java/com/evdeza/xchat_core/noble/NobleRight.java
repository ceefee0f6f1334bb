/*
 * Lombok @Data bean for one noble level's rights. NobleUtil stores the list and picks an entry by
 * matching id to a level.
 */
package com.evdeza.xchat_core.noble;

import java.io.Serializable;

import lombok.Data;

/**
 * 贵族等级的权益（初始化接口 rights 下发）：等级名、勋章、光圈、气泡、头饰、资料卡背景、开通特效，
 * preventKick 为不能被抱下麦
 */
@Data
public class NobleRight implements Serializable {
    /** 贵族等级 */
    private int id;
    private String name;
    private String badge;
    private String halo;
    private String bubble;
    private String headwear;
    private String cardbg;
    private String openEffect;
    private boolean preventKick;
}
