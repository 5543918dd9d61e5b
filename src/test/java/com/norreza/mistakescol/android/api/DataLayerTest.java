/*
 * Calls UserApi as the app does, through HttpManager, and reads what the BackendServer replies. A
 * listener registered with App under ID records every raw reply, null for a failure, and every
 * onResult body; await waits for the next reply, so calls are made and awaited one at a time, in
 * order. The tests check that a UserEntity from user info survives being parcelled in an Intent,
 * and that an expired token reaches onResult with status -10086.
 */
package com.norreza.mistakescol.android.api;

import android.content.Intent;
import android.os.Parcel;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.HttpManager;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.SessionManager;
import com.norreza.mistakescol.android.base.App;
import com.norreza.mistakescol.android.entity.LoginEntity;
import com.norreza.mistakescol.android.entity.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.norreza.mistakescol.android.TestSupport.backend;
import static com.norreza.mistakescol.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** UserApi calls answered by the stand-in, read into the entities and the session store. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The ID the listener is registered under; every UserApi call here passes it so the reply
     * comes back to this listener.
     */
    private static final int ID = 7101;
    /**
     * Raw bodies in the order replies arrive; null marks a failure.
     */
    private final List<String> replies = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    private final HttpManager.ResponseListener listener = new HttpManager.ResponseListener() {
        @Override
        public void onSuccess2(int requestCode, String rawJsonBody, String jsonBody, ResultBO jsonResult,
                               ApiCallback.RequestCallback requestCallback, String key) {
            replies.add(rawJsonBody);
        }

        @Override
        public void onFailure2(int requestCode, ApiCallback.ErrorCallback errorCallback,
                               ApiCallback.RequestCallback requestCallback, String msg) {
            replies.add(null);
        }

        @Override
        public void onResult(ApiCallback apiCallback) {
            // onResult gets a body for calls whose status the tests check, including the
            // expired-token one.
            results.add(apiCallback.getRawBody());
        }
    };

    @Before
    public void setUp() throws Exception {
        backend();
        // Registered after backend() so HttpManager is already bound to this test's Application.
        App.registerCallback(listener, ID);
    }

    @After
    public void tearDown() {
        // Unregistered so a later test's calls do not reach this instance.
        App.unregisterCallback(listener);
    }

    private String await() throws Exception {
        // One past the replies already seen: with 2 recorded it waits for a third and returns
        // index 2.
        final int count = replies.size() + 1;
        waitFor(() -> replies.size() >= count);
        return replies.get(count - 1);
    }

    private void logIn(String phone) throws Exception {
        backend().getBackend().addAccount(phone, "secret1", "张三");
        UserApi.accountLogin("device", phone, "secret1", 1, ID);
        LoginEntity login = JsonUtils.fromJson(ResponseUtil.getData(await()), LoginEntity.class);
        // Kept in the session as after a real login; the later calls in each test rely on it.
        SessionManager.getInstance(App.getAppContext()).setAccessToken(login.getAccess_token());
    }

    @Test
    public void userEntitySurvivesAnIntentWithItsSchoolAndDelivery() throws Exception {
        logIn("13900000101");
        UserApi.submitSchool("实验中学", "11", "1101", "110101", 2, ID);
        assertEquals(1, ResponseUtil.getStatus(await()));
        UserApi.saveDeliveryInfo("李四", "13900000102", "北京市", "北京市", "东城区", "一号路", 3, ID);
        assertEquals(1, ResponseUtil.getStatus(await()));
        UserApi.getUserInfo(4, ID);
        UserEntity user = JsonUtils.fromJson(ResponseUtil.getData(await()), UserEntity.class);

        Intent intent = new Intent().putExtra("userEntity", user);
        // Writing the Intent to a Parcel and reading it back runs UserEntity's Parcelable code, as
        // passing it to another activity would.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading must start from the beginning of the parcel.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Lets the extras bundle create UserEntity when it is read.
        copy.setExtrasClassLoader(UserEntity.class.getClassLoader());
        UserEntity back = copy.getParcelableExtra("userEntity");

        assertEquals("张三", back.getUsername());
        assertEquals("13900000101", back.getMobile());
        assertEquals("实验中学", back.getSchool().getSchool());
        assertEquals(110101, back.getSchool().getArea_id());
        assertEquals("李四", back.getDelivery_info().getReceiver());
        assertEquals("东城区", back.getDelivery_info().getArea());
    }

    @Test
    public void anExpiredTokenReachesOnResultAsForcedLogout() throws Exception {
        logIn("13900000103");
        // This account's tokens are marked expired on the server, so the next authorised call is
        // refused.
        backend().getBackend().expireTokens("13900000103");
        UserApi.getUserInfo(5, ID);
        await();
        // The last onResult body is checked, since earlier calls added bodies too.
        assertEquals(-10086, ResponseUtil.getStatus(results.get(results.size() - 1)));
    }
}
