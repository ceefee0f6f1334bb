/*
 * Lombok holder for one category row: its title, icon and list of tabs.
 */
package com.evdeza.xchat_core.home.bean;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/** 首页分类行 */
@Data
public class CategoryInfo implements Serializable {
    private String title;
    private String icon;
    private List<TabInfo> tabInfos;
}
