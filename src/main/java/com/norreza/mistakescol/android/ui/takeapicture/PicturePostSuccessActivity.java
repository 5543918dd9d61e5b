/*
 * Shows an upload-success message taken from the helper settings, and fetches those settings from
 * the server when the session cannot supply them. initData uses the cached session JSON if it
 * parses. Otherwise it calls loadHelperInfo, whose outcome is handled in onSuccess2 or onFailure2
 * under requestType. A successful response is saved to the session and then displayed. Leaving the
 * screen by the button or by back returns result 1111.
 */
package com.norreza.mistakescol.android.ui.takeapicture;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.entity.HelperEntity;

public class PicturePostSuccessActivity extends BaseRxActivity {


	@BindView(R.id.content_tv)
	TextView content_tv;
	@BindView(R.id.know_tv)
	TextView knowTv;
	@BindView(R.id.loadDataView)
	LoadDataLayout loadDataView;
	/**
	 * Request code matched in onSuccess2 and onFailure2. Responses carrying any other code are
	 * ignored.
	 */
	private final int requestType = 1;
	private HelperEntity entity;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_picture_post_success;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitleText("上传成功");

		// The reload action in the error or empty state repeats the same request.
		loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
			@Override
			public void onReload(View view, int status) {
				loadHelperInfo();
			}
		});

		String sessionJson = userManager.getHelperInfo();
		if (!TextUtils.isEmpty(sessionJson)) {
			entity = JsonUtils.fromJson(sessionJson, HelperEntity.class);
			if (entity != null) {
				showSuccessText();
			} else {
				loadHelperInfo();
			}
		} else {
			loadHelperInfo();
		}
	}

	private void showSuccessText() {
		// When tips are absent, content_tv keeps the text it has in the layout.
		if (entity.getTips() != null) {
			content_tv.setText(entity.getTips().getUpload_success());
		}
	}


	private void loadHelperInfo() {
		loadDataView.showLoading();
		UserApi.getHelperInfo(requestType, hashCode());
	}


	@Override
	public void onSuccess2(int requestCode, String result, String param, ResultBO resultBO, ApiCallback.RequestCallback callback, String requestTag) {
		int code = ResponseUtil.getStatus(result);
		String message = ResponseUtil.getMessage(result);
		switch (requestCode) {
			case requestType:
				// Status 1 is success. The raw data is saved to the session before parsing, so it
				// is stored even if it then parses to null. Any other status shows the empty state
				// together with the server's message.
				if (code == 1) {
					userManager.saveHelperInfo(ResponseUtil.getData(result));
					entity = JsonUtils.fromJson(ResponseUtil.getData(result), HelperEntity.class);
					if (entity != null) {
						loadDataView.showContent();
						showSuccessText();
					} else {
						loadDataView.showError();
						showToast("获取数据失败");
					}
				} else {
					loadDataView.showEmpty();
					showToast(message);
				}

				break;
		}
	}


	@Override
	public void onFailure2(int requestCode, ApiCallback.ErrorCallback error, ApiCallback.RequestCallback callback, String message) {
		switch (requestCode) {
			case requestType:
				loadDataView.showError();
				// The toast shows the error text that came with the failure.
				showToast(message);
				break;
		}
	}

	@OnClick(R.id.know_tv)
	public void onViewClicked() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// 1111 is set on every exit, including a tap on know_tv, which routes here.
		setResult(1111);
		super.onBackPressed();
	}
}
