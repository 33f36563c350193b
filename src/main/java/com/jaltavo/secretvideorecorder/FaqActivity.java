package com.jaltavo.secretvideorecorder;

import android.app.Activity;
import android.os.Bundle;

/**
 * Troubleshooting questions and answers.
 */
public class FaqActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
	}
}
