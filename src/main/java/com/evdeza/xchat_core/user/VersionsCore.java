/*
 * Declares the version-check core, whose getVersions results arrive through VersionsCoreClient
 * callbacks instead of a return value.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 版本检查，结果通过 VersionsCoreClient 通知
 */
public interface VersionsCore extends Core {
    void getVersions(int code);
}
