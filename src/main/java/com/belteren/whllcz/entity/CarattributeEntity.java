/*
 * A plain bean describing a vehicle by brand, colour, length, load, model, carNumber, type and id.
 * Each field is kept as a string with no validation or conversion.
 */
package com.belteren.whllcz.entity;

/**
 * Every getter returns null for a field that was never set, since the class has no defaults.
 */
public class CarattributeEntity {
    private String carBrand;
    private String carColour;
    /**
     * Length and load are strings, not numbers; this class attaches no unit or format to them.
     */
    private String carLength;
    private String carLoad;
    private String carModel;
    private String carNumber;
    private String carType;
    private String id;

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarColour() {
        return carColour;
    }

    public void setCarColour(String carColour) {
        this.carColour = carColour;
    }

    public String getCarLength() {
        return carLength;
    }

    public void setCarLength(String carLength) {
        this.carLength = carLength;
    }

    public String getCarLoad() {
        return carLoad;
    }

    public void setCarLoad(String carLoad) {
        this.carLoad = carLoad;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
