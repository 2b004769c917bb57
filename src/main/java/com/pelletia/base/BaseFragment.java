/*
 * Fragment base class that is its own click listener and ignores clicks unless a subclass
 * overrides onClick.
 */
package com.pelletia.base;

import android.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment implements View.OnClickListener{

	@Override
	public void onClick(View v) {

		
	}

}
