/*
 * Holds one chat room's settings and live state, filled from JSON by Gson (field names, or a
 * @SerializedName key, act as the JSON keys) and passed between Android components either as a
 * Parcelable or through Java serialization. Lombok's @Data adds accessors for fields without a
 * handwritten one. The few derived checks read pkSwitch and stateByUser, or compare uid with the
 * signed-in user from the auth core. equals and hashCode cover every field, while writeToParcel
 * and the Parcel constructor carry only a fixed subset in one shared order, so the two must be
 * edited together; Java serialization instead keeps every field, since none is transient.
 */
package com.evdeza.xchat_core.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString only where none is written by
 * hand, so the explicit methods below take precedence. For the roomTag field the Gson key is
 * "toomTag" rather than the field name, and changing that annotation value changes which JSON key
 * fills it.
 */
@Data
public class RoomInfo implements Parcelable,Serializable {

    /**
     * The two constant groups overlap numerically: ROOM_TYPE_NORMAL and ROOMTYPE_AUCTION are both
     * 1, and ROOM_TYPE_PK and ROOMTYPE_LIGHT_CHAT are both 2, so a value of 1 or 2 alone matches
     * one constant from each group.
     */
    public static final int ROOM_TYPE_NORMAL = 1;
    public static final int ROOM_TYPE_PK = 2;
    // 竞拍房
    public static final int ROOMTYPE_AUCTION = 1;
    // 轻聊房
    public static final int ROOMTYPE_LIGHT_CHAT = 2;
    // 家族房
    public static final int ROOMTYPE_HOME_PARTY = 3;

    /**
     * Compared against the signed-in user's uid in isOpenPkFunction; unlike many fields below, it
     * is written to parcels.
     */
    private long uid;
    private int officeUser;

    /**
     * 房间真实id
     */
    public long roomId;

    private boolean hasAnimationEffect;
    private int audioQuality;

    /**
     * 房间名称（标题）
     */
    public String title;

    /**
     * Read and written through the handwritten getType and setType; it is parceled and takes part
     * in equality.
     */
    private int type;

    /**
     * 房间描述信息
     */
    private String roomDesc;
    /**
     * 房间背景图片
     */
    private String backPic;

    /**
     * Crosses parcels as one byte, 1 for true and 0 for false.
     */
    private boolean valid;

    private int operatorStatus;

    private String meetingName;

    /**
     * 房间标签
     */
    @SerializedName("toomTag")
    private String roomTag;

    /**
     * 房间标签对应id
     */
    public int tagId;

    /**
     * 标签图片
     */
    public String tagPict;

    /**
     * 在线人数
     */
    public int onlineNum;

    public String url;

    public boolean hasPassword;
    /**
     * Lombok's getter for this boolean field is isPass(), which equals uses; the setter is written
     * by hand as setPass.
     */
    public boolean isPass;
    public boolean manager;

    /**
     * 房间密码
     */
    public String roomPwd;

    /**
     * 房间对应的号码
     */
    public long papaNo;

    /**
     * isRoomBlackState treats the value 1 as the black state; any other value, including the
     * default 0, reads as not black. This field is not parceled, so it is always 0 on an
     * unparceled copy.
     */
    public int stateByUser;

    /**
     * 心跳时间
     */
    public int heartbeatTime;

    /**
     * 是否是大厅推荐
     */
    private byte isRecom;

    /**
     * 是否是魅力房
     */
    private boolean isCharm;

    /**
     * 房间uid
     */
    private long roomUid;
    public String homeowner;

    /**
     * 是否有靓号
     */
    public boolean hasPrettyPapaNo;

    /**
     * pk开关
     */
    public int pkSwitch;
    /**
     * 无限pk开关
     */
    public boolean infinitePkSwitch;

    /**
     * 是否开启了显示礼物盒子
     */
    public boolean giftBoxEnable;

    /**
     * 海豹帽子礼物
     */
    public boolean hatSealGift;

    /**
     * 帽子游戏状态
     */
    public boolean hatGameBol;

    /**
     * 房间封面
     */
    public String coverUrl;

    /**
     * 房间主题色
     */
    public String colorUrl;

