/*
 * Declares the same setting fields as SettingEvent2, but without MODEL, a constructor or
 * accessors. An instance made with the implicit no-argument constructor holds null Strings, zero
 * ints and Run_state false.
 */
package cn.teltator.win.win_power.utils;

public class SettingEvent4 {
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
     * Has no description. Declared here exactly as in SettingEvent2.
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
     * 第一个定时的开机时间
     */
    private int HalfTimeStartTime1;
    /**
     * 第一个定时的关机
     */
    private int TimeOffTime1;
    /**
     * 第二个定时的开机时间
     */
    private int HalfTimeStartTime2;
    /**
     * 第二个定时的关机
     */
    private int TimeOffTime2;

    /**
     * 运行状态
     */
    private boolean Run_state = false;

}
