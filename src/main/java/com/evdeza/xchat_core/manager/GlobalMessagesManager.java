/*
 * Keeps two process-wide queues of broadcast attachments, one for gift notices and one for other
 * custom attachments. Both use copy-on-write lists, so iterating a live list returned by a getter
 * is not disturbed by later adds or removes. Consumers remove entries by index once they are
 * shown, and clear empties both queues.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.GlobalNoticeAttachment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全服广播的排队：礼物公告（GlobalNoticeView 逐条展示）和宝箱/帽子王横幅（BoxPrizeView 逐条展示）。
 */
public final class GlobalMessagesManager {

    private static final GlobalMessagesManager INSTANCE = new GlobalMessagesManager();

    private final List<GlobalNoticeAttachment> noticeAttachmentList = new CopyOnWriteArrayList<>();
    private final List<CustomAttachment> customAttachmentList = new CopyOnWriteArrayList<>();

    public static GlobalMessagesManager get() {
        return INSTANCE;
    }

    public void addGlobalNoticeAttachment(GlobalNoticeAttachment attachment) {
        if (attachment != null) {
            noticeAttachmentList.add(attachment);
        }
    }

    /**
     * Returns the live list rather than a copy, so any change made through it changes the queue.
     */
    public List<GlobalNoticeAttachment> getNoticeAttachmentList() {
        return noticeAttachmentList;
    }

    public void removeGlobalNoticeAttachment(int index) {
        // Out-of-range indexes are ignored silently, so removing from an empty queue does nothing.
        if (index >= 0 && index < noticeAttachmentList.size()) {
            noticeAttachmentList.remove(index);
        }
    }

    public void addCustomAttachment(CustomAttachment attachment) {
        if (attachment != null) {
            customAttachmentList.add(attachment);
        }
    }

    public List<CustomAttachment> getCustomAttachment() {
        return customAttachmentList;
    }

    public void removeCustomAttachment(int index) {
        if (index >= 0 && index < customAttachmentList.size()) {
            customAttachmentList.remove(index);
        }
    }

    public void clear() {
        noticeAttachmentList.clear();
        customAttachmentList.clear();
    }
}
