/*
 * Lists frequently asked questions fetched as JSON and opens each one in WebViewActivity. onCreate
 * builds the views and adapter and sets the title, then loaddata issues a single GET. On success,
 * the parsed questions are appended to the list the adapter was built over. A tap builds the
 * question's page address from the item's id and passes it, together with the list title, in a
 * Bundle.
 */
package com.belrivel.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.applib.model.ChangjianwentiBean;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.ChangjianwentiAdapter;
import com.belrivel.chatuidemo.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangjianwentiActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_rel;
    private TextView center_tv;
    private ListView listview;
    private ProgressBar pb;

    private ChangjianwentiAdapter adapter;
    /**
     * Backing list shared with the adapter; a ListView position indexes straight into it, which
     * the item click relies on.
     */
    private List<ChangjianwentiBean> lists = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changjianwenti_activity);

        initView();
        initValue();
        setListener();
        loaddata();

    }

    public void initView() {
        back_rel = (RelativeLayout) findViewById(R.id.back_rel);
        center_tv = (TextView) findViewById(R.id.center_tv);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ChangjianwentiActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://api.example/mobile/question_show.php?id=" + lists.get(position).getId());
                bundle.putString("title_str", getResources().getString(R.string.question_list_title_text));
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        adapter = new ChangjianwentiAdapter(this, lists);
        listview.setAdapter(adapter);
        pb = (ProgressBar) findViewById(R.id.pb);
    }

    public void initValue() {
        center_tv.setText(getResources().getString(R.string.question_list_title_text));
    }

    public void setListener() {
        back_rel.setOnClickListener(this);
    }

    public void loaddata() {
        FinalHttp finalHttp = new FinalHttp();
        // Makes one attempt only (retry count 0) with a timeout of 5000; a failure just shows a
        // toast.
        finalHttp.configRequestExecutionRetryCount(0);
        finalHttp.configTimeout(5000);
        finalHttp.get("http://api.example/interface/json_questionlist.php", new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The progress bar and the hidden list are left as they are here; only onSuccess
                // swaps them.
                MyToast.show(ChangjianwentiActivity.this, getResources().getString(R.string.network_or_application_error_text), Toast.LENGTH_SHORT);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final String t) {
                // Swapped before parsing, so the list becomes visible even when state is not 1 or
                // the parse fails.
                listview.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                try {
                    JSONObject jsobj = new JSONObject(t);
                    // optInt gives 0 when "state" is missing or not a number, and 0 falls through
                    // to the data-error toast.
                    if (jsobj.optInt("state") == 1) {
                        JSONArray ja = jsobj.optJSONArray("questionlist");
                        // Each entry maps description to content, and copies picurl, title and id;
                        // optJSONObject and optString return defaults instead of throwing for
                        // missing entries or keys.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject temp = ja.optJSONObject(i);
                            ChangjianwentiBean changjianwentiBean = new ChangjianwentiBean();
                            changjianwentiBean.setContent(temp.optString("description"));
                            changjianwentiBean.setPicurl(temp.optString("picurl"));
                            changjianwentiBean.setTitle(temp.optString("title"));
                            changjianwentiBean.setId(temp.optString("id"));
                            // Entries are appended to whatever lists already holds; nothing clears
                            // it first.
                            lists.add(changjianwentiBean);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        MyToast.show(ChangjianwentiActivity.this,getResources().getString(R.string.question_list_data_error_text), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the list keeps its previous contents.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back area just closes the screen.
            case R.id.back_rel:
                finish();
                break;
            default:
                break;
        }
    }
}
