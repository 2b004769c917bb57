/*
 * Builds, without showing, a full-width dialog using the action-sheet style and animation, with
 * two choice buttons wired to the caller's listener and a cancel button that dismisses it.
 */
package com.pelletia.maochao.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.pelletia.maochao.R;

public class HeadImgDialog {


	public static Dialog showDialog(final Activity activity,
			View.OnClickListener OcL) {
		final View view = activity.getLayoutInflater().inflate(
				R.layout.dialog_head_img, null);
		final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();

		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		// The vertical offset is set to the display height, and onWindowAttributesChanged applies
		// the whole modified attribute set to the window.
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true); // 外部点击取消

		Button buttonPhoto = (Button) view.findViewById(R.id.photo_btn_select1);
		Button buttonGallery = (Button) view.findViewById(R.id.photo_btn_select2);
		Button buttonCancle = (Button) view.findViewById(R.id.photo_btn_cancel);

		// Both choice buttons share the caller's listener, which must tell them apart by view id;
		// only the cancel button dismisses the dialog here.
		buttonPhoto.setOnClickListener(OcL);
		buttonGallery.setOnClickListener(OcL);
		buttonCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The dialog is returned unshown, so the caller must call show().
		return dialog;
	}

}
