package com.evdeza.xchat_core.hall.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 大厅发言内容检查结果（hall/checkCharacter）
 */
@Data
public class CharacterBean implements Serializable {
    /** 是否包含敏感词 */
    private boolean sensitive;
    /** 提示文案 */
    private String message;
}
