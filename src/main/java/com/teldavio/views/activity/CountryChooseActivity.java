/*
 * Lists the countries loaded from DBCountryInfoMgr through AreaAdapter and returns the tapped one
 * to the calling activity with RESULT_OK. The "is_register" extra, which defaults to true, selects
 * the mode. Register mode returns both the name and the code, while the other mode returns only
 * the name and gives the adapter the previously chosen area to mark.
 */
package com.teldavio.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldavio.adapter.AreaAdapter;
import com.teldavio.db.DBCountryInfoMgr;
import com.teldavio.hschinese.R;
import com.teldavio.model.Country;
import com.teldavio.model.CountryCodeModel;
import com.teldavio.views.widget.Header;

import java.util.List;

public class CountryChooseActivity extends BaseActivity {
	private int resultCode = 100;
	private ListView mListView;
	private String countryName = "";
	private int countryCode = -1;
	private Header mHeader;
	private static final String fileName = "country_code";
	private CountryCodeModel mModel;
	private AreaAdapter mAdapter;
	private List<Country> mData;
	private boolean isRegister;
	private String choosedAreaStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_choose);
		mHeader = (Header) findViewById(R.id.header);
		mListView = (ListView) findViewById(R.id.list_view);

		mHeader.setTitle(getResources().getString(R.string.area));
		mHeader.setRightImgVisibility(View.GONE);
		mHeader.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// When the extra is missing, the screen behaves as the register flow.
		isRegister = getIntent().getBooleanExtra("is_register", true);
		if (!isRegister) {
			choosedAreaStr = getIntent().getStringExtra("choosed_area");
		}
		
		getData();
	}
	
	private void getData() {
		mData = DBCountryInfoMgr.getInstance(this).getCountryData();
		mAdapter = new AreaAdapter(this, mData);
		mAdapter.initData(isRegister, choosedAreaStr);
		mListView.setAdapter(mAdapter);
		setItemClickListener();
	}
	
	private void setItemClickListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mData directly, which works because the adapter was built
				// from that same list.
				Country country = mData.get(position);
				// Tapping a title row does nothing, so the screen stays open and no result is set.
				if (!country.isTitle()) {
					Intent intent = new Intent();
					intent.putExtra("country_name", country.getCountry());
					if (isRegister) {
						intent.putExtra("country_code", country.getCode());
					}
					
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
