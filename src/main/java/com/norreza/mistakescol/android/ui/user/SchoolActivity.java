/*
 * Lets the user pick a school region, choose a school from that region's list or type a name, and
 * save it. The region comes from an AddressPickerDialog whose data loads on a worker thread. The
 * school list comes from UserApi.loadSchools and is shown in a TypeSelectDialog, and saving calls
 * UserApi.submitSchool. Both requests report back through onSuccess2 and onFailure2, told apart by
 * the typeLoadSchools and typeSubmitSchool tags. Region ids, names, the loaded list and the last
 * area seen are shared fields, so changing the area clears the chosen school, and tapping the
 * school row again reuses a list already loaded for that area.
 */
package com.norreza.mistakescol.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.util.ParseUtil;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.dialog.AddressPickerDialog;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.dialog.TypeSelectDialog;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.CommonTypeEntity;
import com.norreza.mistakescol.android.entity.SchoolEntity;
import com.norreza.mistakescol.android.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：学校
 */
public class SchoolActivity extends BaseRxActivity {

    @BindView(R.id.school_area_tv)
    TextView schoolAreaTv;
    @BindView(R.id.school_area_layout)
    LinearLayout schoolAreaLayout;
    @BindView(R.id.school_tv)
    TextView schoolTv;
    @BindView(R.id.school_layout)
    LinearLayout schoolLayout;
    @BindView(R.id.school_name_et)
    ClearEditText schoolNameEt;
    @BindView(R.id.school_name_layout)
    LinearLayout schoolNameLayout;
    @BindView(R.id.save_tv)
    TextView saveTv;

    /**
     * Request tags passed to UserApi and matched in onSuccess2 and onFailure2.
     */
    private final int typeLoadSchools = 1;
    private final int typeSubmitSchool = 2;

