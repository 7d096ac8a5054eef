/*
 * Shows the third level of a location pick. CityListActivity passes the chosen sheng and shi
 * Locations plus the loaded quInfo as intent extras. The title shows shi.name, and the list shows
 * quInfo.locations. Tapping an entry reports all three levels to RecruitmentInfoActivity's static
 * listener and closes this screen together with CityListActivity.
 */
package com.belrivel.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.CityAdapter;
import com.belrivel.chatuidemo.conn.CityAsyGet;
import com.belrivel.chatuidemo.utils.AppManager;
import com.fenrilio.helper.bound.BoundView;

public class CityActivity extends BaseActivity {

    @BoundView(R.id.city_lsit_view)
    private ListView listView;

    @BoundView(R.id.city_title)
    private TextView title;

    private CityAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        final CityAsyGet.Info.Location sheng = (CityAsyGet.Info.Location) getIntent().getSerializableExtra("sheng");
        final CityAsyGet.Info.Location shi = (CityAsyGet.Info.Location) getIntent().getSerializableExtra("shi");

        // The extras are read and cast directly, so this screen must be started with sheng, shi
        // and quInfo all present, as CityListActivity does.
        title.setText(shi.name);

        listView.setAdapter(adapter = new CityAdapter(this, ((CityAsyGet.Info) getIntent().getSerializableExtra("quInfo")).locations));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener registered the tap does nothing and the screen stays open.
                // Otherwise CityListActivity is closed through AppManager before this screen
                // finishes.
                if (RecruitmentInfoActivity.onRecruitmentChangeListener != null) {
                    RecruitmentInfoActivity.onRecruitmentChangeListener.onCityChange(sheng, shi, adapter.getItem(position));
                    AppManager.instance.finishActivity(CityListActivity.class);
                    finish();
                }
            }
        });

    }
}
