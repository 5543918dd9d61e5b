/*
 * Lets the user pick or type a print shop, enter its email, address and phone numbers, choose
 * which sets to print and the side and color options, and save all of it to the server. The form
 * starts from the UserEntity passed in the intent. Every UserApi reply comes back through
 * onSuccess2 or onFailure2, where the request code fields pick the branch. The shop list is
 * fetched on the first click of the shop row and then kept in printShopList. Saving needs a full
 * profile first; without one, completeProfile leads to UserInfoActivity, fetching helper info and
 * user info first when they are not at hand.
 */
package com.norreza.mistakescol.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.util.StringUtils;
import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.widget.ClearEditText;
import com.caltezo.widget.dialog.AddressPickerDialog;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.dialog.TypeSelectDialog;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.CommonTypeEntity;
import com.norreza.mistakescol.android.entity.HelperEntity;
import com.norreza.mistakescol.android.entity.PrintShopEntity;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;
import com.norreza.mistakescol.android.ui.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近打印店页面
 */

public class PrintShopActivity extends BaseRxActivity {

    /**
     * The view fields below are assigned from the layout ids by PrintShopActivity_ViewBinding and
     * set to null again by its unbind, so they can only be used while the activity is bound.
     */
    @BindView(R.id.print_shop_tv)
    TextView printShopTv;
    @BindView(R.id.print_shop_layout)
    LinearLayout printShopLayout;
    @BindView(R.id.print_shop_et)
    ClearEditText printShopEt;
    @BindView(R.id.email_et)
    ClearEditText emailEt;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;
    @BindView(R.id.address_et)
    ClearEditText addressEt;
    @BindView(R.id.phone1_et)
    ClearEditText phone1Et;
    @BindView(R.id.phone2_et)
    ClearEditText phone2Et;
    @BindView(R.id.xitiji_cb)
    CheckBox xitijiCb;
    @BindView(R.id.cuotiben_cb)
    CheckBox cuotibenCb;
    @BindView(R.id.fuhexing_cb)
    CheckBox fuhexingCb;
    @BindView(R.id.double_rb)
    RadioButton doubleRb;
    @BindView(R.id.single_rb)
    RadioButton singleRb;
    @BindView(R.id.double_single_print_rg)
    RadioGroup doubleSinglePrintRg;
    @BindView(R.id.black_rb)
    RadioButton blackRb;
    @BindView(R.id.caise_rb)
    RadioButton caiseRb;
    @BindView(R.id.black_caise_print_rg)
    RadioGroup blackCaisePrintRg;
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.print_know_layout)
    LinearLayout printKnowLayout;
    @BindView(R.id.print_shop_name_layout)
    LinearLayout printShopNameLayout;
    @BindView(R.id.school_tv)
    TextView schoolTv;

    /**
     * Built on the first showPrintShopPicker call and reused on every later call.
     */
    private TypeSelectDialog printShopPicker;
    /**
     * Built on the first click of the address row, after its data has been loaded off the main
     * thread; later clicks reuse it.
     */
    private AddressPickerDialog addressPicker;
    private UserEntity userEntity;
    private List<CommonTypeEntity> printShopList;    //选择打印店的数据源
    private String printShopName;   //打印店名
    /**
     * The names come either from the saved print info or from the address picker, and only the
     * names are sent by savePrintInfo. The ids are set only by the picker listener.
     */
    private String province, city, area, provinceId, cityId, areaId; //省市
    /**
     * Request codes passed to UserApi; onSuccess2 and onFailure2 switch on them to tell the
     * replies apart.
     */
    private final int codeShopList = 1, codeSavePrintInfo = 2, codeUserInfo = 3, codeHelperInfo = 4;
    /**
     * Default when no userEntity arrives. fillFromUserEntity otherwise overwrites it with the
     * server value.
     */
    private int printSide = 2;  //单双面 1为单面，2为双面
    private int printColor = 1;  //颜色 1为黑白，2为彩色
    /**
     * Set when a shop is picked. An entry with id -1 shows its name but does not copy it into the
     * shop name box.
     */
    private int printShopId = 0;  //选中的打印店id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_shop;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // May be null. fillFromUserEntity then changes nothing, and the field defaults and layout
        // state stay in place.
        userEntity = getIntent().getParcelableExtra("userEntity");
        setTitleText("附近打印店");
        // This runs before the radio listeners below are set, so its check() calls fire no
        // listener. That is why fillFromUserEntity also assigns printSide and printColor directly.
        fillFromUserEntity();
        // Maps the checked button to printSide: double gives 2 and single gives 1. Any other id
        // leaves the value unchanged.
        doubleSinglePrintRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.double_rb:
                        printSide = 2;
                        break;
                    case R.id.single_rb:
                        printSide = 1;
                        break;
                }
            }
        });
        // Maps the checked button to printColor: black gives 1 and caise gives 2.
        blackCaisePrintRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.black_rb:
                        printColor = 1;
                        break;
                    case R.id.caise_rb:
                        printColor = 2;
                        break;
                }
            }
        });
    }

    //初始化数据
    private void fillFromUserEntity() {
        // Every prefill below is skipped when no user arrived.
        if (userEntity != null) {
            // Shown only when a school name exists. For example, province A, city B, area C and
            // school S display as "ABC—S".
            if (userEntity.getSchool() != null && !TextUtils.isEmpty(userEntity.getSchool().getSchool())) {
                schoolTv.setText(userEntity.getSchool().getProvince() + userEntity.getSchool().getCity() + userEntity.getSchool().getArea() + "—" + userEntity.getSchool().getSchool());
            }
            // Print info is applied only when it has a non-empty name. Otherwise province, city
            // and area stay null until the address picker sets them.
            if (userEntity.getPrint_info() != null && !TextUtils.isEmpty(userEntity.getPrint_info().getName())) {
                province = userEntity.getPrint_info().getProvince();
                city = userEntity.getPrint_info().getCity();
                area = userEntity.getPrint_info().getArea();
                printShopTv.setText(userEntity.getPrint_info().getName());
                printShopEt.setText(userEntity.getPrint_info().getName());
                emailEt.setText(userEntity.getPrint_info().getEmail());
                // Shows the three names separated by spaces, the same format the address picker
                // listener writes.
                addressTv.setText(province + " " + city + " " + area);
                addressEt.setText(userEntity.getPrint_info().getAddress());
                phone1Et.setText(userEntity.getPrint_info().getTel());
                phone2Et.setText(userEntity.getPrint_info().getTel_2());
            }
            // When all three flags are 0, the first box alone is checked. This means a new user
            // already passes the save check that needs at least one box. Otherwise each box is
            // checked only when its flag is exactly 1.
            if (userEntity.getSets_no_answer() == 0 && userEntity.getSets_with_answer() == 0 && userEntity.getSets_mixed() == 0) {
                xitijiCb.setChecked(true);
                cuotibenCb.setChecked(false);
                fuhexingCb.setChecked(false);
            } else {
                if (userEntity.getSets_no_answer() == 1) {
                    xitijiCb.setChecked(true);
                } else {
                    xitijiCb.setChecked(false);
                }
                if (userEntity.getSets_with_answer() == 1) {
                    cuotibenCb.setChecked(true);
                } else {
                    cuotibenCb.setChecked(false);
                }
                if (userEntity.getSets_mixed() == 1) {
                    fuhexingCb.setChecked(true);
                } else {
                    fuhexingCb.setChecked(false);
                }
            }
            // The radio group shows double only for 2 and single for anything else, and the saved
            // values follow what it shows.
            printSide = userEntity.getPrint_side() == 2 ? 2 : 1;
            if (userEntity.getPrint_side() == 2) {
                doubleSinglePrintRg.check(doubleRb.getId());
            } else {
                doubleSinglePrintRg.check(singleRb.getId());
            }
            // Same rule as the side: for example, a server color of 0 gives printColor 1 and
            // checks black.
            printColor = userEntity.getPrint_color() == 2 ? 2 : 1;
            if (userEntity.getPrint_color() == 2) {
                blackCaisePrintRg.check(caiseRb.getId());
            } else {
                blackCaisePrintRg.check(blackRb.getId());
            }
        }
    }

    @Override
    public void onSuccess2(int requestCode, String result, String message, ResultBO bo, ApiCallback.RequestCallback rb, String tag) {
        // Both are read from the raw result before the switch. Status 1 counts as success in every
        // branch.
        int status = ResponseUtil.getStatus(result);
        String msg = ResponseUtil.getMessage(result);
        switch (requestCode) {
            case codeShopList:
                dismissLoadingDialog();
                // A fresh list is made on each reply. A failed or empty fetch therefore leaves an
                // empty list, and the next click on the shop row fetches again.
                printShopList = new ArrayList<>();
                if (status == 1) {
                    PrintShopEntity shopEntity = JsonUtils.fromJson(ResponseUtil.getData(result), PrintShopEntity.class);
                    if (shopEntity != null && shopEntity.getList() != null && shopEntity.getList().size() > 0) {
                        for (PrintShopEntity.ListBean data : shopEntity.getList()) {
                            CommonTypeEntity typeEntity = new CommonTypeEntity();
                            typeEntity.setId(data.getId());
                            typeEntity.setName(data.getName());
                            // The entry whose name equals the shop name on screen is marked with
                            // isSelect 1, so the picker can show the current choice.
                            if (data.getName().equals(printShopTv.getText().toString())) {
                                typeEntity.setIsSelect(1);
                            }
                            printShopList.add(typeEntity);
                        }
                    }
                    if (printShopList.size() > 0) {
                        showPrintShopPicker();
                    } else {
                        showToast("暂无附近打印店数据，请手动输入店名");
                    }
                } else {
                    showToast("暂无附近打印店数据，请手动输入店名");
                }
                break;
            case codeSavePrintInfo:
                dismissLoadingDialog();
                if (status == 1) {
                    // On success the activity finishes; the server message is shown as a toast
                    // either way.
                    finishActivity(context);
                }
                showToast(msg);
                break;
            case codeUserInfo:
                dismissLoadingDialog();
                if (status == 1) {
                    // The stored user is replaced with the fresh server copy and written into
                    // userManager before the profile screen opens with school, grade and class
                    // shown.
                    userEntity = JsonUtils.fromJson(ResponseUtil.getData(result), UserEntity.class);
                    if (userEntity != null) {
                        UserProfileFiller.fillUserInfo(userManager, userEntity);
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("userEntity", userEntity);
                        intent.putExtra("bShowSchoolGradeClass", true);
                        goToIntent(intent);
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(msg);
                }
                break;
            case codeHelperInfo:
                // With no user loaded, this continues through the codeUserInfo branch, which opens
                // the same profile screen once the user arrives.
                if (status == 1) {
                    // Raw helper data is cached before parsing, so completeProfile finds it on the
                    // next save attempt.
                    userManager.saveHelperInfo(ResponseUtil.getData(result));
                    HelperEntity helperEntity = JsonUtils.fromJson(ResponseUtil.getData(result), HelperEntity.class);
                    if (helperEntity != null) {
                        if (userEntity == null) {
                            requestUserInfo(codeUserInfo);
                        } else {
                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra("userEntity", userEntity);
                            intent.putExtra("bShowSchoolGradeClass", true);
                            goToIntent(intent);
                        }
                    } else {
                        showToast("获取数据失败");
                    }
                } else {
                    showToast(msg);
                }
                // Unlike the other branches, the dialog is dismissed only after the branch has
                // run.
                dismissLoadingDialog();
                break;
        }
    }

    @Override
    public void onFailure2(int requestCode, ApiCallback.ErrorCallback code, ApiCallback.RequestCallback rb, String message) {
        // Each request code gets the same handling: the loading dialog is dismissed and the
        // failure message is shown.
        switch (requestCode) {
            case codeShopList:
                dismissLoadingDialog();
                showToast(message);
                break;
            case codeSavePrintInfo:
                dismissLoadingDialog();
                showToast(message);
                break;
            case codeUserInfo:
                dismissLoadingDialog();
                showToast(message);
                break;
            case codeHelperInfo:
                dismissLoadingDialog();
                showToast(message);
                break;
        }
    }

    @OnClick({R.id.print_shop_layout, R.id.address_layout, R.id.print_know_layout, R.id.save_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.print_shop_layout:
                // Uses the cached list when it has entries. Otherwise it fetches the list, tagged
                // with this activity's hash code, and the reply opens the picker.
                if (printShopList != null && printShopList.size() > 0) {
                    showPrintShopPicker();
                } else {
                    showLoading();
                    UserApi.getPrintShopList(codeShopList, activity.hashCode());
                }
                break;
            case R.id.address_layout:
                if (addressPicker == null) {
                    // The listener copies the chosen names and ids into the fields, so a later
                    // save sends the new names.
                    addressPicker = new AddressPickerDialog(context)
                            .setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {
                                @Override
                                public void onAddressSelected(String province, String city, String area, String provinceId, String cityId, String countyId) {
                                    addressTv.setText(province + " " + city + " " + area);
                                    PrintShopActivity.this.provinceId = provinceId;
                                    PrintShopActivity.this.cityId = cityId;
                                    PrintShopActivity.this.areaId = countyId;
                                    PrintShopActivity.this.province = province;
                                    PrintShopActivity.this.city = city;
                                    PrintShopActivity.this.area = area;
                                }
                            });
                    showLoading();
                    // loadData runs on a worker thread. addressLayout.post then switches back to
                    // the main thread to dismiss the loading dialog and show the picker.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            addressPicker.loadData();
                            addressLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    addressPicker.show();
                                }
                            });
                        }
                    }).start();
                } else {
                    addressPicker.show();
                }
                break;
            case R.id.print_know_layout:
                BrowserActivity.start(context, "打印须知", AppConfig.getInstance().getPrintNoticeUrl());
                break;
            case R.id.save_tv:
                // The shop name on screen and the typed name are both read, but only the typed,
                // trimmed name is checked further and saved.
                String printName = printShopTv.getText().toString();
                printShopName = printShopEt.getText().toString().trim();
                // With both empty, the user is asked to pick or type a name. A shown picker name
                // with an empty edit box still fails the next check.
                if (TextUtils.isEmpty(printShopName) && TextUtils.isEmpty(printName)) {
                    showToast("请选择或输入店名");
                    return;
                }
                if (TextUtils.isEmpty(printShopName)) {
                    showToast("请输入店名");
                    return;
                }
                String email = emailEt.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    showToast("请输入打印店邮箱");
                    return;
                }
                // Format checking is left to StringUtils.isEmail, and only after the field is
                // known to be non-empty.
                if (!StringUtils.isEmail(email)) {
                    showToast("请输入正确的邮箱格式");
                    return;
                }
                String phone1 = phone1Et.getText().toString();
                if (TextUtils.isEmpty(phone1)) {
                    showToast("请输入您的联系电话1");
                    return;
                }
                // Only the length is checked. For example, a 10-character entry is rejected and
                // any 11-character text passes.
                if (phone1.length() != 11) {
                    showToast("您输入的联系电话1格式不正确，请重新输入");
                    return;
                }
                String phone2 = phone2Et.getText().toString();
                // The second phone is optional and checked only when something was typed.
                if (!TextUtils.isEmpty(phone2)) {
                    if (phone2.length() != 11) {
                        showToast("您输入的联系电话2格式不正确，请重新输入");
                        return;
                    }
                }
                if (!(xitijiCb.isChecked() || cuotibenCb.isChecked() || fuhexingCb.isChecked())) {
                    showToast("请选择您需要的打印样式");
                    return;
                }
                // The profile check runs last, so it starts only once every field on the form is
                // valid. A failing profile leads to completeProfile and no save is made.
                if (!hasFullProfile()) {
                    completeProfile();
                    showToast("请补充完整您的个人信息");
                    return;
                }
                showLoading();
                // Checkboxes are sent as 1 or 0, and the side and color come from the fields the
                // radio listeners keep. The address text is trimmed, and province, city and area
                // may still be null if they were never set.
                UserApi.savePrintInfo(printShopName, email, province, city, area, addressEt.getText().toString().trim(), phone1, phone2, printSide, printColor, xitijiCb.isChecked() ? 1 : 0, cuotibenCb.isChecked() ? 1 : 0, fuhexingCb.isChecked() ? 1 : 0, codeSavePrintInfo, activity.hashCode());
                break;
        }
    }

    /**
     * 补完整用户信息
     */
    private void completeProfile() {
        // Cached helper JSON is parsed first. If it parses and a user is known, the profile screen
        // opens at once. If no user is known, user info is fetched. An empty cache or a failed
        // parse fetches helper info, and onSuccess2 then continues the same path.
        String helperJson = userManager.getHelperInfo();
        if (!TextUtils.isEmpty(helperJson)) {
            HelperEntity helperEntity = JsonUtils.fromJson(helperJson, HelperEntity.class);
            if (helperEntity != null) {
                if (userEntity != null) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("userEntity", userEntity);
                    intent.putExtra("bShowSchoolGradeClass", true);
                    goToIntent(intent);
                } else {
                    showLoading();
                    requestUserInfo(codeUserInfo);
                }
            } else {
                requestHelperInfo();
            }
        } else {
            requestHelperInfo();
        }
    }

    /**
     * step is the request code the reply will carry. No loading dialog is shown here, so callers
     * show it when they need one.
     */
    private void requestUserInfo(int step) {
        UserApi.getUserInfo(step, activity.hashCode());
    }

    private void requestHelperInfo() {
        showLoading();
        UserApi.getHelperInfo(codeHelperInfo, activity.hashCode());
    }

    /**
     * 打印店列表
     */
    private void showPrintShopPicker() {
        // The dialog gets printShopList as it is at its first build. Later calls only show the
        // same instance.
        if (printShopPicker == null) {
            printShopPicker = new TypeSelectDialog(context, printShopList)
                    .setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Any exception raised while reading the chosen entry is printed and
                            // the selection is ignored.
                            try {
                                printShopTv.setText(printShopList.get(position).getName());
                                printShopId = printShopList.get(position).getId();
                                // Both branches show the shop name box. Only a real shop, one
                                // whose id is not -1, copies its name into the box.
                                if (printShopId == -1) {
                                    printShopNameLayout.setVisibility(View.VISIBLE);
                                } else {
                                    printShopNameLayout.setVisibility(View.VISIBLE);
                                    printShopEt.setText(printShopList.get(position).getName());
                                    // Moves the cursor to the end of the copied name.
                                    printShopEt.setSelection(printShopEt.length());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        printShopPicker.show();
    }
}
