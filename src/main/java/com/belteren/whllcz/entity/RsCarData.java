package com.belteren.whllcz.entity;

/**
 * 服务器应答：code、message 和 data(CarEntity 列表)，同 JsonCar
 */
public class RsCarData extends JsonCar {

    public String getRsCode() {
        return getCode();
    }
}
