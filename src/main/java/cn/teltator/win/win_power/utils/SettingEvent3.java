/*
 * A holder for a fixed model code and a subset of the settings in SettingEvent2. It covers the
 * unloading voltage, the protection and overvoltage values, the day and night charge voltages and
 * two start/off timer pairs. It has no fan current, stop speed, start-charge voltage or run-state
 * fields. Fields are filled by a 10-argument constructor and can be changed through setters.
 */
package cn.teltator.win.win_power.utils;

public class SettingEvent3 {
    /**
     * 逆变器型号
     */
    public static String getMODEL() {
        return MODEL;
    }

    /**
     * Unlike SettingEvent2's per-instance MODEL, this value is a compile-time constant shared by
     * every instance and cannot be changed through a setter.
     */
    public static final String MODEL = "003";
    /**
     * 风机卸载电压
     */
    private String FanUnloadingVoltage;
    /**
     * 短路保护电压
     */
    private String ShortVoltage;
    /**
     * 输出过压
     */
    private String OutExcessiveVoltage;
    /**
     * 短路保护电压恢复
     */
    private String ShortVoltageRecover;
    /**
     * 白天充电电压
     */
    private String DayBreakVoltage;
    /**
     * 晚上充电电压
     */
    private String DayDarkVoltage;
    /**
     * 半时开机1
     */
    private int HalfTimeStartTime1;
    /**
     * 半时关机1
     */
    private int TimeOffTime1;
    /**
     * 半时开机2
     */
    private int HalfTimeStartTime2;
    /**
     * 半时关机2
     */
    private int TimeOffTime2;

    public String getFanUnloadingVoltage() {
        return FanUnloadingVoltage;
    }

    public void setFanUnloadingVoltage(String fanUnloadingVoltage) {
        FanUnloadingVoltage = fanUnloadingVoltage;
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

    public String getShortVoltageRecover() {
        return ShortVoltageRecover;
    }

    public void setShortVoltageRecover(String shortVoltageRecover) {
        ShortVoltageRecover = shortVoltageRecover;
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



    /**
     * The String order here differs from SettingEvent2: shortVoltageRecover comes before
     * dayBreakVoltage and dayDarkVoltage. All six are Strings, so copying an argument list from
     * SettingEvent2 compiles but stores values under the wrong fields.
     */
    public SettingEvent3(String fanUnloadingVoltage, String shortVoltage, String outExcessiveVoltage, String shortVoltageRecover, String dayBreakVoltage, String dayDarkVoltage, int halfTimeStartTime1, int timeOffTime1, int halfTimeStartTime2, int timeOffTime2) {
        FanUnloadingVoltage = fanUnloadingVoltage;
        ShortVoltage = shortVoltage;
        OutExcessiveVoltage = outExcessiveVoltage;
        ShortVoltageRecover = shortVoltageRecover;
        DayBreakVoltage = dayBreakVoltage;
        DayDarkVoltage = dayDarkVoltage;
        HalfTimeStartTime1 = halfTimeStartTime1;
        TimeOffTime1 = timeOffTime1;
        HalfTimeStartTime2 = halfTimeStartTime2;
        TimeOffTime2 = timeOffTime2;
    }
}
