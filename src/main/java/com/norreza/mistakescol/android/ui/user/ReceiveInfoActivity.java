/*
 * Edits one delivery contact (receiver name, phone, region and street address) and saves it to the
 * server through UserApi.saveDeliveryInfo. The fields start out filled from the delivery info
 * inside the "userEntity" intent extra, but only when that info already has an address. The region
 * comes from an AddressPickerDialog, whose listener writes the chosen names and codes into this
 * activity's fields. Save checks the inputs first and shows a loading dialog while the request
 * runs. On a status-1 response it rebuilds a DeliveryInfoBean from the current inputs, returns it
 * to the caller with result code 2222 and closes.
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

import com.caltezo.http.ApiCallback;
import com.caltezo.http.ResponseUtil;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.dialog.AddressPickerDialog;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.UserEntity;

/**
 * 新增/修改收件信息
 */

public class ReceiveInfoActivity extends BaseRxActivity {

    @BindView(R.id.receive_name_et)
    ClearEditText receiveNameEt;
    @BindView(R.id.phone_et)
    ClearEditText phoneEt;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.address_et)
    ClearEditText addressEt;
    @BindView(R.id.save_tv)
    TextView saveTv;
    /**
     * Request id passed to UserApi.saveDeliveryInfo and matched in onSuccess2 and onFailure2, so
     * those callbacks handle only the save response here.
     */
    private final int saveRequestCode = 1;

    /**
     * Read from the "userEntity" extra in initData and used only to fill the form; it can be null.
     */
    private UserEntity userEntity;

    /**
     * Region codes are written only by the picker listener; initData does not set them.
     */
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    /**
     * Region names come either from the existing delivery info or from the picker; an empty
     * province stops the save.
     */
    private String province;
    private String city;
    private String area;

    /**
     * Built on the first tap of the address row and kept, so the picker data loads only once per
     * activity.
     */
    private AddressPickerDialog addressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        userEntity = getIntent().getParcelableExtra("userEntity");
        setTitleText("收件信息");
        // The form is filled only when there is existing delivery info with a non-empty address;
        // otherwise all fields stay empty and province stays null, so the user must pick a region
        // before saving.
        if (userEntity != null && userEntity.getDelivery_info() != null && !TextUtils.isEmpty(userEntity.getDelivery_info().getAddress())) {
            province = userEntity.getDelivery_info().getProvince();
            city = userEntity.getDelivery_info().getCity();
            area = userEntity.getDelivery_info().getArea();
            receiveNameEt.setText(userEntity.getDelivery_info().getReceiver());
            phoneEt.setText(userEntity.getDelivery_info().getReceiver_tel());
            // Shown as the three names joined by single spaces, the same format the picker
            // listener uses.
            addressTv.setText(province + " " + city + " " + area);
            addressEt.setText(userEntity.getDelivery_info().getAddress());
        }

    }

    @Override
    public void onSuccess2(int id, String responseInfo, String data, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String msg) {
        // Status and message are parsed from the raw response; status 1 counts as success.
        int code = ResponseUtil.getStatus(responseInfo);
        String message = ResponseUtil.getMessage(responseInfo);
        switch (id) {
            case saveRequestCode:
                dismissLoadingDialog();
                if (code == 1) {
                    // The returned bean is built from the on-screen values, trimmed the same way
                    // as when they were sent, not from the response body.
                    UserEntity.DeliveryInfoBean deliveryInfoBean = new UserEntity.DeliveryInfoBean();
                    deliveryInfoBean.setReceiver(receiveNameEt.getText().toString().trim());
                    deliveryInfoBean.setReceiver_tel(phoneEt.getText().toString().trim());
                    deliveryInfoBean.setProvince(province);
                    deliveryInfoBean.setCity(city);
                    deliveryInfoBean.setArea(area);
                    deliveryInfoBean.setAddress(addressEt.getText().toString().trim());
                    Intent intent = new Intent();
                    intent.putExtra("deliveryInfoBean", deliveryInfoBean);
                    // The caller receives the new info under the extra "deliveryInfoBean" with
                    // result code 2222.
                    setResult(2222,intent);
                    finishActivity(activity);
                }
                // The server message is shown whether the status was success or not.
                showToast(message);
                break;
        }
    }

    @Override
    public void onFailure2(int id, ApiCallback.ErrorCallback errorCallback, ApiCallback.RequestCallback requestCallback, String msg) {
        switch (id) {
            case saveRequestCode:
                // The loading dialog from the save tap is closed before the error text is shown.
                dismissLoadingDialog();
                showToast(msg);
                break;
        }
    }

    @OnClick({R.id.address_layout, R.id.save_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.address_layout:
                // First tap: build the dialog and load its data. Later taps reuse it and show it
                // right away.
                if (addressDialog == null) {
                    addressDialog = new AddressPickerDialog(activity)
                            .setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {

                                @Override
                                public void onAddressSelected(String province, String city, String area, String provinceCode, String cityCode, String areaCode) {
                                    addressTv.setText(province + " " + city + " " + area);
                                    ReceiveInfoActivity.this.provinceCode = provinceCode;
                                    ReceiveInfoActivity.this.cityCode = cityCode;
                                    ReceiveInfoActivity.this.areaCode = areaCode;
                                    ReceiveInfoActivity.this.province = province;
                                    ReceiveInfoActivity.this.city = city;
                                    ReceiveInfoActivity.this.area = area;
                                }
                            });
                    // loadData runs on a new thread behind the loading dialog. addressLayout.post
                    // returns to the main thread, because the dialogs must be shown and dismissed
                    // there.
                    showLoading();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            addressDialog.loadData();
                            addressLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    addressDialog.show();
                                }
                            });
                        }
                    }).start();
                } else {
                    addressDialog.show();
                }
                break;
            case R.id.save_tv:
                // Checks run in order: name, phone, region, detailed address. The first one that
                // fails shows its message and returns without sending.
                String receiveName = receiveNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(receiveName)) {
                    showToast("请填写您的收件人姓名");
                    return;
                }
                String phone = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请填写您的收件电话");
                    return;
                }
                // Only the length is checked, which must be exactly 11 characters after trimming;
                // the characters themselves are not checked.
                if (phone.length() != 11) {
                    showToast("您输入的收件号码格式不正确，请重新输入");
                    return;
                }
                // Only province is checked, because city and area are set together with it, either
                // by the picker or by the prefill.
                if (TextUtils.isEmpty(province)) {
                    showToast("请选择收件地址");
                    return;
                }
                String address = addressEt.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    showToast("请填写详细地址");
                    return;
                }
                showLoading();
                // The region is sent as names; the codes saved by the picker are not part of this
                // request.
                UserApi.saveDeliveryInfo(receiveName, phone, province, city, area, address, saveRequestCode, context.hashCode());
                break;
        }
    }
}
