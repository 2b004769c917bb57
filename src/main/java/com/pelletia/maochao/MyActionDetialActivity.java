/*
 * Displays the activity_my_action_detial layout and has no other behavior of its own.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.os.Bundle;

public class MyActionDetialActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_action_detial);
    }
}
