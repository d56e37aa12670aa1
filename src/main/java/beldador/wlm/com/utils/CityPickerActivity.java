/*
 * Shows a fixed list of city names and hands the tapped one back to the activity that started it.
 * onCreate fills a ListView from CITYS through an ArrayAdapter, and a tap puts CITYS[position]
 * under KEY_PICKED_CITY in a result Intent, sets RESULT_OK and finishes. The title back button
 * finishes without setting any result, so a caller using startActivityForResult gets
 * RESULT_CANCELED and no data in that case.
 */
package beldador.wlm.com.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import beldador.wlm.com.beldador.R;

/**
 * 城市选择：点选一个城市，通过"picked_city"返回
 */
public class CityPickerActivity extends Activity {
    /**
     * Callers read the chosen name out of the result Intent with this key.
     */
    public static final String KEY_PICKED_CITY = "picked_city";
    private static final String[] CITYS = {"北京", "上海", "广州", "深圳", "杭州", "南京", "天津", "武汉", "重庆",
            "成都", "西安", "郑州", "长沙", "沈阳", "哈尔滨", "长春", "济南", "青岛", "石家庄", "太原", "合肥",
            "福州", "厦门", "南昌", "南宁", "海口", "贵阳", "昆明", "拉萨", "兰州", "西宁", "银川", "乌鲁木齐",
            "呼和浩特", "苏州", "宁波", "大连", "无锡", "东莞", "佛山"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("选择城市");
        ListView lv_city_picker = (ListView) findViewById(R.id.lv_city_picker);
        lv_city_picker.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITYS));
        lv_city_picker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes CITYS directly, which holds because the adapter shows the same
                // array in the same order with no extra rows.
                data.putExtra(KEY_PICKED_CITY, CITYS[position]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
