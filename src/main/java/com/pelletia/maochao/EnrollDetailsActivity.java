/*
 * Lists the people enrolled in the project whose id arrives as the intent extra "id". A background
 * task posts the stored token and project id, turns each entry of the response's "data" array into
 * an EnrollDetails (school, nickname, status name), and onPostExecute shows them in a list titled
 * with the first entry's school and the count, or shows the empty-text view. A status_code of
 * "402" brings up a dialog offering to open PersonalActivity or close the screen.
 * enrollDetailsList and status_code are filled on the background thread and read only in
 * onPostExecute after it finishes.
 */
package com.pelletia.maochao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.entity.EnrollDetails;
import com.pelletia.view.ThumbnailView;
import com.pelletia.utils.ClickFilter;
import com.pelletia.utils.HTTPTools;
import com.pelletia.maochao.utils.JsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrollDetailsActivity extends Activity implements View.OnClickListener {
	private ThumbnailView headBtnLeft;
	private TextView title;
	private TextView noText;
	private ListView list;
	private myAdapter adapter;
	private List<EnrollDetails> enrollDetailsList;
	private String projectId;
	EnrollDetails e;
	String[] message;
    
	/**
	 * Stays null when there is no response; compared only against "402".
	 */
	String status_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enroll_details);
		initView();
		initData();
		
		
	}

	private void initData() {
		// Must be read before the task starts, since doInBackground sends it as project_id.
		projectId = getIntent().getStringExtra("id");
		enrollDetailsList = new ArrayList<EnrollDetails>();
		new myAsync().execute();
	}

	private void initView() {
		noText = (TextView)findViewById(R.id.no_text);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(R.string.baomingxiangqing);
		headBtnLeft = (ThumbnailView) findViewById(R.id.head_btn_left);
		headBtnLeft.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickFilter reports as a fast double click are ignored, so the back button
		// acts once.
		if (!ClickFilter.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.head_btn_left:
				finish();
				break;
			}
		}
	}
	private class myAsync extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			String url = "http://api.example/project/rudder_list";
			Map<String, String> value = new HashMap<String, String>();
			SharedPreferences preferences = getSharedPreferences("maochao", MODE_PRIVATE);
			String token = preferences.getString("token", "");
			value.put("token", token);
			value.put("project_id", projectId);
			String result = HTTPTools.DatebyparamsPost(value, url);
			message = JsonTools.getapplyceoData(result);
			if (result!=null) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					status_code = json.getString("status_code");
					// 402: personal info incomplete, handled in onPostExecute
					if(!"402".equals(status_code)){
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject)array.get(i);
							String nickName = obj.getString("nickname");
							String statusName = obj.getString("status_name");
							// Android's org.json getString returns the text "null" for a JSON
							// null, so that case gets the placeholder school name instead.
							if (obj.getString("schoolname").equals("null")) {
								String schoolName = "暂无";
								e = new EnrollDetails(schoolName,nickName,statusName);
							}else{
								String schoolName = obj.getString("schoolname");
								e = new EnrollDetails(schoolName,nickName,statusName);
							}
							enrollDetailsList.add(e);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Clearing drops rows parsed before the error, so a half-read response shows
					// the empty view rather than a partial list.
					enrollDetailsList.clear();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With 402 no rows were parsed, so the empty view is also shown behind the dialog.
			if("402".equals(status_code)){
				AlertDialog.Builder builder = new AlertDialog.Builder(EnrollDetailsActivity.this);
				builder.setTitle("个人信息不全");
				builder.setMessage("现在要跳转到个人信息界面补全吗？").setPositiveButton("确认修改", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(EnrollDetailsActivity.this,PersonalActivity.class);
						startActivityForResult(intent, 1);
					}
				}).setNegativeButton("暂不修改", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			if(enrollDetailsList.size() > 0){
				// Example: three entries whose first school is "A" give the title "A(3人)"; the
				// first entry's school stands for the whole list.
				title.setText(enrollDetailsList.get(0).getSchoolName()+"("+enrollDetailsList.size()+"人)");
				adapter = new myAdapter(enrollDetailsList, EnrollDetailsActivity.this);
				list.setAdapter(adapter);
			}else{
				noText.setVisibility(View.VISIBLE);
				list.setVisibility(View.INVISIBLE);
			}
		}
	}
	private class myAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context context;
		/**
		 * One holder field shared by all getView calls; it is reassigned at the start of each call
		 * before use, so it never carries data between rows.
		 */
		private detailsHolder hold;
		private List<EnrollDetails> enrollDetailsList;
		public List<EnrollDetails> getEnrollDetailsList() {
			return enrollDetailsList;
		}
		public void setEnrollDetailsList(List<EnrollDetails> enrollDetailsList) {
			this.enrollDetailsList = enrollDetailsList;
		}
		public Context getContext() {
			return context;
		}
		public void setContext(Context context) {
			this.context = context;
		}
		public myAdapter(List<EnrollDetails> enrollDetailsList, Context context) {
			super();
			this.enrollDetailsList = enrollDetailsList;
			this.context = context;
			inflater = getLayoutInflater();
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return enrollDetailsList.size();
		}
		@Override
		public Object getItem(int position) {
			return enrollDetailsList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int index = position;
			EnrollDetails e = enrollDetailsList.get(index);
			
			// A new row is inflated only when ListView has none to recycle; the holder kept in the
			// view's tag saves repeated findViewById calls on recycled rows.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.enroll_details_item, null);
				hold = new detailsHolder();
				hold.school = (TextView) convertView.findViewById(R.id.schoolName);
				hold.nickName = (TextView) convertView.findViewById(R.id.nickName);
				hold.progress = (TextView) convertView.findViewById(R.id.progress);
				convertView.setTag(hold);
			}else{
				hold = (detailsHolder) convertView.getTag();
			}
			hold.school.setText(e.getSchoolName());
			hold.nickName.setText(e.getNickName());
			hold.progress.setText(e.getStatusName());
			return convertView;
		}
	}
	private static class detailsHolder{
		public TextView nickName;
		public TextView school;
		public TextView progress;
	}
}
