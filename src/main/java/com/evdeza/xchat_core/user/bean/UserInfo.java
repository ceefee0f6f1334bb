/*
 * Realm entity holding a user profile, also Serializable and mapped by Gson, where the JSON key
 * carport fills mCarInfo. Every public accessor, except the privatePhoto pair, goes through a
 * realmGet$ or realmSet$ method rather than the field itself. On a plain instance those methods
 * just read and write the fields, while a Realm proxy subclass overrides them to use storage. Both
 * constructors start remainDay at -1. The copy constructor copies only part of the profile, and
 * toMap exports just the new-user flag.
 */
package com.evdeza.xchat_core.user.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evdeza.xchat_core.Constants;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.utils.StarUtils;

import io.realm.RealmObject;
import io.realm.com_evdeza_xchat_core_user_bean_UserInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 {@link UserInfo} 的详细描述：
 * 用户信息实体类
 */
public class UserInfo extends RealmObject implements Serializable, com_evdeza_xchat_core_user_bean_UserInfoRealmProxyInterface {

    /**
     * The defUser value that marks an official account, as the defUser field's note says.
     */
    public static final int USER_TYPE_OFFICIAL = 2;

    /**
     * Map key names. toMap uses IS_NEW_USER, whose value "newUser" matches the field name.
     */
    public static String GENDER = "gender";
    public static String HEAD_WEAR_URL = "headwearUrl";
    public static String IS_NEW_USER = "newUser";
    /**
     * 驾驶资格 id
     */
    public int driverId;
    /**
     * 驾驶资格url
     */
    public String driverUrl;
    /**
     * 饰品 Id
     */
    public int ornamentsId;
    /**
     * 饰品url
     */
    public String ornamentsUrl;

    /**
     * uid
     */
    private long uid;
    //帕帕号
    private long papaNo;
    /**
     * 昵称
     */
    private String nick;
    /**
     * Copied by the copy constructor and printed by toString, like the other profile basics.
     */
    private String avatar;
    /**
     * 性别
     */
    private int gender;

    /**
     * 出生时间
     */
    private long birth;

    /**
     * 年龄
     */
    private int years;

    /**
     * 出生时间
     */
    private String birthStr;
    /**
     * 个性签名
     */
    private String signture;
    /**
     * 语音签名url
     */
    private String userVoice;
    /**
     * 语音签名时长
     */
    private int voiceDura;

    /**
     * 关注数
     */
    private long followNum;
    /**
     * 粉丝数
     */
    private long fansNum;
    /**
     * 财富
     */
    private long fortune;
    /**
     * 用户类型 2-官方
     */
    private int defUser;

    /**
     * 是否是新的用户
     */
    private boolean newUser;


    /**
     * 星座
     */
    private String constellation;
    /**
     * 城市
     */
    private String region;

    /**
     * 个人描述
     */
    private String userDesc;

    /**
     * 相册地址
     */
    private List<UserPhoto> privatePhoto;

    /**
     * 是否显示靓仔靓号标记 true-显示  false-不显示
     */
    private boolean hasPrettyPapaNo;

    /**
     * Skipped by the copy constructor and by toString, so only its own accessor pair reads or
     * writes it.
     */
    private int fullRoomId;

    /**
     * Both constructors set this to -1 first. A freshly built instance therefore reads -1 until it
     * is set. The copy constructor then replaces it with the source's value.
     */
    private int remainDay;

    /**
     * Reads through realmGet$ so that a managed proxy can serve the value from storage. The field
     * itself holds it only on a plain instance.
     */
    public int getRemainDay() {
        return realmGet$remainDay();
    }

    public void setRemainDay(int remainDay) {
        realmSet$remainDay(remainDay);
    }

    public boolean isHasPrettyPapaNo() {
        return realmGet$hasPrettyPapaNo();
    }

    public void setHasPrettyPapaNo(boolean hasPrettyPapaNo) {
        realmSet$hasPrettyPapaNo(hasPrettyPapaNo);
    }