    /**
     * 房间标签图
     */
    public String labelUrl;

    /**
     * Returns the same isCharm field as isCharm(), so both methods always agree.
     */
    public boolean isOpenCharm() {
        return isCharm;
    }

    /**
     * True only when the signed-in user's uid, fetched from the auth core on each call, equals
     * this room's uid and pkSwitch is any non-zero value. For example, pkSwitch 1 for the owner
     * gives true here while isPkRoom stays false; pkSwitch 2 makes both true. A non-owner always
     * gets false, whatever pkSwitch holds.
     */
    public boolean isOpenPkFunction() {
        return CoreManager2.getCore(IAuthCore.class).getCurrentUid() == uid && pkSwitch != 0;
    }

    /**
     * Only the exact value 2 counts; 1 or any other non-zero value does not.
     */
    public boolean isPkRoom() {
        return pkSwitch == 2;
    }

    public boolean isRoomBlackState(){
        return stateByUser == 1;
    }

    public int getType() {
        return type;
    }
    /**
     * Lets a subclass override this to refuse equality with a plain RoomInfo; equals asks the
     * other object, so both sides must agree before any field is compared.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RoomInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof also rejects null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof RoomInfo)) return false;
        final RoomInfo other = (RoomInfo) o;
        if (!other.canEqual((Object) this)) return false;
        // Primitive fields are compared with != directly; object fields below use a null-safe
        // pattern in which two nulls are equal and null never equals a non-null value.
        if(this.getUid() != other.getUid()) return false;
        if(this.getOfficeUser() != other.getOfficeUser()) return false;
        if(this.getRoomId() != other.getRoomId()) return false;
        if(this.getRoomUid() != other.getRoomUid()) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        if (this.getType() != other.getType()) return false;
        final Object this$roomDesc = this.getRoomDesc();
        final Object other$roomDesc = other.getRoomDesc();
        if (this$roomDesc == null ? other$roomDesc != null : !this$roomDesc.equals(other$roomDesc)) return false;
        final Object this$backPic = this.getBackPic();
        final Object other$backPic = other.getBackPic();
        if (this$backPic == null ? other$backPic != null : !this$backPic.equals(other$backPic)) return false;
        if (this.getPapaNo() != other.getPapaNo()) return false;
        if (this.isHasPrettyPapaNo() != other.isHasPrettyPapaNo()) return false;
        if (this.isValid() != other.isValid()) return false;
        if (this.isHasPassword() != other.isHasPassword()) return false;
        final Object this$url = this.getUrl();
        final Object other$url = other.getUrl();
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
        if (this.isPass() != other.isPass()) return false;
        if (this.getOperatorStatus() != other.getOperatorStatus()) return false;
        if (this.isHasAnimationEffect() != other.isHasAnimationEffect()) return false;
        if (this.getAudioQuality() != other.getAudioQuality()) return false;
        final Object this$meetingName = this.getMeetingName();
        final Object other$meetingName = other.getMeetingName();
        if (this$meetingName == null ? other$meetingName != null : !this$meetingName.equals(other$meetingName))
            return false;
        final Object this$roomPwd = this.getRoomPwd();
        final Object other$roomPwd = other.getRoomPwd();
        if (this$roomPwd == null ? other$roomPwd != null : !this$roomPwd.equals(other$roomPwd)) return false;
        final Object this$roomTag = this.getRoomTag();
        final Object other$roomTag = other.getRoomTag();
        if (this$roomTag == null ? other$roomTag != null : !this$roomTag.equals(other$roomTag)) return false;
        if (this.getTagId() != other.getTagId()) return false;
        final Object this$tagPict = this.getTagPict();
        final Object other$tagPict = other.getTagPict();
        if (this$tagPict == null ? other$tagPict != null : !this$tagPict.equals(other$tagPict)) return false;
        // onlineNum is included, so two copies of the same room taken at different member counts
        // are not equal, and an instance used as a HashMap key or HashSet element can no longer be
        // found once this or any other field changes after insertion.
        if (this.getOnlineNum() != other.getOnlineNum()) return false;
        if (this.getIsRecom() != other.getIsRecom()) return false;
        if (this.isCharm() != other.isCharm()) return false;
        final Object this$homeowner = this.getHomeowner();
        final Object other$homeowner = other.getHomeowner();
        if (this$homeowner == null ? other$homeowner != null : !this$homeowner.equals(other$homeowner)) return false;
        if (this.isGiftBoxEnable() != other.isGiftBoxEnable()) return false;
        if (this.isHatSealGift() != other.isHatSealGift()) return false;
        if (this.isHatGameBol() != other.isHatGameBol()) return false;
        if (this.isManager() != other.isManager()) return false;
        final Object this$coverUrl = this.getCoverUrl();
        final Object other$coverUrl = other.getCoverUrl();
        if (this$coverUrl == null ? other$coverUrl != null : !this$coverUrl.equals(other$coverUrl)) return false;
        final Object this$colorUrl = this.getColorUrl();
        final Object other$colorUrl = other.getColorUrl();
        if (this$colorUrl == null ? other$colorUrl != null : !this$colorUrl.equals(other$colorUrl)) return false;
        final Object this$labelUrl = this.getLabelUrl();
        final Object other$labelUrl = other.getLabelUrl();
        if (this$labelUrl == null ? other$labelUrl != null : !this$labelUrl.equals(other$labelUrl)) return false;
        if (this.getStateByUser() != other.getStateByUser()) return false;
        if (this.getHeartbeatTime() != other.getHeartbeatTime()) return false;
        if (this.getPkSwitch() != other.getPkSwitch()) return false;
        if (this.isInfinitePkSwitch() != other.isInfinitePkSwitch()) return false;
        // Reaching here means every field matched; this field list must stay the same as the one
        // in hashCode, or equal objects could hash differently.
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the next field's hash, so the
        // order of fields changes the result.
        final int PRIME = 59;
        int result = 1;
        final long $uid = this.getUid();
        // Folds a long into an int by XOR of its high and low 32 bits; for uid 0x100000002 that
        // gives 1 ^ 2 = 3, and this first step yields 1 * 59 + 3 = 62.
        result = result * PRIME + (int) ($uid >>> 32 ^ $uid);
        result = result * PRIME + this.getOfficeUser();
        final long $roomId = this.getRoomId();
        result = result * PRIME + (int) ($roomId >>> 32 ^ $roomId);
        final long $roomUid = this.getRoomUid();
        result = result * PRIME + (int) ($roomUid >>> 32 ^ $roomUid);
        final Object $title = this.getTitle();
        // A null object field contributes the fixed value 43 instead of calling hashCode on it.
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        result = result * PRIME + this.getType();
        final Object $roomDesc = this.getRoomDesc();
        result = result * PRIME + ($roomDesc == null ? 43 : $roomDesc.hashCode());
        final Object $backPic = this.getBackPic();
        result = result * PRIME + ($backPic == null ? 43 : $backPic.hashCode());
        final long $papaNo = this.getPapaNo();
        result = result * PRIME + (int) ($papaNo >>> 32 ^ $papaNo);
        // Booleans contribute 79 when true and 97 when false, so the two states give distinct
        // terms.
        result = result * PRIME + (this.isHasPrettyPapaNo() ? 79 : 97);
        result = result * PRIME + (this.isValid() ? 79 : 97);
        result = result * PRIME + (this.isHasPassword() ? 79 : 97);
        final Object $url = this.getUrl();
        result = result * PRIME + ($url == null ? 43 : $url.hashCode());
        result = result * PRIME + (this.isPass() ? 79 : 97);
        result = result * PRIME + this.getOperatorStatus();
        result = result * PRIME + (this.isHasAnimationEffect() ? 79 : 97);
        result = result * PRIME + this.getAudioQuality();
        final Object $meetingName = this.getMeetingName();
        result = result * PRIME + ($meetingName == null ? 43 : $meetingName.hashCode());
        final Object $roomPwd = this.getRoomPwd();
        result = result * PRIME + ($roomPwd == null ? 43 : $roomPwd.hashCode());
        final Object $roomTag = this.getRoomTag();
        result = result * PRIME + ($roomTag == null ? 43 : $roomTag.hashCode());
        result = result * PRIME + this.getTagId();
        final Object $tagPict = this.getTagPict();
        result = result * PRIME + ($tagPict == null ? 43 : $tagPict.hashCode());
        result = result * PRIME + this.getOnlineNum();
        // The byte isRecom is widened to int and added as is, so a negative byte adds a negative
        // term.
        result = result * PRIME + this.getIsRecom();
        result = result * PRIME + (this.isCharm() ? 79 : 97);
        final Object $homeowner = this.getHomeowner();
        result = result * PRIME + ($homeowner == null ? 43 : $homeowner.hashCode());
        result = result * PRIME + (this.isGiftBoxEnable() ? 79 : 97);
        result = result * PRIME + (this.isHatSealGift() ? 79 : 97);
        result = result * PRIME + (this.isHatGameBol() ? 79 : 97);
        result = result * PRIME + (this.isManager() ? 79 : 97);
        final Object $coverUrl = this.getCoverUrl();
        result = result * PRIME + ($coverUrl == null ? 43 : $coverUrl.hashCode());
        final Object $colorUrl = this.getColorUrl();
        result = result * PRIME + ($colorUrl == null ? 43 : $colorUrl.hashCode());
        final Object $labelUrl = this.getLabelUrl();
        result = result * PRIME + ($labelUrl == null ? 43 : $labelUrl.hashCode());
        result = result * PRIME + this.getStateByUser();
        result = result * PRIME + this.getHeartbeatTime();
        result = result * PRIME + this.getPkSwitch();
        result = result * PRIME + (this.isInfinitePkSwitch() ? 79 : 97);
        // Overflow wraps silently in int arithmetic; only consistency with equals matters for the
        // result.
        return result;
    }

    public String getRoomDesc() {
        return this.roomDesc;
    }

    public boolean isValid() {
        return this.valid;
    }

    public boolean isHasAnimationEffect() {
        return this.hasAnimationEffect;
    }

    public int getOperatorStatus() {
        return this.operatorStatus;
    }

    public String getMeetingName() {
        return this.meetingName;
    }


    public int getOnlineNum() {
        return this.onlineNum;
    }

    public boolean isCharm() {
        return this.isCharm;
    }

    public long getRoomUid() {
        return this.roomUid;
    }

    public long getUid() {
        return this.uid;
    }

    public int getOfficeUser() {
        return this.officeUser;
    }

    public long getRoomId() {
        return this.roomId;
    }

    public int getAudioQuality() {
        return this.audioQuality;
    }

    public String getTitle() {
        return this.title;
    }

    public String getBackPic() {
        return this.backPic;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setOfficeUser(int officeUser) {
        this.officeUser = officeUser;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setHasAnimationEffect(boolean hasAnimationEffect) {
        this.hasAnimationEffect = hasAnimationEffect;
    }

    public void setAudioQuality(int audioQuality) {
        this.audioQuality = audioQuality;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public void setBackPic(String backPic) {
        this.backPic = backPic;
    }

    public void setOperatorStatus(int operatorStatus) {
        this.operatorStatus = operatorStatus;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagPict(String tagPict) {
        this.tagPict = tagPict;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setPass(boolean pass) {
        isPass = pass;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public void setPapaNo(long papaNo) {
        this.papaNo = papaNo;
    }

    public void setStateByUser(int stateByUser) {
        this.stateByUser = stateByUser;
    }

    public void setHeartbeatTime(int heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    public void setRoomUid(long roomUid) {
        this.roomUid = roomUid;
    }

    /**
     * isRecom is held as a byte and sent through parcels as one raw byte, so only values from -128
     * to 127 fit.
     */
    public void setIsRecom(byte isRecom) {
        this.isRecom = isRecom;
    }

