/*
 * Shows live readings of a wind, solar or inverter controller over a TCP link to a server, for IDs
 * prefixed GPRS, or a Bluetooth RFCOMM link, for a 12-character address. Sender loops emit 42-byte
 * request frames whose type follows the static Network_Send_flag, and reader threads push the
 * reply bytes through a state machine in mNetwork_Receive_flag that fills the static gbuffer and
 * sets 50 once the checksum matches. mReceiveHandler then runs Controller_Data.Buf_Produce on the
 * main thread, redraws the views for the model found in System_parameter, and resets the flag to
 * 0. Scale factors come only from a type-7 frame, so scaled values read 0 until one arrives.
 */
package cn.teltator.win.win_power.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.teltator.win.win_power.R;
import cn.teltator.win.win_power.utils.MessageEvent;
import cn.teltator.win.win_power.utils.RxBus;
import cn.teltator.win.win_power.utils.SettingEvent2;
import cn.teltator.win.win_power.utils.SharedPreferencesUtil;
import cn.teltator.win.win_power.view.CircleRangeView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing AutoSize's CustomAdapt makes that library size this fragment's layout against the
 * design width returned by getSizeInDp, because isBaseOnWidth returns true.
 */
public class ActualTimeFragment extends Fragment implements CustomAdapt {
    /**
     * Bound by ButterKnife in onCreateView rather than in initView; the inverter-only branch of
     * mReceiveHandler is the one place that hides it.
     */
    @BindView(R.id.ll_fan)
    LinearLayout llFan;
    /**
     * Also bound by ButterKnife; hidden together with llFan when the controller reports the
     * inverter model.
     */
    @BindView(R.id.ll_total_power)
    LinearLayout llTotalPower;
    /**
     * Plain view references filled by findViewById in initView, which runs in onCreateView before
     * any handler message can reach them.
     */
    private TextView mTvSunVoltage;
    private TextView mTvSunCurrent;
    private TextView mTvSunPower;
    private TextView mTvBatteryState;
    private TextView mTvBatteryVoltage;
    private TextView mTvTotalPower;
    private TextView mTvBatteryTemperature;
    private TextView mTvEquipmentFailureState;
    private TextView mTvCommunicateState;
    private TextView mTvFanVoltage;
    private TextView mTvFanPower;
    private TextView mTvFanPower2;
    private TextView mTvFanCurrent;
    private TextView mTvOutSideWindSpeed;
    private TextView mTvFanState;
    private TextView mTvFanState2;
    private View mView1;
    private TextView mTvInverterVoltage;
    private TextView mTvInverterCurrent;
    private TextView mTvInverterPower;
    private TextView mTvWindSpeed;
    private TextView mTvDevicesName;
    private TextView mTvSunPower2;
    private LinearLayout mLlSun;
    private LinearLayout mLlSunPower;
    private LinearLayout mLlBattery;
    private LinearLayout mLlBatteryTemperature;
    private LinearLayout mLlInverter;
    private LinearLayout mLlInverterPower;
    private LinearLayout mLlWindSpeed;
    private LinearLayout mLlOutSideWindSpeed;
    private ImageView mIvBackground;
    private LinearLayout mLlSunPower3;
    private TextView mTvSunPower3;
    private View mView2;
    private View mView3;
    private View mView4;
    private View mView5;
    private View mView6;
    private View mView7;
    private View mView8;
    private View mView9;
    private View mView10;
    private View mView11;
    private TextView mLoad1_A;
    private TextView mLoad2_A;
    private LinearLayout mLlLoad1Load2;
    private View mView12;
    /**
     * Copy of the last parameter frame (types 7, 8 and 9), header and checksum included. Static,
     * so it outlives the fragment's view and is shared by every instance. Its byte 29 and the bits
     * of bytes 8, 9 and 39 choose the model and which rows the handler shows, and a type-4 request
     * frame reuses its payload.
     */
    public static byte[] System_parameter = new byte[42];
    /**
     * Assembly buffer for one incoming 42-byte frame: bytes 0 to 3 the header, 4 the address, 5
     * the frame type, 8 to 39 the data and 40 to 41 the checksum. Reader threads write it one byte
     * at a time while the main thread reads it in Buf_Produce and mReceiveHandler.
     */
    public static byte[] gbuffer = new byte[42];
    /**
     * Inside Controller_Data the same name refers to that class's own String field, so the
     * parameter branches there write the inner field, not this static.
     */
    public static String Fan_unloading_current;
    /**
     * Scale factors for parameter bytes, set by get_K alongside the live-frame factors; in every
     * case get_K lists they are twice KIdata and KVdata.
     */
    public static double Kidatacs;
    public static double Kvdatacs;
    /**
     * 圆圈动画View
     */
    private CircleRangeView mCrvV;
    private CircleRangeView mCrvA;
    private CircleRangeView mCrvA2;
    private CircleRangeView mCrvV2;
    private CircleRangeView mCrvV3;
    private CircleRangeView mCrvA3;
    /**
     * 设置数据
     */
    private String[] valueArray;
    /**
     * 显示文字
     */
    private TextView mTxt_content;
    /**
     * 显示设备
     */
    private String mID;
    /**
     * The network ID with every occurrence of "GPRS" removed, used both for the login line and for
     * the same-device check in ConnectDevices.
     */
    private String mNetworkID;
    /**
     * Colon-separated form of the 12-character ID, built in onMessageEvent and handed to
     * getRemoteDevice.
     */
    private String mBluetoothAddress;
    /**
     * Network ID of the last connection attempt. ConnectDevices does nothing when the new ID
     * equals it, and each failure path sets it back to null so the same ID can be tried again.
     */
    private String old_ID = null;
    /**
     * Thread whose only job is to start the ConnectedThread held in ct; ConnectDevices interrupts
     * and clears it before opening a new socket.
     */
    private ConnectThread mmConnectThread = null;
    private NetworkThread mNetworkThread;//网络发送线程
    /**
     * Once-per-second loop that sends requests and ticks mSendHandler; started in onMessageEvent
     * for Bluetooth IDs and interrupted in onDestroyView.
     */
    private BluetoothReadThread mBluetoothReadThread;
    private BluetoothConnectThread mBluetoothConnectThread;//蓝牙连接线程
    /**
     * Non-null only after an RFCOMM connect succeeded; ConnectBluetoothDev checks it to avoid
     * starting a second connection.
     */
    private BluetoothConnectedThread mBluetoothConnectedThread;
    public static int MODEL = 0;

    private ImageView mIvBatteryState;
    /**
     * 设备支持蓝牙部分
     **/
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Remote device resolved from mBluetoothAddress; ConnectBluetoothDev does nothing while it is
     * null.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Written by the BluetoothConnectThread constructor and connected in its run method; a failed
     * connect closes it.
     */
    private BluetoothSocket mBluetoothSocket; //创建一个Socket
    /**
     * Counted up by one for each frame mReceiveHandler finishes processing.
     */
    private int chuanshucishu = 0;
    /**
     * Static request selector read by NetworkThread and BluetoothReadThread on every tick: 1 sends
     * a type-1 request, 2 a type-0 request, 3 and 4 their own types, and 0 sends nothing.
     * mReceiveHandler sets 1 when a link reports itself connected, Buf_Produce sets 2 after any
     * parameter frame, and teardown or a failed login sets 0.
     */
    public static int Network_Send_flag;
    //接收数据的标记位（一包数据）
    public int mNetwork_Receive_flag = 0;

    /**
     * The single decoder instance; its fields hold the latest decoded frame until the next one
     * overwrites them.
     */
    Controller_Data Controller_data = new Controller_Data();

    /**
     * Decoded view of the controller's frames: get_K turns a rating byte into scale factors, and
     * Buf_Produce reads gbuffer and fills the fields below, or posts a SettingEvent2 for parameter
     * frames.
     */
    public class Controller_Data {
        /**
         * True while bit 0x04 of parameter byte 9 is clear; recomputed only from parameter frames,
         * not from live ones.
         */
        public boolean Run_state;
        public boolean Hand_Stop;//手动刹车
        public boolean Overload_Speed;//过载停机
        public boolean Unload_Load;//泄荷继电器
        public boolean Battery_L;//欠压 0:正常1:欠压
        public boolean Battery_H;//过压 0:正常1:过压
        public boolean Load_Overload;
        public boolean Load_ShortCircuit;
        public boolean Load1_On;
        public boolean Load2_On;
        public boolean Temperature_Over;//过温保护

        /**
         * Physical values after scaling; each starts at 0 and is replaced by every type-6 frame.
         */
        public float Battery_V = 0.0f;
        public float Battery_A = 0.0f;
        public float Battery_W = 0.0f;
        public float Wind_V = 0.0f;
        public float Wind_A = 0.0f;
        public float Wind_W = 0.0f;
        public float Wind_Speed = 0.0f;
        public float Sun_V = 0.0f;
        public float Sun_A = 0.0f;
        public float Sun_W = 0.0f;
        public float Load1_A = 0.0f;
        public float Load2_A = 0.0f;
        public float Temperature = 0.0f;
        public float Win_Speed = 0.0f;
        /**
         * Multipliers for live voltage, current and power. They stay 0 until a type-7 frame runs
         * get_K, so until then every value multiplied by them decodes as 0.
         */
        public double KVdata = 0;
        public double KIdata = 0;
        public double KPdata = 0;
        public float nibian_A = 0.0f;
        public float nibian_V = 0.0f;
        /**
         * Stored as a double but assigned from an int count times 0.001, giving a resolution of
         * one watt-hour.
         */
        public double leijifadian_kWH = 0.0f;
        public float OutSide_Wind_Speed;
        public float Fan_Stop_Speed;//自由停机转速
        /**
         * Parameter values already formatted to one decimal place, rebuilt by each parameter frame
         * and passed on in SettingEvent2.
         */
        public String Fan_unloading_current = "";//卸荷电流

        public String Fan_unloading_voltage = "";
        public String Fan_Begin_Charge_Voltage = "";//开始充电电压
        public String Unloading_voltage = "";//卸荷电压
        public String Day_Break_Voltage = ""; // 天亮电压
        public String Short_Voltage = "";//短路电压
        public String Out_Excessive_Voltage = "";//出口过电压
        public String Day_Dark_Voltage = "";//天黑电压
        public String Short_Voltage_Recover = "";//短路恢复电压

        /**
         * Raw byte values of parameter bytes 24, 25, 27 and 28, passed through unscaled.
         */
        public int mHalfTimeStartTime1;
        public int mTimeOffTime1;
        public int mHalfTimeStartTime2;
        public int mTimeOffTime2;

