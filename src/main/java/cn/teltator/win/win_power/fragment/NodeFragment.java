/*
 * Keeps the user's device list: onCreateView loads the saved identifiers from ListDataSave into
 * mDevices, shows them through ItemDragAdapter, and writes the whole list back after every added
 * device and every drag step. A tap posts the tapped row's identifier on the default EventBus as a
 * MessageEvent, so any page subscribed to that event receives it. Only plain identifier strings
 * are stored, under one key in one table, and each becomes a Device when loaded.
 */
package cn.teltator.win.win_power.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.teltator.win.win_power.Device;
import cn.teltator.win.win_power.R;
import cn.teltator.win.win_power.utils.ItemDragAdapter;
import cn.teltator.win.win_power.utils.ListDataSave;
import cn.teltator.win.win_power.utils.MessageEvent;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备列表：添加设备编号，拖动排序，点击选中设备
 */
public class NodeFragment extends Fragment {
    private static final String TABLE_NAME = "devices";
    private static final String TAG_IDS = "device_ids";
    private EditText mEtDeviceId;
    private ItemDragAdapter mAdapter;
    private List<Device> mDevices = new ArrayList<>();
    private ListDataSave mListDataSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_node, container, false);
        mEtDeviceId = rootView.findViewById(R.id.et_device_id);
        RecyclerView rvDevices = rootView.findViewById(R.id.rv_devices);

        // 只保存设备编号字符串
        mListDataSave = new ListDataSave(TABLE_NAME);
        // Cleared first because onCreateView runs again when the view is recreated while the
        // fragment and its field survive; without this the saved devices would be appended a
        // second time.
        mDevices.clear();
        for (String id : mListDataSave.getDataList(TAG_IDS, String.class)) {
            mDevices.add(new Device(id));
        }
        mAdapter = new ItemDragAdapter(mDevices);
        rvDevices.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDevices.setAdapter(mAdapter);

        // 长按拖动排序
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            // Saves on each step of the drag, not only at the drop, so a drag across several rows
            // writes several times; returning true tells ItemTouchHelper the move was accepted.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                mAdapter.onItemDragMoving(source, target);
                saveDevices();
                return true;
            }

            // The swipe flags passed above are 0, so ItemTouchHelper never swipes a row and this
            // stays empty.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rvDevices);

        // 点击选中设备，实时数据页面收到后连接
        mAdapter.setOnItemClickListener(new BaseItemDraggableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseItemDraggableAdapter adapter, View view, int position) {
                // The position is the tapped row's adapter position and indexes mDevices directly.
                EventBus.getDefault().post(new MessageEvent(mDevices.get(position).getId()));
            }
        });

        rootView.findViewById(R.id.btn_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns a blank entry such as " " into an empty string, which is ignored;
                // duplicate identifiers are not checked and are added again.
                String id = mEtDeviceId.getText().toString().trim();
                if (id.isEmpty()) {
                    return;
                }
                mDevices.add(new Device(id));
                // Only the new last position is announced, so the list inserts one row instead of
                // rebinding every row.
                mAdapter.notifyItemInserted(mDevices.size() - 1);
                mEtDeviceId.setText("");
                saveDevices();
            }
        });
        return rootView;
    }

    /**
     * Builds the identifier list in mDevices' current order and stores it under TAG_IDS, the key
     * onCreateView reads on the next start.
     */
    private void saveDevices() {
        List<String> ids = new ArrayList<>();
        for (Device device : mDevices) {
            ids.add(device.getId());
        }
        mListDataSave.setDataList(TAG_IDS, ids);
    }
}
