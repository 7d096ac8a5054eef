/*
 * Drives a multi-level location picker through chained CityAsyGet requests. The first request,
 * with an empty code, fills the ContactsCitySelect list with sheng Locations. Tapping one requests
 * its children by sheng.code and shows them in a reused header view, and tapping a child requests
 * the next level by its code. Depending on whether that level is empty, the pick goes straight to
 * RecruitmentInfoActivity's static listener or on to CityActivity. Every request calls showLoad in
 * onStart and dismissLoad in onEnd.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.AreaAdapter;
import com.belrivel.chatuidemo.conn.CityAsyGet;
import com.belrivel.chatuidemo.widget.AdaptListView;
import com.belrivel.chatuidemo.widget.Contacts;
import com.belrivel.chatuidemo.widget.ContactsCitySelect;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity {

    @BoundView(R.id.city_list_contacts)
    private ContactsCitySelect contactsCitySelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        // An empty code asks for the top level. The same request class is reused below with a
        // parent's code to fetch that parent's children.
        new CityAsyGet("", new ResponseListener<CityAsyGet.Info>() {

            @Override
            public void onStart() throws Exception {
                showLoad();
            }

            // Inflated without a parent once, when this listener object is built, and kept for the
            // whole screen, so later taps update the same header instead of creating new ones.
            private View currentHeader = DemoApplication.screenHelper.loadView((ViewGroup) getLayoutInflater()
                    .inflate(R.layout.city_current, null));

            @Override
            public void onSuccess(CityAsyGet.Info shengInfo) throws Exception {
                // The header is attached before the items are shown. Its title and content
                // sections are set to VISIBLE only once a sheng's children have loaded.
                contactsCitySelect.addHeaderView(currentHeader);

                contactsCitySelect.showItem(shengInfo.locations);

                contactsCitySelect.setOnItemClickListener(new Contacts.OnItemClickListener<CityAsyGet.Info.Location>() {

                    private boolean isAdd = false;

                    // These header views are looked up once, when the click listener is created,
                    // and shared by every later tap.
                    private TextView city_current_title_tv = (TextView) (currentHeader.findViewById(R.id.city_current_title_tv));
                    private LinearLayout city_current_content_ll = (LinearLayout) (currentHeader.findViewById(R.id.city_current_content_ll));
                    private TextView shengName = (TextView) currentHeader.findViewById(R.id.city_current_city);
                    private AdaptListView shiListView = (AdaptListView) currentHeader.findViewById(R.id.city_current_list_view);
                    // Backing list for shiListView. It is cleared and refilled on each successful
                    // sheng load, so the child clicks below read the children of the most recently
                    // loaded sheng.
                    private List<CityAsyGet.Info.Location> list = new ArrayList<CityAsyGet.Info.Location>();

                    @Override
                    public void onHeadClick(CityAsyGet.Info.Location location) {

                    }

                    @Override
                    public void onItemLongClick(CityAsyGet.Info.Location location) {

                    }

                    @Override
                    public void onItemClick(final CityAsyGet.Info.Location sheng) {
                        // Fetches the children of the tapped sheng by its code. The header changes
                        // only when this request succeeds.
                        new CityAsyGet(sheng.code, new ResponseListener<CityAsyGet.Info>() {

                            @Override
                            public void onStart() throws Exception {
                                showLoad();
                            }

                            @Override
                            public void onSuccess(CityAsyGet.Info shiInfo) throws Exception {
                                city_current_title_tv.setVisibility(View.VISIBLE);
                                city_current_content_ll.setVisibility(View.VISIBLE);

                                shengName.setText(sheng.name);

                                // Tapping the sheng name picks the sheng alone: the two lower
                                // levels are sent as newly constructed empty Locations. The screen
                                // closes only if a listener is registered.
                                shengName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (RecruitmentInfoActivity.onRecruitmentChangeListener != null) {
                                            RecruitmentInfoActivity.onRecruitmentChangeListener.onCityChange(sheng, new CityAsyGet.Info.Location(), new CityAsyGet.Info.Location());
                                            finish();
                                        }
                                    }
                                });

                                list.clear();
                                list.addAll(shiInfo.locations);

                                // A new AreaAdapter is bound on every load, always over the same
                                // list object.
                                shiListView.setAdapter(new AreaAdapter(CityListActivity.this, list));

                                shiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                        // The tapped child's code selects the next level. position
                                        // is final so the callbacks can read the same entry with
                                        // list.get(position).
                                        new CityAsyGet(list.get(position).code, new ResponseListener<CityAsyGet.Info>() {
                                            @Override
                                            public void onStart() throws Exception {
                                                showLoad();
                                            }

                                            @Override
                                            public void onSuccess(CityAsyGet.Info quInfo) throws Exception {
                                                // A non-empty next level goes to CityActivity for
                                                // one more choice. For example, a shi with five qu
                                                // entries opens CityActivity with them, while a shi
                                                // with none is reported at once with an empty
                                                // Location as the third level and this screen
                                                // closes.
                                                if (quInfo.locations.size() > 0) {
                                                    startActivity(new Intent(CityListActivity.this, CityActivity.class)
                                                            .putExtra("sheng", sheng)
                                                            .putExtra("shi", list.get(position))
                                                            .putExtra("quInfo", quInfo));
                                                } else if (RecruitmentInfoActivity.onRecruitmentChangeListener != null) {
                                                    RecruitmentInfoActivity.onRecruitmentChangeListener.onCityChange(sheng, list.get(position), new CityAsyGet.Info.Location());
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onEnd() throws Exception {
                                                dismissLoad();
                                            }
                                        }).execute(CityListActivity.this);
                                    }
                                });

                                // Scrolls back to the top so the freshly filled header is in view.
                                contactsCitySelect.scrollTop();
                            }

                            @Override
                            public void onEnd() throws Exception {
                                dismissLoad();
                            }
                        }).execute(CityListActivity.this);
                    }
                });
            }

            // Paired with onStart to hide the loading indicator for the top-level request.
            @Override
            public void onEnd() throws Exception {
                dismissLoad();
            }
        }).execute(this);
    }
}
