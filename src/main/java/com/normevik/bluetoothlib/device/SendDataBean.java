/*
 * Holds one immutable write request for BleDevice.sendData: the bytes, the target characteristic
 * and its service, and whether the device must acknowledge the write.
 */
package com.normevik.bluetoothlib.device;

import java.util.UUID;

/** Bytes to write to a characteristic. */
public class SendDataBean {
    /**
     * Written with a response. sendData treats any value other than TYPE_WRITE_NO_RESPONSE this
     * way.
     */
    public static final int TYPE_WRITE = 1;
    public static final int TYPE_WRITE_NO_RESPONSE = 2;
    private final byte[] hex;
    private final UUID uuid;
    private final int type;
    private final UUID uuidService;

    public SendDataBean(byte[] hex, UUID uuid, int type, UUID uuidService) {
        // The array is stored as given, so later changes by the caller show up in what is written.
        this.hex = hex;
        this.uuid = uuid;
        this.type = type;
        this.uuidService = uuidService;
    }

    public byte[] getHex() {
        return hex;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public UUID getUuidService() {
        return uuidService;
    }
}
