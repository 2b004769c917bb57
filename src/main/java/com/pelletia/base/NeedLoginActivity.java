/*
 * Activity base class that opens LoginActivity whenever no login token is stored.
 */
package com.pelletia.base;

import android.content.Intent;
import android.os.Bundle;

import com.pelletia.maochao.LoginActivity;

public class NeedLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = App.getInstance();
		// getToken returns null for a missing or empty "token" preference; this activity is not
		// finished, so it stays beneath the login screen.
		if (app.getToken() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
}