    public int getFullRoomId() {
        return realmGet$fullRoomId();
    }

    public void setFullRoomId(int fullRoomId) {
        realmSet$fullRoomId(fullRoomId);
    }

    /**
     * Exposed under two getter names, getNobleUsers and getNobleInfo, which both return the same
     * reference. The only setter is setNobleInfo.
     */
    private NobleInfo nobleUsers;

    public NobleInfo getNobleUsers() {
        return realmGet$nobleUsers();
    }

    public NobleInfo getNobleInfo() {
        return realmGet$nobleUsers();
    }

    public void setNobleInfo(NobleInfo nobleUsers) {
        realmSet$nobleUsers(nobleUsers);
    }

    /**
     * The field is isBindPhone but the accessors are isBindPhone and setBindPhone. The same holds
     * for the two other bind flags.
     */
    public boolean isBindPhone() {
        return realmGet$isBindPhone();
    }

    public void setBindPhone(boolean bindPhone) {
        realmSet$isBindPhone(bindPhone);
    }

    public boolean isBindPaymentPwd() {
        return realmGet$isBindPaymentPwd();
    }

    public void setBindPaymentPwd(boolean bindPaymentPwd) {
        realmSet$isBindPaymentPwd(bindPaymentPwd);
    }


    public boolean isBindPasswd() {
        return realmGet$isBindPasswd();
    }

    public void setBindPasswd(boolean bindPasswd) {
        realmSet$isBindPasswd(bindPasswd);
    }

    /**
     * Neither these three bind flags nor isRecommend are copied by the copy constructor or printed
     * by toString.
     */
    private boolean isBindPhone;

    private boolean isBindPaymentPwd;

    private boolean isBindPasswd;
    /**
     * 推荐标记
     */
    private int isRecommend;

    /**
     * Returns the raw int flag, with no conversion to boolean.
     */
    public int getIsRecommend() {
        return realmGet$isRecommend();
    }

    public void setIsRecommend(int isRecommend) {
        realmSet$isRecommend(isRecommend);
    }
    /**
     * 情感状态
     */
    private int emotion;

    /**
     * 目前等级
     */
    private UserLevelVo userLevelVo;

    /**
     * 属于哪个家族
     */
    private String familyId;

    /**
     * 用户头饰 信息
     */
    private HeadWearInfo userHeadwear;

    /**
     * 绑定类型
     */
    private int bindType;

    /**
     * 用户座驾信息
     */
    @SerializedName("carport")
    private CarInfo mCarInfo;

    /**
     * bindType is not copied by the copy constructor.
     */
    public void setBindType(int bindType) {
        realmSet$bindType(bindType);
    }

    public int getBindType() {
        return realmGet$bindType();
    }

    /**
     * The misspelling signture is also the field name. Realm takes column names from field names,
     * so renaming the field changes the stored schema.
     */
    public void setSignture(String signture) {
        realmSet$signture(signture);
    }

    public String getUserDesc() {
        return realmGet$userDesc();
    }


    public void setUserDesc(String userDesc) {
        realmSet$userDesc(userDesc);
    }

    public String getRegion() {
        return realmGet$region();
    }

    public void setRegion(String region) {
        realmSet$region(region);
    }

    public long getFansNum() {
        return realmGet$fansNum();
    }

    public void setFansNum(long fansNum) {
        realmSet$fansNum(fansNum);
    }

    public long getFollowNum() {
        return realmGet$followNum();
    }

    public void setFollowNum(long followNum) {
        realmSet$followNum(followNum);
    }

    public String getUserVoice() {
        return realmGet$userVoice();
    }

    public void setUserVoice(String userVoice) {
        realmSet$userVoice(userVoice);
    }

    public int getVoiceDura() {
        return realmGet$voiceDura();
    }

    public void setVoiceDura(int voiceDura) {
        realmSet$voiceDura(voiceDura);
    }

    public int getDefUser() {
        return realmGet$defUser();
    }

    public void setDefUser(int defUser) {
        realmSet$defUser(defUser);
    }