    private AddressPickerDialog areaPicker;
    private TypeSelectDialog schoolPicker;
    private List<CommonTypeEntity> schoolList;
    /**
     * Id of the picked list entry; it is reset to 0 when the area changes and is not sent on save.
     */
    private int schoolId = 0;
    private String provinceId;//省id
    private String province;//省
    private String cityId;//市id
    private String city;//市
    private String areaId = "";//区县id
    private String area;//区县
    private String loadedAreaId = "";//记录加载学校列表的区域id，避免多次重复加载
    /**
     * Compared with each newly picked area code; only a different code clears the school fields.
     */
    private String lastAreaId = "";//记录最后一次区域
    private UserEntity user;
    private String schoolName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school;
    }

    @Override
    public void initData(Bundle state) {
        // Prefills only when the passed user has a non-empty school name; the ids become strings
        // by concatenation, e.g. 310 becomes "310".
        user = getIntent().getParcelableExtra("userEntity");
        setTitleText("学校");
        if (user != null && user.getSchool() != null && !TextUtils.isEmpty(user.getSchool().getSchool())) {
            provinceId = user.getSchool().getProvince_id() + "";
            cityId = user.getSchool().getCity_id() + "";
            areaId = user.getSchool().getArea_id() + "";
            province = user.getSchool().getProvince();
            city = user.getSchool().getCity();
            area = user.getSchool().getArea();
            // Setting lastAreaId to the current area means that picking the same area again keeps
            // the prefilled school.
            lastAreaId = areaId;
            schoolAreaTv.setText(province + " " + city + " " + area);
            schoolTv.setText(user.getSchool().getSchool());
            schoolNameEt.setText(user.getSchool().getSchool());
        }
    }

    @Override
    public void onSuccess2(int type, String json, String msg, ResultBO result, ApiCallback.RequestCallback rCallback, String errorMsg) {
        int status = ResponseUtil.getStatus(json);
        String message = ResponseUtil.getMessage(json);
        switch (type) {
            case typeLoadSchools:
                dismissLoadingDialog();
                // A fresh list is built on every reply, so an empty or failed reply leaves
                // schoolList empty and the next tap on the school row sends the request again.
                schoolList = new ArrayList<>();
                if (status == 1) {
                    SchoolEntity mSchoolEntity = JsonUtils.fromJson(ResponseUtil.getData(json), SchoolEntity.class);
                    CommonTypeEntity mTypeEntity;
                    if (mSchoolEntity != null && mSchoolEntity.getList() != null && mSchoolEntity.getList().size() > 0) {
                        for (SchoolEntity.ListBean schoolBean : mSchoolEntity.getList()) {
                            mTypeEntity = new CommonTypeEntity();
                            mTypeEntity.setId(schoolBean.getId());
                            mTypeEntity.setName(schoolBean.getSchool());
                            // Marks the entry whose name equals the school already shown, so the
                            // dialog can show it as selected.
                            if (schoolBean.getSchool().equals(schoolTv.getText().toString())) {
                                mTypeEntity.setIsSelect(1);
                            }
                            schoolList.add(mTypeEntity);
                        }
                    }
                    if (schoolList.size() > 0) {
                        // true rebuilds the dialog so it holds the new list instead of one from an
                        // earlier area.
                        showSchoolPicker(true);
                    } else {
                        showToast("该区域暂无学校数据，请手动输入学校名称");
                    }
                } else {
                    showToast("该区域暂无学校数据，请手动输入学校名称");
                }
                break;
            case typeSubmitSchool:
                dismissLoadingDialog();
                if (status == 1) {
                    // The returned school is rebuilt from this screen's fields, with
                    // ParseUtil.parseInt turning the string ids back into ints.
                    UserEntity.SchoolBean schoolBean = new UserEntity.SchoolBean();
                    schoolBean.setSchool(schoolName);
                    schoolBean.setProvince_id(ParseUtil.parseInt(provinceId));
                    schoolBean.setProvince(province);
                    schoolBean.setCity_id(ParseUtil.parseInt(cityId));
                    schoolBean.setCity(city);
                    schoolBean.setArea_id(ParseUtil.parseInt(areaId));
                    schoolBean.setArea(area);
                    Intent intent = new Intent();
                    intent.putExtra("schoolBean", schoolBean);
                    setResult(1111, intent);
                    finishActivity(context);
                }
                // The server message is shown whether or not the save succeeded.
                showToast(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure2(int type, ApiCallback.ErrorCallback error, ApiCallback.RequestCallback rCallback, String errorMsg) {
        switch (type) {
            case typeLoadSchools:
                dismissLoadingDialog();
                // Emptying the list makes the cached-list check fail, so the next tap reloads.
                schoolList = new ArrayList<>();
                showToast(errorMsg);
                break;
            case typeSubmitSchool:
                dismissLoadingDialog();
                showToast(errorMsg);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.school_area_layout, R.id.school_layout, R.id.save_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.school_area_layout:
                // The picker is built only once; its data loads off the main thread, and post
                // hands the dismiss and show back to the UI thread.
                if (areaPicker == null) {
                    areaPicker = new AddressPickerDialog(context)
                            .setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {
                                @Override
                                public void onAddressSelected(String provinceStr, String cityStr, String areaStr, String provinceCode, String cityCode, String areaCode) {
                                    schoolAreaTv.setText(provinceStr + " " + cityStr + " " + areaStr);
                                    provinceId = provinceCode;
                                    cityId = cityCode;
                                    areaId = areaCode;
                                    province = provinceStr;
                                    city = cityStr;
                                    area = areaStr;
                                    // Only a different area clears the chosen school; picking the
                                    // same area again keeps it.
                                    if (!lastAreaId.equals(areaCode)) {
                                        lastAreaId = areaCode;
                                        schoolId = 0;
                                        schoolTv.setText("");
                                        schoolNameEt.setText("");
                                    }
                                }
                            });
                    showLoading();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            areaPicker.loadData();
                            schoolAreaLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    areaPicker.show();
                                }
                            });
                        }
                    }).start();
                } else {
                    areaPicker.show();
                }
                break;
            case R.id.school_layout:
                // provinceId stays null until an area is picked or prefilled, so this check means
                // "no area chosen yet".
                if (TextUtils.isEmpty(provinceId)) {
                    showToast("请选择学校区域");
                    break;
                }
                //避免重复加载
                if (loadedAreaId.equals(areaId) && schoolList != null && schoolList.size() > 0) {
                    showSchoolPicker(false);
                    break;
                }
                // Recorded before the reply arrives; if the load fails or is empty, the empty
                // schoolList still forces a reload on the next tap.
                loadedAreaId = areaId;
                showLoading();
                UserApi.loadSchools(areaId, typeLoadSchools, activity.hashCode());
                break;
            case R.id.save_tv:
                if (TextUtils.isEmpty(provinceId)) {
                    showToast("请选择学校区域");
                    break;
                }
                String oldSchool = schoolTv.getText().toString();
                // The saved name always comes from the text field, trimmed; schoolTv only decides
                // which prompt appears when that field is empty.
                schoolName = schoolNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(schoolName) && TextUtils.isEmpty(oldSchool)) {
                    showToast("请选择或输入您的学校名称");
                    break;
                }
                if (TextUtils.isEmpty(schoolName)) {
                    showToast("请输入您的学校名称");
                    break;
                }
                showLoading();
                // schoolName is kept in a field because onSuccess2 puts it into the returned
                // SchoolBean.
                UserApi.submitSchool(schoolName, provinceId, cityId, areaId, typeSubmitSchool, activity.hashCode());
                break;
        }
    }

    /**
     * Builds a new dialog over the current schoolList when asked to or when none exists yet;
     * otherwise it shows the existing dialog again.
     */
    private void showSchoolPicker(boolean isCreateNew) {
        if (isCreateNew || schoolPicker == null) {
            schoolPicker = new TypeSelectDialog(context, schoolList).setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    try {
                        schoolTv.setText(schoolList.get(position).getName());
                        schoolId = schoolList.get(position).getId();
                        // An id of -1 leaves the name field as typed, for manual entry; any other
                        // id copies the name into it and moves the cursor to the end. Both
                        // branches make the name field visible.
                        if (schoolId == -1) {
                            schoolNameLayout.setVisibility(View.VISIBLE);
                        } else {
                            schoolNameLayout.setVisibility(View.VISIBLE);
                            schoolNameEt.setText(schoolList.get(position).getName());
                            schoolNameEt.setSelection(schoolNameEt.length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        schoolPicker.show();
    }
}
