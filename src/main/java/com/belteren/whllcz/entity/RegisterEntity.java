/*
 * Carries a registration request, namely account, verification code, password, user type, plate
 * number and vehicle type. toMap flattens it into an ordered string map. The fields are public and
 * also have accessors, so direct field writes and setters reach the same storage.
 */
package com.belteren.whllcz.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterEntity implements Serializable {
    public String hy_account;//手机号
    public String yzm;//验证码
    public String hy_password;//密码
    /**
     * Unset int fields default to 0. 0 is one of the listed car_type values but not one of the
     * listed hy_type values.
     */
    public int hy_type;//客户类型   车主1  司机2
    public String car_number;//车牌号
    public int car_type;//车辆类型  轿车0 面的1 厢货2

    public String getHy_account() {
        return hy_account;
    }

    public void setHy_account(String hy_account) {
        this.hy_account = hy_account;
    }

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    public String getHy_password() {
        return hy_password;
    }

    public void setHy_password(String hy_password) {
        this.hy_password = hy_password;
    }

    public int getHy_type() {
        return hy_type;
    }

    public void setHy_type(int hy_type) {
        this.hy_type = hy_type;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public int getCar_type() {
        return car_type;
    }

    public void setCar_type(int car_type) {
        this.car_type = car_type;
    }

    public RegisterEntity() {
        super();
    }

    public RegisterEntity(String hy_account, String yzm, String hy_password, int hy_type, String car_number, int car_type) {
        this.hy_account = hy_account;
        this.yzm = yzm;
        this.hy_password = hy_password;
        this.hy_type = hy_type;
        this.car_number = car_number;
        this.car_type = car_type;
    }
    /**
     * Like PaymentEntity.toMap, this reads from the argument rather than this. The map keeps the
     * put order, and the two int fields become text, so hy_type 2 becomes "2" and car_type 0
     * becomes "0". Null strings are stored as null values.
     */
    public Map<String, String> toMap(RegisterEntity registerEntity){
        Map<String,String> map = new LinkedHashMap<>();
        map.put("hy_account",registerEntity.getHy_account());
        map.put("yzm",registerEntity.getYzm());
        map.put("hy_password",registerEntity.getHy_password());
        map.put("hy_type",registerEntity.getHy_type()+"");
        map.put("car_number",registerEntity.getCar_number());
        map.put("car_type",registerEntity.getCar_type()+"");
        return map;

    }

}
