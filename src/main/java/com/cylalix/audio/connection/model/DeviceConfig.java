package com.cylalix.audio.connection.model;

import java.io.Serializable;

/**
 * The settings of one reader (by PN) on one phone (manufacturer, model), with the driver family that
 * serves the PN. option1..option14 are the phone's tuning values in the order of a mobile block of
 * mobileConfig*.xml (MinAmplitude, PCMBuffer, SampleRate, ResponseDelayFir, Timeout, PlayDelay,
 * InitTrackArgs, _support_3675_only, MaxAmplitude, ResponseDelay, ResponsePreLength, PreLength,
 * EndLength, deviceType); "n" leaves a value unset. The default entry (no PN) serves any reader.
 */
public class DeviceConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pn;
    public String manufacturer;
    public String model;
    public String option1;
    public String option2;
    public String option3;
    public String option4;
    public String option5;
    public String option6;
    public String option7;
    public String option8;
    public String option9;
    public String option10;
    public String option11;
    public String option12;
    public String option13;
    public String option14;
    /** Baud code (0 = 3675, 3 = 14700) the reader answers at; -1 when not known. */
    private int baudState = -1;
    private boolean isDefault = false;
    private String driverClass;
    private String configClass;
    private String mobileConfigClass;

    public String getPn() {
        return pn;
    }

    public int getBaudState() {
        return baudState;
    }

    public void setBaudState(int baudState) {
        this.baudState = baudState;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public void setConfigClass(String configClass) {
        this.configClass = configClass;
    }

    public void setMobileConfigClass(String mobileConfigClass) {
        this.mobileConfigClass = mobileConfigClass;
    }

    /** The tuning values option1..option14 in order. */
    public String[] getOptions() {
        return new String[] {option1, option2, option3, option4, option5, option6, option7, option8,
                option9, option10, option11, option12, option13, option14};
    }
}
