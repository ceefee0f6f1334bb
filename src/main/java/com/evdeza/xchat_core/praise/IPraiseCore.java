package com.evdeza.xchat_core.praise;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * Calls return at once; outcomes arrive later as IPraiseClient notifications, not as return
 * values.
 */
public interface IPraiseCore extends Core {

    void getAllFans(long uid, int pageSize, int pageNo);

    /**
     * Follows the given user as the current login user.
     */
    void praise(long likedUid);

    /**
     * 좋아요 여부 확인
     *
     * @param uid       조회 기준 UID
     * @param isLikeUid 확인할 대상 UID
     */
    void isPraised(long uid, long isLikeUid);

    /**
     * 좋아요 취소
     *
     * @param canceledUid 취소할 대상 UID
     */
    void cancelPraise(long canceledUid);

    /**
     * 팔로우 삭제
     *
     * @param likedUid 삭제할 대상 UID
     */
    void deleteLike(long likedUid);

    /**
     * 피드 좋아요
     *
     * @param feedStickId 피드 ID
     */
    void addLike(long feedStickId);

    /**
     * 피드 좋아요 취소
     *
     * @param feedStickId 피드 ID
     */
    void cancelLike(long feedStickId);

}
