/*
 * Page that only inflates fragment_history; it passes false for attaching because the fragment
 * framework adds the returned view to the container itself.
 */
package cn.teltator.win.win_power.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltator.win.win_power.R;

/**
 * 历史数据页面
 */
public class HistoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }
}
