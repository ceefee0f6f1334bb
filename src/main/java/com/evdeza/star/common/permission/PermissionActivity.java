package com.evdeza.star.common.permission;

/**
 * 权限申请回调
 */
public class PermissionActivity {

    public interface PermissionListener {
        /**
         * 全部权限已获得
         */
        void superPermission();
    }
}
