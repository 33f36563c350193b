package com.jaltavo.secretvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltavo.secretvideorecorder.controllers.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HelpTest extends AppTest {
	private Intent clickAndGetStarted(String key) {
		SubMainActivity settings = startSettings();
		click(pref(settings, key));
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void guideOpensTheIntroVideo() {
		Intent video = clickAndGetStarted("pref_guideline");
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https", video.getData().getScheme());
	}

	@Test
	public void troubleshootShowsTheFaq() {
		Intent faq = clickAndGetStarted("pref_troubleshoot");
		assertEquals(FaqActivity.class.getName(), faq.getComponent().getClassName());
		FaqActivity screen = Robolectric.buildActivity(FaqActivity.class, faq).setup().get();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.faq), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void upgradeOpensTheUpgradeScreenWhileUnlicensed() {
		assertEquals(UpgradeActivity.class.getName(), clickAndGetStarted("pref_upgrade").getComponent().getClassName());
	}

	@Test
	public void onceLicensedUpgradeSaysProIsBoughtAndGoes() {
		ActivityController<SubMainActivity> controller = Robolectric.buildActivity(SubMainActivity.class).setup();
		Setting.getInstance(app).setAppLicense(true);
		click(pref(controller.get(), "pref_upgrade"));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertEquals(app.getString(R.string.pro_purchased), ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		assertNull(pref(controller.get(), "pref_upgrade"));
	}
}