    /**
     * queryDetailUserInfo matches against this field by the name uid.
     */
    public long getUid() {
        return realmGet$uid();
    }

    public void setUid(long uid) {
        realmSet$uid(uid);
    }

    public long getPapaNo() {
        return realmGet$papaNo();
    }

    public void setPapaNo(long papaNo) {
        realmSet$papaNo(papaNo);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so this never returns null; a missing nick
     * comes back as "". getAvatar and the other string getters can return null.
     */
    public String getNick() {
        return TextUtils.isEmpty(realmGet$nick()) ? "" : realmGet$nick();
    }

    public void setNick(String nickName) {
        realmSet$nick(nickName);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public int getGender() {
        return realmGet$gender();
    }

    public void setGender(int gender) {
        realmSet$gender(gender);
    }

    public long getBirth() {
        return realmGet$birth();
    }

    public void setBirth(long birth) {
        realmSet$birth(birth);
    }

    /**
     * birthStr and birth are stored separately, and nothing here converts one into the other.
     */
    public String getBirthStr() {
        return realmGet$birthStr();
    }

    public String getSignture() {
        return realmGet$signture();
    }

    public void setBirthStr(String birth) {
        realmSet$birthStr(birth);
    }

    public String getConstellation() {
        return realmGet$constellation();
    }

    public void setConstellation(String constellation) {
        realmSet$constellation(constellation);
    }

    public void setFortune(long fortune) {
        realmSet$fortune(fortune);
    }

    public long getFortune() {
        return realmGet$fortune();
    }

    /**
     * phone is neither copied by the copy constructor nor printed by toString.
     */
    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    private String phone;

    /**
     * Worked out from birth on every call, independently of the stored constellation field. Birth
     * is used directly as Date milliseconds. For example, 946684800000 becomes
     * Date(946684800000).
     */
    public String getStarStr() {
        // Long.valueOf boxes the value only for Date to unbox it again. An unset birth of 0 is
        // still passed on as Date(0).
        Date date = new Date(Long.valueOf(this.getBirth()));
        String  starDate = StarUtils.getConstellation(date);
        return starDate;
    }

    public boolean isNewUser() {
        return realmGet$newUser();
    }

    public void setNewUser(boolean newUser) {
        realmSet$newUser(newUser);
    }

    /**
     * Returns the label at the stored index when it lies inside Constants.emotions, and the first
     * label otherwise. With four labels, for example, 3 returns emotions[3], while 4 or -1 return
     * emotions[0].
     */
    public String getEmotion() {
        if (realmGet$emotion() > -1 && realmGet$emotion() < Constants.emotions.length) {
            return Constants.emotions[realmGet$emotion()];
        } else {
            return Constants.emotions[0];
        }

    }

    /**
     * Raw stored index, not range-checked, unlike getEmotion.
     */
    public int getEmotionState() {
        return realmGet$emotion();
    }

    public void setEmotion(int emotion) {
        realmSet$emotion(emotion);
    }

    public String getFamilyId() {
        return realmGet$familyId();
    }

    public void setFamilyId(String familyId) {
        realmSet$familyId(familyId);
    }

    public void setYears(int years) {
        realmSet$years(years);
    }

    public int getYears() {
        return realmGet$years();
    }

    /**
     * Reads the field directly because the class has no realmGet$ or realmSet$ pair for
     * privatePhoto.
     */
    public List<UserPhoto> getPrivatePhoto() {
        return privatePhoto;
    }

    public void setPrivatePhoto(List<UserPhoto> privatePhoto) {
        this.privatePhoto = privatePhoto;
    }

    public void setUserLevelVo(UserLevelVo userLevelVo) {
        realmSet$userLevelVo(userLevelVo);
    }

    public UserLevelVo getUserLevelVo() {
        return realmGet$userLevelVo();
    }

    public HeadWearInfo getUserHeadwear() {
        return realmGet$userHeadwear();
    }

    public void setUserHeadwear(HeadWearInfo userHeadwear) {
        realmSet$userHeadwear(userHeadwear);
    }

    public CarInfo getCarInfo() {
        return realmGet$mCarInfo();
    }

    public void setCarInfo(CarInfo mCarInfo) {
        realmSet$mCarInfo(mCarInfo);
    }

    /**
     * Writes into the caller's map and returns that same map, or a new HashMap when null is
     * passed. Only the newUser flag is added, replacing any earlier value under that key. A
     * default instance turns {} into {newUser=false}.
     */
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(IS_NEW_USER, isNewUser());
        return map;
    }

    public UserInfo() {
        // managed proxies need their Realm context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every new plain instance starts with remainDay at -1 rather than 0.
        realmSet$remainDay(-1);
    }

    /**
     * Copies the profile basics listed below. It leaves constellation, years, the bind flags,
     * isRecommend, emotion, userLevelVo, familyId, userHeadwear, bindType, mCarInfo, fullRoomId
     * and phone at Java defaults (0, false or null).
     */
    public UserInfo(UserInfo userInfo) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Default first; the remainDay copy further down overwrites it.
        realmSet$remainDay(-1);
        // Reads the source through its realmGet$ methods so that a managed source is read via its
        // proxy accessors rather than its own fields.
        realmSet$uid(userInfo.realmGet$uid());
        realmSet$papaNo(userInfo.realmGet$papaNo());
        realmSet$nick(userInfo.realmGet$nick());
        realmSet$avatar(userInfo.realmGet$avatar());
        realmSet$gender(userInfo.realmGet$gender());
        realmSet$birth(userInfo.realmGet$birth());
        realmSet$birthStr(userInfo.realmGet$birthStr());
        realmSet$signture(userInfo.realmGet$signture());
        realmSet$userVoice(userInfo.realmGet$userVoice());
        realmSet$voiceDura(userInfo.realmGet$voiceDura());
        realmSet$followNum(userInfo.realmGet$followNum());
        realmSet$fansNum(userInfo.realmGet$fansNum());
        realmSet$fortune(userInfo.realmGet$fortune());
        realmSet$defUser(userInfo.realmGet$defUser());
        realmSet$region(userInfo.realmGet$region());
        realmSet$userDesc(userInfo.realmGet$userDesc());
        // Assigns the same list, so later changes to its contents show in both objects.
        this.privatePhoto = userInfo.privatePhoto;
        // The NobleInfo reference is shared with the source, not duplicated.
        realmSet$nobleUsers(userInfo.realmGet$nobleUsers());
        realmSet$hasPrettyPapaNo(userInfo.realmGet$hasPrettyPapaNo());
        realmSet$remainDay(userInfo.realmGet$remainDay());
        realmSet$newUser(userInfo.realmGet$newUser());
        realmSet$ornamentsId(userInfo.realmGet$ornamentsId());
        realmSet$ornamentsUrl(userInfo.realmGet$ornamentsUrl());
        realmSet$driverId(userInfo.realmGet$driverId());
        realmSet$driverUrl(userInfo.realmGet$driverUrl());

    }

