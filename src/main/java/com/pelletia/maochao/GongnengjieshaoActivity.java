/*
 * Shows the gongnengjieshao screen and closes it when the xqwback view is clicked.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class GongnengjieshaoActivity extends  Activity  implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongnengjieshao);
		// Here xqwback is cast to ImageView.
		ImageView xqwback  = (ImageView) this.findViewById(R.id.xqwback);
		xqwback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.xqwback){
			finish();
		}
	}

}
