/*
 * Holds one device identifier, fixed when constructed and only read through getId.
 */
package cn.teltator.win.win_power;

/**
 * 设备：GPRS 编号或蓝牙地址
 */
public class Device {
    private String id;

    public Device(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