    @Override
    public String toString() {
        // Prints most profile fields but leaves out constellation, years, emotion, familyId,
        // phone, bindType, fullRoomId, isRecommend and the bind flags. Nested objects are printed
        // through their own toString.
        return "UserInfo{" +
                "uid=" + realmGet$uid() +
                ", papaNo=" + realmGet$papaNo() +
                ", nick='" + realmGet$nick() + '\'' +
                ", avatar='" + realmGet$avatar() + '\'' +
                ", gender=" + realmGet$gender() +
                ", birth=" + realmGet$birth() +
                ", birthStr='" + realmGet$birthStr() + '\'' +
                ", signture='" + realmGet$signture() + '\'' +
                ", userVoice='" + realmGet$userVoice() + '\'' +
                ", voiceDura=" + realmGet$voiceDura() +
                ", followNum=" + realmGet$followNum() +
                ", fansNum=" + realmGet$fansNum() +
                ", fortune=" + realmGet$fortune() +
                ", defUser=" + realmGet$defUser() +
                ", region='" + realmGet$region() + '\'' +
                ", userDesc='" + realmGet$userDesc() + '\'' +
                ", privatePhoto=" + privatePhoto +
                ", hasPrettyPapaNo=" + realmGet$hasPrettyPapaNo() +
                ", remainDay=" + realmGet$remainDay() +
                ", nobleUsers=" + realmGet$nobleUsers() +
                ", userLevelVo=" + realmGet$userLevelVo() +
                ", userHeadwear=" + realmGet$userHeadwear() +
                ", mCarInfo=" + realmGet$mCarInfo() +
                ", newUser=" + realmGet$newUser() +
                '}';
    }

