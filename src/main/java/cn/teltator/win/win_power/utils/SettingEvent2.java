/*
 * A mutable holder for a model string plus fan, protection, charge-voltage and timer settings and
 * a run-state flag. Values are set through a 16-argument constructor and can be changed through
 * setters. The class stores values as given and performs no validation or conversion. Unlike
 * SettingEvent, the model here is a per-instance field that callers set.
 */
package cn.teltator.win.win_power.utils;

public class SettingEvent2 {
    /**
     * This field is public, so it can be changed directly as well as through setMODEL. Both ways
     * reach the same field.
     */
    public String MODEL;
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
     * Has no description. It is set only by the constructor or by setDNZ.
     */
    private int DNZ;
    /**
     * 短路保护电压
     */
    private String ShortVoltage;
    /**
     * 输出过压
     */
    private String OutExcessiveVoltage;
    /**
     * 白天充电电压
     */
    private String DayBreakVoltage;
    /**
     * 晚上充电电压
     */
    private String DayDarkVoltage;
    /**
     * 短路保护电压恢复
     */
    private String ShortVoltageRecover;
    /**
     * 半时开机
     */
    private int HalfTimeStartTime1;
    /**
     * 半时关机
     */
    private int TimeOffTime1;

    /**
     * 半时开机
     */
    private int HalfTimeStartTime2;
    /**
     * 半时关机
     */
    private int TimeOffTime2;

    /**
     * 运行状态
     */
    private boolean Run_state = false;

    /**
     * Arguments are not in field order: run_state comes sixth, then DNZ. shortVoltage through
     * shortVoltageRecover are five Strings in a row and the four timer values are ints in a row.
     * Passing two of them in the wrong order still compiles and silently stores values under the
     * wrong field.
     */
    public SettingEvent2(String MODEL, String fanUnloadingCurrent, String fanUnloadingVoltage, int fanStopSpeed, String fanBeginChargeVoltage, boolean run_state, int DNZ, String shortVoltage, String outExcessiveVoltage, String dayBreakVoltage, String dayDarkVoltage, String shortVoltageRecover, int halfTimeStartTime1, int timeOffTime1, int halfTimeStartTime2, int timeOffTime2) {
        this.MODEL = MODEL;
        FanUnloadingCurrent = fanUnloadingCurrent;
        FanUnloadingVoltage = fanUnloadingVoltage;
        FanStopSpeed = fanStopSpeed;
        FanBeginChargeVoltage = fanBeginChargeVoltage;
        // Replaces the false initializer on Run_state, so the initial value only matters if this
        // line is removed.
        Run_state = run_state;
        this.DNZ = DNZ;
        ShortVoltage = shortVoltage;
        OutExcessiveVoltage = outExcessiveVoltage;
        DayBreakVoltage = dayBreakVoltage;
        DayDarkVoltage = dayDarkVoltage;
        ShortVoltageRecover = shortVoltageRecover;
        // The suffixes 1 and 2 mark two separate start/off pairs. The constructor expects start1,
        // off1, start2, off2 in that order.
        HalfTimeStartTime1 = halfTimeStartTime1;
        TimeOffTime1 = timeOffTime1;
        HalfTimeStartTime2 = halfTimeStartTime2;
        TimeOffTime2 = timeOffTime2;
    }

    public String getMODEL() {
        return MODEL;
    }

    public void setMODEL(String MODEL) {
        this.MODEL = MODEL;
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

    /**
     * DNZ is returned exactly as it was stored, with no conversion.
     */
    public int getDNZ() {
        return DNZ;
    }

    public void setDNZ(int DNZ) {
        this.DNZ = DNZ;
    }

    public String getShortVoltage() {
        return ShortVoltage;
    }

    public void setShortVoltage(String shortVoltage) {
        ShortVoltage = shortVoltage;
    }

    public String getOutExcessiveVoltage() {
        return OutExcessiveVoltage;
    }

    public void setOutExcessiveVoltage(String outExcessiveVoltage) {
        OutExcessiveVoltage = outExcessiveVoltage;
    }

    public String getDayBreakVoltage() {
        return DayBreakVoltage;
    }

    public void setDayBreakVoltage(String dayBreakVoltage) {
        DayBreakVoltage = dayBreakVoltage;
    }

    public String getDayDarkVoltage() {
        return DayDarkVoltage;
    }

    public void setDayDarkVoltage(String dayDarkVoltage) {
        DayDarkVoltage = dayDarkVoltage;
    }

    public String getShortVoltageRecover() {
        return ShortVoltageRecover;
    }

    public void setShortVoltageRecover(String shortVoltageRecover) {
        ShortVoltageRecover = shortVoltageRecover;
    }

    public int getHalfTimeStartTime1() {
        return HalfTimeStartTime1;
    }

    public void setHalfTimeStartTime1(int halfTimeStartTime1) {
        HalfTimeStartTime1 = halfTimeStartTime1;
    }

    public int getTimeOffTime1() {
        return TimeOffTime1;
    }

    public void setTimeOffTime1(int timeOffTime1) {
        TimeOffTime1 = timeOffTime1;
    }

    public int getHalfTimeStartTime2() {
        return HalfTimeStartTime2;
    }

    public void setHalfTimeStartTime2(int halfTimeStartTime2) {
        HalfTimeStartTime2 = halfTimeStartTime2;
    }

    public int getTimeOffTime2() {
        return TimeOffTime2;
    }

    public void setTimeOffTime2(int timeOffTime2) {
        TimeOffTime2 = timeOffTime2;
    }
}
