/*
 * Edits and saves the controller settings kept in the shared ActualTimeFragment.System_parameter
 * byte array. When the view is created, it selects items on two load-mode spinners from the mode
 * bits in bytes 23 and 26 and copies those bytes into cs_out. Each spinner listener then rewrites
 * its cs_out slot from the chosen item and enables only the time fields that mode uses. While the
 * fragment is started, it listens on RxBus for SettingEvent2; for each event it shows or hides
 * rows by model string and by System_parameter bits, and fills the text fields from the event.
 * Save validates the entered values, scales them into System_parameter bytes, writes cs_out into
 * bytes 23 and 26 and sets Network_Send_flag to 4, while restore sets that flag to 3.
 */
package cn.teltator.win.win_power.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.teltator.win.win_power.R;
import cn.teltator.win.win_power.utils.RxBus;
import cn.teltator.win.win_power.utils.SettingEvent2;

import me.jessyan.autosize.internal.CustomAdapt;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Serves as the click listener for the two load tab buttons and for the save and restore rows, and
 * as AutoSize's CustomAdapt through the two size methods at the end of the class. The device
 * values live in the static ActualTimeFragment.System_parameter array. The fragment reads them to
 * lay out its rows, and writes them back only from the run/brake radio group listener and from
 * save.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, CustomAdapt {
    /**
     * ButterKnife binds these five rows in onCreateView. The event handler in onStart shows or
     * hides them by model, and they stay valid until onDestroy unbinds them.
     */
    @BindView(R.id.ll_out_excessive_voltage)
    LinearLayout llOutExcessiveVoltage;
    @BindView(R.id.ll_day_dark_voltage)
    LinearLayout llDayDarkVoltage;
    @BindView(R.id.ll_daybreak_voltage)
    LinearLayout llDaybreakVoltage;
    @BindView(R.id.ll_short_voltage_recover)
    LinearLayout llShortVoltageRecover;
    @BindView(R.id.ll_short_voltage)
    LinearLayout llShortVoltage;
    /**
     * Kept between onStart and onStop, so that the RxBus subscription made on each start is
     * released on the matching stop.
     */
    private Subscription mRxSubscription;
    private TextView mTvHandSetting;
    private LinearLayout mLlHandSetting;
    private LinearLayout mLlFanStartVoltage;
    private Spinner mSpinner;
    private ArrayAdapter<String> mSpinnerAdapter2;
    private Button mLoad1;
    private Button mLoad2;
    private RadioButton mRbRun;
    private RadioButton mRbBrake;
    private RadioGroup mRgLayout;
    private EditText mEtDaoNaZhi;
    private LinearLayout mLlDaoNaZhi;
    private View mVDaoNaZhi;
    /**
     * Pending mode bytes, index 0 for load 1 and index 1 for load 2. Once a spinner listener has
     * run, each slot holds one of the mode bits 0x01 to 0x40. Save tests the time fields against
     * these bits and then copies both bytes into System_parameter[23] and [26].
     */
    byte[] cs_out = new byte[2];
    private LinearLayout mLlFanStopSpeed;
    private EditText mEtHalfTimeStartTime;
    private EditText mEtTimeOffTime;
    private EditText mEtDayBreakVoltage;
    private EditText mEtHalfTimeStartTime2;
    private EditText mEtTimeOffTime2;
    private Spinner mSpinner2;
    private ArrayAdapter<String> mSpinnerAdapter;
    /**
     * mLlLoad wraps the whole load section. mLlLoad1 and mLlLoad2 are the two per-load panels, and
     * the tab code always shows one of them and hides the other.
     */
    private LinearLayout mLlLoad1, mLlLoad2, mLlLoad;
    /**
     * Last parsed time values for each load. They start at 0, stay set between saves, and are what
     * save writes into System_parameter[24], [25], [27] and [28].
     */
    private int mTimeOffTime1;
    private int mHalfTimeStartTime1;
    private String mItem;
    private String mItem2;
    private int mHalfTimeStartTime2;
    private int mTimeOffTime2;
    /**
     * Last parsed DNZ number, written to System_parameter[21] whenever the DNZ field does not read
     * MPPT.
     */
    private int mDaoNaZhi;
    private LinearLayout mLlFanUnloadingCurrent;
    /**
     * Entered fan values in volts or amps before scaling. Save overwrites them every time it
     * reaches the conversion step.
     */
    private float mFanStartVoltage;
    private float mFanUnloadingCurrent;
    private float mFanUnloadingVoltage;
    private String mModel;
    /**
     * Divider views between rows. The event handler shows or hides each one together with the row
     * next to it.
     */
    private View mView2;
    private View mView3;
    private View mView5;
    private LinearLayout mLlSave;
    private LinearLayout mLlRestore;
    private View mView6;
    private View mView8;
    private View mView9;
    private View mView10;
    private View mView7;
    private float mShortVoltage;
    private EditText mEtFanStartVoltage;
    private EditText mEtShortVoltageRecover;
    private EditText mEtDayDarkVoltage;
    private EditText mEtShortVoltage;
    private EditText mEtOutExcessiveVoltage;
    private EditText mEtFanStopSpeed;
    private EditText mEtFanUnloadingCurrent;
    private EditText mEtFanUnloadingVoltage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because onCreateView must return the root
        // for the framework to add.
        View inflate = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binds the five @BindView rows to this fragment. The Unbinder is kept so that onDestroy
        // can release them.
        mUnbinder = ButterKnife.bind(this, inflate);
        // initView must run first, because initData and initListener use the views it looks up.
        initView(inflate);
        initData();
        initListener();
        // Seeded after initData from the stored mode bytes. A load whose spinner listener is never
        // installed, or never reports a selection, therefore still saves its current mode. For
        // example, a stored 0x04 in byte 23 is written back as 0x04.
        cs_out[0] = ActualTimeFragment.System_parameter[23];
        cs_out[1] = ActualTimeFragment.System_parameter[26];
        return inflate;
    }

    /**
     * Looks up every view that ButterKnife does not bind, sets the number fields to the phone
     * keypad input type, and ties the run/brake radio group to bit 2 of System_parameter[9].
     */
    private void initView(View view) {
        mView2 = view.findViewById(R.id.view2);
        mView3 = view.findViewById(R.id.view3);
        mView5 = view.findViewById(R.id.view5);
        mView6 = view.findViewById(R.id.view6);
        mView7 = view.findViewById(R.id.view7);
        mView8 = view.findViewById(R.id.view8);
        mView9 = view.findViewById(R.id.view9);
        mView10 = view.findViewById(R.id.view10);
        mLlFanUnloadingCurrent = view.findViewById(R.id.ll_fan_uploading_current);
        mEtShortVoltageRecover = view.findViewById(R.id.et_short_voltage_recover);
        // TYPE_CLASS_PHONE only chooses the keypad and does not restrict the text to a number.
        // This is why save parses every field before using it.
        mEtShortVoltageRecover.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtDayBreakVoltage = view.findViewById(R.id.et_daybreak_voltage);
        mEtDayBreakVoltage.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtDayDarkVoltage = view.findViewById(R.id.et_day_dark_voltage);
        mEtDayDarkVoltage.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtOutExcessiveVoltage = view.findViewById(R.id.et_out_excessive_voltage);
        mEtOutExcessiveVoltage.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtShortVoltage = view.findViewById(R.id.et_short_voltage);
        mEtShortVoltage.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtDaoNaZhi = view.findViewById(R.id.et_daonazhi);
        mEtDaoNaZhi.setInputType(InputType.TYPE_CLASS_PHONE);
        mLlDaoNaZhi = view.findViewById(R.id.ll_daonazhi);
        mVDaoNaZhi = view.findViewById(R.id.view_daonazhi);
        mLoad1 = view.findViewById(R.id.load1);
        mLoad2 = view.findViewById(R.id.load2);
        mLlLoad = view.findViewById(R.id.ll_load);
        mLlLoad1 = view.findViewById(R.id.ll_load1);
        mLlLoad2 = view.findViewById(R.id.ll_load2);
        mTvHandSetting = view.findViewById(R.id.tv_hand_setting);
        mLlHandSetting = view.findViewById(R.id.ll_hand_setting);
        mSpinner = view.findViewById(R.id.spinner);
        mSpinner2 = view.findViewById(R.id.spinner2);
        mEtHalfTimeStartTime = view.findViewById(R.id.et_half_time_start_time);
        mEtHalfTimeStartTime.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtTimeOffTime = view.findViewById(R.id.et_Time_off_time);
        mEtTimeOffTime.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtHalfTimeStartTime2 = view.findViewById(R.id.et_half_time_start_time2);
        mEtHalfTimeStartTime2.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtTimeOffTime2 = view.findViewById(R.id.et_Time_off_time2);
        mEtTimeOffTime2.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtFanStartVoltage = view.findViewById(R.id.et_fan_start_voltage);
        mEtFanStartVoltage.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtFanUnloadingCurrent = view.findViewById(R.id.et_fan_uploading_current);
        mEtFanUnloadingCurrent.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtFanUnloadingVoltage = view.findViewById(R.id.et_fan_uploading_voltage);
        mEtFanUnloadingVoltage.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtFanStopSpeed = view.findViewById(R.id.et_fan_stop_speed);
        mEtFanStopSpeed.setInputType(InputType.TYPE_CLASS_PHONE);
        mLlSave = view.findViewById(R.id.ll_save);
        mLlRestore = view.findViewById(R.id.ll_restore);
        mLlFanStartVoltage = view.findViewById(R.id.ll_fan_start_voltage);
        mLlFanStopSpeed = view.findViewById(R.id.ll_fan_stop_speed);
        // The radio group writes straight into System_parameter[9] as soon as the checked button
        // changes, not only on save.
        mRgLayout = view.findViewById(R.id.rg_layout);
        mRbRun = view.findViewById(R.id.rb_run);
        mRbBrake = view.findViewById(R.id.rb_brake);
        mLlSave.setOnClickListener(this);
        mLlRestore.setOnClickListener(this);
        // Run clears bit 2 of parameter 9, brake sets it
        mRgLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked button in the root view passed to initView, because
                // checkedId is a view id.
                RadioButton radioButton = view.findViewById(checkedId);
                // The choice rests on the button's label text, not on its id, so changing that
                // label in the layout changes which branch runs. The listener also fires when
                // onStart's setChecked changes the checked button, so an event's run state goes
                // into the bit at once.
                if (radioButton.getText().equals("\u8fd0\u884c")) {
                    // Example: with byte 9 at 0x05, clearing bit 2 leaves 0x01. The other branch
                    // would turn 0x01 back into 0x05.
                    ActualTimeFragment.System_parameter[9] &= ~(1 << 2);
                } else {
                    ActualTimeFragment.System_parameter[9] |= (1 << 2);
                }
            }
        });
    }

    /**
     * Builds the two spinner adapters and picks the first tab from bit 0 of System_parameter[29].
     * Only the open tab's spinner gets a selection listener here. The other spinner gets one when
     * its tab is clicked or when an event runs the tab code.
     */
    private void initData() {
        // Load working modes, in the order of their mode bits 0x01 .. 0x40
        final String[] spinnerItems = {"\u5149\u63a7\u5f00\u5173", "\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u5173",
                "\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u534a\u529f\u7387\uff0c\u5149\u63a7\u5173",
                "\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u534a\u529f\u7387\uff0c\u65f6\u63a7\u5173", "\u5e38\u4eae",
                "\u5e38\u706d", "\u5e38\u534a\u529f\u7387"};
        // A second array with the same items in the same order backs mSpinner2, so a given
        // position means the same mode on both spinners.
        final String[] spinnerItems1 = {"\u5149\u63a7\u5f00\u5173", "\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u5173",
                "\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u534a\u529f\u7387\uff0c\u5149\u63a7\u5173",
                "\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u534a\u529f\u7387\uff0c\u65f6\u63a7\u5173", "\u5e38\u4eae",
                "\u5e38\u706d", "\u5e38\u534a\u529f\u7387"};
        // R.layout.spinner_item draws the closed spinner, and the platform dropdown layout draws
        // the open list.
        mSpinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, spinnerItems);
        mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinnerAdapter2 = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, spinnerItems1);
        mSpinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner2.setAdapter(mSpinnerAdapter2);
        // Bit 0 of byte 29 picks the tab here: set opens load 1, clear opens load 2. Example: 0x03
        // & 0x01 = 1, which opens load 1.
        int load = ActualTimeFragment.System_parameter[29] & 0x01;
        if (load != 0) {
            // Load 1 tab
            initSpinnerData();
            mLoad1.setBackgroundResource(R.drawable.bg4);
            mLoad2.setBackgroundResource(R.drawable.bg5);
            mLoad1.setTextColor(getResources().getColor(R.color.colorWhite));
            mLoad2.setTextColor(getResources().getColor(R.color.colorTheme));
            mLlLoad1.setVisibility(View.VISIBLE);
            mLlLoad2.setVisibility(View.GONE);
            // Installs mSpinner's listener after initSpinnerData has chosen the position. When the
            // spinner reports that item, the listener writes the matching bit into cs_out[0].
            getLoad1Data();
            Log.i("Load1:", "--------");
        } else {
            // Load 2 tab
            initSpinnerData();
            mLoad1.setBackgroundResource(R.drawable.bg1);
            mLoad2.setBackgroundResource(R.drawable.bg2);
            mLoad1.setTextColor(getResources().getColor(R.color.colorTheme));
            mLoad2.setTextColor(getResources().getColor(R.color.colorWhite));
            mLlLoad1.setVisibility(View.GONE);
            mLlLoad2.setVisibility(View.VISIBLE);
            // Same as the load 1 branch, but the listener goes on mSpinner2 and writes cs_out[1].
            getLoad2Data();
            Log.i("Load2:", "--------");
        }
    }

    /**
     * Subscribes again on every start. Each event reruns the row layout and refills every field it
     * carries, so the screen follows the latest SettingEvent2.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Show the settings that fit the reported controller model and fill in their values
        mRxSubscription = RxBus.getInstance().toObserverable(SettingEvent2.class)
                .subscribe(new Action1<SettingEvent2>() {
                    @Override
                    public void call(SettingEvent2 settingEvent) {
                        // Model 001: bit 4 of byte 9 gates the DNZ and fan start rows, bit 0 of
                        // byte 9 gates the fan stop row, and bit 7 of byte 8 gates the load and
                        // voltage section.
                        if ("001".equals(settingEvent.getMODEL())) {
                            // Bit 4 clear shows the DNZ and fan start rows. When it is set, this
                            // block leaves them as they were, so they are hidden only by a branch
                            // that sets GONE. Example: 0x10 & 0x10 = 0x10, which skips the block.
                            if ((ActualTimeFragment.System_parameter[9] & (1 << 4)) != (1 << 4)) {
                                mLlDaoNaZhi.setVisibility(View.VISIBLE);
                                mVDaoNaZhi.setVisibility(View.VISIBLE);
                                mLlFanStartVoltage.setVisibility(View.VISIBLE);
                            }
                            // Bit 0 of byte 9 switches the fan stop speed row and its divider
                            // either way. For example, 0x01 shows them and 0x00 hides them.
                            if ((ActualTimeFragment.System_parameter[9] & (1)) != 0) {
                                mLlFanStopSpeed.setVisibility(View.VISIBLE);
                                mView5.setVisibility(View.VISIBLE);
                            } else {
                                mLlFanStopSpeed.setVisibility(View.GONE);
                                mView5.setVisibility(View.GONE);
                            }
                            // In the event handler, bit 0 of byte 29 clear opens the load 1 panel
                            // and set opens load 2. initSpinnerData runs first in both arms, so
                            // the spinners show the stored modes before the open tab's listener is
                            // installed.
                            int load = ActualTimeFragment.System_parameter[29] & 0x01;
                            if (load != 1) {
                                // Load 1 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg4);
                                mLoad2.setBackgroundResource(R.drawable.bg5);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLlLoad1.setVisibility(View.VISIBLE);
                                mLlLoad2.setVisibility(View.GONE);
                                getLoad1Data();
                            } else {
                                // Load 2 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg1);
                                mLoad2.setBackgroundResource(R.drawable.bg2);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLlLoad1.setVisibility(View.GONE);
                                mLlLoad2.setVisibility(View.VISIBLE);
                                getLoad2Data();
                            }

                            // Bit 7 of byte 8 set shows the load section and the voltage rows.
                            // Clear hides them all, along with both load panels, and shows the
                            // hand setting rows instead. Example: 0x80 shows them and 0x7F hides
                            // them.
                            if ((ActualTimeFragment.System_parameter[8] & (1 << 7)) != 0) {
                                mLlLoad.setVisibility(View.VISIBLE);
                                llShortVoltage.setVisibility(View.VISIBLE);
                                // The bit 4 test is repeated inside the visible case, so these
                                // rows still show when the earlier test passed.
                                if ((ActualTimeFragment.System_parameter[9] & (1 << 4)) != (1 << 4)) {
                                    mLlDaoNaZhi.setVisibility(View.VISIBLE);
                                    mVDaoNaZhi.setVisibility(View.VISIBLE);
                                    mLlFanStartVoltage.setVisibility(View.VISIBLE);
                                }
                                llOutExcessiveVoltage.setVisibility(View.VISIBLE);
                                mView6.setVisibility(View.VISIBLE);
                                llDaybreakVoltage.setVisibility(View.VISIBLE);
                                mView8.setVisibility(View.VISIBLE);
                                llDayDarkVoltage.setVisibility(View.VISIBLE);
                                mView9.setVisibility(View.VISIBLE);
                                llShortVoltageRecover.setVisibility(View.VISIBLE);
                                mView10.setVisibility(View.VISIBLE);
                                if ((ActualTimeFragment.System_parameter[9] & (1)) != 0) {
                                    mLlFanStopSpeed.setVisibility(View.VISIBLE);
                                    mView5.setVisibility(View.VISIBLE);
                                } else {
                                    mLlFanStopSpeed.setVisibility(View.GONE);
                                    mView5.setVisibility(View.GONE);
                                }
                            } else {
                                // Hiding mLlLoad1 and mLlLoad2 here undoes the panel that the tab
                                // code above just made visible. In this case no load panel remains
                                // on screen.
                                mLlDaoNaZhi.setVisibility(View.GONE);
                                mVDaoNaZhi.setVisibility(View.GONE);
                                mLlFanStartVoltage.setVisibility(View.GONE);
                                llShortVoltage.setVisibility(View.GONE);
                                llOutExcessiveVoltage.setVisibility(View.GONE);
                                llDaybreakVoltage.setVisibility(View.GONE);
                                llDayDarkVoltage.setVisibility(View.GONE);
                                llShortVoltageRecover.setVisibility(View.GONE);
                                mLlLoad.setVisibility(View.GONE);
                                mLlLoad1.setVisibility(View.GONE);
                                mLlLoad2.setVisibility(View.GONE);
                                mView2.setVisibility(View.GONE);
                                mView5.setVisibility(View.GONE);
                                mView6.setVisibility(View.GONE);
                                mView7.setVisibility(View.GONE);
                                mView8.setVisibility(View.GONE);
                                mView9.setVisibility(View.GONE);
                                mView10.setVisibility(View.GONE);
                                // The hand setting rows are shown only here. Other cases either
                                // hide them or leave them as they were.
                                mTvHandSetting.setVisibility(View.VISIBLE);
                                mLlHandSetting.setVisibility(View.VISIBLE);
                            }
                            // Checking a button fires the group listener from initView whenever
                            // the checked button changes. That listener rewrites bit 2 of
                            // System_parameter[9] to match the event.
                            if (settingEvent.isRun_state()) {
                                mRbRun.setChecked(true);
                            } else {
                                mRbBrake.setChecked(true);
                            }
                            // DNZ is compared as text after concatenation, so any value that
                            // prints as 255 is shown as MPPT. This mirrors save, which writes 255
                            // when the field reads MPPT.
                            if ("255".equals(settingEvent.getDNZ() + "")) {
                                mEtDaoNaZhi.setText("MPPT");
                            } else {
                                mEtDaoNaZhi.setText(settingEvent.getDNZ() + "");
                            }
                            // Fan stop speed and the four time values are turned into text by
                            // concatenating an empty string. The voltage and current getters are
                            // passed to setText directly.
                            mEtFanStopSpeed.setText(settingEvent.getFanStopSpeed() + "");
                            mEtFanUnloadingVoltage.setText(settingEvent.getFanUnloadingVoltage());
                            mEtFanUnloadingCurrent.setText(settingEvent.getFanUnloadingCurrent());
                            mEtFanStartVoltage.setText(settingEvent.getFanBeginChargeVoltage());
                            mEtDayBreakVoltage.setText(settingEvent.getDayBreakVoltage());
                            mEtDayDarkVoltage.setText(settingEvent.getDayDarkVoltage());
                            mEtShortVoltage.setText(settingEvent.getShortVoltage());
                            mEtOutExcessiveVoltage.setText(settingEvent.getOutExcessiveVoltage());
                            mEtShortVoltageRecover.setText(settingEvent.getShortVoltageRecover());
                            mEtHalfTimeStartTime.setText(settingEvent.getHalfTimeStartTime1() + "");
                            mEtTimeOffTime.setText(settingEvent.getTimeOffTime1() + "");
                            mEtHalfTimeStartTime2.setText(settingEvent.getHalfTimeStartTime2() + "");
                            mEtTimeOffTime2.setText(settingEvent.getTimeOffTime2() + "");
                        } else if ("002".equals(settingEvent.getMODEL())) {
                            int load = ActualTimeFragment.System_parameter[29] & 0x01;
                            if (load != 1) {
                                // Load 1 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg4);
                                mLoad2.setBackgroundResource(R.drawable.bg5);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLlLoad1.setVisibility(View.VISIBLE);
                                mLlLoad2.setVisibility(View.GONE);
                                getLoad1Data();
                            } else {
                                // Load 2 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg1);
                                mLoad2.setBackgroundResource(R.drawable.bg2);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLlLoad1.setVisibility(View.GONE);
                                mLlLoad2.setVisibility(View.VISIBLE);
                                getLoad2Data();
                            }

                            // This result is overridden a few lines below, where the fan stop row
                            // and its divider are set to GONE, so in this branch they end up
                            // hidden.
                            if ((ActualTimeFragment.System_parameter[9] & (1)) != 0) {
                                mLlFanStopSpeed.setVisibility(View.VISIBLE);
                                mView5.setVisibility(View.VISIBLE);
                            } else {
                                mLlFanStopSpeed.setVisibility(View.GONE);
                                mView5.setVisibility(View.GONE);
                            }
                            if (settingEvent.isRun_state()) {
                                mRbRun.setChecked(true);
                            } else {
                                mRbBrake.setChecked(true);
                            }
                            if ("255".equals(settingEvent.getDNZ() + "")) {
                                mEtDaoNaZhi.setText("MPPT");
                            } else {
                                mEtDaoNaZhi.setText(settingEvent.getDNZ() + "");
                            }
                            // These visibility calls come after the tab setup and after the fan
                            // stop test, so they decide what the user finally sees.
                            mLlFanUnloadingCurrent.setVisibility(View.GONE);
                            mView2.setVisibility(View.GONE);
                            mLlFanStartVoltage.setVisibility(View.GONE);
                            mView3.setVisibility(View.GONE);
                            mLlDaoNaZhi.setVisibility(View.GONE);
                            mVDaoNaZhi.setVisibility(View.GONE);
                            mLlFanStopSpeed.setVisibility(View.GONE);
                            mView5.setVisibility(View.GONE);
                            mTvHandSetting.setVisibility(View.GONE);
                            mLlHandSetting.setVisibility(View.GONE);
                            mLlLoad.setVisibility(View.VISIBLE);
                            llShortVoltage.setVisibility(View.VISIBLE);
                            mView6.setVisibility(View.VISIBLE);
                            llOutExcessiveVoltage.setVisibility(View.VISIBLE);
                            llDaybreakVoltage.setVisibility(View.VISIBLE);
                            mView8.setVisibility(View.VISIBLE);
                            llDayDarkVoltage.setVisibility(View.VISIBLE);
                            mView9.setVisibility(View.VISIBLE);
                            llShortVoltageRecover.setVisibility(View.VISIBLE);
                            mView10.setVisibility(View.VISIBLE);
                            // Fields are filled even when their rows are hidden, so a save still
                            // finds text in the hidden fan fields.
                            mEtFanStopSpeed.setText(settingEvent.getFanStopSpeed() + "");
                            mEtFanStartVoltage.setText(settingEvent.getFanBeginChargeVoltage());
                            mEtFanUnloadingCurrent.setText(settingEvent.getFanUnloadingCurrent());
                            mEtFanUnloadingVoltage.setText(settingEvent.getFanUnloadingVoltage());
                            mEtDayBreakVoltage.setText(settingEvent.getDayBreakVoltage());
                            mEtDayDarkVoltage.setText(settingEvent.getDayDarkVoltage());
                            mEtShortVoltage.setText(settingEvent.getShortVoltage());
                            mEtOutExcessiveVoltage.setText(settingEvent.getOutExcessiveVoltage());
                            mEtShortVoltageRecover.setText(settingEvent.getShortVoltageRecover());
                            mEtHalfTimeStartTime.setText(settingEvent.getHalfTimeStartTime1() + "");
                            mEtTimeOffTime.setText(settingEvent.getTimeOffTime1() + "");
                            mEtHalfTimeStartTime2.setText(settingEvent.getHalfTimeStartTime2() + "");
                            mEtTimeOffTime2.setText(settingEvent.getTimeOffTime2() + "");
                        } else if ("003".equals(settingEvent.getMODEL())) {
                            mEtFanUnloadingCurrent.setText(settingEvent.getFanUnloadingCurrent());
                            mEtFanUnloadingVoltage.setText(settingEvent.getFanUnloadingVoltage());
                            mEtFanStopSpeed.setText(settingEvent.getFanStopSpeed() + "");
                            mEtFanStartVoltage.setText(settingEvent.getFanBeginChargeVoltage());
                            if (settingEvent.isRun_state()) {
                                mRbRun.setChecked(true);
                            } else {
                                mRbBrake.setChecked(true);
                            }
                            // Because all three load containers are hidden, the time fields stay
                            // out of view, but save still reads any of them that initSpinnerData
                            // or a listener left enabled.
                            mLlLoad.setVisibility(View.GONE);
                            mLlLoad1.setVisibility(View.GONE);
                            mLlLoad2.setVisibility(View.GONE);
                            mLlFanStartVoltage.setVisibility(View.VISIBLE);
                            mLlDaoNaZhi.setVisibility(View.GONE);
                            mVDaoNaZhi.setVisibility(View.GONE);
                            if ("255".equals(settingEvent.getDNZ() + "")) {
                                mEtDaoNaZhi.setText("MPPT");
                            } else {
                                mEtDaoNaZhi.setText(settingEvent.getDNZ() + "");
                            }
                            mEtDayBreakVoltage.setText(settingEvent.getDayBreakVoltage());
                            mEtDayDarkVoltage.setText(settingEvent.getDayDarkVoltage());
                            mEtShortVoltage.setText(settingEvent.getShortVoltage());
                            mEtOutExcessiveVoltage.setText(settingEvent.getOutExcessiveVoltage());
                            mEtShortVoltageRecover.setText(settingEvent.getShortVoltageRecover());
                            mEtHalfTimeStartTime.setText(settingEvent.getHalfTimeStartTime1() + "");
                            mEtTimeOffTime.setText(settingEvent.getTimeOffTime1() + "");
                            mEtHalfTimeStartTime2.setText(settingEvent.getHalfTimeStartTime2() + "");
                            mEtTimeOffTime2.setText(settingEvent.getTimeOffTime2() + "");
                        } else if ("004".equals(settingEvent.getMODEL())) {
                            if ((ActualTimeFragment.System_parameter[9] & (1 << 4)) != (1 << 4)) {
                                mLlDaoNaZhi.setVisibility(View.VISIBLE);
                                mVDaoNaZhi.setVisibility(View.VISIBLE);
                                mLlFanStartVoltage.setVisibility(View.VISIBLE);
                            }
                            int load = ActualTimeFragment.System_parameter[29] & 0x01;
                            if (load != 1) {
                                // Load 1 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg4);
                                mLoad2.setBackgroundResource(R.drawable.bg5);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLlLoad1.setVisibility(View.VISIBLE);
                                mLlLoad2.setVisibility(View.GONE);
                                getLoad1Data();
                            } else {
                                // Load 2 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg1);
                                mLoad2.setBackgroundResource(R.drawable.bg2);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLlLoad1.setVisibility(View.GONE);
                                mLlLoad2.setVisibility(View.VISIBLE);
                                getLoad2Data();
                            }
                            if ((ActualTimeFragment.System_parameter[9] & (1)) != 0) {
                                mLlFanStopSpeed.setVisibility(View.VISIBLE);
                                mView5.setVisibility(View.VISIBLE);
                            } else {
                                mLlFanStopSpeed.setVisibility(View.GONE);
                                mView5.setVisibility(View.GONE);
                            }
                            mEtFanStopSpeed.setText(settingEvent.getFanStopSpeed() + "");
                            // The load section is shown again here after the tab code, which makes
                            // the panel picked from byte 29 visible.
                            mLlLoad.setVisibility(View.VISIBLE);
                            llShortVoltage.setVisibility(View.VISIBLE);
                            mView6.setVisibility(View.VISIBLE);
                            llOutExcessiveVoltage.setVisibility(View.VISIBLE);
                            llDaybreakVoltage.setVisibility(View.VISIBLE);
                            mView8.setVisibility(View.VISIBLE);
                            llDayDarkVoltage.setVisibility(View.VISIBLE);
                            mView9.setVisibility(View.VISIBLE);
                            llShortVoltageRecover.setVisibility(View.VISIBLE);
                            mView10.setVisibility(View.VISIBLE);
                            mEtFanUnloadingVoltage.setText(settingEvent.getFanUnloadingVoltage());
                            mEtFanUnloadingCurrent.setText(settingEvent.getFanUnloadingCurrent());
                            mEtFanStartVoltage.setText(settingEvent.getFanBeginChargeVoltage());
                            if (settingEvent.isRun_state()) {
                                mRbRun.setChecked(true);
                            } else {
                                mRbBrake.setChecked(true);
                            }
                            if ("255".equals(settingEvent.getDNZ() + "")) {
                                mEtDaoNaZhi.setText("MPPT");
                            } else {
                                mEtDaoNaZhi.setText(settingEvent.getDNZ() + "");
                            }
                            mEtDayBreakVoltage.setText(settingEvent.getDayBreakVoltage());
                            mEtDayDarkVoltage.setText(settingEvent.getDayDarkVoltage());
                            mEtShortVoltage.setText(settingEvent.getShortVoltage());
                            mEtOutExcessiveVoltage.setText(settingEvent.getOutExcessiveVoltage());
                            mEtShortVoltageRecover.setText(settingEvent.getShortVoltageRecover());
                            mEtHalfTimeStartTime.setText(settingEvent.getHalfTimeStartTime1() + "");
                            mEtTimeOffTime.setText(settingEvent.getTimeOffTime1() + "");
                            mEtHalfTimeStartTime2.setText(settingEvent.getHalfTimeStartTime2() + "");
                            mEtTimeOffTime2.setText(settingEvent.getTimeOffTime2() + "");
                        } else if ("002".equals(settingEvent.getMODEL())) {
                            int load = ActualTimeFragment.System_parameter[29] & 0x01;
                            if (load != 1) {
                                // Load 1 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg4);
                                mLoad2.setBackgroundResource(R.drawable.bg5);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLlLoad1.setVisibility(View.VISIBLE);
                                mLlLoad2.setVisibility(View.GONE);
                                getLoad1Data();
                            } else {
                                // Load 2 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg1);
                                mLoad2.setBackgroundResource(R.drawable.bg2);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLlLoad1.setVisibility(View.GONE);
                                mLlLoad2.setVisibility(View.VISIBLE);
                                getLoad2Data();
                            }
                            mEtFanUnloadingCurrent.setText(settingEvent.getFanUnloadingCurrent());
                            if ((ActualTimeFragment.System_parameter[9] & (1)) != 0) {
                                mLlFanStopSpeed.setVisibility(View.VISIBLE);
                                mView5.setVisibility(View.VISIBLE);
                            } else {
                                mLlFanStopSpeed.setVisibility(View.GONE);
                                mView5.setVisibility(View.GONE);
                            }
                            mEtFanStopSpeed.setText(settingEvent.getFanStopSpeed() + "");
                            mEtFanStartVoltage.setText(settingEvent.getFanBeginChargeVoltage());
                            if (settingEvent.isRun_state()) {
                                mRbRun.setChecked(true);
                            } else {
                                mRbBrake.setChecked(true);
                            }
                            mLlDaoNaZhi.setVisibility(View.GONE);
                            mVDaoNaZhi.setVisibility(View.GONE);
                            if ("255".equals(settingEvent.getDNZ() + "")) {
                                mEtDaoNaZhi.setText("MPPT");
                            } else {
                                mEtDaoNaZhi.setText(settingEvent.getDNZ() + "");
                            }
                            mLlFanUnloadingCurrent.setVisibility(View.GONE);
                            mView2.setVisibility(View.GONE);
                            mLlFanStartVoltage.setVisibility(View.GONE);
                            mView3.setVisibility(View.GONE);
                            mLlFanStopSpeed.setVisibility(View.GONE);
                            mView5.setVisibility(View.GONE);
                            mTvHandSetting.setVisibility(View.GONE);
                            mLlHandSetting.setVisibility(View.GONE);
                            mLlLoad.setVisibility(View.VISIBLE);
                            llShortVoltage.setVisibility(View.VISIBLE);
                            mView6.setVisibility(View.VISIBLE);
                            llOutExcessiveVoltage.setVisibility(View.VISIBLE);
                            llDaybreakVoltage.setVisibility(View.GONE);
                            mView8.setVisibility(View.GONE);
                            llDayDarkVoltage.setVisibility(View.GONE);
                            mView9.setVisibility(View.GONE);
                            llShortVoltageRecover.setVisibility(View.VISIBLE);
                            mView10.setVisibility(View.VISIBLE);
                            mEtFanUnloadingVoltage.setText(settingEvent.getFanUnloadingVoltage());
                            mEtDayBreakVoltage.setText(settingEvent.getDayBreakVoltage());
                            mEtDayDarkVoltage.setText(settingEvent.getDayDarkVoltage());
                            mEtShortVoltage.setText(settingEvent.getShortVoltage());
                            mEtOutExcessiveVoltage.setText(settingEvent.getOutExcessiveVoltage());
                            mEtShortVoltageRecover.setText(settingEvent.getShortVoltageRecover());
                            mEtHalfTimeStartTime.setText(settingEvent.getHalfTimeStartTime1() + "");
                            mEtTimeOffTime.setText(settingEvent.getTimeOffTime1() + "");
                            mEtHalfTimeStartTime2.setText(settingEvent.getHalfTimeStartTime2() + "");
                            mEtTimeOffTime2.setText(settingEvent.getTimeOffTime2() + "");
                        } else if ("005".equals(settingEvent.getMODEL())) {
                            mEtFanUnloadingVoltage.setText(settingEvent.getFanUnloadingVoltage());
                            mEtFanUnloadingCurrent.setText(settingEvent.getFanUnloadingCurrent());
                            // The fan start field is still filled just below even though its row
                            // is hidden, so save finds a value there.
                            mLlFanStartVoltage.setVisibility(View.GONE);
                            mView3.setVisibility(View.GONE);
                            mEtFanStartVoltage.setText(settingEvent.getFanBeginChargeVoltage());
                            mLlDaoNaZhi.setVisibility(View.GONE);
                            mVDaoNaZhi.setVisibility(View.GONE);
                            if ("255".equals(settingEvent.getDNZ() + "")) {
                                mEtDaoNaZhi.setText("MPPT");
                            } else {
                                mEtDaoNaZhi.setText(settingEvent.getDNZ() + "");
                            }
                            if ((ActualTimeFragment.System_parameter[9] & (1)) != 0) {
                                mLlFanStopSpeed.setVisibility(View.VISIBLE);
                                mView5.setVisibility(View.VISIBLE);
                            } else {
                                mLlFanStopSpeed.setVisibility(View.GONE);
                                mView5.setVisibility(View.GONE);
                            }
                            mEtFanStopSpeed.setText(settingEvent.getFanStopSpeed() + "");
                            mTvHandSetting.setVisibility(View.GONE);
                            mLlHandSetting.setVisibility(View.GONE);
                            if (settingEvent.isRun_state()) {
                                mRbRun.setChecked(true);
                            } else {
                                mRbBrake.setChecked(true);
                            }
                            mEtShortVoltage.setText(settingEvent.getShortVoltage());
                            mEtOutExcessiveVoltage.setText(settingEvent.getOutExcessiveVoltage());
                            mEtShortVoltageRecover.setText(settingEvent.getShortVoltageRecover());
                            // The tab code runs after the fields above are filled. As in the other
                            // model branches, bit 0 of byte 29 clear opens load 1.
                            int load = ActualTimeFragment.System_parameter[29] & 0x01;
                            if (load != 1) {
                                // Load 1 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg4);
                                mLoad2.setBackgroundResource(R.drawable.bg5);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLlLoad1.setVisibility(View.VISIBLE);
                                mLlLoad2.setVisibility(View.GONE);
                                getLoad1Data();
                            } else {
                                // Load 2 tab
                                initSpinnerData();
                                mLoad1.setBackgroundResource(R.drawable.bg1);
                                mLoad2.setBackgroundResource(R.drawable.bg2);
                                mLoad1.setTextColor(getResources().getColor(R.color.colorTheme));
                                mLoad2.setTextColor(getResources().getColor(R.color.colorWhite));
                                mLlLoad1.setVisibility(View.GONE);
                                mLlLoad2.setVisibility(View.VISIBLE);
                                getLoad2Data();
                            }
                            mEtHalfTimeStartTime.setText(settingEvent.getHalfTimeStartTime1() + "");
                            mEtTimeOffTime.setText(settingEvent.getTimeOffTime1() + "");
                            mEtHalfTimeStartTime2.setText(settingEvent.getHalfTimeStartTime2() + "");
                            mEtTimeOffTime2.setText(settingEvent.getTimeOffTime2() + "");
                        }
                    }
                });
    }

    /**
     * Moves both spinners to the positions given by stored bytes 23 and 26 and sets which time
     * fields are enabled. Position i matches bit 1 << i, and the lowest set bit wins. Example:
     * byte 23 = 0x0C tests 0x04 before 0x08, so it selects position 2 with only the half power
     * start field enabled. If none of bits 0 to 6 is set, that spinner and its fields are left as
     * they were.
     */
    private void initSpinnerData() {
        // Load1: select the spinner item from the stored mode bits
        if ((ActualTimeFragment.System_parameter[23] & 0x01) != 0) {
            Log.i("Load1", "0x01");
            // setSelection with animate true. If a listener from getLoad1Data is already
            // installed, it reports the new position and writes the same bit into cs_out[0].
            mSpinner.setSelection(0, true);
            // Disabled fields also get the gray shape. The enabled state matters at save, which
            // parses a time field only while it is enabled.
            mEtHalfTimeStartTime.setEnabled(false);
            mEtTimeOffTime.setEnabled(false);
            mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        } else if ((ActualTimeFragment.System_parameter[23] & 0x02) != 0) {
            Log.i("Load1", "0x02");
            mSpinner.setSelection(1, true);
            mEtHalfTimeStartTime.setEnabled(false);
            mEtTimeOffTime.setEnabled(true);
            mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
        } else if ((ActualTimeFragment.System_parameter[23] & 0x04) != 0) {
            Log.i("Load1", "0x04");
            mSpinner.setSelection(2, true);
            mEtHalfTimeStartTime.setEnabled(true);
            mEtTimeOffTime.setEnabled(false);
            mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
            mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        } else if ((ActualTimeFragment.System_parameter[23] & 0x08) != 0) {
            Log.i("Load1", "0x08");
            mSpinner.setSelection(3, true);
            mEtHalfTimeStartTime.setEnabled(true);
            mEtTimeOffTime.setEnabled(true);
            mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
            mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
        } else if ((ActualTimeFragment.System_parameter[23] & 0x10) != 0) {
            Log.i("Load1", "0x10");
            mSpinner.setSelection(4, true);
            mEtHalfTimeStartTime.setEnabled(false);
            mEtTimeOffTime.setEnabled(false);
            mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        } else if ((ActualTimeFragment.System_parameter[23] & 0x20) != 0) {
            Log.i("Load1", "0x20");
            mSpinner.setSelection(5, true);
            mEtHalfTimeStartTime.setEnabled(false);
            mEtTimeOffTime.setEnabled(false);
            mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        } else if ((ActualTimeFragment.System_parameter[23] & 0x40) != 0) {
            Log.i("Load1", "0x40");
            mSpinner.setSelection(6, true);
            mEtHalfTimeStartTime.setEnabled(false);
            mEtTimeOffTime.setEnabled(false);
            mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        }
        // Load2: select the spinner item from the stored mode bits
        if ((ActualTimeFragment.System_parameter[26] & 0x01) != 0) {
            // The load 2 chain mirrors load 1 without logging. The two chains are independent, so
            // the loads can hold different modes.
            mSpinner2.setSelection(0, true);
            mEtHalfTimeStartTime2.setEnabled(false);
            mEtTimeOffTime2.setEnabled(false);
            mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        } else if ((ActualTimeFragment.System_parameter[26] & 0x02) != 0) {
            mSpinner2.setSelection(1, true);
            mEtHalfTimeStartTime2.setEnabled(false);
            mEtTimeOffTime2.setEnabled(true);
            mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
        } else if ((ActualTimeFragment.System_parameter[26] & 0x04) != 0) {
            mSpinner2.setSelection(2, true);
            mEtHalfTimeStartTime2.setEnabled(true);
            mEtTimeOffTime2.setEnabled(false);
            mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
            mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        } else if ((ActualTimeFragment.System_parameter[26] & 0x08) != 0) {
            mSpinner2.setSelection(3, true);
            mEtHalfTimeStartTime2.setEnabled(true);
            mEtTimeOffTime2.setEnabled(true);
            mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
            mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
        } else if ((ActualTimeFragment.System_parameter[26] & 0x10) != 0) {
            mSpinner2.setSelection(4, true);
            mEtHalfTimeStartTime2.setEnabled(false);
            mEtTimeOffTime2.setEnabled(false);
            mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        } else if ((ActualTimeFragment.System_parameter[26] & 0x20) != 0) {
            mSpinner2.setSelection(5, true);
            mEtHalfTimeStartTime2.setEnabled(false);
            mEtTimeOffTime2.setEnabled(false);
            mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        } else if ((ActualTimeFragment.System_parameter[26] & 0x40) != 0) {
            mSpinner2.setSelection(6, true);
            mEtHalfTimeStartTime2.setEnabled(false);
            mEtTimeOffTime2.setEnabled(false);
            mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
            mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
        }
    }

    /**
     * Installs mSpinner's selection listener. Each call replaces the previous listener, so
     * repeated calls from events and tab clicks still leave only one. The enabled fields follow
     * the mode: 0x02 uses only the time off field, 0x04 only the half power start field, 0x08
     * both, and the rest neither.
     */
    private void getLoad1Data() {
        // Load1: store the selected mode bit and enable the matching time fields
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item text is matched against the same literals used to build the adapter
                // array. If an item changes in one place but not the other, that item leaves
                // cs_out[0] untouched.
                mItem = mSpinnerAdapter.getItem(position);
                // The view passed in is the closed spinner's spinner_item view. It is restyled to
                // 13 sp in black on every selection.
                TextView itemText = (TextView) view;
                itemText.setTextSize(13);
                itemText.setTextColor(getResources().getColor(R.color.colorBlack));
                if ("\u5149\u63a7\u5f00\u5173".equals(mItem)) {
                    //0x01: light control on and off
                    cs_out[0] = 0x01;
                    mEtHalfTimeStartTime.setEnabled(false);
                    mEtTimeOffTime.setEnabled(false);
                    mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                } else if ("\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u5173".equals(mItem)) {
                    //0x02: light control on, time control off
                    cs_out[0] = 0x02;
                    mEtHalfTimeStartTime.setEnabled(false);
                    mEtTimeOffTime.setEnabled(true);
                    mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
                } else if ("\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u534a\u529f\u7387\uff0c\u5149\u63a7\u5173".equals(mItem)) {
                    //0x04: light control on, timed half power, light control off
                    cs_out[0] = 0x04;
                    mEtHalfTimeStartTime.setEnabled(true);
                    mEtTimeOffTime.setEnabled(false);
                    mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
                    mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                } else if ("\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u534a\u529f\u7387\uff0c\u65f6\u63a7\u5173".equals(mItem)) {
                    //0x08: light control on, timed half power, time control off
                    cs_out[0] = 0x08;
                    mEtHalfTimeStartTime.setEnabled(true);
                    mEtTimeOffTime.setEnabled(true);
                    mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
                    mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
                } else if ("\u5e38\u4eae".equals(mItem)) {
                    //0x10: always on
                    cs_out[0] = 0x10;
                    mEtHalfTimeStartTime.setEnabled(false);
                    mEtTimeOffTime.setEnabled(false);
                    mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                } else if ("\u5e38\u706d".equals(mItem)) {
                    //0x20: always off
                    cs_out[0] = 0x20;
                    mEtHalfTimeStartTime.setEnabled(false);
                    mEtTimeOffTime.setEnabled(false);
                    mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                } else if ("\u5e38\u534a\u529f\u7387".equals(mItem)) {
                    //0x40: always half power
                    cs_out[0] = 0x40;
                    mEtHalfTimeStartTime.setEnabled(false);
                    mEtTimeOffTime.setEnabled(false);
                    mEtHalfTimeStartTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Does the same as getLoad1Data for mSpinner2: it writes cs_out[1] and switches the load 2
     * time fields.
     */
    private void getLoad2Data() {
        // Load2: store the selected mode bit and enable the matching time fields
        mSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mItem2 = mSpinnerAdapter.getItem(position);
                TextView itemText = (TextView) view;
                itemText.setTextSize(13);
                itemText.setTextColor(getResources().getColor(R.color.colorBlack));
                // The same seven literals, in the same order, map to the bits 0x01 to 0x40 for
                // load 2.
                if ("\u5149\u63a7\u5f00\u5173".equals(mItem2)) {
                    Log.i("light control", mItem2 + "");
                    //0x01: light control on and off
                    cs_out[1] = 0x01;
                    mEtHalfTimeStartTime2.setEnabled(false);
                    mEtTimeOffTime2.setEnabled(false);
                    mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                } else if ("\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u5173".equals(mItem2)) {
                    //0x02: light control on, time control off
                    cs_out[1] = 0x02;
                    mEtHalfTimeStartTime2.setEnabled(false);
                    mEtTimeOffTime2.setEnabled(true);
                    mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
                } else if ("\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u534a\u529f\u7387\uff0c\u5149\u63a7\u5173".equals(mItem2)) {
                    //0x04: light control on, timed half power, light control off
                    cs_out[1] = 0x04;
                    Log.e("TEST", "\u5149\u63a7\u5f00\uff0c\u65f6\u7a7a\u534a\u529f\u7387\uff0c\u5149\u63a7\u5173");
                    mEtHalfTimeStartTime2.setEnabled(true);
                    mEtTimeOffTime2.setEnabled(false);
                    mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
                    mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                } else if ("\u5149\u63a7\u5f00\uff0c\u65f6\u63a7\u534a\u529f\u7387\uff0c\u65f6\u63a7\u5173".equals(mItem2)) {
                    //0x08: light control on, timed half power, time control off
                    cs_out[1] = 0x08;
                    mEtHalfTimeStartTime2.setEnabled(true);
                    mEtTimeOffTime2.setEnabled(true);
                    mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
                    mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button_white));
                } else if ("\u5e38\u4eae".equals(mItem2)) {
                    //0x10: always on
                    cs_out[1] = 0x10;
                    mEtHalfTimeStartTime2.setEnabled(false);
                    mEtTimeOffTime2.setEnabled(false);
                    mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                } else if ("\u5e38\u706d".equals(mItem2)) {
                    //0x20: always off
                    cs_out[1] = 0x20;
                    mEtHalfTimeStartTime2.setEnabled(false);
                    mEtTimeOffTime2.setEnabled(false);
                    mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                } else if ("\u5e38\u534a\u529f\u7387".equals(mItem2)) {
                    //0x40: always half power
                    cs_out[1] = 0x40;
                    mEtHalfTimeStartTime2.setEnabled(false);
                    mEtTimeOffTime2.setEnabled(false);
                    mEtHalfTimeStartTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                    mEtTimeOffTime2.setBackground(getResources().getDrawable(R.drawable.shape_button2_gray));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Both tab buttons and the save and restore rows go to onClick below.
     */
    private void initListener() {
        mLoad1.setOnClickListener(this);
        mLoad2.setOnClickListener(this);
        mLlSave.setOnClickListener(this);
        mLlRestore.setOnClickListener(this);
    }

    /**
     * Dispatches on view id. The tab cases restyle the buttons, swap the panels and install that
     * spinner's listener. Save validates, converts and writes the parameters. Restore only sets
     * the send flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab clicks change only what is shown and which spinner has a listener.
            // System_parameter is not touched until save.
            case R.id.load1:
                mLoad1.setBackgroundResource(R.drawable.bg4);
                mLoad2.setBackgroundResource(R.drawable.bg5);
                mLoad1.setTextColor(getResources().getColor(R.color.colorWhite));
                mLoad2.setTextColor(getResources().getColor(R.color.colorTheme));
                mLlLoad1.setVisibility(View.VISIBLE);
                mLlLoad2.setVisibility(View.GONE);
                // Switching tabs does not call initSpinnerData, so the spinner keeps whatever
                // position it already had.
                getLoad1Data();
                break;
            case R.id.load2:
                mLoad1.setBackgroundResource(R.drawable.bg1);
                mLoad2.setBackgroundResource(R.drawable.bg2);
                mLoad1.setTextColor(getResources().getColor(R.color.colorTheme));
                mLoad2.setTextColor(getResources().getColor(R.color.colorWhite));
                mLlLoad1.setVisibility(View.GONE);
                mLlLoad2.setVisibility(View.VISIBLE);
                getLoad2Data();
                break;
            // Save runs in a fixed order: empty checks, numeric parse checks, range checks, then
            // conversion. Any failed check shows a toast and returns before a single
            // System_parameter byte is written in this case, so a rejected save changes nothing.
            case R.id.ll_save:
                // Only these six fields have their own empty message. The order of the checks
                // decides which message appears first when several fields are empty.
                if (mEtFanStartVoltage.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "\u98ce\u673a\u8d77\u59cb\u7535\u538b\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mEtFanUnloadingCurrent.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "\u98ce\u673a\u7535\u6d41\u70b9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mEtOutExcessiveVoltage.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "\u8f93\u51fa\u8fc7\u538b\u70b9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mEtFanUnloadingVoltage.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "\u98ce\u673a\u5378\u8f7d\u7535\u538b\u70b9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mEtFanStopSpeed.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "\u98ce\u673a\u505c\u6b62\u901f\u5ea6\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty DNZ field is refused here. Any other text except exactly MPPT must pass
                // the integer parse below.
                if (mEtDaoNaZhi.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "\u5bfc\u7eb3\u503c\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every field read below as a number must hold one, also when empty: the time
                // fields while their load's mode enables them, DNZ unless it reads MPPT.
                try {
                    // Each parse result is thrown away. The loop only proves that the later
                    // Float.parseFloat calls on the same fields cannot throw.
                    for (EditText field : new EditText[]{mEtFanStartVoltage, mEtFanUnloadingCurrent, mEtFanUnloadingVoltage,
                            mEtFanStopSpeed, mEtShortVoltage, mEtOutExcessiveVoltage, mEtDayBreakVoltage,
                            mEtDayDarkVoltage, mEtShortVoltageRecover}) {
                        Float.parseFloat(field.getText().toString());
                    }
                    // Time fields are parsed only while enabled, and their enabled state follows
                    // the spinner modes. A disabled field may hold any text.
                    for (EditText field : new EditText[]{mEtHalfTimeStartTime, mEtTimeOffTime, mEtHalfTimeStartTime2, mEtTimeOffTime2}) {
                        if (field.isEnabled()) {
                            Integer.parseInt(field.getText().toString());
                        }
                    }
                    // The match is exact and case sensitive, so mppt, or MPPT with a trailing
                    // space, fails the integer parse and is refused.
                    if (!mEtDaoNaZhi.getText().toString().equals("MPPT")) {
                        Integer.parseInt(mEtDaoNaZhi.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), getString(R.string.ValueMustBeANumber), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Limit check in raw units: the entered volts divided by Kvdatacs must not exceed
                // 255. With a Kvdatacs of 0.5, 127.5 V gives exactly 255 and passes, while 130 V
                // gives 260 and is refused. The message shows the limit, Kvdatacs × 255.
                if (Float.parseFloat(mEtDayBreakVoltage.getText().toString()) / (float) ActualTimeFragment.Kvdatacs > 255) {
                    Toast.makeText(getActivity(), "\u5929\u4eae\u70b9\u5fc5\u987b\u5c0f\u4e8e" + (float) ActualTimeFragment.Kvdatacs * 255.0F + "V", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same limit for the day dark point, with the message text taken from a string
                // resource.
                if (Float.parseFloat(mEtDayDarkVoltage.getText().toString()) / (float) ActualTimeFragment.Kvdatacs > 255) {
                    Toast.makeText(getActivity(), getString(R.string.LightOffVoltageMustBeLessThan) + (float) ActualTimeFragment.Kvdatacs * 255.0F + "V", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Under voltage must be strictly below the output over voltage. Both sides are
                // divided by the same Kvdatacs, so with a positive factor this gives the same
                // result as comparing the volts. Equal values are refused.
                if (Float.parseFloat(mEtShortVoltage.getText().toString()) / (float) ActualTimeFragment.Kvdatacs >= Float.parseFloat(mEtOutExcessiveVoltage.getText().toString()) / (float) ActualTimeFragment.Kvdatacs) {
                    Toast.makeText(getActivity(), getString(R.string.UndervoltageMustBeLessThanOverVoltage), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same strict rule against the recover point. An under voltage of 11 with a
                // recover of 11 is refused, and 11 with 12 passes.
                if (Float.parseFloat(mEtShortVoltage.getText().toString()) / (float) ActualTimeFragment.Kvdatacs >= Float.parseFloat(mEtShortVoltageRecover.getText().toString()) / (float) ActualTimeFragment.Kvdatacs) {
                    Toast.makeText(getActivity(), getString(R.string.UndervoltageMustBeLessThanUndervoltageRecoverye), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Mask 0x0C selects modes 0x04 and 0x08, the two that enable the half power start
                // field. Example: cs_out[0] = 0x08 gives 0x08 & 0x0C = 0x08, so the field must be
                // at most 255, while mode 0x02 skips the check.
                if ((cs_out[0] & (1 << 2 | 1 << 3)) != 0) {
                    if (Integer.parseInt(mEtHalfTimeStartTime.getText().toString()) > 255) {
                        Toast.makeText(getActivity(), "Load1HalfPowerOnCanNotBeMoreThan255", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Mask 0x0A selects modes 0x02 and 0x08, the two that enable the time off field,
                // so this parse only runs on a field that the earlier loop already checked.
                if ((cs_out[0] & (1 << 1 | 1 << 3)) != 0) {
                    if (Integer.parseInt(mEtTimeOffTime.getText().toString()) > 255) {
                        Toast.makeText(getActivity(), "Load1TimeControlOffCanNotBeMoreThan255", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Same half power mask, this time for load 2's mode in cs_out[1].
                if ((cs_out[1] & (1 << 2 | 1 << 3)) != 0) {
                    if (Integer.parseInt(mEtHalfTimeStartTime2.getText().toString()) > 255) {
                        Toast.makeText(getActivity(), "Load2HalfPowerOnCanNotBeMoreThan255", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Same time off mask for load 2.
                if ((cs_out[1] & (1 << 1 | 1 << 3)) != 0) {
                    if (Integer.parseInt(mEtTimeOffTime2.getText().toString()) > 255) {
                        Toast.makeText(getActivity(), "Load2TimeControlOffCanNotBeMoreThan255", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Convert the entered values to raw parameter bytes
                mFanStartVoltage = Float.parseFloat(mEtFanStartVoltage.getText().toString());
                // The volts are divided by Kvdatacs and narrowed to a byte, which drops the
                // fraction and keeps only the low 8 bits. With a Kvdatacs of 0.5, 12.7 V gives
                // 25.4 and is stored as 25, and 100 V gives 200, stored as the byte 0xC8 (−56 as a
                // Java byte).
                ActualTimeFragment.System_parameter[22] = (byte) (mFanStartVoltage / (float) ActualTimeFragment.Kvdatacs);
                mFanUnloadingCurrent = Float.parseFloat(mEtFanUnloadingCurrent.getText().toString());
                // Current is scaled by Kidatacs instead of Kvdatacs and is truncated to a byte in
                // the same way.
                ActualTimeFragment.System_parameter[11] = (byte) (mFanUnloadingCurrent / (float) ActualTimeFragment.Kidatacs);
                mFanUnloadingVoltage = Float.parseFloat(mEtFanUnloadingVoltage.getText().toString());
                ActualTimeFragment.System_parameter[10] = (byte) (mFanUnloadingVoltage / (float) ActualTimeFragment.Kvdatacs);
                // Parsed as a double and then truncated to an int, so 1000.9 becomes 1000.
                double stopSpeed = Double.parseDouble(mEtFanStopSpeed.getText().toString());
                int wholeStopSpeed = (int) stopSpeed;
                // Stop speed is stored as high byte and low byte
                ActualTimeFragment.System_parameter[19] = (byte) (wholeStopSpeed / 256);
                ActualTimeFragment.System_parameter[20] = (byte) (wholeStopSpeed % 256);
                if (mEtDaoNaZhi.getText().toString().equals("MPPT")) {
                    // MPPT is sent as 255
                    ActualTimeFragment.System_parameter[21] = (byte) 255;
                } else {
                    try {
                        // The check above lets only MPPT or an integer reach this point.
                        mDaoNaZhi = Integer.parseInt(mEtDaoNaZhi.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The cast keeps the low 8 bits, so a typed 255 produces the same byte as
                    // MPPT, and onStart shows either one as MPPT.
                    ActualTimeFragment.System_parameter[21] = (byte) mDaoNaZhi;
                }

                // The five voltage points use the same volts-to-raw rule. Their byte order differs
                // from the field order: recover goes to byte 13, between under voltage at 12 and
                // over voltage at 14.
                float shortVoltage = Float.parseFloat(mEtShortVoltage.getText().toString());
                ActualTimeFragment.System_parameter[12] = (byte) (shortVoltage / (float) ActualTimeFragment.Kvdatacs);
                float excessiveVoltage = Float.parseFloat(mEtOutExcessiveVoltage.getText().toString());
                ActualTimeFragment.System_parameter[14] = (byte) (excessiveVoltage / (float) ActualTimeFragment.Kvdatacs);
                float dayBreakVoltage = Float.parseFloat(mEtDayBreakVoltage.getText().toString());
                ActualTimeFragment.System_parameter[15] = (byte) (dayBreakVoltage / (float) ActualTimeFragment.Kvdatacs);
                float dayDarkVoltage = Float.parseFloat(mEtDayDarkVoltage.getText().toString());
                ActualTimeFragment.System_parameter[16] = (byte) (dayDarkVoltage / (float) ActualTimeFragment.Kvdatacs);
                float shortVoltageRecover = Float.parseFloat(mEtShortVoltageRecover.getText().toString());
                ActualTimeFragment.System_parameter[13] = (byte) (shortVoltageRecover / (float) ActualTimeFragment.Kvdatacs);
                // Only the first child of the group is tested. If it is checked, bit 2 of byte 9
                // is cleared again and a toast is shown. Otherwise the bit keeps what the group
                // listener last wrote.
                RadioButton radioButton = (RadioButton) mRgLayout.getChildAt(0);
                // getChildCount is checked before isChecked, so an empty group never dereferences
                // the null child that getChildAt returns.
                if (mRgLayout.getChildCount() > 0 && radioButton.isChecked()) {
                    ActualTimeFragment.System_parameter[9] &= ~(1 << 2);
                    Toast.makeText(getActivity(), "\u8fd0\u884c\u63a7\u5236\u8f93\u51fa\u6210\u529f", Toast.LENGTH_SHORT).show();
                }
                // Time values are only stored for the modes that use them, with the masks of the
                // checks above
                if ((cs_out[0] & (1 << 3 | 1 << 2)) != 0) {
                    try {
                        mHalfTimeStartTime1 = Integer.parseInt(mEtHalfTimeStartTime.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Bytes 24 and 25 hold load 1's half power start and time off values, and
                    // bytes 27 and 28 hold load 2's. A byte whose mode does not use it keeps its
                    // old value.
                    ActualTimeFragment.System_parameter[24] = (byte) mHalfTimeStartTime1;
                }
                if ((cs_out[0] & (1 << 3 | 1 << 1)) != 0) {
                    try {
                        mTimeOffTime1 = Integer.parseInt(mEtTimeOffTime.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ActualTimeFragment.System_parameter[25] = (byte) mTimeOffTime1;
                }
                if ((cs_out[1] & (1 << 3 | 1 << 2)) != 0) {
                    try {
                        mHalfTimeStartTime2 = Integer.parseInt(mEtHalfTimeStartTime2.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ActualTimeFragment.System_parameter[27] = (byte) mHalfTimeStartTime2;
                }
                if ((cs_out[1] & (1 << 3 | 1 << 1)) != 0) {
                    try {
                        mTimeOffTime2 = Integer.parseInt(mEtTimeOffTime2.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ActualTimeFragment.System_parameter[28] = (byte) mTimeOffTime2;
                }
                // The mode bytes are written last, after every time value that depends on them has
                // been stored.
                ActualTimeFragment.System_parameter[23] = cs_out[0];
                ActualTimeFragment.System_parameter[26] = cs_out[1];
                // Set only after every parameter byte above has been written, so whatever reads
                // Network_Send_flag sees the complete set.
                ActualTimeFragment.Network_Send_flag = 4;
                Toast.makeText(getActivity(), "\u4fdd\u5b58\u53c2\u6570\u6210\u529f", Toast.LENGTH_SHORT).show();
                break;
            // Restore changes no parameter here. It sets Network_Send_flag to 3 and shows its
            // toast at once, before anything has read the flag.
            case R.id.ll_restore:
                ActualTimeFragment.Network_Send_flag = 3;
                Toast.makeText(getActivity(), "\u6062\u590d\u51fa\u5382\u8bbe\u7f6e\u5b8c\u6210", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Pairs with onStart. Events posted while the fragment is stopped are not applied, and the
     * next start subscribes again.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Skips the call when the subscription has already been released.
        if (!mRxSubscription.isUnsubscribed()) {
            mRxSubscription.unsubscribe();
        }
    }

    private Unbinder mUnbinder;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unbind, the bound rows must not be touched. The RxBus handler that uses them is
        // already gone, because onStop runs before onDestroy.
        mUnbinder.unbind();
    }

    /**
     * AutoSize lays the screen out as if the side chosen by isBaseOnWidth measured 670 dp.
     */
    @Override
    public float getSizeInDp() {
        return 670;
    }

    /**
     * Returning true makes the width the side that maps to 670 dp.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
