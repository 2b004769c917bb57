package com.pelletia.maochao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelletia.base.App;

import org.junit.Test;

/** An activity's page, opened from the activity lists with its title and url. */
public class ActionDetailsActivityTest extends HubTestBase {

	@Test
	public void showsTheActivitysPage() {
		ActionDetailsActivity a = start(ActionDetailsActivity.class, new Intent(App.getInstance(), ActionDetailsActivity.class)
				.putExtra("id", "3").putExtra("title", "街舞大赛").putExtra("url", "http://mc.app.example/api/activity/detail/3"));
		assertEquals("街舞大赛", text(a, R.id.head_title));
		assertEquals("http://mc.app.example/api/activity/detail/3",
				shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
