package com.jaltavo.secretvideorecorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jaltavo.secretvideorecorder.controllers.InAppManager;

/**
 * Says what Pro adds and buys it.
 */
public class UpgradeActivity extends Activity implements View.OnClickListener {
	private InAppManager inAppManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		inAppManager = new InAppManager(this);
		findViewById(R.id.buy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(inAppManager.purchase()){
			Toast.makeText(this, getString(R.string.pro_purchased), Toast.LENGTH_LONG).show();
			finish();
		}else{
			Toast.makeText(this, getString(R.string.purchase_failed), Toast.LENGTH_LONG).show();
		}
	}
}
