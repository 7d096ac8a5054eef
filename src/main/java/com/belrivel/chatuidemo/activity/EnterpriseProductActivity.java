/*
 * Fetches the goods list for the company id held by the application and shows it in a grid through
 * EnterpriseProductAdapter. The base class's loading dialog opens when the request starts and
 * closes in onEnd. The grid keeps no adapter until a successful reply arrives.
 */
package com.belrivel.chatuidemo.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.adapter.EnterpriseProductAdapter;
import com.belrivel.chatuidemo.conn.GoodslistAsyGet;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.http.ResponseListener;

import java.util.List;

public class EnterpriseProductActivity extends BaseActivity {
	
	@BoundView(value = R.id.enterprise_product_grid_view)
	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_product);
		new GoodslistAsyGet(DemoApplication.getInstance().getCid(), new ResponseListener<List<GoodslistAsyGet.Info>>() {
			@Override
			public void onStart() throws Exception {
				showLoad();
			}

			@Override
			public void onSuccess(List<GoodslistAsyGet.Info> t) throws Exception {
				// A new adapter is built from the whole returned list; the grid stays empty if the
				// request fails.
				gridView.setAdapter(new EnterpriseProductAdapter(EnterpriseProductActivity.this, t));
			}

			@Override
			public void onEnd() throws Exception {
				dismissLoad();
			}
			
		}).execute(this);
	}
	
}