        /**
         * Reads the rating byte in two parts, the low nibble as a voltage class V and bits 4 to 6
         * as a current class I, then picks the scale factors from fixed tables keyed on V and the
         * (V, I) pair. Example: 0x21 gives V = 24 and I = 1000, hence KVdata 0.1, Kvdatacs 0.2,
         * KIdata 0.2, Kidatacs 0.4 and KPdata 0.02.
         */
        public void get_K(byte _KK) {
            byte voltage, current;
            int V = 0;
            int I = 0;
            // Nibble values 0x0B to 0x0F match no branch and leave V at 0.
            voltage = (byte) (_KK & 0X0F);
            Log.e("xByte", voltage + "");
            Log.e("xData", _KK + "");
            if (voltage == 0X00) {
                V = 12;
            } else if (voltage == 0X01) {
                V = 24;
            } else if (voltage == 0X02) {
                V = 36;
            } else if (voltage == 0X03) {
                V = 48;
            } else if (voltage == 0X04) {
                V = 96;
            } else if (voltage == 0X05) {
                V = 110;
            } else if (voltage == 0X06) {
                V = 120;
            } else if (voltage == 0X07) {
                V = 220;
            } else if (voltage == 0X08) {
                V = 240;
            } else if (voltage == 0X09) {
                V = 360;
            } else if (voltage == 0X0A) {
                V = 480;
            }

            // The mask drops bit 7, so the result lies between 0x00 and 0x70 and the eight
            // branches below cover every value it can take.
            current = (byte) (_KK & 0X70);
            if (current == 0X00) {
                I = 300;
            } else if (current == 0X10) {
                I = 600;
            } else if (current == 0X20) {
                I = 1000;
            } else if (current == 0X30) {
                I = 2000;
            } else if (current == 0X40) {
                I = 3000;
            } else if (current == 0X50) {
                I = 5000;
            } else if (current == 0X60) {
                I = 10000;
            } else if (current == 0X70) {
                I = 20000;
            }


            // Each listed voltage class sets Kvdatacs to twice KVdata; 36 and 48 share factors, as
            // do 96, 110 and 120, as do 220 and 240. The default case, reached when V is 0, sets
            // KVdata to 1.0 and leaves Kvdatacs at whatever an earlier call stored.
            switch (V) {
                case 12: {
                    KVdata = 0.05;
                    Kvdatacs = 0.1;
                }
                break;
                case 24: {
                    KVdata = 0.1;
                    Kvdatacs = 0.2;
                }
                break;
                case 36: {
                    KVdata = 0.2;
                    Kvdatacs = 0.4;
                }
                break;
                case 48: {
                    KVdata = 0.2;
                    Kvdatacs = 0.4;
                }
                break;
                case 96: {
                    KVdata = 0.5;
                    Kvdatacs = 1;
                }
                break;
                case 110: {
                    KVdata = 0.5;
                    Kvdatacs = 1;
                }
                break;
                case 120: {
                    KVdata = 0.5;
                    Kvdatacs = 1;
                }
                break;
                case 220: {
                    KVdata = 1.0;
                    Kvdatacs = 2;
                }
                break;
                case 240: {
                    KVdata = 1.0;
                    Kvdatacs = 2;
                }
                break;
                case 360: {
                    KVdata = 2.0;
                    Kvdatacs = 4;
                }
                break;
                case 480: {
                    KVdata = 2.0;
                    Kvdatacs = 4;
                }
                break;
                default: {
                    KVdata = 1.0;
                }
            }

            // Pairs not named here fall to 0.1 and 0.2; for example V = 12 with I = 300 gives
            // KIdata 0.1 and Kidatacs 0.2.
            if ((V == 24 && I == 1000) || (V == 48 && I == 2000) || (V == 240 && I == 10000) || (V == 480 && I == 20000) || (V == 120 && I == 5000)) {
                KIdata = 0.2;
                Kidatacs = 0.4;
            } else if ((V == 48 && I == 3000) || (V == 48 && I == 5000) || (V == 120 && I == 10000) || (V == 240 && I == 20000)) {
                KIdata = 0.4;
                Kidatacs = 0.8;
            } else {
                KIdata = 0.1;
                Kidatacs = 0.2;
            }
            // Without a listed pair, power scales with the voltage class: V = 48 with I = 300
            // gives 48 / 24 × 0.01 = 0.02, and V = 0 gives 0.
            if (I == 600 && V == 24) {
                KPdata = 0.01;
            } else if (I == 1000 && V == 24) {
                KPdata = 0.02;
            } else if (I == 2000 && V == 48) {
                KPdata = 0.04;
            } else if (I == 20000 && V == 480) {
                KPdata = 0.4;
            } else if (I == 10000 && V == 240) {
                KPdata = 0.2;
            } else if (I == 5000 && V == 120) {
                KPdata = 0.1;
            } else if (I == 3000 && V == 48) {
                KPdata = 0.08;
            } else if (I == 5000 && V == 48) {
                KPdata = 0.08;
            } else if (I == 10000 && V == 120) {
                KPdata = 0.2;
            } else if (I == 20000 && V == 240) {
                KPdata = 0.4;
            } else {
                KPdata = V / 24.0 * 0.01;
            }


        }

