/*
 * View callbacks for releasing a Dynamic: the created item on success, or an error code and
 * message on failure.
 */
package com.evdeza.xchat_core.feed.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.feed.bean.Dynamic;

public interface IFeedReleaseDynamicView extends MvpView {
    void releaseSuccess(Dynamic data);

    void releaseFaile(int code,String error);
}
