package com.cydalin.android.truck.manager.event;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A page asks for an option picker: optionType 1 driver, 2 trailer, 3 cargo name / address;
 * the data strings fill the picker, the messages are shown with it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionEvent {
    private int optionType;
    private String driverData;
    private String trailerData;
    private String cargoNameData;
    private String confirmMsg;
    private String warningMsg;
    private String toastMsg;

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

    public String getConfirmMsg() {
        return confirmMsg;
    }

    public void setConfirmMsg(String confirmMsg) {
        this.confirmMsg = confirmMsg;
    }

    public String getWarningMsg() {
        return warningMsg;
    }

    public void setWarningMsg(String warningMsg) {
        this.warningMsg = warningMsg;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }
}
