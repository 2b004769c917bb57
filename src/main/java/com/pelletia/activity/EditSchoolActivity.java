/*
 * Submits a new university under a province and city chosen earlier. Province, city and
 * universityRequest come from the launching Intent on first creation and from saved state after
 * re-creation, and onSaveInstanceState writes them back under the same keys. When the request
 * already carries a university name, that name is shown read-only and the submit button is hidden.
 * Otherwise the submit button posts the province id, city id and typed name to ADD_UNIVERSITY with
 * the session token, and the screen closes only on a "success" status. TextChange keeps
 * university_name in step with the school field.
 */
package com.pelletia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.base.App;
import com.pelletia.base.BaseActivity;
import com.pelletia.entity.MyCity;
import com.pelletia.entity.MyProvince;
import com.pelletia.entity.UniversityRequest;
import com.pelletia.maochao.R;
import com.pelletia.maochao.utils.ServicePath;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 新增学校
 */
public class EditSchoolActivity extends BaseActivity {
    private TextView head_btn_left, head_btn_right;
    private EditText edtSchool, edtArea;
    /**
     * Mirrors the school field through TextChange; null until the field's text first changes.
     */
    private String university_name;
    private MyProvince province;
    private MyCity city;
    private ProgressDialog progressDialog;
    private UniversityRequest universityRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_school);
        // Null only on first creation; after re-creation the values restored come from
        // onSaveInstanceState.
        if(savedInstanceState==null) {
            province = (MyProvince) getIntent().getSerializableExtra("province");
            city = (MyCity) getIntent().getSerializableExtra("city");
            universityRequest = (UniversityRequest) getIntent().getSerializableExtra("universityRequest");
        }else{
            province=(MyProvince)savedInstanceState.getSerializable("province");
            city=(MyCity)savedInstanceState.getSerializable("city");
            universityRequest=(UniversityRequest)savedInstanceState.getSerializable("universityRequest");
        }
        head_btn_left = (TextView) findViewById(R.id.head_btn_left);
        head_btn_right = (TextView) findViewById(R.id.head_btn_right);
        edtSchool = (EditText) findViewById(R.id.edtSchool);
        edtArea = (EditText) findViewById(R.id.edtArea);
        // Province and city names are joined with a full-width space.
        edtArea.setText(province.getName() + "　" + city.getName());
        // Added before the prefill below, so that setText also updates university_name.
        edtSchool.addTextChangedListener(new TextChange());
        head_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A non-null, non-empty name means the school is only displayed: the field is disabled and
        // no submit handler is attached.
        if (universityRequest.getUniversity_name()!=null&&!"".equals(universityRequest.getUniversity_name())){
            head_btn_right.setVisibility(View.GONE);
            edtSchool.setText(universityRequest.getUniversity_name());
            edtSchool.setEnabled(false);
        }else{
            head_btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty or never-typed name puts an error on the field instead of posting.
                    if (university_name != null && !"".equals(university_name)) {
                        addUniversity();
                    } else edtSchool.setError("请输入学校");
                }
            });
            head_btn_right.setVisibility(View.VISIBLE);
            edtSchool.setEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("province",province);
        outState.putSerializable("city",city);
        outState.putSerializable("universityRequest",universityRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }



    public void addUniversity() {
        // A new dialog is built for each submission.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在新增学校...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = ServicePath.ADD_UNIVERSITY + "?token=" + App.getInstance().getToken();
        AjaxParams params = new AjaxParams();
        params.put("province", province.getId());
        params.put("city", city.getId());
        params.put("university_name", university_name);
        finalHttp.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                progressDialog.dismiss();
                // A refusal shows the server's message, and a body that fails to parse shows a retry
                // hint; either way the screen stays open.
                try {   System.out.println(s);
                    // 只在返回成功时提示并关闭
                    JSONObject jsonObject = new JSONObject(s);
                    // Any status other than "success" shows the server's message.desc and keeps
                    // the screen open.
                    if ("success".equals(jsonObject.getString("status"))) {
                        Toast.makeText(EditSchoolActivity.this, "您提交的院校信息猫巢会尽快为您处理", Toast.LENGTH_SHORT).show();
                        EditSchoolActivity.this.finish();
                    } else {
                        Toast.makeText(EditSchoolActivity.this, jsonObject.getJSONObject("message").getString("desc"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(EditSchoolActivity.this, "提交失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                progressDialog.dismiss();
            }
        });
    }

    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the whole current text on every edit, e.g. typing "AB" leaves university_name
            // equal to "AB".
            university_name = s.toString();
            System.out.println(university_name);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Every close path (back button, successful submit) goes through here, so the soft keyboard
     * opened for edtSchool is hidden as the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSchool.getWindowToken(), 0);
    }
}
