/*
 * Holds one car record that Realm persists, Gson fills from JSON and Java can serialize. Identity
 * is the car id alone. The public getters and setters delegate to the realmGet$/realmSet$ pairs,
 * which read and write the plain fields. The constructor seeds the day counts with -1 and status
 * with STATUS_INVALID, so these values stay in place when the source data doesn't supply them.
 */
package com.evdeza.xchat_core.car;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @功能描述：车辆信息
 */
public class CarInfo extends RealmObject implements Serializable {

    //无效
    public static final int STATUS_INVALID = 0;
    //下架
    public static final int STATUS_OFF_SHELF = 1;
    //已过期
    public static final int STATUS_OUT_OF_DATE = 2;
    //用户可使用
    public static final int STATUS_USER_CAN_USE = 3;
    /**
     * Key under which toMap stores the car's name.
     */
    public static final String CAR_NAME = "carName";

    /**
     * The JSON key "id" fills carId, which equals and hashCode use as the whole identity.
     */
    @SerializedName("id")
    private int carId;
    private String name;
    private String pic;
    @SerializedName("effect")
    private String effect;
    private long renewPrice;
    private long price;
    /**
     * Kept as a byte. isUsing treats only the value 1 as in use, so 0, 2 or any other value reads
     * as not in use.
     */
    private byte using;
    /**
     * The JSON key expireDate is read into this int day count.
     */
    @SerializedName("expireDate")
    private int remainingDay; // 剩余天数
    private int days; // 天数
    private int nobleId; // 贵族ID
    /**
     * Public, unlike the other fields, so callers can read or write it without
     * getStatus/setStatus.
     */
    public int status; //车辆状态
    /**
     * isGive() and setGive touch this field directly rather than going through
     * realmGet$isGive/realmSet$isGive, and toString leaves it out.
     */
    private boolean isGive; //是否赠送过

    /**
     * The -1 defaults let a record whose data lacks these values be told apart from one that
     * carries a real count of 0.
     */
    public CarInfo() {
        this.remainingDay = -1;
        this.days = -1;
        this.status = STATUS_INVALID;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // plain CarInfo, even with the same id.
        if (obj == null || getClass() != obj.getClass())
            return false;

        CarInfo carInfo = (CarInfo) obj;

        // Only carId is compared. Two records with id 5 but different name, price or status are
        // equal in List.contains, and they collide as map keys.
        if (getCarId() != carInfo.getCarId()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps hashCode consistent with equals: equal ids give equal
        // hashes.
        return getCarId();
    }

    /**
     * Puts the name of the carInfo argument under CAR_NAME. A null map is replaced by a new
     * HashMap. A given map is changed in place and returned, so calls can add to one shared map.
     * This instance's own fields are not read.
     */
    public Map<String, Object> toMap(Map<String, Object> map, CarInfo carInfo) {
        if (map == null)
            map = new HashMap<>();
        map.put(CAR_NAME, carInfo.getName());
        return map;
    }

    public boolean isGive() {
        return isGive;
    }

    public void setGive(boolean give) {
        isGive = give;
    }

    public int getCarId() {
        return realmGet$carId();
    }

    public void setCarId(int carId) {
        realmSet$carId(carId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getPic() {
        return realmGet$pic();
    }

    public void setPic(String pic) {
        realmSet$pic(pic);
    }

    public String getEffect() {
        return realmGet$effect();
    }

    public void setEffect(String effect) {
        realmSet$effect(effect);
    }

    public long getRenewPrice() {
        return realmGet$renewPrice();
    }

    public void setRenewPrice(long renewPrice) {
        realmSet$renewPrice(renewPrice);
    }

    public long getPrice() {
        return realmGet$price();
    }

    public void setPrice(long price) {
        realmSet$price(price);
    }

    /**
     * Converts the stored byte to a boolean: 1 is true, anything else is false.
     */
    public boolean isUsing() {
        return realmGet$using() == 1;
    }

    public void setUsing(byte using) {
        realmSet$using(using);
    }

    public int getRemainingDay() {
        return realmGet$remainingDay();
    }

    public void setRemainingDay(int remainingDay) {
        realmSet$remainingDay(remainingDay);
    }

    public int getDays() {
        return realmGet$days();
    }

    public void setDays(int days) {
        realmSet$days(days);
    }

    public int getNobleId() {
        return realmGet$nobleId();
    }

    public void setNobleId(int nobleId) {
        realmSet$nobleId(nobleId);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    @Override
    public String toString() {
        return "CarInfo{" +
                "carId=" + realmGet$carId() +
                ", name='" + realmGet$name() + '\'' +
                ", pic='" + realmGet$pic() + '\'' +
                ", effect='" + realmGet$effect() + '\'' +
                ", renewPrice=" + realmGet$renewPrice() +
                ", price=" + realmGet$price() +
                ", using=" + realmGet$using() +
                ", remainingDay=" + realmGet$remainingDay() +
                ", days=" + realmGet$days() +
                ", nobleId=" + realmGet$nobleId() +
                ", status=" + realmGet$status() +
                '}';
    }

    /**
     * Each realmGet$/realmSet$ pair reads or writes exactly one field, and the public accessors
     * above route through them.
     */
    public int realmGet$carId() {
        return this.carId;
    }

    public void realmSet$carId(int carId) {
        this.carId = carId;
    }

    public String realmGet$name() {
        return this.name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$pic() {
        return this.pic;
    }

    public void realmSet$pic(String pic) {
        this.pic = pic;
    }

    public String realmGet$effect() {
        return this.effect;
    }

    public void realmSet$effect(String effect) {
        this.effect = effect;
    }

    public long realmGet$renewPrice() {
        return this.renewPrice;
    }

    public void realmSet$renewPrice(long renewPrice) {
        this.renewPrice = renewPrice;
    }

    public long realmGet$price() {
        return this.price;
    }

    public void realmSet$price(long price) {
        this.price = price;
    }

    public byte realmGet$using() {
        return this.using;
    }

    public void realmSet$using(byte using) {
        this.using = using;
    }

    public int realmGet$remainingDay() {
        return this.remainingDay;
    }

    public void realmSet$remainingDay(int remainingDay) {
        this.remainingDay = remainingDay;
    }

    public int realmGet$days() {
        return this.days;
    }

    public void realmSet$days(int days) {
        this.days = days;
    }

    public int realmGet$nobleId() {
        return this.nobleId;
    }

    public void realmSet$nobleId(int nobleId) {
        this.nobleId = nobleId;
    }

    public int realmGet$status() {
        return this.status;
    }

    public void realmSet$status(int status) {
        this.status = status;
    }

    public boolean realmGet$isGive() {
        return this.isGive;
    }

    public void realmSet$isGive(boolean isGive) {
        this.isGive = isGive;
    }
}
