/*
 * Lets the user pick an urgency type and save it to the server and the local user store. initData
 * builds the choices from a string array, giving the first entry id 1 and every later entry id 99,
 * and marks the entry whose id equals the stored type. A lazily created TypeSelectDialog updates
 * the label and selectedType. The save button sends selectedType through UserApi, and on status 1
 * the type is stored locally and the screen closes.
 */
package com.norreza.mistakescol.android.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.http.ApiCallback;
import com.caltezo.http.ResponseUtil;
import com.caltezo.entity.ResultBO;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.dialog.TypeSelectDialog;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.CommonTypeEntity;
import com.norreza.mistakescol.android.ui.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class FastTypeActivity extends BaseRxActivity {

    @BindView(R.id.fast_know_layout)
    LinearLayout fastKnowLayout;
    @BindView(R.id.fast_type_tv)
    TextView fastTypeTv;
    @BindView(R.id.fast_type_layout)
    LinearLayout fastTypeLayout;
    @BindView(R.id.save_tv)
    TextView saveTv;

    /**
     * Request code sent with updateFastType and matched in both callbacks.
     */
    private final int requestType = 1;

    private List<CommonTypeEntity> typeList;
    private TypeSelectDialog typePicker;
    /**
     * Starts at 99, is replaced by the stored value in initData, and then by each dialog choice.
     */
    private int selectedType = 99;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_type;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("加急类型");

        selectedType = userManager.getUrgentType();


        typeList = new ArrayList<>();
        String[] nameArr = getResources().getStringArray(R.array.fast_arr);
        CommonTypeEntity entity;
        for(int i = 0 ;i < nameArr.length;i ++){
            entity = new CommonTypeEntity();
            // Index 0 maps to id 1 and every other index to 99; with three names the last two
            // share id 99, so a stored 99 marks both and the label ends on the later name.
            entity.setId(i == 0 ? 1 : 99);
            entity.setName(nameArr[i]);
            // If the stored type matches no id, no entry is marked and the label keeps its layout
            // text.
            if(selectedType == entity.getId()){
                entity.setIsSelect(1);
                fastTypeTv.setText(nameArr[i]);
            }

            typeList.add(entity);
        }


    }




    @Override
    public void onSuccess2(int requestCode, String json, String plus, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String token) {
        int status = ResponseUtil.getStatus(json);
        String msg = ResponseUtil.getMessage(json);
        switch (requestCode) {
            // requestType is a constant final field, so it can serve as a case label.
            case requestType:
                dismissLoadingDialog();
                if(status == 1){
                    // The local store is updated only after the server reports status 1.
                    userManager.setUrgentType(selectedType);
                    userManager.setUrgentType(selectedType);
                    finishActivity(context);
                }
                // The server message is shown whether or not the save succeeded.
                showToast(msg);
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback callback, ApiCallback.RequestCallback requestCallback, String message) {
        switch (requestCode) {
            case requestType:
                dismissLoadingDialog();
                showToast(message);
                break;
        }
    }

    @OnClick({R.id.fast_know_layout, R.id.fast_type_layout, R.id.save_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fast_know_layout://加急须知
                BrowserActivity.start(context, "加急收费规则", AppConfig.getInstance().getFastRuleUrl());
                break;
            case R.id.fast_type_layout:
                // Created once and reused, so later openings show the same typeList.
                if(typePicker == null){
                    typePicker = new TypeSelectDialog(context, typeList).setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // An out-of-range position throws before either assignment, leaving
                            // the label and selectedType unchanged.
                            try {
                                fastTypeTv.setText(typeList.get(position).getName());
                                selectedType = typeList.get(position).getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                typePicker.show();
                break;

            case R.id.save_tv:
                // The label's text, not selectedType, decides whether a type counts as chosen.
                String type = fastTypeTv.getText().toString();
                if(TextUtils.isEmpty(type)){
                    showToast("请选择加急类型");
                    break;
                }
                showLoading();
                UserApi.updateFastType(selectedType, requestType, activity.hashCode());

                break;
        }
    }
}
