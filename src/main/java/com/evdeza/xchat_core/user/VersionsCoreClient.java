/*
 * Callback contract for version checks, with one method for a fetched version object and one for
 * an error message.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.xchat_framework.coremanager.ICoreClient;

public interface VersionsCoreClient extends ICoreClient {
    void onGetVersion(Object versionInfo);

    void onGetVersionError(String error);
}
