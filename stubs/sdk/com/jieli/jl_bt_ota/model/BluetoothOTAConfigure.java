package com.jieli.jl_bt_ota.model;

/** STAND-IN for the Jieli OTA SDK: how an update runs. */
public class BluetoothOTAConfigure {
    private int priority;
    private boolean useAuthDevice;
    private boolean needChangeMtu;
    private boolean useJLServer;
    private String firmwareFilePath;

    /**
     * Only the firmware path can be read back; nothing here reads the other settings.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUseAuthDevice(boolean useAuthDevice) {
        this.useAuthDevice = useAuthDevice;
    }

    public void setNeedChangeMtu(boolean needChangeMtu) {
        this.needChangeMtu = needChangeMtu;
    }

    public void setUseJLServer(boolean useJLServer) {
        this.useJLServer = useJLServer;
    }

    public void setFirmwareFilePath(String firmwareFilePath) {
        this.firmwareFilePath = firmwareFilePath;
    }

    public String getFirmwareFilePath() {
        return firmwareFilePath;
    }
}