    public void setCharm(boolean charm) {
        isCharm = charm;
    }

    public void setHomeowner(String homeowner) {
        this.homeowner = homeowner;
    }

    public void setHasPrettyPapaNo(boolean hasPrettyPapaNo) {
        this.hasPrettyPapaNo = hasPrettyPapaNo;
    }

    public void setPkSwitch(int pkSwitch) {
        this.pkSwitch = pkSwitch;
    }

    public void setInfinitePkSwitch(boolean infinitePkSwitch) {
        this.infinitePkSwitch = infinitePkSwitch;
    }

    public void setGiftBoxEnable(boolean giftBoxEnable) {
        this.giftBoxEnable = giftBoxEnable;
    }

    public void setHatSealGift(boolean hatSealGift) {
        this.hatSealGift = hatSealGift;
    }

    public void setHatGameBol(boolean hatGameBol) {
        this.hatGameBol = hatGameBol;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setColorUrl(String colorUrl) {
        this.colorUrl = colorUrl;
    }

    public void setLabelUrl(String labelUrl) {
        this.labelUrl = labelUrl;
    }

    /**
     * Lists only a subset of fields; pkSwitch, url, the password flags and several others are left
     * out, so the string is not a full dump of the state.
     */
    @Override
    public String toString() {
        return "RoomInfo{" +
                "uid=" + uid +
                ", officeUser=" + officeUser +
                ", roomId=" + roomId +
                ", hasAnimationEffect=" + hasAnimationEffect +
                ", audioQuality=" + audioQuality +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", roomDesc='" + roomDesc + '\'' +
                ", backPic='" + backPic + '\'' +
                ", valid=" + valid +
                ", operatorStatus=" + operatorStatus +
                ", meetingName='" + meetingName + '\'' +
                ", roomPwd='" + roomPwd + '\'' +
                ", roomTag='" + roomTag + '\'' +
                ", tagId=" + tagId +
                ", tagPict='" + tagPict + '\'' +
                ", onlineNum=" + onlineNum +
                ", isCharm=" + isCharm +
                ", roomUid=" + roomUid +
                ", homeowner=" + homeowner +
                '}';
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a fixed subset in a fixed order that the Parcel constructor reads back one for one.
     * hasPassword, isPass, manager, papaNo, url, stateByUser, heartbeatTime, isCharm and the other
     * fields not written here come out of a parcel at Java defaults (false, 0 or null). Add a
     * field here only together with a matching read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeInt(this.officeUser);
        dest.writeLong(this.roomId);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.roomDesc);
        dest.writeString(this.backPic);
        // Booleans are not written directly here, so each is sent as one byte, 1 for true and 0
        // for false.
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasAnimationEffect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.operatorStatus);
        dest.writeString(this.meetingName);
        dest.writeLong(this.roomUid);
        dest.writeString(this.roomPwd);
        dest.writeString(this.roomTag);
        dest.writeInt(this.tagId);
        dest.writeInt(this.audioQuality);
        dest.writeString(this.tagPict);
        dest.writeInt(this.onlineNum);
        // isRecom is already a byte and is written without conversion.
        dest.writeByte(this.isRecom);
        dest.writeString(this.homeowner);
        // pkSwitch is the last value; together with uid it lets isPkRoom and isOpenPkFunction
        // still work on an unparceled copy.
        dest.writeInt(this.pkSwitch);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; a Parcel carries no field names,
     * so a mismatch in order or type shifts every later read and fills fields with the wrong data.
     */
    protected RoomInfo(Parcel in) {
        this.uid = in.readLong();
        this.officeUser = in.readInt();
        this.roomId = in.readLong();
        this.title = in.readString();
        this.type = in.readInt();
        this.roomDesc = in.readString();
        this.backPic = in.readString();
        // Any non-zero byte reads as true, matching the 1 and 0 written for booleans.
        this.valid = in.readByte() != 0;
        this.hasAnimationEffect = in.readByte() != 0;
        this.operatorStatus = in.readInt();
        this.meetingName = in.readString();
        this.roomUid = in.readLong();
        this.roomPwd = in.readString();
        this.roomTag = in.readString();
        this.tagId = in.readInt();
        this.audioQuality = in.readInt();
        this.tagPict = in.readString();
        this.onlineNum = in.readInt();
        this.isRecom = in.readByte();
        this.homeowner = in.readString();
        this.pkSwitch = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel,
     * so it must stay public, static and keep that name.
     */
    public static final Parcelable.Creator<RoomInfo> CREATOR = new Parcelable.Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the values in writeToParcel's
            // order.
            return new RoomInfo(source);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new RoomInfo[size];
        }
    };
}
