/*
 * Fetches the trade list and shows it. Picking an entry hands the choice to the recruitment
 * screen's static listener and closes this screen. The loading indicator is shown when the request
 * starts and hidden when it ends, and the adapter is created only once the data has arrived.
 */
package com.belrivel.chatuidemo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.TradeListAdapter;
import com.belrivel.chatuidemo.conn.TradeAsyGet;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.ResponseListener;

import java.util.List;

public class TradeListActivity extends BaseActivity {

    @BoundView(R.id.trade_lsit_list_view)
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_list);
        new TradeAsyGet("", new ResponseListener<List<TradeAsyGet.Info>>() {
            @Override
            public void onStart() throws Exception {
                showLoad();
            }

            @Override
            public void onSuccess(final List<TradeAsyGet.Info> t) throws Exception {
                listView.setAdapter(new TradeListAdapter(TradeListActivity.this, t) {
                    @Override
                    protected void onTradeChange(TradeAsyGet.Info info, TradeAsyGet.Info.TwoInfo twoInfo) {
                        // The static listener may be unset. The choice is then dropped, but the
                        // screen still closes.
                        if (RecruitmentInfoActivity.onRecruitmentChangeListener != null)
                            RecruitmentInfoActivity.onRecruitmentChangeListener.onTradeChange(info, twoInfo);
                        finish();
                    }
                });
            }

            @Override
            public void onEnd() throws Exception {
                dismissLoad();
            }
        }).execute(this);

    }
}
