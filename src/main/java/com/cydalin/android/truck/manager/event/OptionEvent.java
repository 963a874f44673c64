package com.cydalin.android.truck.manager.event;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A page asks for an option picker: optionType 1 driver, 2 trailer, 3 cargo name / address;
 * the data string of that type fills the picker.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionEvent {
    private int optionType;
    private String driverData;
    private String trailerData;
    private String cargoNameData;

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public String getDriverData() {
        return driverData;
    }

    public void setDriverData(String driverData) {
        this.driverData = driverData;
    }

    public String getTrailerData() {
        return trailerData;
    }

    public void setTrailerData(String trailerData) {
        this.trailerData = trailerData;
    }

    public String getCargoNameData() {
        return cargoNameData;
    }

    public void setCargoNameData(String cargoNameData) {
        this.cargoNameData = cargoNameData;
    }
}
