/*
 * Core interface that returns a uid's fans and followed users as RxJava Singles, paged by page
 * number and page size.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_core.user.bean.FansListInfo;
import com.evdeza.xchat_framework.coremanager.Core;

import java.util.List;

import io.reactivex.Single;

/**
 * 关注列表、粉丝列表
 */
public interface AttentionCore extends Core {
    Single<FansListInfo> getFansList(long uid, int page, int pageSize);

    Single<List<AttentionInfo>> getAttentionList(long uid, int page, int pageSize);
}
