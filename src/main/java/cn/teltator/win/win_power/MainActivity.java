/*
 * Builds the main screen: inflates activity_main and gives its view pager an adapter built on the
 * support fragment manager, which supplies the pages. The offscreen limit of three keeps every
 * page but the shown one alive as well.
 */
package cn.teltator.win.win_power;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import cn.teltator.win.win_power.utils.MyFragmentPagerAdapter;

/**
 * 主界面：设备、实时数据、设置、历史四个页面
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // 四个页面同时保持启动，它们只在启动时接收 EventBus/RxBus 事件
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
    }
}
