/*
 * A plain holder for four fan settings and a run-state flag, with a fixed model string shared by
 * all instances. The constructor fills the fields and the setters change them. The class has no
 * logic of its own.
 */
package cn.teltator.win.win_power.utils;

public class SettingEvent {
    /**
     * 逆变器型号
     */
    public static final String MODEL = "10kw控制逆变一体机";
    /**
     * 风机卸载电流
     */
    private String FanUnloadingCurrent;
    /**
     * 风机卸载电压
     */
    private String FanUnloadingVoltage;
    /**
     * 风机停转转速
     */
    private int FanStopSpeed;
    /**
     * 风机启动充电电压
     */
    private String FanBeginChargeVoltage;
    /**
     * 运行状态
     */
    private boolean Run_state = false;

    /**
     * Every field is assigned here, so the false initializer on Run_state is always replaced by
     * run_state.
     */
    public SettingEvent(String fanUnloadingCurrent, String fanUnloadingVoltage, int fanStopSpeed, String fanBeginChargeVoltage, boolean run_state) {
        FanUnloadingCurrent = fanUnloadingCurrent;
        FanUnloadingVoltage = fanUnloadingVoltage;
        // FanStopSpeed is the only int field; the other fan values are stored as Strings exactly
        // as passed, with no parsing or range check.
        FanStopSpeed = fanStopSpeed;
        FanBeginChargeVoltage = fanBeginChargeVoltage;
        Run_state = run_state;
    }

    public String getFanUnloadingCurrent() {
        return FanUnloadingCurrent;
    }

    public void setFanUnloadingCurrent(String fanUnloadingCurrent) {
        FanUnloadingCurrent = fanUnloadingCurrent;
    }

    public String getFanUnloadingVoltage() {
        return FanUnloadingVoltage;
    }

    public void setFanUnloadingVoltage(String fanUnloadingVoltage) {
        FanUnloadingVoltage = fanUnloadingVoltage;
    }

    public int getFanStopSpeed() {
        return FanStopSpeed;
    }

    public void setFanStopSpeed(int fanStopSpeed) {
        FanStopSpeed = fanStopSpeed;
    }

    public String getFanBeginChargeVoltage() {
        return FanBeginChargeVoltage;
    }

    public void setFanBeginChargeVoltage(String fanBeginChargeVoltage) {
        FanBeginChargeVoltage = fanBeginChargeVoltage;
    }

    public boolean isRun_state() {
        return Run_state;
    }

    public void setRun_state(boolean run_state) {
        Run_state = run_state;
    }
}
