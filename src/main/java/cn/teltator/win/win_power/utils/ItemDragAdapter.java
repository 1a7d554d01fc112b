/*
 * Binds a list of Device items to a draggable list. Each row uses the item_draggable_view layout
 * and shows item.getId() in its tv_name view.
 */
package cn.teltator.win.win_power.utils;

import cn.teltator.win.win_power.Device;
import cn.teltator.win.win_power.R;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ItemDragAdapter extends BaseItemDraggableAdapter<Device, BaseViewHolder> {

    public ItemDragAdapter(List<Device> data) {
        super(R.layout.item_draggable_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        //给TextView设置名字
        helper.setText(R.id.tv_name, item.getId());
    }
}
