/*
 * Receives the result of a login authorisation from the open API and passes it back to the pending
 * action held by DouYinActionResponse. onCreate hands the launching intent to the API, which then
 * calls onResp with a response or onErrorIntent when the intent cannot be handled. Both callbacks
 * reply on the login code channel using the pending action's tag, clear the pending action and
 * finish the activity.
 */
package com.lanbero.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    public DouYinOpenApi douYinOpenApi;
    /**
     * Tag of the action the reply is addressed to; it falls back to 1 when no action is pending,
     * and the initial 2 is overwritten before any reply is sent.
     */
    public int ACT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Exceptions from creating the API or handling the intent are swallowed, so no callback
        // runs and the activity is not finished here.
        try {
            douYinOpenApi = DouYinOpenApiFactory.create(this);
            if (douYinOpenApi != null) {
                douYinOpenApi.handleIntent(getIntent(), this);
            }
        } catch (Exception ignored) {
        }

        Log.i("jdoe", "onCreate: ");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("jdoe", "onReq: ");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (DouYinActionResponse.getInstance().getCodeAction == null) {
            ACT = 1;
        } else {
            ACT = DouYinActionResponse.getInstance().getCodeAction.tag;
        }

        // Type 2 is handled as an authorisation response and cast to Authorization.Response; any
        // other type is ignored and leaves the activity open.
        if (baseResp.getType() == 2) {
            Authorization.Response mSingleAuthResponse = (Authorization.Response) baseResp;
            if (baseResp.isSuccess()) {
                HashMap<String, Object> responseData = new HashMap<>();
                // On success only the auth code is forwarded, under the key "code".
                responseData.put("code", mSingleAuthResponse.authCode);

                DouYinActionResponse.getInstance().replyActionNativeSuccess(
                        "native-reply-action-douyin-login-code",
                        ACT, responseData);
            } else {
                com.lanbero.gamesdk.common.logs.Log.i("douyin", "授权失败" + mSingleAuthResponse.errorMsg, new Object[0]);
                // A failure replies with error 10144, whose message is the text for that code
                // followed by the SDK's error message.
                DouYinActionResponse.getInstance().replyActionErrorToNative(
                        "native-reply-action-douyin-login-code",
                        ACT, 10144,
                        StrUtils.getString(10144)
                                + (mSingleAuthResponse.errorMsg));

            }
            // Clearing the pending action means a later callback with no new action falls back to
            // tag 1.
            DouYinActionResponse.getInstance().getCodeAction = null;
            finish();
        }
    }


    @Override
    public void onErrorIntent(Intent intent) {
        if (DouYinActionResponse.getInstance().getCodeAction == null) {
            ACT = 1;
        } else {
            ACT = DouYinActionResponse.getInstance().getCodeAction.tag;
        }

        // An intent error replies with error 10145 and its text only, with no detail from the SDK.
        DouYinActionResponse.getInstance().replyActionErrorToNative(
                "native-reply-action-douyin-login-code",
                ACT, 10145,
                StrUtils.getString(10145));

        com.lanbero.gamesdk.common.logs.Log.i("douyin", "授权失败intent出错啦", new Object[0]);
        DouYinActionResponse.getInstance().getCodeAction = null;
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("jdoe", "onResume: ");
    }

}
