/*
 * Turns a raw custom-message JSON string into a typed attachment: the first and second codes pick
 * a subclass through create, and that subclass then reads the nested data object. Any exception
 * during parsing, including from null or malformed input, falls back to a bare CustomAttachment
 * with both codes at zero, so parse returns an attachment instead of throwing. create never
 * returns null; unknown codes get the base class.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析器（注册到 MsgService.registerCustomAttachmentParser）。
 * 按 first / second 选出附件类，再由附件自己解析 data。
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment;
        try {
            JSONObject object = JSON.parseObject(json);
            // Missing codes read as 0, which create sends to the default branch.
            int first = object.getIntValue("first");
            int second = object.getIntValue("second");
            attachment = create(first, second);
            JSONObject data = object.getJSONObject("data");
            // An absent data key becomes an empty object, so the subclass parser still runs and
            // leaves its fields at defaults instead of being skipped.
            attachment.fromJson(data == null ? new JSONObject() : data);
        } catch (Exception e) {
            // This fallback discards any codes already read, so a message that fails midway is
            // reported as type 0/0.
            attachment = new CustomAttachment();
        }
        return attachment;
    }

    /**
     * Chooses the class from first, and for codes 27, 30, 35 and 38 also from second; unknown
     * first codes give a plain CustomAttachment that still carries both codes.
     */
    public static CustomAttachment create(int first, int second) {
        switch (first) {
            case 1:
                return new AuctionAttachment(first, second);
            case 2:
                return new RoomTipAttachment(first, second);
            case 3:
                return new GiftAttachment(first, second);
            case 6:
                return new OpenRoomNotiAttachment(first, second);
            case 8:
            // Codes 8 and 18 share one queue message class.
            case 18:
                return new RoomQueueMsgAttachment(first, second);
            case 9:
                return new FaceAttachment(first, second);
            case 10:
                return new NoticeAttachment(first, second);
            case 11:
                return new RedPacketAttachment(first, second);
            case 12:
                return new MultiGiftAttachment(first, second);
            case 14:
            case 40:
                return new NobleAttachment(first, second);
            case 15:
                return new CarAttachment(first, second);
            case 20:
                return new RoomInfoAttachment(first, second);
            case 23:
                // Only the second code is passed to this class.
                return new SysMsgAttachment(second);
            case 26:
                return new RoomBoxPrizeAttachment(first, second);
            case 27:
                // Under 27, second 271 and 272 get dedicated classes; any other second falls to
                // the unified attachment, as all of 28 and 29 do.
                if (second == 271) {
                    return new GlobalNoticeAttachment(first, second);
                } else if (second == 272) {
                    return new RoomBoxPrizeAttachment(first, second);
                }
                return new UnifiedAttachment(first, second);
            case 28:
            case 29:
                return new UnifiedAttachment(first, second);
            case 30:
                // Example: 30/302 builds a hat gift refresh, while 30/301 or any other second
                // builds a gift send.
                return second == 302 ? new RefreshHatGiftAttachment(first, second) : new GiftSendAttachment(first, second);
            case 31:
                return new RoomNoticeAttachment(first, second);
            case 32:
                return new HttpNoticeAttachment(first, second);
            case 34:
                return new MemberInAttachment(first, second);
            case 35:
                // 353 selects the received-decoration class; every other second under 35 becomes a
                // user update.
                return second == 353 ? new DecorationReceivedAttachment(first, second) : new UpdateUserAttachment(first, second);
            case 36:
                return new DecorationAttachment(first, second);
            case 37:
                return new DynamicAttachment(first, second);
            case 38:
                // 384 selects a kick-out; every other second under 38, such as 381 to 383, becomes
                // a mic position change.
                return second == 384 ? new RoomKickoutAttachment(first, second) : new MicPositionChangeAttachment(first, second);
            case 41:
                // 带跳转的通知（routerType / routerValue）
                return new MonsterAwardAttachment(first, second);
            case 42:
                // 抽奖活动
                return new LotteryAttachment(first, second);
            case 43:
                // 金币返利
                return new GoldRebateAttachment(first, second);
            default:
                return new CustomAttachment(first, second);
        }
    }
}