    /**
     * The realmGet$ methods implement the Realm proxy interface. Here each one returns its field,
     * and a proxy subclass overrides them, which is why the public getters call these instead of
     * the fields.
     */
    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public int realmGet$bindType() {
        return bindType;
    }

    @Override
    public long realmGet$birth() {
        return birth;
    }

    @Override
    public String realmGet$birthStr() {
        return birthStr;
    }

    @Override
    public String realmGet$constellation() {
        return constellation;
    }

    @Override
    public int realmGet$defUser() {
        return defUser;
    }

    @Override
    public int realmGet$driverId() {
        return driverId;
    }

    @Override
    public String realmGet$driverUrl() {
        return driverUrl;
    }

    @Override
    public int realmGet$emotion() {
        return emotion;
    }

    @Override
    public String realmGet$familyId() {
        return familyId;
    }

    @Override
    public long realmGet$fansNum() {
        return fansNum;
    }

    @Override
    public long realmGet$followNum() {
        return followNum;
    }

    @Override
    public long realmGet$fortune() {
        return fortune;
    }

    @Override
    public int realmGet$fullRoomId() {
        return fullRoomId;
    }

    @Override
    public int realmGet$gender() {
        return gender;
    }

    @Override
    public boolean realmGet$hasPrettyPapaNo() {
        return hasPrettyPapaNo;
    }

    @Override
    public boolean realmGet$isBindPasswd() {
        return isBindPasswd;
    }

    @Override
    public boolean realmGet$isBindPaymentPwd() {
        return isBindPaymentPwd;
    }

    @Override
    public boolean realmGet$isBindPhone() {
        return isBindPhone;
    }

    @Override
    public int realmGet$isRecommend() {
        return isRecommend;
    }

    /**
     * Backs getCarInfo; the field gets its JSON value from the carport key.
     */
    @Override
    public CarInfo realmGet$mCarInfo() {
        return mCarInfo;
    }

    @Override
    public boolean realmGet$newUser() {
        return newUser;
    }

    @Override
    public String realmGet$nick() {
        return nick;
    }

    @Override
    public NobleInfo realmGet$nobleUsers() {
        return nobleUsers;
    }

    @Override
    public int realmGet$ornamentsId() {
        return ornamentsId;
    }

    @Override
    public String realmGet$ornamentsUrl() {
        return ornamentsUrl;
    }

