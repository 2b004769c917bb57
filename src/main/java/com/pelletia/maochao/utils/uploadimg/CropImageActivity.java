/*
 * Lets the user crop an image passed in by path. onCreate reads the aspect ratio extra (default
 * 1), and initViews decodes the file downsampled toward the screen size and hands it to a
 * CropImage helper working on the CropImageView. The rotate buttons turn the image by 90 degrees
 * either way and cancel simply finishes. Save crops the image, writes it locally and returns its
 * path in the "path" extra with RESULT_OK.
 */
package com.pelletia.maochao.utils.uploadimg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelletia.maochao.R;
import com.pelletia.maochao.ui.activity.BaseActivity;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	
	private String imagePath = "CropImageActivity";
	private String logTag = "";
	private Button cancelButton;
	private Button saveButton;
	private Button rotateLeftButton;
	private Button rotateRightButton;
	private int aspectRatio;
	private CropImageView cropImageView;
	private Bitmap bitmap;
	private CropImage cropHelper;
	public int maxWidth = 0;
	public int maxHeight = 0;
	
	private void initCropper(Bitmap image) {
		cropImageView.clear();
		cropImageView.setImageBitmap(image);
		cropImageView.setImageBitmapResetBase(image, true);

		// The handler field is created when the activity is constructed, so it already exists when
		// the helper receives it here.
		cropHelper = new CropImage(this, cropImageView, this.handler, aspectRatio);
		cropHelper.startCrop(image);
	}


	private void initViews() {
		// The screen size must be read first because it bounds the decode below.
		readDisplaySize();

		// get passed in activity extras, example for passing in the path to the image
		// used in this imageCropper
		imagePath = "/" + getIntent().getStringExtra("path");
		System.out.println("得到的图片的路径 = " + imagePath);

		cropImageView = (CropImageView) findViewById(R.id.crop_image);

		// cropper buttons
		saveButton = (Button) findViewById(R.id.crop_save);
		cancelButton = (Button) findViewById(R.id.crop_cancel);
		rotateLeftButton = (Button) findViewById(R.id.crop_rotate_left);
		rotateRightButton = (Button) findViewById(R.id.crop_rotate_right);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);
		try {
			bitmap = decodeSampledBitmap(imagePath, maxWidth, maxHeight);
			if (bitmap != null) {
				initCropper(bitmap);// 加载bitmap到cropImageView
			} else {
				Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (Exception e) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
			finish();
		}

		createProgressBar();

	}


	Handler handler = new CropHandler(this);

	private void readDisplaySize() {
		maxWidth = DisplayUtils.getScreenWidth();
		maxHeight = DisplayUtils.getScreenHeight();
	}

	/**
	 * 压缩不报错.
	 */
	public Bitmap decodeSampledBitmap(String imgPath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = null;
		Bitmap resultBitmap = null;
		try {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(imgPath, options);
			int width = options.outWidth;
			int height = options.outHeight;

			double sampleSize = 0d;
			// An image smaller than the screen in either dimension keeps sampleSize 0 and decodes
			// at full size (inSampleSize 1); otherwise the ratio is taken along the longer side,
			// e.g. a 3000x4000 image on a 1080x1920 screen gives 4000/1920 = 2.08 and inSampleSize
			// 2 + 1 = 3.
			if (width < reqWidth || height < reqHeight) {
				sampleSize = 0d;
				reqHeight = height;
				reqWidth = width;
			} else if (width > height) {
				sampleSize = (double) width / reqWidth;
				reqHeight = (int) (height / sampleSize);
			} else {
				sampleSize = (double) height / reqHeight;
				reqWidth = (int) (width / sampleSize);
			}

			options = new BitmapFactory.Options();
			options.inSampleSize = (int) sampleSize + 1;
			options.inJustDecodeBounds = false;
			options.outHeight = reqHeight;
			options.outWidth = reqWidth;

			resultBitmap = BitmapFactory.decodeFile(imgPath, options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultBitmap;
	}

	ProgressBar progressBar;

	protected void createProgressBar() {
		progressBar = new ProgressBar(this);
		FrameLayout.LayoutParams progressBarLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		progressBarLP.gravity = Gravity.CENTER;

		// addContentView places the bar centred on top of the existing layout rather than
		// replacing it.
		addContentView(progressBar, progressBarLP);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * ***************************
	 * 
	 * 生命周期执行的方法
	 * 
	 * ****************************
	 */


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);

		aspectRatio = getIntent().getIntExtra("aspect_ratio", 1);// x/y的数值
		initViews();

	}

	@Override public void onBackPressed() {
		super.onBackPressed();

		// The back transition is replaced with a slide to the right after finishing.
		finish();
		overridePendingTransition(R.anim.base_push_right_in, R.anim.base_push_right_out);
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onStop() {
		super.onStop();

		// Only the reference is dropped; the bitmap is not recycled.
		if (bitmap != null) {
			bitmap = null;
		}

	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.crop_rotate_left:
				cropHelper.rotate(270.0F);
				break;
			case R.id.crop_cancel:
				// Finishing without setResult leaves the caller with RESULT_CANCELED.
				finish();
				break;
			case R.id.crop_save:

				// cropBitmap produces the cropped image and saveToLocal writes it, returning the
				// path sent back to the caller.
				String cropedPath = cropHelper.saveToLocal(cropHelper.cropBitmap());
				Log.i(logTag, "截取后图片的路径 =" + cropedPath);

				Intent rIntent = new Intent();
				rIntent.putExtra("path", cropedPath);
				setResult(RESULT_OK, rIntent);
				finish();

				break;
			case R.id.crop_rotate_right:
				cropHelper.rotate(90.0F);
				break;
			default:
				break;
		}

	}

}