        /**
         * Dispatches on the frame type in gbuffer[5]: type 6 carries live readings, type 7 the
         * rating byte plus parameters, and types 8 and 9 parameters only; any other type changes
         * nothing. mReceiveHandler calls it once per complete, checksum-verified frame.
         */
        public void Buf_Produce() {
            int Temp;
            if ((gbuffer[5] & 0XFF) == 6)    //主界面数据数据合成
            {
                // Values are 9 bits wide: the whole first byte shifted left by one, plus the top
                // bit of the next byte. Example: 100 and 0x80 give 201, which KVdata 0.1 turns
                // into 20.1 V.
                Temp = ((gbuffer[12] & 0XFF) << 1) + ((gbuffer[13] & 0X80) >> 7);
                Wind_V = (float) (Temp * KVdata);

                Temp = ((gbuffer[22] & 0XFF) << 1) + ((gbuffer[23] & 0X80) >> 7);
                Wind_A = (float) (Temp * KIdata);

                // Powers are 18 bits wide: byte 16 shifted left 10, byte 17 shifted left 2, and
                // the top two bits of byte 18. Example: 0x00, 0x19, 0x40 give 101, which KPdata
                // 0.02 turns into 2.02 W.
                Temp = ((gbuffer[16] & 0XFF) << 10) + ((gbuffer[17] & 0XFF) << 2) + ((gbuffer[18] & 0XFF) >> 6);
                Wind_W = (float) (Temp * KPdata);

                Temp = ((gbuffer[14] & 0XFF) << 1) + ((gbuffer[15] & 0X80) >> 7);
                Sun_V = (float) (Temp * KVdata);
                Temp = ((gbuffer[24] & 0XFF) << 1) + ((gbuffer[25] & 0X80) >> 7);
                Sun_A = (float) (Temp * KIdata);
                Temp = ((gbuffer[19] & 0XFF) << 10) + ((gbuffer[20] & 0XFF) << 2) + ((gbuffer[21] & 0XFF) >> 6);
                Sun_W = (float) (Temp * KPdata);


                Temp = ((gbuffer[10] & 0XFF) << 1) + ((gbuffer[11] & 0X80) >> 7);
                Battery_V = (float) (Temp * KVdata);
                // Battery power is the sum of wind and solar power, not a field of the frame.
                // Current is then power over voltage, truncated to one decimal: 100 W at 24 V
                // gives 4.166, then 41, then 4.1 A. When both power and voltage are 0 the division
                // yields NaN, and the int cast turns it into 0.0.
                Battery_W = Wind_W + Sun_W;
                Battery_A = ((int) (Battery_W / Battery_V * 10)) / 10.0f;

                // Each load current is one byte at 0.1 A per count, so 25 gives 2.5 A; byte 26
                // belongs to load 2 and byte 27 to load 1.
                Temp = gbuffer[26] & 0XFF;
                Load2_A = (float) (Temp * 0.1);
                Temp = gbuffer[27] & 0XFF;
                Load1_A = (float) (Temp * 0.1);


                Temp = gbuffer[30] & 0XFF;
                // Byte 30 is offset by 40, so raw 65 reads as 25 °C and the range runs from -40 to
                // 215.
                Temperature = Temp - 40;

                // A big-endian 16-bit count stored without scaling.
                Temp = ((gbuffer[28] & 0XFF) << 8) + (gbuffer[29] & 0XFF);
                Wind_Speed = Temp;

                Temp = ((gbuffer[38] & 0XFF) << 8) + (gbuffer[39] & 0XFF);
                nibian_V = (float) (Temp * 0.1);
                // Reads the same bytes 26 and 27 as the two load currents, taken together as one
                // big-endian 16-bit value at 0.1 per count.
                Temp = ((gbuffer[26] & 0XFF) << 8) + (gbuffer[27] & 0XFF);
                nibian_A = (float) (Temp * 0.1);
                // Big-endian 32-bit total at 0.001 per count: 0x00 0x00 0x30 0x39 gives 12345,
                // that is 12.345 kWh. Temp is a signed int, so a first byte of 0x80 or more
                // produces a negative total.
                Temp = ((gbuffer[34] & 0XFF) << 24) + ((gbuffer[35] & 0XFF) << 16) + ((gbuffer[36] & 0XFF) << 8) + (gbuffer[37] & 0XFF);
                leijifadian_kWH = Temp * 0.001;
                Temp = ((gbuffer[32] & 0XFF) << 8) + (gbuffer[33] & 0XFF);
                OutSide_Wind_Speed = (float) (Temp * 0.1);

                // Byte 8 holds one flag per bit: 0x01 battery high, 0x02 battery low, 0x04 load
                // overload, 0x08 load short circuit, 0x10 unloading, 0x20 overspeed stop, 0x40
                // manual stop.
                if ((gbuffer[8] & 1) != 0x00) {
                    Battery_H = true;
                } else {
                    Battery_H = false;
                }

                if ((gbuffer[8] & 2) != 0x00) {
                    Battery_L = true;
                } else {
                    Battery_L = false;
                }

                if ((gbuffer[8] & 4) != 0x00) {
                    Load_Overload = true;
                } else {
                    Load_Overload = false;
                }

                if ((gbuffer[8] & 8) != 0x00) {
                    Load_ShortCircuit = true;
                } else {
                    Load_ShortCircuit = false;
                }

                if ((gbuffer[8] & 0x10) != 0x00) {
                    Unload_Load = true;
                } else {
                    Unload_Load = false;
                }

                if ((gbuffer[8] & 0x20) != 0x00) {
                    Overload_Speed = true;
                } else {
                    Overload_Speed = false;
                }

                if ((gbuffer[8] & 0x40) != 0x00) {
                    Hand_Stop = true;
                } else {
                    Hand_Stop = false;
                }

                // Bits 0x01 and 0x02 of byte 9 report loads 1 and 2 as on, while over-temperature
                // is set only when the whole byte equals 7, a value that also has both load bits
                // set.
                if ((gbuffer[9] & 0X01) != 0x00) {
                    Load1_On = true;
                } else {
                    Load1_On = false;
                }

                if ((gbuffer[9] & 0X02) != 0x00) {
                    Load2_On = true;
                } else {
                    Load2_On = false;
                }
                if (gbuffer[9] == 7) {
                    Temperature_Over = true;
                } else {
                    Temperature_Over = false;
                }


            } else if ((gbuffer[5] & 0XFF) == 7)   //读K值
            {
                // Switches the sender loops from type-1 to type-0 requests on their next tick.
                Network_Send_flag = 2;
                // Has to run before the strings below are built, since they multiply by the
                // Kvdatacs and Kidatacs values it sets.
                get_K(gbuffer[8]);
                // Keeps the whole frame so that the model bits can be read later and so that a
                // type-4 request can send these bytes back.
                for (int i = 0; i < 42; i++) {
                    System_parameter[i] = gbuffer[i];
                }
                // Raw byte times factor, rounded to one decimal: raw 140 with Kvdatacs 0.2 gives
                // round(280) / 10 = 28.0, shown as "28.0".
                Fan_unloading_voltage = Float.toString(Math.round((System_parameter[10] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);
                Fan_unloading_current = Float.toString(Math.round((System_parameter[11] & 0XFF) * (float) Kidatacs * 10) / 10.0f);

                //开始充电电压
                Fan_Begin_Charge_Voltage = Float.toString(Math.round((System_parameter[22] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);

                // Big-endian 16-bit value from bytes 19 and 20, stored as float without scaling.
                Fan_Stop_Speed = ((System_parameter[19] & 0XFF) << 8) + (System_parameter[20] & 0XFF);
                // Raw byte 21, passed unchanged to SettingEvent2.
                int VolType = System_parameter[21] & 0XFF;
                Short_Voltage = Float.toString(Math.round((System_parameter[12] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//短路电压
                Out_Excessive_Voltage = Float.toString(Math.round((System_parameter[14] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//出口过电压
                Day_Break_Voltage = Float.toString(Math.round((System_parameter[15] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//天亮恢复电压
                Day_Dark_Voltage = Float.toString(Math.round((System_parameter[16] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//天黑保护电压

                Short_Voltage_Recover = Float.toString(Math.round((System_parameter[13] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//短路恢复电压
                //定时开关机
                mHalfTimeStartTime1 = System_parameter[24] & 0XFF;
                mTimeOffTime1 = System_parameter[25] & 0XFF;
                mHalfTimeStartTime2 = System_parameter[27] & 0XFF;
                mTimeOffTime2 = System_parameter[28] & 0XFF;

                //系统状态
                if ((System_parameter[9] & 4) == 4) {
                    Run_state = false;//停机
                } else {
                    Run_state = true;//运行
                }

                // 按查询到的机型通知界面切换
                if (System_parameter[29] == 0) {
                    if ((System_parameter[9] & 0x40) == 0 && (System_parameter[39] & 0x80) == 0) {
                        RxBus.getInstance().post(new SettingEvent2("001", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    } else if ((System_parameter[9] & 0x40) != 0 && (System_parameter[39] & 0x80) == 0) {
                        //纯光伏控制器
                        Log.e("机型判断：", "---AAAA-----纯光伏控制器--AAAA--");
                        RxBus.getInstance().post(new SettingEvent2("002", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    } else if ((System_parameter[9] & 0x40) == 0 && (System_parameter[39] & 0x80) != 0) {
                        RxBus.getInstance().post(new SettingEvent2("004", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    } else if ((System_parameter[9] & 0x40) != 0 && (System_parameter[39] & 0x80) != 0) {
                        RxBus.getInstance().post(new SettingEvent2("005", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    }
                } else {
                    Log.e("机型判断：", "风机控制逆变一体机");
                    RxBus.getInstance().post(new SettingEvent2("003", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                }

            } else if ((gbuffer[5] & 0XFF) == 8)    //读保护参数
            {
                // Same decoding as the type-7 branch, except get_K is not called, so the factors
                // from the latest type-7 frame are used; if none has arrived Kvdatacs and Kidatacs
                // are still 0 and every string becomes "0.0".
                Network_Send_flag = 2;
                for (int i = 0; i < 42; i++) {
                    System_parameter[i] = gbuffer[i];
                }
                Fan_unloading_voltage = Float.toString(Math.round((System_parameter[10] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);
                Fan_unloading_current = Float.toString(Math.round((System_parameter[11] & 0XFF) * (float) Kidatacs * 10) / 10.0f);
                Fan_Begin_Charge_Voltage = Float.toString(Math.round((System_parameter[22] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);

                Fan_Stop_Speed = ((System_parameter[19] & 0XFF) << 8) + (System_parameter[20] & 0XFF);
                int VolType = System_parameter[21] & 0XFF;
                Short_Voltage = Float.toString(Math.round((System_parameter[12] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//短路电压
                Out_Excessive_Voltage = Float.toString(Math.round((System_parameter[14] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//出口过电压
                Day_Break_Voltage = Float.toString(Math.round((System_parameter[15] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//天亮恢复电压
                Day_Dark_Voltage = Float.toString(Math.round((System_parameter[16] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//天黑保护电压
                Short_Voltage_Recover = Float.toString(Math.round((System_parameter[13] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//短路恢复电压
                //定时开关机
                mHalfTimeStartTime1 = System_parameter[24] & 0XFF;
                mTimeOffTime1 = System_parameter[25] & 0XFF;
                mHalfTimeStartTime2 = System_parameter[27] & 0XFF;
                mTimeOffTime2 = System_parameter[28] & 0XFF;
                //系统状态
                if ((System_parameter[9] & 4) == 4) {
                    Run_state = false;//停机
                } else {
                    Run_state = true;//运行
                }

                // 按查询到的机型通知界面切换
                if (System_parameter[29] == 0) {
                    Log.e("机型判断：", "普通机型");
                    if ((System_parameter[9] & 0x40) == 0 && (System_parameter[39] & 0x80) == 0) {
                        RxBus.getInstance().post(new SettingEvent2("001", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    } else if ((System_parameter[9] & 0x40) != 0 && (System_parameter[39] & 0x80) == 0) {
                        RxBus.getInstance().post(new SettingEvent2("002", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    } else if ((System_parameter[9] & 0x40) == 0 && (System_parameter[39] & 0x80) != 0) {
                        RxBus.getInstance().post(new SettingEvent2("004", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    } else if ((System_parameter[9] & 0x40) != 0 && (System_parameter[39] & 0x80) != 0) {
                        RxBus.getInstance().post(new SettingEvent2("005", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    }
                } else {
                    Log.e("机型判断：", "风机控制逆变一体机");
                    RxBus.getInstance().post(new SettingEvent2("003", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                }
            } else if ((gbuffer[5] & 0XFF) == 9)    //读系统参数
            {
                // Identical to the type-8 branch; it also relies on factors left by an earlier
                // type-7 frame.
                Network_Send_flag = 2;
                for (int i = 0; i < 42; i++) {
                    System_parameter[i] = gbuffer[i];
                }
                Fan_unloading_voltage = Float.toString(Math.round((System_parameter[10] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);
                Fan_unloading_current = Float.toString(Math.round((System_parameter[11] & 0XFF) * (float) Kidatacs * 10) / 10.0f);
                Fan_Begin_Charge_Voltage = Float.toString(Math.round((System_parameter[22] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);

                Fan_Stop_Speed = ((System_parameter[19] & 0XFF) << 8) + (System_parameter[20] & 0XFF);
                int VolType = System_parameter[21] & 0XFF;
                Short_Voltage = Float.toString(Math.round((System_parameter[12] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//短路电压
                Out_Excessive_Voltage = Float.toString(Math.round((System_parameter[14] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//出口过电压
                Day_Break_Voltage = Float.toString(Math.round((System_parameter[15] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//天亮恢复电压
                Day_Dark_Voltage = Float.toString(Math.round((System_parameter[16] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//天黑保护电压
                Short_Voltage_Recover = Float.toString(Math.round((System_parameter[13] & 0XFF) * (float) Kvdatacs * 10) / 10.0f);//短路恢复电压
                //定时开关机
                mHalfTimeStartTime1 = System_parameter[24] & 0XFF;
                mTimeOffTime1 = System_parameter[25] & 0XFF;
                mHalfTimeStartTime2 = System_parameter[27] & 0XFF;
                mTimeOffTime2 = System_parameter[28] & 0XFF;

                //系统状态
                if ((System_parameter[9] & 4) == 4) {
                    Run_state = false;//停机
                } else {
                    Run_state = true;//运行
                }

                // 按查询到的机型通知界面切换
                if (System_parameter[29] == 0) {
                    if ((System_parameter[9] & 0x40) == 0 && (System_parameter[39] & 0x80) == 0) {
                        RxBus.getInstance().post(new SettingEvent2("001", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    } else if ((System_parameter[9] & 0x40) != 0 && (System_parameter[39] & 0x80) == 0) {
                        //纯光伏控制器
                        RxBus.getInstance().post(new SettingEvent2("002", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    } else if ((System_parameter[9] & 0x40) == 0 && (System_parameter[39] & 0x80) != 0) {
                        RxBus.getInstance().post(new SettingEvent2("004", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    } else if ((System_parameter[9] & 0x40) != 0 && (System_parameter[39] & 0x80) != 0) {
                        RxBus.getInstance().post(new SettingEvent2("005", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                    }
                } else {
                    Log.e("机型判断：", "风机控制逆变一体机");
                    RxBus.getInstance().post(new SettingEvent2("003", Fan_unloading_current, Fan_unloading_voltage, (int) Controller_data.Fan_Stop_Speed, Fan_Begin_Charge_Voltage, Run_state, VolType, Short_Voltage, Out_Excessive_Voltage, Day_Break_Voltage, Day_Dark_Voltage, Short_Voltage_Recover, mHalfTimeStartTime1, mTimeOffTime1, mHalfTimeStartTime2, mTimeOffTime2));
                }
            }

        }
    }

    /**
     * Type and address of the frame being built, kept between calls.
     */
    byte type, addr;
    /**
     * One static outbound buffer reused for every request on either transport. For a type other
     * than 0, 1, 3 or 4 neither block below rewrites it, so the previous frame's bytes go out
     * again with a freshly computed checksum.
     */
    private static byte[] com_send_buf = new byte[42];

    /**
     * Builds a 42-byte request frame in com_send_buf and writes it to the TCP socket, the
     * Bluetooth socket or both, depending on which input stream has been opened. Called about
     * every 3 s from NetworkThread and every 1 s from BluetoothReadThread.
     */
    public void Network_Send(byte _type, byte _addr) {

        type = _type;
        addr = _addr;
        int SumCheck = 0;
        // Plain requests: header EB 90 EB 90, address, type, 0, 0x20, then 32 zero bytes.
        if ((type == 0) || (type == 1) || (type == 3)) {
            com_send_buf[0] = (byte) 0xEB;
            com_send_buf[1] = (byte) 0x90;
            com_send_buf[2] = (byte) 0xEB;
            com_send_buf[3] = (byte) 0x90;
            com_send_buf[4] = addr;
            com_send_buf[5] = type;
            com_send_buf[6] = 0;
            com_send_buf[7] = 0x20;
            for (int i = 8; i < 40; i++) {
                com_send_buf[i] = 0;
            }
        }
        // A type-4 frame starts from the last parameter frame in System_parameter, which is public
        // and static, and then overwrites the header and the request fields.
        if (type == 4) {
            for (int i = 0; i < 42; i++) {
                com_send_buf[i] = System_parameter[i];
            }
            com_send_buf[0] = (byte) 0xEB;
            com_send_buf[1] = (byte) 0x90;
            com_send_buf[2] = (byte) 0xEB;
            com_send_buf[3] = (byte) 0x90;
            com_send_buf[4] = addr;
            com_send_buf[5] = type;
            com_send_buf[6] = 0;
            com_send_buf[7] = 0x20;
        }
        // The checksum is the sum of unsigned bytes 4 to 39, stored high byte first. A type-1
        // request at address 0 sums 1 + 32 = 33, giving 0x00, 0x21. The largest possible sum, 36 ×
        // 255 = 9180, fits in 16 bits.
        for (int j = 4; j < 40; j++) {
            SumCheck += (com_send_buf[j] & 0XFF);
        }
        com_send_buf[40] = (byte) ((SumCheck & 0XFF00) >> 8);
        com_send_buf[41] = (byte) (SumCheck & 0X00FF);

        // mmInStream is set only once ConnectDevices has opened a socket, so it marks the TCP link
        // as present.
        if (mmInStream != null) {
            Network_Write(com_send_buf);
        }

        // mInStream is set by the BluetoothConnectedThread constructor, so it marks the Bluetooth
        // link as present; with both links open the frame goes out on each.
        if (mInStream != null) {
            mBluetoothConnectedThread.write(com_send_buf);
        }
    }

    /**
     * TCP output stream, assigned in ConnectDevices and fetched again from the socket on each
     * Network_Write.
     */
    private OutputStream mmOutStream;
    /**
     * TCP input stream, assigned after a socket connects; ConnectedThread reads from this field,
     * and Network_Send uses it as the TCP-present check.
     */
    private InputStream mmInStream;
    InputStream mInStream; //输入流，用来接收蓝牙传过来的数据
    /**
     * Socket to the server; ConnectDevices replaces it for each new network ID and
     * ConnectedThread.cancel closes it.
     */
    private Socket mmSocket;

    /**
     * Writes one whole frame and flushes it. An IOException is dropped, so a failed send leaves no
     * trace and the next timer tick simply tries again.
     */
    public void Network_Write(byte[] bytes) {
        try {
            mmOutStream = mmSocket.getOutputStream();
            mmOutStream.write(bytes, 0, bytes.length);
            mmOutStream.flush();
        } catch (IOException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills llFan and llTotalPower, while initView fills every other view;
        // both must finish before mReceiveHandler touches the views.
        View rootView = inflater.inflate(R.layout.fragment_actual_time, container, false);
        ButterKnife.bind(this, rootView);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mTvSunPower3 = rootView.findViewById(R.id.tv_sun_power3);
        mLlSunPower3 = rootView.findViewById(R.id.ll_sun_power3);
        mIvBackground = rootView.findViewById(R.id.iv_background);

        mView1 = rootView.findViewById(R.id.view_1);
        mView2 = rootView.findViewById(R.id.view_2);
        mView3 = rootView.findViewById(R.id.view_3);
        mView4 = rootView.findViewById(R.id.view_4);
        mView5 = rootView.findViewById(R.id.view_5);
        mView6 = rootView.findViewById(R.id.view_6);
        mView7 = rootView.findViewById(R.id.view_7);
        mView8 = rootView.findViewById(R.id.view_8);
        mView9 = rootView.findViewById(R.id.view_9);
        mView10 = rootView.findViewById(R.id.view_10);
        mView11 = rootView.findViewById(R.id.view_11);
        mView12 = rootView.findViewById(R.id.view_12);

        mLlLoad1Load2 = rootView.findViewById(R.id.ll_load1_load2);
        mLlOutSideWindSpeed = rootView.findViewById(R.id.ll_outside_wind_speed);
        mLlWindSpeed = rootView.findViewById(R.id.ll_wind_speed);
        mLlInverter = rootView.findViewById(R.id.ll_Inverter);
        mLlInverterPower = rootView.findViewById(R.id.ll_Inverter_power);
        mLlSun = rootView.findViewById(R.id.ll_sun);
        mLlSunPower = rootView.findViewById(R.id.ll_sun_power);
        mTvSunVoltage = rootView.findViewById(R.id.tv_sun_voltage);
        mTvSunCurrent = rootView.findViewById(R.id.tv_sun_current);
        mTvSunPower = rootView.findViewById(R.id.tv_sun_power);
        mLlBattery = rootView.findViewById(R.id.ll_battery);
        mTvBatteryVoltage = rootView.findViewById(R.id.tv_battery_voltage);
        mTvBatteryState = rootView.findViewById(R.id.tv_battery_state);
        mTvBatteryTemperature = rootView.findViewById(R.id.tv_battery_temperature);
        mLlBatteryTemperature = rootView.findViewById(R.id.ll_battery_temperature);
        mTvOutSideWindSpeed = rootView.findViewById(R.id.tv_outside_wind_speed);
        mTvDevicesName = rootView.findViewById(R.id.tv_devices_name);
        mLoad1_A = rootView.findViewById(R.id.load1_A);
        mLoad2_A = rootView.findViewById(R.id.load2_A);
        mTvCommunicateState = rootView.findViewById(R.id.tv_communication_state);
        mTvFanVoltage = rootView.findViewById(R.id.tv_fan_voltage);
        mTvFanCurrent = rootView.findViewById(R.id.tv_fan_current);
        mTvFanPower = rootView.findViewById(R.id.tv_fan_power);
        mTvFanPower2 = rootView.findViewById(R.id.tv_fan_power2);
        mTvTotalPower = rootView.findViewById(R.id.tv_total_power);
        mTvFanState = rootView.findViewById(R.id.tv_fan_state);
        mTvInverterVoltage = rootView.findViewById(R.id.tv_Inverter_voltage);
        mTvInverterCurrent = rootView.findViewById(R.id.tv_Inverter_current);
        mTvInverterPower = rootView.findViewById(R.id.tv_Inverter_power);
        mTvWindSpeed = rootView.findViewById(R.id.tv_Wind_Speed);
        mTvEquipmentFailureState = rootView.findViewById(R.id.tv_Equipment_Failure_State);

        // Only these two gauges are looked up; the other CircleRangeView fields are never
        // assigned.
        mCrvV = rootView.findViewById(R.id.crv_V);
        mCrvA = rootView.findViewById(R.id.crv_A);
        // mReceiveHandler indexes this array from 0 to 5 for the gauge positions, so the resource
        // needs at least six entries.
        valueArray = getResources().getStringArray(R.array.circlerangeview_values);

        mIvBatteryState = rootView.findViewById(R.id.iv_battery_state);
        mTvFanState2 = rootView.findViewById(R.id.tv_fan_state2);
    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means MessageEvent posts are delivered only
        // while the fragment is started.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * The event string decides the link: a "GPRS" prefix starts a TCP login, an "RJ45" prefix
     * starts no connection, and anything else is read as a 12-character Bluetooth address with the
     * colons left out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        mID = event.getMessage();
        Log.e("mID", mID);
        if (mID.startsWith("GPRS")) {
            // replace removes every "GPRS" in the string, not only the prefix.
            mNetworkID = mID.replace("GPRS", "");
            ConnectDevices();
        } else if (mID.startsWith("RJ45")) {
            mID.replace("RJ45", "");
        } else {
            // Relies on split("") returning one element per character, so the ID needs at least 12
            // characters; "001122AABBCC" becomes "00:11:22:AA:BB:CC".
            String[] sourceStrArray = mID.split("");
            mBluetoothAddress = sourceStrArray[0] + sourceStrArray[1] + ":" + sourceStrArray[2]
                    + sourceStrArray[3] + ":" + sourceStrArray[4] + sourceStrArray[5]
                    + ":" + sourceStrArray[6] + sourceStrArray[7] + ":" + sourceStrArray[8]
                    + sourceStrArray[9] + ":" + sourceStrArray[10] + sourceStrArray[11];

            // A null adapter means the phone has no Bluetooth; the user gets a toast and no thread
            // is started.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                //手机不支持蓝牙功能
                Toast.makeText(getActivity(), getResources().getString(R.string.NoBluetoothFunction), Toast.LENGTH_SHORT).show();
                return;
            }
            // enable() only asks the radio to switch on; the code goes on to resolve the device
            // and connect without waiting for it.
            if (!(mBluetoothAdapter.isEnabled())) {
                //设备有蓝牙模块但是蓝牙没有打开，直接打开蓝牙
                mBluetoothAdapter.enable();
            }
            // getRemoteDevice throws IllegalArgumentException when the built string is not a valid
            // address.
            mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mBluetoothAddress);
            // The read thread starts first; its once-per-second messages to mSendHandler drive the
            // connection retries.
            mBluetoothReadThread = new BluetoothReadThread();
            mBluetoothReadThread.start();
            ConnectBluetoothDev();
        }
    }

    /**
     * Tick countdown between Bluetooth connect attempts, paired with an attempt counter that is
     * nonzero once ConnectBluetoothDev has started a connect.
     */
    public int timelj_flag0 = 0;
    public int lianjiecishu = 0;

    /**
     * Created in a field initializer, so it runs on the looper of the thread that builds the
     * fragment. Each what = 1 message counts timelj_flag0 down by one; when it reaches 0 and the
     * connect thread has finished, a new attempt is made and the next one waits 3 ticks. Example:
     * a first attempt sets 5, so the first retry check comes five seconds later.
     */
    public Handler mSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.e("ContentValues", "测试专用1: 发送数据请求");
                if (timelj_flag0 != 0)
                    timelj_flag0--;
                try {
                    // When no connect thread exists yet, isAlive() throws a NullPointerException
                    // and the empty catch absorbs it.
                    if ((lianjiecishu != 0) && (timelj_flag0 == 0) && !mBluetoothConnectThread.isAlive()) {
                        lianjiecishu++;
                        // After a successful connect mBluetoothConnectedThread is set, so this
                        // call starts nothing and only lianjiecishu keeps growing.
                        ConnectBluetoothDev();
                        timelj_flag0 = 3;
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Starts an RFCOMM connect only when a device is known and no connected thread exists, then
     * resets the counter to 1 and the retry countdown to 5 ticks.
     */
    private void ConnectBluetoothDev() {
        if (mBluetoothDevice != null && mBluetoothConnectedThread == null) {
            mBluetoothConnectThread = new BluetoothConnectThread(mBluetoothDevice);
            mBluetoothConnectThread.start();
            lianjiecishu = 1;
            timelj_flag0 = 5;
        }
    }

    /**
     * what = 1 comes from either link's connected-thread constructor and turns on type-1 requests.
     * what = 801 follows every chunk a reader thread consumes, but is acted on only when
     * mNetwork_Receive_flag is 50, meaning a full frame with a matching checksum sits in gbuffer;
     * otherwise the message is ignored.
     */
    public Handler mReceiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:

                        mTvCommunicateState.setText(getResources().getString(R.string.ConnectedNetworkSuccessfully));
                        // From here both sender loops start sending type-1 requests, whose replies
                        // include the type-7 frame that get_K needs.
                        Network_Send_flag = 1;

                        break;
                    case 801: {
                        // The reader thread stores no bytes while the flag is 50, so gbuffer holds
                        // steady for the decode and redraw below until the reset at the end.
                        if (mNetwork_Receive_flag == 50) {
                            Controller_data.Buf_Produce();  //数据解析
                            // Uses the same byte 29 and bit tests as Buf_Produce, so the layout
                            // matches the model code posted in SettingEvent2; when no parameter
                            // frame has arrived System_parameter is all zero and the first branch
                            // is taken.
                            if (System_parameter[29] == 0) {
                                mTvEquipmentFailureState.setVisibility(View.GONE);
                                if ((((System_parameter[9] & 0x40) == 0) && ((System_parameter[39] & 0x80) == 0))) {
                                    List<String> FanVolText = new ArrayList<>();
                                    // new BigDecimal(float) keeps the float's exact binary value
                                    // before rounding half-up: 20.05f is really 20.04999…, so it
                                    // shows as "20.0".
                                    BigDecimal b = new BigDecimal(Controller_data.Wind_V);
                                    float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    FanVolText.add("风机电压:" + new DecimalFormat("0.0").format(f1) + "V");
                                    // The voltage gauge picks a position from the integer part:
                                    // 0–59 gives entry 0, 60–119 entry 1, 120–179 entry 2, 180–299
                                    // entry 3, 300–359 entry 4, and anything higher entry 5.
                                    // Example: 75.3 V truncates to 75 and shows entry 1.
                                    if ((int) Controller_data.Wind_V >= 0 && (int) Controller_data.Wind_V < 60) {
                                        mCrvV.setValueWithAnim(valueArray[0], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 60 && (int) Controller_data.Wind_V < 120) {
                                        mCrvV.setValueWithAnim(valueArray[1], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 120 && (int) Controller_data.Wind_V < 180) {
                                        mCrvV.setValueWithAnim(valueArray[2], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 180 && (int) Controller_data.Wind_V < 300) {
                                        mCrvV.setValueWithAnim(valueArray[3], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 300 && (int) Controller_data.Wind_V < 360) {
                                        mCrvV.setValueWithAnim(valueArray[4], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 360 && (int) Controller_data.Wind_V < 420) {
                                        mCrvV.setValueWithAnim(valueArray[5], FanVolText);
                                    } else {
                                        mCrvV.setValueWithAnim(valueArray[5], FanVolText);
                                    }

                                    List<String> FanText = new ArrayList<>();
                                    FanText.add("风机电流:" + Float.toString(Controller_data.Wind_A) + "A");
                                    // The current gauge has two positions: entry 0 when the value
                                    // prints as exactly "0.0", entry 5 for anything else.
                                    if ("0.0".equals(Float.toString(Controller_data.Wind_A))) {
                                        mCrvA.setValueWithAnim(valueArray[0], FanText);
                                    } else {
                                        mCrvA.setValueWithAnim(valueArray[5], FanText);
                                    }

                                    BigDecimal c = new BigDecimal(Controller_data.Wind_W);
                                    float f2 = c.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    DecimalFormat E = new DecimalFormat("0.0");
                                    mTvFanPower.setText(E.format(f2) + "W");//风机功率

                                    // Wind and solar layout: inverter rows hidden, solar, battery,
                                    // outside-wind and load rows shown before the bit checks below
                                    // narrow them down.
                                    mTvDevicesName.setText("风光互补控制器");
                                    mLlInverter.setVisibility(View.GONE);
                                    mLlInverterPower.setVisibility(View.GONE);
                                    mView6.setVisibility(View.GONE);
                                    mLlSun.setVisibility(View.VISIBLE);
                                    mView4.setVisibility(View.VISIBLE);
                                    mLlSunPower.setVisibility(View.VISIBLE);
                                    mView5.setVisibility(View.VISIBLE);
                                    mLlBattery.setVisibility(View.VISIBLE);
                                    mView8.setVisibility(View.VISIBLE);
                                    mLlOutSideWindSpeed.setVisibility(View.VISIBLE);
                                    mLlLoad1Load2.setVisibility(View.VISIBLE);
                                    //判断负载显不显示
                                    if ((System_parameter[8] & 0X80) != 0X00) {
                                        //负载显示
                                        mLlLoad1Load2.setVisibility(View.VISIBLE);
                                        mView12.setVisibility(View.VISIBLE);
                                    } else {
                                        //负载不显示
                                        mLlLoad1Load2.setVisibility(View.GONE);
                                        mView12.setVisibility(View.GONE);
                                    }
                                    //负载1
                                    if (((gbuffer[9] & 0X10) != 0X00) && ((int) Controller_data.Load1_A) >= 0.5) {
                                        mLoad1_A.setText((Float.toString(Controller_data.Load1_A) + "A"));
                                    } else if (((gbuffer[9] & 0X10) != 0X00) && ((int) Controller_data.Load1_A) < 0.5) {
                                        mLoad1_A.setText((Float.toString(Controller_data.Load1_A) + "A"));
                                        mLoad1_A.setTextColor(getResources().getColor(R.color.themeColor));
                                    } else if (((gbuffer[9] & 0X10) == 0X00) && ((int) Controller_data.Load1_A) < 0.5) {
                                        mLoad1_A.setText("输出关断");
                                        mLoad1_A.setTextColor(getResources().getColor(R.color.themeColor));
                                        if ((gbuffer[8] & 0X01) != 0X00) {
                                            mTvBatteryState.setText("电池过压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad1_A.setText("过压");
                                            mLoad1_A.setTextColor(getResources().getColor(R.color.colorRed));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery)
                                                    .into(mIvBatteryState);
                                        } else if ((gbuffer[8] & 0X02) != 0X00) {
                                            mTvBatteryState.setText("电池欠压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad1_A.setText("欠压");
                                            mLoad1_A.setTextColor(getResources().getColor(R.color.colorRed));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery)
                                                    .into(mIvBatteryState);
                                        } else {
                                            mTvBatteryState.setText("电池正常");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.themeColor));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery_com)
                                                    .into(mIvBatteryState);
                                            mLoad1_A.setTextColor(getResources().getColor(R.color.themeColor));

                                        }

                                    } else if (((gbuffer[9] & 0X20) == 0X00) && ((int) Controller_data.Load1_A) > 0.5) {
                                        mLoad1_A.setText("异常");
                                        mLoad1_A.setTextColor(getResources().getColor(R.color.colorRed));
                                    }
                                    //负载2
                                    if (((gbuffer[9] & 0X02) != 0X00) && ((int) Controller_data.Load2_A) >= 0.5) {
                                        mLoad2_A.setText((Float.toString(Controller_data.Load2_A) + "A"));
                                    } else if (((gbuffer[9] & 0X20) != 0X00) && ((int) Controller_data.Load2_A) < 0.5) {
                                        mLoad2_A.setText((Float.toString(Controller_data.Load2_A) + "A"));
                                    } else if (((gbuffer[9] & 0X20) == 0X00) && ((int) Controller_data.Load2_A) < 0.5) {
                                        mLoad2_A.setText("输出关断");
                                        mLoad2_A.setTextColor(getResources().getColor(R.color.themeColor));
                                        if ((gbuffer[8] & 0X01) != 0X00) {
                                            mTvBatteryState.setText("电池过压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad2_A.setText("过压");
                                            mLoad2_A.setTextColor(getResources().getColor(R.color.colorRed));
                                        } else if ((gbuffer[8] & 0X02) != 0X00) {
                                            mTvBatteryState.setText("电池欠压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad2_A.setText("欠压");
                                            mLoad2_A.setTextColor(getResources().getColor(R.color.colorRed));
                                        } else {
                                            mTvBatteryState.setText("电池正常");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.themeColor));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery_com)
                                                    .into(mIvBatteryState);
                                            mLoad2_A.setTextColor(getResources().getColor(R.color.themeColor));

                                        }

                                    } else if (((gbuffer[9] & 0X20) == 0X00) && ((int) Controller_data.Load2_A) > 0.5) {
                                        mLoad2_A.setText("异常");
                                        mLoad2_A.setTextColor(getResources().getColor(R.color.colorRed));
                                    }

                                    //判断电瓶温度显不显示
                                    if ((System_parameter[9] & 0X20) != 0X00) {
                                        mLlBatteryTemperature.setVisibility(View.VISIBLE);
                                        mView9.setVisibility(View.VISIBLE);
                                    } else {
                                        mLlBatteryTemperature.setVisibility(View.GONE);
                                        mView9.setVisibility(View.GONE);
                                    }

                                    //判断风机转速显不显示
                                    if ((System_parameter[9] & 0X01) != 0X00) {
                                        mLlWindSpeed.setVisibility(View.VISIBLE);
                                        mView10.setVisibility(View.VISIBLE);
                                    } else {
                                        mLlWindSpeed.setVisibility(View.GONE);
                                        mView10.setVisibility(View.GONE);
                                    }


                                    //判断外界风速显不显示
                                    if ((System_parameter[9] & 0X80) != 0X00) {
                                        mLlOutSideWindSpeed.setVisibility(View.VISIBLE);
                                        mView10.setVisibility(View.VISIBLE);
                                    } else {
                                        mLlOutSideWindSpeed.setVisibility(View.GONE);
                                        mView10.setVisibility(View.GONE);
                                    }
                                }
                                //光伏控制器
                                else if (((((System_parameter[9] & 0x40) != 0) && ((System_parameter[39] & 0x80) == 0))))
                                {
                                    mTvDevicesName.setText("光伏控制器");

                                    mTvEquipmentFailureState.setVisibility(View.GONE);
                                    //光伏电压
                                    List<String> PVVolText = new ArrayList<>();
                                    // The solar voltage is printed with Float.toString rather than
                                    // the one-decimal format used for fan voltage, so it can show
                                    // more digits.
                                    PVVolText.add("光伏电压:" + Float.toString(Controller_data.Sun_V) + "V");
                                    if ((int) Controller_data.Sun_V >= 0 && (int) Controller_data.Sun_V < 60) {
                                        mCrvV.setValueWithAnim(valueArray[0], PVVolText);
                                    } else if ((int) Controller_data.Sun_V >= 60 && (int) Controller_data.Sun_V < 120) {
                                        mCrvV.setValueWithAnim(valueArray[1], PVVolText);
                                    } else if ((int) Controller_data.Sun_V >= 120 && (int) Controller_data.Sun_V < 180) {
                                        mCrvV.setValueWithAnim(valueArray[2], PVVolText);
                                    } else if ((int) Controller_data.Sun_V >= 180 && (int) Controller_data.Sun_V < 300) {
                                        mCrvV.setValueWithAnim(valueArray[3], PVVolText);
                                    } else if ((int) Controller_data.Sun_V >= 300 && (int) Controller_data.Sun_V < 360) {
                                        mCrvV.setValueWithAnim(valueArray[4], PVVolText);
                                    } else if ((int) Controller_data.Sun_V >= 360 && (int) Controller_data.Sun_V < 420) {
                                        mCrvV.setValueWithAnim(valueArray[5], PVVolText);
                                    } else {
                                        mCrvV.setValueWithAnim(valueArray[5], PVVolText);
                                    }
                                    //光伏电流
                                    List<String> PVCurText = new ArrayList<>();
                                    PVCurText.add("光伏电流:" + Float.toString(Controller_data.Sun_A) + "A");

                                    if ("0.0".equals(Float.toString(Controller_data.Sun_A))) {
                                        mCrvA.setValueWithAnim(valueArray[0], PVCurText);
                                    } else {
                                        mCrvA.setValueWithAnim(valueArray[5], PVCurText);
                                    }

                                    // The regular solar rows are hidden because their values
                                    // already appear in the gauges and in mLlSunPower3.
                                    mLlSun.setVisibility(View.GONE);
                                    mLlSunPower.setVisibility(View.GONE);
                                    mView5.setVisibility(View.GONE);
                                    mView4.setVisibility(View.GONE);
                                    mView6.setVisibility(View.GONE);
                                    mView2.setVisibility(View.VISIBLE);//mView2是与电瓶选项的分割线
                                    mLlBattery.setVisibility(View.VISIBLE);
                                    mView8.setVisibility(View.VISIBLE);

                                    //判断电瓶温度显不显示
                                    if ((System_parameter[9] & 0X20) != 0X00) {
                                        mLlBatteryTemperature.setVisibility(View.VISIBLE);
                                        mView9.setVisibility(View.VISIBLE);
                                    } else {
                                        mLlBatteryTemperature.setVisibility(View.GONE);
                                        mView9.setVisibility(View.GONE);
                                    }

                                    //判断负载显不显示
                                    if ((System_parameter[8] & 0X80) != 0X00) {
                                        //负载显示
                                        mLlLoad1Load2.setVisibility(View.VISIBLE);
                                        mView12.setVisibility(View.VISIBLE);
                                    } else {
                                        //负载不显示
                                        mLlLoad1Load2.setVisibility(View.GONE);
                                        mView12.setVisibility(View.GONE);
                                    }

                                    //负载1
                                    if (((gbuffer[9] & 0X10) != 0X00) && ((int) Controller_data.Load1_A) >= 0.5) {
                                        mLoad1_A.setText((Float.toString(Controller_data.Load1_A) + "A"));
                                    } else if (((gbuffer[9] & 0X10) != 0X00) && ((int) Controller_data.Load1_A) < 0.5) {
                                        mLoad1_A.setText((Float.toString(Controller_data.Load1_A) + "A"));
                                        mLoad1_A.setTextColor(getResources().getColor(R.color.themeColor));
                                    } else if (((gbuffer[9] & 0X10) == 0X00) && ((int) Controller_data.Load1_A) < 0.5) {

                                        mLoad1_A.setText("输出关断");
                                        mLoad1_A.setTextColor(getResources().getColor(R.color.themeColor));
                                        if ((gbuffer[8] & 0X01) != 0X00) {
                                            mTvBatteryState.setText("电池过压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad1_A.setText("过压");
                                            mLoad1_A.setTextColor(getResources().getColor(R.color.colorRed));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery)
                                                    .into(mIvBatteryState);
                                        } else if ((gbuffer[8] & 0X02) != 0X00) {
                                            mTvBatteryState.setText("电池欠压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad1_A.setText("欠压");
                                            mLoad1_A.setTextColor(getResources().getColor(R.color.colorRed));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery)
                                                    .into(mIvBatteryState);
                                        } else {
                                            mTvBatteryState.setText("电池正常");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.themeColor));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery_com)
                                                    .into(mIvBatteryState);
                                            mLoad1_A.setTextColor(getResources().getColor(R.color.themeColor));

                                        }

                                    } else if (((gbuffer[9] & 0X20) == 0X00) && ((int) Controller_data.Load1_A) > 0.5) {
                                        mLoad1_A.setText("异常");
                                        mLoad1_A.setTextColor(getResources().getColor(R.color.colorRed));
                                    }
                                    //负载2
                                    if (((gbuffer[9] & 0X02) != 0X00) && ((int) Controller_data.Load2_A) >= 0.5) {
                                        mLoad2_A.setText((Float.toString(Controller_data.Load2_A) + "A"));
                                    } else if (((gbuffer[9] & 0X20) != 0X00) && ((int) Controller_data.Load2_A) < 0.5) {
                                        mLoad2_A.setText((Float.toString(Controller_data.Load2_A) + "A"));
                                    } else if (((gbuffer[9] & 0X20) == 0X00) && ((int) Controller_data.Load2_A) < 0.5) {
                                        mLoad2_A.setText("输出关断");
                                        mLoad2_A.setTextColor(getResources().getColor(R.color.themeColor));
                                        if ((gbuffer[8] & 0X01) != 0X00) {
                                            mTvBatteryState.setText("电池过压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad2_A.setText("过压");
                                            mLoad2_A.setTextColor(getResources().getColor(R.color.colorRed));
                                        } else if ((gbuffer[8] & 0X02) != 0X00) {
                                            mTvBatteryState.setText("电池欠压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad2_A.setText("欠压");
                                            mLoad2_A.setTextColor(getResources().getColor(R.color.colorRed));
                                        } else {
                                            mTvBatteryState.setText("电池正常");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.themeColor));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery_com)
                                                    .into(mIvBatteryState);
                                            mLoad2_A.setTextColor(getResources().getColor(R.color.themeColor));

                                        }
                                    } else if (((gbuffer[9] & 0X20) == 0X00) && ((int) Controller_data.Load2_A) > 0.5) {
                                        mLoad2_A.setText("异常");
                                        mLoad2_A.setTextColor(getResources().getColor(R.color.colorRed));
                                    }
                                    mTvFanPower.setVisibility(View.GONE);
                                    mTvFanPower2.setVisibility(View.GONE);
                                    mTvFanState2.setVisibility(View.GONE);
                                    mTvFanState.setVisibility(View.GONE);
                                    mLlSunPower3.setVisibility(View.VISIBLE);
                                    // Rounded half-up to one decimal from the float's exact value,
                                    // in the same way as the fan power.
                                    BigDecimal d = new BigDecimal(Controller_data.Sun_W);//获取光伏功率
                                    float f3 = d.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    DecimalFormat F = new DecimalFormat("0.0");
                                    mTvSunPower3.setText(F.format(f3) + "W");
                                    mLlInverter.setVisibility(View.GONE);
                                    mLlInverterPower.setVisibility(View.GONE);
                                    // Neither speed row applies to a solar-only unit, so both are
                                    // hidden along with their divider regardless of the parameter
                                    // bits.
                                    mLlWindSpeed.setVisibility(View.GONE);
                                    mLlOutSideWindSpeed.setVisibility(View.GONE);
                                    mView10.setVisibility(View.GONE);

                                } else if (((System_parameter[9] & 0x40) == 0) && ((System_parameter[39] & 0x80) != 0))
                                {
                                    mTvDevicesName.setText("风机控制器");
                                    //风机电压
                                    List<String> FanVolText = new ArrayList<>();
                                    BigDecimal b = new BigDecimal(Controller_data.Wind_V);
                                    float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    FanVolText.add("风机电压:" + new DecimalFormat("0.0").format(f1) + "V");
                                    if ((int) Controller_data.Wind_V >= 0 && (int) Controller_data.Wind_V < 60) {
                                        mCrvV.setValueWithAnim(valueArray[0], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 60 && (int) Controller_data.Wind_V < 120) {
                                        mCrvV.setValueWithAnim(valueArray[1], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 120 && (int) Controller_data.Wind_V < 180) {
                                        mCrvV.setValueWithAnim(valueArray[2], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 180 && (int) Controller_data.Wind_V < 300) {
                                        mCrvV.setValueWithAnim(valueArray[3], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 300 && (int) Controller_data.Wind_V < 360) {
                                        mCrvV.setValueWithAnim(valueArray[4], FanVolText);
                                    } else if ((int) Controller_data.Wind_V >= 360 && (int) Controller_data.Wind_V < 420) {
                                        mCrvV.setValueWithAnim(valueArray[5], FanVolText);
                                    } else {
                                        mCrvV.setValueWithAnim(valueArray[5], FanVolText);
                                    }
                                    //风机电流
                                    List<String> FanText = new ArrayList<>();
                                    FanText.add("风机电流:" + Float.toString(Controller_data.Wind_A) + "A");
                                    if ("0.0".equals(Float.toString(Controller_data.Wind_A))) {
                                        mCrvA.setValueWithAnim(valueArray[0], FanText);
                                    } else {
                                        mCrvA.setValueWithAnim(valueArray[5], FanText);
                                    }

                                    BigDecimal c = new BigDecimal(Controller_data.Wind_W);
                                    float f2 = c.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    DecimalFormat E = new DecimalFormat("0.0");
                                    mTvFanPower.setText(E.format(f2) + "W");//风机功率
                                    mLlInverter.setVisibility(View.GONE);
                                    mLlInverterPower.setVisibility(View.GONE);
                                    mView6.setVisibility(View.GONE);
                                    mLlSun.setVisibility(View.GONE);
                                    mView4.setVisibility(View.GONE);
                                    mLlSunPower.setVisibility(View.GONE);
                                    mView5.setVisibility(View.GONE);

                                    mLlBattery.setVisibility(View.VISIBLE);
                                    mView8.setVisibility(View.VISIBLE);
                                    mLlOutSideWindSpeed.setVisibility(View.VISIBLE);
                                    mLlLoad1Load2.setVisibility(View.VISIBLE);
                                    //判断负载显不显示
                                    if ((System_parameter[8] & 0X80) != 0X00) {
                                        //负载显示
                                        mLlLoad1Load2.setVisibility(View.VISIBLE);
                                        mView12.setVisibility(View.VISIBLE);
                                    } else {
                                        //负载不显示
                                        mLlLoad1Load2.setVisibility(View.GONE);
                                        mView12.setVisibility(View.GONE);
                                    }

                                    //负载1
                                    if (((gbuffer[9] & 0X10) != 0X00) && ((int) Controller_data.Load1_A) >= 0.5) {
                                        mLoad1_A.setText((Float.toString(Controller_data.Load1_A) + "A"));
                                    } else if (((gbuffer[9] & 0X10) != 0X00) && ((int) Controller_data.Load1_A) < 0.5) {
                                        mLoad1_A.setText((Float.toString(Controller_data.Load1_A) + "A"));
                                        mLoad1_A.setTextColor(getResources().getColor(R.color.themeColor));
                                    } else if (((gbuffer[9] & 0X10) == 0X00) && ((int) Controller_data.Load1_A) < 0.5) {
                                        mLoad1_A.setText("输出关断");
                                        mLoad1_A.setTextColor(getResources().getColor(R.color.themeColor));
                                        if ((gbuffer[8] & 0X01) != 0X00) {
                                            mTvBatteryState.setText("电池过压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad1_A.setText("过压");
                                            mLoad1_A.setTextColor(getResources().getColor(R.color.colorRed));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery)
                                                    .into(mIvBatteryState);
                                        } else if ((gbuffer[8] & 0X02) != 0X00) {
                                            mTvBatteryState.setText("电池欠压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad1_A.setText("欠压");
                                            mLoad1_A.setTextColor(getResources().getColor(R.color.colorRed));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery)
                                                    .into(mIvBatteryState);
                                        } else {
                                            mTvBatteryState.setText("电池正常");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.themeColor));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery_com)
                                                    .into(mIvBatteryState);
                                            mLoad1_A.setTextColor(getResources().getColor(R.color.themeColor));

                                        }

                                    } else if (((gbuffer[9] & 0X20) == 0X00) && ((int) Controller_data.Load1_A) > 0.5) {
                                        mLoad1_A.setText("异常");
                                        mLoad1_A.setTextColor(getResources().getColor(R.color.colorRed));
                                    }
                                    //负载2
                                    if (((gbuffer[9] & 0X02) != 0X00) && ((int) Controller_data.Load2_A) >= 0.5) {
                                        mLoad2_A.setText((Float.toString(Controller_data.Load2_A) + "A"));
                                    } else if (((gbuffer[9] & 0X20) != 0X00) && ((int) Controller_data.Load2_A) < 0.5) {
                                        mLoad2_A.setText((Float.toString(Controller_data.Load2_A) + "A"));
                                    } else if (((gbuffer[9] & 0X20) == 0X00) && ((int) Controller_data.Load2_A) < 0.5) {
                                        mLoad2_A.setText("输出关断");
                                        mLoad2_A.setTextColor(getResources().getColor(R.color.themeColor));
                                        if ((gbuffer[8] & 0X01) != 0X00) {
                                            mTvBatteryState.setText("电池过压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad2_A.setText("过压");
                                            mLoad2_A.setTextColor(getResources().getColor(R.color.colorRed));
                                        } else if ((gbuffer[8] & 0X02) != 0X00) {
                                            mTvBatteryState.setText("电池欠压");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.colorRed));
                                            mLoad2_A.setText("欠压");
                                            mLoad2_A.setTextColor(getResources().getColor(R.color.colorRed));
                                        } else {
                                            mTvBatteryState.setText("电池正常");
                                            mTvBatteryState.setTextColor(getResources().getColor(R.color.themeColor));
                                            Picasso.with(getActivity())
                                                    .load(R.mipmap.battery_com)
                                                    .into(mIvBatteryState);
                                            mLoad2_A.setTextColor(getResources().getColor(R.color.themeColor));

                                        }

                                    } else if (((gbuffer[9] & 0X20) == 0X00) && ((int) Controller_data.Load2_A) > 0.5) {
                                        mLoad2_A.setText("异常");
                                        mLoad2_A.setTextColor(getResources().getColor(R.color.colorRed));
                                    }

                                    //判断电瓶温度显不显示
                                    if ((System_parameter[9] & 0X20) != 0X00) {
                                        mLlBatteryTemperature.setVisibility(View.VISIBLE);
                                        mView9.setVisibility(View.VISIBLE);
                                    } else {
                                        mLlBatteryTemperature.setVisibility(View.GONE);
                                        mView9.setVisibility(View.GONE);
                                    }

                                    //判断风机转速显不显示
                                    if ((System_parameter[9] & 0X01) != 0X00) {
                                        mLlWindSpeed.setVisibility(View.VISIBLE);
                                        mView10.setVisibility(View.VISIBLE);
                                    } else {
                                        mLlWindSpeed.setVisibility(View.GONE);
                                        mView10.setVisibility(View.GONE);
                                    }

                                    //判断外界风速显不显示
                                    if ((System_parameter[9] & 0X80) != 0X00) {
                                        // In this branch the outside-wind row uses divider
                                        // mView11, leaving mView10 to the fan-speed row.
                                        mLlOutSideWindSpeed.setVisibility(View.VISIBLE);
                                        mView11.setVisibility(View.VISIBLE);
                                    } else {
                                        mLlOutSideWindSpeed.setVisibility(View.GONE);
                                        mView11.setVisibility(View.GONE);
                                    }

                                } else if (((System_parameter[9] & 0x40) != 0) && ((System_parameter[39] & 0x80) != 0))
                                {
                                    mTvDevicesName.setText("逆变器");
                                    List<String> FanVolText = new ArrayList<>();
                                    FanVolText.add("逆变电压:" + Float.toString(Controller_data.nibian_V) + "V");
                                    if ((int) Controller_data.nibian_V >= 0 && (int) Controller_data.nibian_V < 60) {
                                        mCrvV.setValueWithAnim(valueArray[0], FanVolText);
                                    } else if ((int) Controller_data.nibian_V >= 60 && (int) Controller_data.nibian_V < 120) {
                                        mCrvV.setValueWithAnim(valueArray[1], FanVolText);
                                    } else if ((int) Controller_data.nibian_V >= 120 && (int) Controller_data.nibian_V < 180) {
                                        mCrvV.setValueWithAnim(valueArray[2], FanVolText);
                                    } else if ((int) Controller_data.nibian_V >= 180 && (int) Controller_data.nibian_V < 300) {
                                        mCrvV.setValueWithAnim(valueArray[3], FanVolText);
                                    } else if ((int) Controller_data.nibian_V >= 300 && (int) Controller_data.nibian_V < 360) {
                                        mCrvV.setValueWithAnim(valueArray[4], FanVolText);
                                    } else if ((int) Controller_data.nibian_V >= 360 && (int) Controller_data.nibian_V < 420) {
                                        mCrvV.setValueWithAnim(valueArray[5], FanVolText);
                                    } else {
                                        mCrvV.setValueWithAnim(valueArray[5], FanVolText);
                                    }
                                    List<String> FanText = new ArrayList<>();
                                    FanText.add("逆变电流:" + Float.toString(Controller_data.nibian_A) + "A");
                                    if ("0.0".equals(Float.toString(Controller_data.nibian_A))) {
                                        mCrvA.setValueWithAnim(valueArray[0], FanText);
                                    } else {
                                        mCrvA.setValueWithAnim(valueArray[5], FanText);
                                    }
                                    mLlInverter.setVisibility(View.GONE);
                                    mView6.setVisibility(View.GONE);
                                    mLlInverterPower.setVisibility(View.VISIBLE);

                                    llFan.setVisibility(View.GONE);
                                    mView2.setVisibility(View.GONE);
                                    llTotalPower.setVisibility(View.GONE);
                                    mView3.setVisibility(View.GONE);

                                    mLlSun.setVisibility(View.GONE);
                                    mView4.setVisibility(View.GONE);
                                    mLlSunPower.setVisibility(View.GONE);
                                    mView5.setVisibility(View.GONE);

                                    mLlBattery.setVisibility(View.VISIBLE); //电池显示
                                    mView8.setVisibility(View.VISIBLE);

                                    mLlBatteryTemperature.setVisibility(View.VISIBLE);//电池温度显示
                                    mView9.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mTvDevicesName.setText("风机控制逆变一体机");
                                mTvEquipmentFailureState.setVisibility(View.VISIBLE);

                                mLlInverter.setVisibility(View.VISIBLE);
                                mView6.setVisibility(View.VISIBLE);
                                mLlInverterPower.setVisibility(View.VISIBLE);
                                mView7.setVisibility(View.VISIBLE);
                                Picasso.with(getActivity())
                                        .load(R.mipmap.inverter)
                                        .into(mIvBackground);

                                //风机电压
                                List<String> FanVolText = new ArrayList<>();
                                FanVolText.add("风机电压:" + Float.toString(Controller_data.Wind_V) + "V");
                                if ((int) Controller_data.Wind_V >= 0 && (int) Controller_data.Wind_V < 60) {
                                    mCrvV.setValueWithAnim(valueArray[0], FanVolText);
                                } else if ((int) Controller_data.Wind_V >= 60 && (int) Controller_data.Wind_V < 120) {
                                    mCrvV.setValueWithAnim(valueArray[1], FanVolText);
                                } else if ((int) Controller_data.Wind_V >= 120 && (int) Controller_data.Wind_V < 180) {
                                    mCrvV.setValueWithAnim(valueArray[2], FanVolText);
                                } else if ((int) Controller_data.Wind_V >= 180 && (int) Controller_data.Wind_V < 300) {
                                    mCrvV.setValueWithAnim(valueArray[3], FanVolText);
                                } else if ((int) Controller_data.Wind_V >= 300 && (int) Controller_data.Wind_V < 360) {
                                    mCrvV.setValueWithAnim(valueArray[4], FanVolText);
                                } else if ((int) Controller_data.Wind_V >= 360 && (int) Controller_data.Wind_V < 420) {
                                    mCrvV.setValueWithAnim(valueArray[5], FanVolText);
                                } else {
                                    mCrvV.setValueWithAnim(valueArray[5], FanVolText);
                                }
                                List<String> FanText = new ArrayList<>();
                                FanText.add("风机电流:" + Float.toString(Controller_data.Wind_A) + "A");
                                if ("0.0".equals(Float.toString(Controller_data.Wind_A))) {
                                    mCrvA.setValueWithAnim(valueArray[0], FanText);
                                } else {
                                    mCrvA.setValueWithAnim(valueArray[5], FanText);
                                }
                                BigDecimal b = new BigDecimal(Controller_data.Wind_W);
                                float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                DecimalFormat E = new DecimalFormat("0.0");

                                mTvFanPower.setText(E.format(f1) + "W");//风机功率
                                mLlSun.setVisibility(View.GONE);
                                mView4.setVisibility(View.GONE);
                                mLlSunPower.setVisibility(View.GONE);
                                mView5.setVisibility(View.GONE);

                                //判断电瓶温度显不显示
                                if ((System_parameter[9] & 0X20) != 0X00) {
                                    mLlBatteryTemperature.setVisibility(View.VISIBLE);
                                    mView9.setVisibility(View.VISIBLE);
                                } else {
                                    mLlBatteryTemperature.setVisibility(View.GONE);
                                    mView9.setVisibility(View.GONE);
                                }

                                //判断风机转速显不显示
                                if ((System_parameter[9] & 0X01) != 0X00) {
                                    mLlWindSpeed.setVisibility(View.VISIBLE);
                                    mView10.setVisibility(View.VISIBLE);
                                } else {
                                    mLlWindSpeed.setVisibility(View.GONE);
                                    mView10.setVisibility(View.GONE);
                                }

                                //判断外界风速显不显示
                                if ((System_parameter[9] & 0X80) != 0X00) {
                                    mLlOutSideWindSpeed.setVisibility(View.VISIBLE);
                                    mView10.setVisibility(View.GONE);
                                    mView11.setVisibility(View.VISIBLE);
                                } else {
                                    mLlOutSideWindSpeed.setVisibility(View.GONE);
                                    mView11.setVisibility(View.GONE);
                                }
                            }
                            chuanshucishu = chuanshucishu + 1;

                            String _D14;

                            // Fan status in priority order: unloading, then overspeed, then manual
                            // stop, else normal. Only the unloading state puts the status text in
                            // the speed field in place of the rpm reading.
                            String _State = getResources().getString(R.string.RunNormal);//"正常";

                            if (Controller_data.Unload_Load) {
                                _State = getResources().getString(R.string.Dumpload);//"卸荷";
                                mTvFanState.setTextColor(getResources().getColor(R.color.colorRed));
                                mTvFanState.setText(_State);
                                mTvWindSpeed.setText(_State);
                                mTvWindSpeed.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (Controller_data.Overload_Speed) {
                                _State = getResources().getString(R.string.OverRotateSpeedBrake);//"过速刹车";
                                mTvFanState.setTextColor(getResources().getColor(R.color.colorRed));
                                mTvFanState.setText(_State);
                                mTvWindSpeed.setText(Float.toString(Controller_data.Wind_Speed) + "Rpm");
                                mTvWindSpeed.setTextColor(getResources().getColor(R.color.themeColor));
                            } else if (Controller_data.Hand_Stop) {
                                _State = getResources().getString(R.string.ManualBrake);//"手动刹车";
                                mTvFanState.setTextColor(getResources().getColor(R.color.colorRed));
                                mTvFanState.setText(_State);
                                mTvWindSpeed.setText(Float.toString(Controller_data.Wind_Speed) + "Rpm");
                                mTvWindSpeed.setTextColor(getResources().getColor(R.color.themeColor));
                            } else {
                                mTvFanState.setTextColor(getResources().getColor(R.color.themeColor));
                                mTvFanState.setText(_State);
                                mTvWindSpeed.setText(Float.toString(Controller_data.Wind_Speed) + "Rpm");
                                mTvWindSpeed.setTextColor(getResources().getColor(R.color.themeColor));
                            }

                            String _Charge2;
                            String _Charge3;

                            if (Controller_data.Load1_On) {
                                _Charge2 = "开";
                            } else {
                                _Charge2 = "关";
                            }

                            if (Controller_data.Load2_On) {
                                _Charge3 = "开";
                            } else {
                                _Charge3 = "关";
                            }

                            String err = "";
                            if (Controller_data.Load_Overload) {
                                err = getResources().getString(R.string.Overload);//"过载";
                            }
                            if (Controller_data.Load_Overload) {
                                err = getResources().getString(R.string.ShortCircuit);//"短路";
                            }

                            // Runs after the per-model branches, so this text replaces theirs
                            // while the colour they chose stays.
                            if (Controller_data.Battery_H) {
                                _D14 = getResources().getString(R.string.OverVoltage);//"过电压";
                                mTvBatteryState.setText(_D14);
                            } else if (Controller_data.Battery_L) {
                                _D14 = getResources().getString(R.string.Undervolt);//"欠压";
                                mTvBatteryState.setText(_D14);
                            } else {
                                mTvBatteryState.setText("电池正常");
                            }

                            //故障状态
                            if (gbuffer[9] == 0X01) {
                                mTvEquipmentFailureState.setText("告警提示：逆变侧a相过流");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (gbuffer[9] == 0X02) {
                                mTvEquipmentFailureState.setText("告警提示：逆变侧b相过流");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (gbuffer[9] == 0x03) {
                                mTvEquipmentFailureState.setText("告警提示：逆变侧c相过流");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (gbuffer[9] == 0x04) {
                                mTvEquipmentFailureState.setText("告警提示：直流母线过压");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (Controller_data.Temperature_Over) {
                                mTvEquipmentFailureState.setText("告警提示：过温保护");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (gbuffer[9] == 0x08) {
                                mTvEquipmentFailureState.setText("告警提示：逆变侧IPM故障保护");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (gbuffer[9] == 0x14) {
                                mTvEquipmentFailureState.setText("告警提示：风机侧a相过流");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (gbuffer[9] == 0x15) {
                                mTvEquipmentFailureState.setText("告警提示：风机侧b相过流");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (gbuffer[9] == 0x16) {
                                mTvEquipmentFailureState.setText("告警提示：风机侧c相过流");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (gbuffer[9] == 0x17) {
                                mTvEquipmentFailureState.setText("告警提示：风机侧IPM故障保护");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorRed));
                            } else if (gbuffer[9] == 0x28) {
                                mTvEquipmentFailureState.setText("告警提示：无市电");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorBlue));
                            } else if (gbuffer[9] == 0x29) {
                                mTvEquipmentFailureState.setText("告警提示：无市电");
                                mTvEquipmentFailureState.setTextColor(getResources().getColor(R.color.colorBlue));
                            }
                            // These fields are refreshed for every model, including rows that the
                            // layout above has hidden.
                            mTvSunVoltage.setText(Float.toString(Controller_data.Sun_V) + "V");
                            mTvSunCurrent.setText(Float.toString(Controller_data.Sun_A) + "A");

                            BigDecimal d = new BigDecimal(Controller_data.Sun_W);//获取光伏功率
                            float f3 = d.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            DecimalFormat F = new DecimalFormat("0.0");
                            mTvSunPower.setText(F.format(f3) + "W");

                            BigDecimal a = new BigDecimal(Controller_data.Battery_V);

                            float f = a.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            DecimalFormat E = new DecimalFormat("0.0");
                            mTvBatteryVoltage.setText(E.format(f) + "V");//电池电压

                            mTvBatteryTemperature.setText(Float.toString(Controller_data.Temperature) + "℃");//电池温度

                            mTvOutSideWindSpeed.setText(Float.toString(Controller_data.OutSide_Wind_Speed) + "m/s");//外界风速

                            mTvCommunicateState.setText("正常");

                            mTvFanVoltage.setText(Float.toString(Controller_data.Wind_V) + "V");
                            mTvFanCurrent.setText(Float.toString(Controller_data.Wind_A) + "A");
                            // Rounded half-up to three decimals and always printed with three, so
                            // 12.345 kWh shows as "12.345kWh".
                            BigDecimal g = new BigDecimal(Controller_data.leijifadian_kWH);
                            double d1 = g.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                            DecimalFormat df = new DecimalFormat("0.000");

                            mTvTotalPower.setText(df.format(d1)+"kWh");//累计发电量
                            mTvInverterVoltage.setText(Float.toString(Controller_data.nibian_V) + "V");
                            mTvInverterCurrent.setText(Float.toString(Controller_data.nibian_A) + "A");

                            //逆变功率
                            DecimalFormat df1 = new DecimalFormat("0.0");
                            // Voltage times current, then scaled by the fixed constant 1.732:
                            // 220.0 V and 5.0 A give 1100 × 1.732 = 1905.2, shown as "1905.2W".
                            double inversPower = Controller_data.nibian_A * Controller_data.nibian_V;
                            inversPower = inversPower * 1.732;
                            String invers = df1.format(inversPower);
                            mTvInverterPower.setText(invers + "W");

                            // Returning the flag to 0 lets the reader thread start collecting the
                            // next frame.
                            mNetwork_Receive_flag = 0;
                        }
                    }
                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Also reset on failure, for example when a view is gone after the fragment's view
                // was destroyed, so the parser is never left stuck at 50.
                mNetwork_Receive_flag = 0;
            }
        }

    };

    /**
     * Runs on a new thread because Android forbids socket I/O on the main thread. For a new ID it
     * closes any old socket and stops the old threads, connects to the server address stored in
     * preferences, sends the login line and reads one reply. A reply of exactly 18 bytes starts
     * the receive and send threads; any other length closes everything and shows an error.
     */
    private void ConnectDevices() {
        new Thread() {
            @Override
            public void run() {
                // old_ID starts as null, so the first ID never counts as a repeat.
                if (mNetworkID.equals(old_ID)) {
                    Log.e("Tag", "设备相同");
                } else {
                    old_ID = mNetworkID;
                    try {
                        if (mmSocket == null) {
                            mmSocket = new Socket(
                                    SharedPreferencesUtil.getPrefString("server_ip", "203.0.113.10"), 65100);
                        } else {
                            // Closing the old socket makes the previous ConnectedThread's blocking
                            // read throw, which ends its loop.
                            mmSocket.close();
                            if (mmConnectThread != null) {
                                mmConnectThread.interrupt();
                                mmConnectThread = null;
                            }
                            if (mNetworkThread != null) {
                                mNetworkThread.interrupt();
                                mNetworkThread = null;
                            }
                            mmSocket = new Socket(
                                    SharedPreferencesUtil.getPrefString("server_ip", "203.0.113.10"), 65100);
                        }

                        // The Socket constructor either connects or throws, so the else branch
                        // below is reached only if the socket reports otherwise.
                        if (mmSocket.isConnected()) {
                            // 发送连接数据 设备号 +pwd
                            String connectStr = mNetworkID + "DEVICE_PASSWORD";
                            // 通过socket流发送
                            mmOutStream = mmSocket.getOutputStream();
                            mmInStream = mmSocket.getInputStream();
                            mmOutStream.write((connectStr + "\n").getBytes());
                            mmOutStream.flush();
                            byte[] tempBuff = new byte[1024];
                            // A single read; login success is judged only by the number of bytes
                            // returned.
                            int length = mmInStream.read(tempBuff);
                            if (length == 18) {

                                mmConnectThread = new ConnectThread(mmSocket);
                                mmConnectThread.start(); // 接收数据
                                mNetworkThread = new NetworkThread();
                                mNetworkThread.start();

                            } else {
                                if (mmSocket != null || mmInStream != null
                                        || mmOutStream != null) {
                                    try {
                                        mmInStream.close();
                                        mmOutStream.close();
                                        mmSocket.close();
                                    } catch (IOException e) {

                                        e.printStackTrace();
                                    }
                                }
                                // Clearing old_ID allows another attempt with the same ID, and
                                // flag 0 keeps any sender loop still running quiet.
                                Network_Send_flag = 0;
                                old_ID = null;
                                final String message = getResources().getString(R.string.AccountPassInCorrect)+","+getResources().getString(R.string.str_networkClickChangeDevice);
                                // 界面更新需在主线程执行
                                mTvCommunicateState.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvCommunicateState.setText(message);
                                    }
                                });
                            }
                        } else {
                            mmSocket.close();
                        }
                    } catch (UnknownHostException e) {
                        // A failed lookup clears old_ID so the same ID can be retried.
                        old_ID = null;
                        try {
                            mmSocket.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    } catch (IOException e) {
                        // Any other I/O failure, including a refused connection, also clears
                        // old_ID so the next event can retry.
                        old_ID = null;
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }


    @Override
    public void onStop() {
        // Paired with the register call in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Design width in dp that AutoSize scales this page against.
     */
    private static final float APP_PAGE_SIZE = 670.0f;

    @Override
    public float getSizeInDp() {
        return APP_PAGE_SIZE;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    /**
     * Ignores its socket argument and starts a ConnectedThread on the current mmSocket field,
     * storing it in ct so onDestroyView can cancel it.
     */
    public class ConnectThread extends Thread {
        public ConnectThread(Socket socket) {

        }

        public void run() {
            ct = new ConnectedThread(mmSocket);
            ct.start();
        }
    }

    // 建立线程来接收服务器数据
    public ConnectedThread ct;

    /**
     * The constructor, running on ConnectThread's thread, posts what = 1 so the main thread marks
     * the link connected and turns on type-1 requests.
     */
    public class ConnectedThread extends Thread {
        public ConnectedThread(Socket socket) {
            Message msg = new Message();
            msg.what = 1;
            mReceiveHandler.sendMessage(msg);
        }

        /**
         * Reads chunks of up to 128 bytes, feeds each byte to the frame parser, and posts 801
         * after every chunk whether or not a frame was completed. End of stream or an IOException,
         * such as the one caused by cancel, ends the loop.
         */
        public void run() {
            byte[] buffer = new byte[128];
            int bytes;
            // Keep listening to the InputStream while connected
            while (true) {
                try {
                    // Read from the InputStream
                    bytes = mmInStream.read(buffer);
                    if (bytes == -1) {
                        break;
                    }
                    for (int i = 0; i < bytes; i++) {
                        // States 0 to 3 must see EB, 90, EB, 90 in turn; any mismatch returns to 0
                        // without testing that byte as a fresh start. Example: EB EB 90 EB 90 …
                        // drops the frame, because the second EB resets the state and the
                        // following 90 does not match EB.
                        if (mNetwork_Receive_flag == 0) {
                            if (buffer[i] == (byte) 0xEB) {
                                gbuffer[0] = (byte) 0xEB;
                                mNetwork_Receive_flag++;
                            } else {
                                mNetwork_Receive_flag = 0;
                            }
                        } else if (mNetwork_Receive_flag == 1) {
                            if (buffer[i] == (byte) 0x90) {
                                gbuffer[1] = (byte) 0x90;
                                mNetwork_Receive_flag++;
                            } else {
                                mNetwork_Receive_flag = 0;
                            }
                        } else if (mNetwork_Receive_flag == 2) {
                            if (buffer[i] == (byte) 0xEB) {
                                gbuffer[2] = (byte) 0xEB;
                                mNetwork_Receive_flag++;
                            } else {
                                mNetwork_Receive_flag = 0;
                            }
                        } else if (mNetwork_Receive_flag == 3) {
                            if (buffer[i] == (byte) 0x90) {
                                gbuffer[3] = (byte) 0x90;
                                mNetwork_Receive_flag++;
                            } else {
                                mNetwork_Receive_flag = 0;
                            }
                        } else {
                            // States 4 to 41 copy data bytes into gbuffer at the state's index.
                            // While the state is 50 nothing is stored and no check runs, so bytes
                            // that arrive before mReceiveHandler resets the flag are dropped.
                            if (mNetwork_Receive_flag < 42) {
                                gbuffer[mNetwork_Receive_flag] = buffer[i];
                                mNetwork_Receive_flag++;
                            }
                            // At state 42 the frame is complete: the same sum of bytes 4 to 39
                            // that Network_Send computes must match bytes 40 and 41, giving 50 on
                            // a match and 0 otherwise.
                            if ((mNetwork_Receive_flag > 41)
                                    && (mNetwork_Receive_flag != 50)) {
                                int SumCheck = 0;
                                for (int j = 4; j < 40; j++) {
                                    SumCheck = SumCheck + (gbuffer[j] & 0XFF);
                                }
                                // Each side is cast to byte, so the comparison matches the signed
                                // values stored in gbuffer.
                                if ((gbuffer[40] == (byte) ((SumCheck & 0XFF00) >> 8))
                                        && (gbuffer[41] == (byte) (SumCheck & 0X00FF))) {
                                    mNetwork_Receive_flag = 50;
                                } else {
                                    mNetwork_Receive_flag = 0;
                                }
                            }
                        }
                    }
                    // Send the obtained bytes to the UI Activity
                    mReceiveHandler
                            .obtainMessage(801, bytes, -1, gbuffer)
                            .sendToTarget();
                } catch (IOException e) {
                    break;
                }
            }
        }

        /* Call this from the main Activity to shutdown the connection */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sends the request chosen by Network_Send_flag every 3 seconds; flag 0 sends nothing. An
     * interrupt makes sleep throw and ends the loop.
     */
    public class NetworkThread extends Thread {
        public void run() {
            try {
                while (true) {
                    if (Network_Send_flag == 1) {
                        Network_Send((byte) 0X01, (byte) 0X00);
                    } else if (Network_Send_flag == 2) {
                        Network_Send((byte) 0, (byte) 0);
                    } else if (Network_Send_flag == 3) {
                        Network_Send((byte) 0X03, (byte) 0X00);
                    } else if (Network_Send_flag == 4) {
                        Network_Send((byte) 0X04, (byte) 0X00);
                    }

                    Thread.sleep(3000);
                }
            } catch (InterruptedException err) {
            }
        }
    }

    /**
     * Setting the flag to 0 first keeps any loop still running from sending, then every link
     * thread is stopped or its socket closed.
     */
    @Override
    public void onDestroyView() {
        Network_Send_flag = 0;
        if (ct != null) {
            ct.cancel();
        }
        if (mNetworkThread != null) {
            mNetworkThread.interrupt();
        }
        if (mBluetoothReadThread != null) {
            mBluetoothReadThread.interrupt();
        }
        if (mBluetoothConnectedThread != null) {
            mBluetoothConnectedThread.cancel();
        }
        super.onDestroyView();
    }

    /**
     * <p>Bluetooth read</p>
     */
    public class BluetoothReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Despite its name this loop reads nothing: every second it sends the request chosen
            // by Network_Send_flag, over whichever link is open, and ticks mSendHandler. An
            // interrupt delivered during sleep or before the next one breaks the loop.
            while (true) {
                try {
                    sleep(1000);
                    if (Network_Send_flag == 1) {
                        Network_Send((byte) 0X01, (byte) 0X00);
                    } else if (Network_Send_flag == 2) {
                        Network_Send((byte) 0, (byte) 0);
                    } else if (Network_Send_flag == 3) {
                        Network_Send((byte) 0X03, (byte) 0X00);
                    } else if (Network_Send_flag == 4) {
                        Network_Send((byte) 0X04, (byte) 0X00);
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mSendHandler.sendMessage(msg);
                } catch (InterruptedException err) {
                    break;
                }
            }
        }
    }

    /**
     * <p>Bluetooth connect thread</p>
     */
    public class BluetoothConnectThread extends Thread {
        /**
         * The device this attempt connects to.
         */
        private final BluetoothDevice mmDevice;

        /**
         * Creates the RFCOMM socket on the constructing thread and stores it in the outer
         * mBluetoothSocket; if creation throws, that field is set to null.
         */
        public BluetoothConnectThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                tmp = mmDevice.createRfcommSocketToServiceRecord(
                        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")/* SPP_UUID */);
            } catch (IOException e) {
            }
            mBluetoothSocket = tmp;
        }

        @Override
        public void run() {
            super.run();
            // 停止扫描设备
            if (mBluetoothAdapter.isDiscovering())
                mBluetoothAdapter.cancelDiscovery();
            try {
                // Blocking call
                mBluetoothSocket.connect();
            } catch (IOException connectException) {
                try {
                    mBluetoothSocket.close();
                } catch (IOException closeException) {
                }
                return;
            }
            // 管理已开启的连接
            mBluetoothConnectedThread = new BluetoothConnectedThread(mBluetoothSocket);
            mBluetoothConnectedThread.start();
        }
    }

    /**
     * <p>Bluetooth connected thread</p>
     */
    public class BluetoothConnectedThread extends Thread {
        /**
         * Holds the same socket as the outer field, kept here for cancel.
         */
        private final BluetoothSocket mBluetoothSocket;
        private final OutputStream mOutStream;

        /**
         * Setting the outer mInStream is what makes Network_Send route requests to this link; the
         * what = 1 message then turns on type-1 requests.
         */
        public BluetoothConnectedThread(BluetoothSocket socket) {
            mBluetoothSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }
            mInStream = tmpIn;
            mOutStream = tmpOut;
            Message msg = new Message();
            msg.what = 1;
            mReceiveHandler.sendMessage(msg);
        }

        /**
         * Uses the same byte parser and shared gbuffer state as the TCP ConnectedThread, and also
         * posts 801 after every chunk.
         */
        @Override
        public void run() {
            byte[] buffer = new byte[128]; // buffer store for the stream
            int bytes; // bytes returned from read()
            // Keep listening to the InputStream until an exception occurs
            while (true) {
                try {
                    // Read from the InputStream
                    bytes = mInStream.read(buffer);
                    if (bytes == -1) {
                        break;
                    }

                    for (int i = 0; i < bytes; i++) {
                        if (mNetwork_Receive_flag == 0) {
                            if (buffer[i] == (byte) 0xEB) {
                                gbuffer[0] = (byte) 0xEB;
                                mNetwork_Receive_flag++;
                            } else {
                                mNetwork_Receive_flag = 0;
                            }
                        } else if (mNetwork_Receive_flag == 1) {
                            if (buffer[i] == (byte) 0x90) {
                                gbuffer[1] = (byte) 0x90;
                                mNetwork_Receive_flag++;
                            } else {
                                mNetwork_Receive_flag = 0;
                            }
                        } else if (mNetwork_Receive_flag == 2) {
                            if (buffer[i] == (byte) 0xEB) {
                                gbuffer[2] = (byte) 0xEB;
                                mNetwork_Receive_flag++;
                            } else {
                                mNetwork_Receive_flag = 0;
                            }
                        } else if (mNetwork_Receive_flag == 3) {
                            if (buffer[i] == (byte) 0x90) {
                                gbuffer[3] = (byte) 0x90;
                                mNetwork_Receive_flag++;
                            } else {
                                mNetwork_Receive_flag = 0;
                            }
                        } else {
                            if (mNetwork_Receive_flag < 42) {
                                gbuffer[mNetwork_Receive_flag] = buffer[i];
                                mNetwork_Receive_flag++;
                            }
                            if ((mNetwork_Receive_flag > 41)
                                    && (mNetwork_Receive_flag != 50)) {
                                int SumCheck = 0;
                                for (int j = 4; j < 40; j++) {
                                    SumCheck = SumCheck + (gbuffer[j] & 0XFF);
                                }
                                if ((gbuffer[40] == (byte) ((SumCheck & 0XFF00) >> 8))
                                        && (gbuffer[41] == (byte) (SumCheck & 0X00FF))) {
                                    mNetwork_Receive_flag = 50;
                                } else {
                                    mNetwork_Receive_flag = 0;
                                }
                            }
                        }
                    }
                    // Send the obtained bytes to the UI Activity
                    mReceiveHandler
                            .obtainMessage(801, bytes, -1, gbuffer)
                            .sendToTarget();
                } catch (IOException e) {
                    break;
                }
            }
        }

        /**
         * A failed write is dropped; the sender loop tries again on its next tick.
         */
        public void write(byte[] bytes) {
            try {
                mOutStream.write(bytes);
            } catch (IOException e) {
            }
        }

        /**
         * Closing the socket makes the blocking read in run throw and end the loop.
         */
        public void cancel() {
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
            }
        }
    }

}