    @Override
    public long realmGet$papaNo() {
        return papaNo;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$region() {
        return region;
    }

    /**
     * Returns -1 for an instance that was built and never given a remainDay.
     */
    @Override
    public int realmGet$remainDay() {
        return remainDay;
    }

    @Override
    public String realmGet$signture() {
        return signture;
    }

    @Override
    public long realmGet$uid() {
        return uid;
    }

    @Override
    public String realmGet$userDesc() {
        return userDesc;
    }

    @Override
    public HeadWearInfo realmGet$userHeadwear() {
        return userHeadwear;
    }

    @Override
    public UserLevelVo realmGet$userLevelVo() {
        return userLevelVo;
    }

    @Override
    public String realmGet$userVoice() {
        return userVoice;
    }

    @Override
    public int realmGet$voiceDura() {
        return voiceDura;
    }

    @Override
    public int realmGet$years() {
        return years;
    }

    /**
     * The realmSet$ methods are the write half of the proxy interface. Here each one stores into
     * its field with no checks, so any value, null included, is accepted.
     */
    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$bindType(int bindType) {
        this.bindType = bindType;
    }

    @Override
    public void realmSet$birth(long birth) {
        this.birth = birth;
    }

    @Override
    public void realmSet$birthStr(String birthStr) {
        this.birthStr = birthStr;
    }

    @Override
    public void realmSet$constellation(String constellation) {
        this.constellation = constellation;
    }

    @Override
    public void realmSet$defUser(int defUser) {
        this.defUser = defUser;
    }

    @Override
    public void realmSet$driverId(int driverId) {
        this.driverId = driverId;
    }

    @Override
    public void realmSet$driverUrl(String driverUrl) {
        this.driverUrl = driverUrl;
    }

    @Override
    public void realmSet$emotion(int emotion) {
        this.emotion = emotion;
    }

    @Override
    public void realmSet$familyId(String familyId) {
        this.familyId = familyId;
    }

    @Override
    public void realmSet$fansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    @Override
    public void realmSet$followNum(long followNum) {
        this.followNum = followNum;
    }

    @Override
    public void realmSet$fortune(long fortune) {
        this.fortune = fortune;
    }

    @Override
    public void realmSet$fullRoomId(int fullRoomId) {
        this.fullRoomId = fullRoomId;
    }

    @Override
    public void realmSet$gender(int gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$hasPrettyPapaNo(boolean hasPrettyPapaNo) {
        this.hasPrettyPapaNo = hasPrettyPapaNo;
    }

    @Override
    public void realmSet$isBindPasswd(boolean isBindPasswd) {
        this.isBindPasswd = isBindPasswd;
    }

    @Override
    public void realmSet$isBindPaymentPwd(boolean isBindPaymentPwd) {
        this.isBindPaymentPwd = isBindPaymentPwd;
    }

    @Override
    public void realmSet$isBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    @Override
    public void realmSet$isRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    @Override
    public void realmSet$mCarInfo(CarInfo mCarInfo) {
        this.mCarInfo = mCarInfo;
    }

    @Override
    public void realmSet$newUser(boolean newUser) {
        this.newUser = newUser;
    }

    @Override
    public void realmSet$nick(String nick) {
        this.nick = nick;
    }

    @Override
    public void realmSet$nobleUsers(NobleInfo nobleUsers) {
        this.nobleUsers = nobleUsers;
    }

    @Override
    public void realmSet$ornamentsId(int ornamentsId) {
        this.ornamentsId = ornamentsId;
    }

    @Override
    public void realmSet$ornamentsUrl(String ornamentsUrl) {
        this.ornamentsUrl = ornamentsUrl;
    }

    @Override
    public void realmSet$papaNo(long papaNo) {
        this.papaNo = papaNo;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$region(String region) {
        this.region = region;
    }

    @Override
    public void realmSet$remainDay(int remainDay) {
        this.remainDay = remainDay;
    }

    @Override
    public void realmSet$signture(String signture) {
        this.signture = signture;
    }

    /**
     * Writes the value that queryDetailUserInfo matches against.
     */
    @Override
    public void realmSet$uid(long uid) {
        this.uid = uid;
    }

    @Override
    public void realmSet$userDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    @Override
    public void realmSet$userHeadwear(HeadWearInfo userHeadwear) {
        this.userHeadwear = userHeadwear;
    }

    @Override
    public void realmSet$userLevelVo(UserLevelVo userLevelVo) {
        this.userLevelVo = userLevelVo;
    }

    @Override
    public void realmSet$userVoice(String userVoice) {
        this.userVoice = userVoice;
    }

    @Override
    public void realmSet$voiceDura(int voiceDura) {
        this.voiceDura = voiceDura;
    }

    /**
     * Backs setYears. The copy constructor never calls it, so a copy starts with years at 0.
     */
    @Override
    public void realmSet$years(int years) {
        this.years = years;
    }
}
