/*
 * Shows a grid of one company's products and opens the add/detail screen for them. The "companyid"
 * extra from the Intent is sent to GoodslistAsyGet, and the result refills the grid's list. The
 * reload lives in the static onGoodsChangeListener. It runs once at the end of onCreate, and again
 * whenever ChanPinAddActivity adds, updates or deletes a product. The right-hand button opens an
 * empty form for a new product. Tapping a grid item opens the same screen with that item and
 * "isUpdeta" set to true.
 */
package com.belrivel.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.ChanPinAdapter;
import com.belrivel.chatuidemo.conn.GoodslistAsyGet;
import com.fenrilio.helper.http.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class ChanPin_Activity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back_rel;
    private RelativeLayout youce_rel;
    private TextView center_tv;
    private GridView gridview;
    private TextView youce_tv;//发布商品

    /**
     * Static so ChanPinAddActivity can request a reload. Each onCreate replaces it, so it points
     * at the most recently created instance; onDestroy clears it.
     */
    public static OnGoodsChangeListener onGoodsChangeListener;
    private List<GoodslistAsyGet.Info> list = new ArrayList<>();
    private ChanPinAdapter adapter;
    /**
     * Overwritten in onCreate by the "companyid" extra, which is null when the extra is absent;
     * the value is passed to the list request unchanged.
     */
    private String companyid = "";

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chanpin_activity);

        companyid = getIntent().getStringExtra("companyid");
        initView();
        setListener();

        ((TextView)findViewById(R.id.center_tv)).setText(getResources().getString(R.string.goods_title_text));
        // Replaces the listener that setListener just put on this same view, so back taps finish
        // here instead of reaching onClick.
        findViewById(R.id.back_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        onGoodsChangeListener = new OnGoodsChangeListener() {
            @Override
            public void onGoodsChange() {
                // Marks the result OK on every reload. onCreate runs one reload, so the result is
                // RESULT_OK from the start.
                setResult(Activity.RESULT_OK);
                new GoodslistAsyGet(companyid, new ResponseListener<List<GoodslistAsyGet.Info>>() {
                    @Override
                    public void onStart() throws Exception {
                        showLoad();
                    }

                    @Override
                    public void onSuccess(List<GoodslistAsyGet.Info> t) throws Exception {
                        // The list is refilled in place rather than replaced, because the adapter
                        // was built over this instance; the grid is then redrawn.
                        list.clear();
                        list.addAll(t);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onEnd() throws Exception {
                        dismissLoad();
                    }
                }).execute(ChanPin_Activity.this);
            }
        };
        // Initial load, using the same path as later change notifications.
        onGoodsChangeListener.onGoodsChange();
    }

    public void initView() {
        back_rel = (RelativeLayout) findViewById(R.id.back_rel);
        youce_rel = (RelativeLayout) findViewById(R.id.youce_rel);
        center_tv = (TextView) findViewById(R.id.center_tv);
        gridview = (GridView) findViewById(R.id.gridview);

        youce_tv = (TextView) findViewById(R.id.youce_tv);
        youce_tv.setVisibility(View.VISIBLE);
        youce_tv.setText(getResources().getString(R.string.publish_text));
        youce_tv.setOnClickListener(this);

        gridview.setAdapter(adapter = new ChanPinAdapter(this, list));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped item together with the "isUpdeta" flag, which makes
                // ChanPinAddActivity show its edit toggle.
                startActivity(new Intent(ChanPin_Activity.this, ChanPinAddActivity.class)
                        .putExtra("Info", list.get(position))
                        .putExtra("isUpdeta", true));
            }
        });
    }

    public void setListener() {
        back_rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.youce_tv:
                startActivity(new Intent(this, ChanPinAddActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The static listener no longer points at this finished screen.
        onGoodsChangeListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and finishes the screen, matching the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnGoodsChangeListener {
        void onGoodsChange();
    }
}
