/*
 * Routes user-login actions between the game side and the native side through ActionCenter.
 * registerAction binds the action names to the one shared instance. onAction handles requests: it
 * either runs a UserLogin handler or forwards a native-prefixed request through
 * replyActionToNative. onNativeAction handles the native replies, turning an error into a toast or
 * an error reply and a success into a UserLogin call. The static flag UserLogin.isLoginDialogShow
 * is shared state: the code-request cases clear it, native can set it, and on each reply it
 * decides whether the result goes to the login dialog or back to the original requester.
 */
package com.lanbero.user;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserActionResponse extends ActionResponse {

    public UserActionResponse() throws SingletonException {

    }

    /**
     * Returns the instance kept by ActionResponse, or null if that lookup throws; the
     * Objects.requireNonNull calls below turn such a null into a NullPointerException.
     */
    public static UserActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(UserActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public void onAction(Action act) {
        // An action name without a case here falls out of the switch and nothing happens.
        switch (act.action) {
            case "user-visitorlogin":
                UserLogin.handleVisitorLogin(act);
                break;
            case "user-tokenlogin":
                UserLogin.handleTokenLogin(act);
                break;
            case "user-codelogin":
                UserLogin.handleCodeLogin(act);
                break;
            case "send_verify_code":
                UserLogin.handleSendVerifyCode(act);
                break;
            case "user-logout":
                UserLogin.handleLogout(act);
                break;
            case "user_login_show_dialog":
                // The login dialog opens only when the code config holds a non-empty CodeBook;
                // otherwise a toast is posted through runOnUiThread of the SDK's activity context.
                if (!TextUtils.isEmpty(AppSDK.getInstance().getCodeConfig().CodeBook)) {
                    UserLogin.handleShowLoginDialog(act);
                } else {
                    AppSDK.getInstance().actContext.runOnUiThread(() -> Utils.showToast("游戏初始化失败,请检测网络"));
                }
                break;
            case "qq_login":
                // Clearing the flag before the native request means the matching native reply
                // comes back to this requester under "qq_login" rather than to the login dialog,
                // unless native sets the flag again in between.
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-req-action-qq-login-code", act.getTag(), act.extra);
                break;
            case "wx-getcode":
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
                break;
            case "yyb-getcode":
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-req-action-yyb-login-code", act.getTag(), act.extra);
                break;
            case "start_onekey_auth":
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-start-onekey-auth", act.getTag(), act.extra);
                break;
            case "user-getuserinfo":
                // On success the stored user object is flattened into a map for the reply; if
                // nothing is stored under "userinfo", the reply is error 10048 with its message
                // from StrUtils.
                UserInfo info = Utils.getObjectByKey("userinfo", UserInfo.class);
                if (info != null) {
                    Map<String, Object> map = Utils.objectToMap(info);
                    replyActionSuccess("user-getuserinfo", act.getTag(), map);
                } else {
                    replyActionError(act.action, act.getTag(), 10048, StrUtils.getString(10048));
                }
                break;
            case "user-mobile-login":
                // The extra is tagged with tp "app-mobile" and then takes the same path as
                // "user-codelogin"; a null extra is passed on untouched.
                if (act.extra != null) {
                    act.extra.put("tp", "app-mobile");
                }
                UserLogin.handleCodeLogin(act);
                break;
            case "old_sdk_udid_login":
                UserLogin.oldUdidLogin(act);
                break;
            case "user-facebook-login":
                // Unlike the code requests, this forward leaves UserLogin.isLoginDialogShow as it
                // is.
                Objects.requireNonNull(getInstance()).replyActionToNative("native-user-facebook-login-req", act.getTag(), act.extra);
                break;
            case "user-mobile-login-dialog-show":
                UserLogin.handleShowMobileDialog(act);
                break;
            case "oppo-getcode":
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-oppo-getcode", act.getTag(), act.extra);
                break;
            case "vivo-getcode":
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-vivo-getcode", act.getTag(), act.extra);
                break;
            case "xiaomi-getcode":
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-xiaomi-getcode", act.getTag(), act.extra);
                break;
            // fetch WeChat user info only, without logging in
            case "sdk-sync-wx-userinfo":
                UserLogin.isLoginDialogShow = false;
                // The extra is created when it is null so that noLogin "1" can be stored; isLogin
                // later reads that marker from the "native-reply-wx-getcode" reply and sends the
                // code to weChatToGetUserInfo instead of wechatLogin.
                if (act.extra == null){
                    act.extra = new HashMap<>();
                }
                act.extra.put("noLogin", "1");
                Objects.requireNonNull(getInstance()).replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
                break;
            case "douyin-getcode":
                UserLogin.isLoginDialogShow = false;
                Objects.requireNonNull(getInstance()).replyActionToNative("native-req-action-douyin-login-code", act.getTag(), act.extra);
                break;

        }
    }

    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            case "real-name-success":
                UserLogin.handleRealNameSuccess(act);
            case "native-addiction-config":
                UserLogin.handleRealNameAuth(act);
                break;
            case "native-user-visitorlogin":
                UserLogin.visitorLogin(act);
                break;
            case "native-reply-wx-getcode":
                // isBypassWx is true unless the reply's extra carries noLogin "1", so it tells a
                // plain "wx-getcode" request from a "sdk-sync-wx-userinfo" one.
                boolean isBypassWx = isLogin(act);
                if (act.meta != null) {
                    if (act.meta.errCode != 0){
                        // With the dialog up, the error is only toasted; otherwise it goes back as
                        // an error reply under whichever of the two requests started the exchange.
                        if (UserLogin.isLoginDialogShow) {
                            Utils.showToast(act.meta.errMsg);
                        }else {
                            if (isBypassWx) {
                                replyActionError("wx-getcode", act.getTag(), act.meta.errCode, act.meta.errMsg);
                            }else {
                                replyActionError("sdk-sync-wx-userinfo", act.getTag(), act.meta.errCode, act.meta.errMsg);
                            }

                        }
                    }
                }else {
                    // A success is marked by a null meta. Under a normal login, the extra is
                    // wrapped as "user_login_show_dialog" when the dialog is shown and as
                    // "wx-getcode" otherwise. With noLogin "1", that wrapper is not used and a
                    // "sdk-sync-wx-userinfo" action goes to weChatToGetUserInfo.
                    Action action;
                    if (UserLogin.isLoginDialogShow) {
                        action = new Action("user_login_show_dialog", act.getTag(), act.extra);
                    }else {
                        action = new Action("wx-getcode", act.getTag(), act.extra);
                    }
                    if (isBypassWx) {
                        UserLogin.wechatLogin(action);
                    }else {
                        UserLogin.weChatToGetUserInfo(new Action("sdk-sync-wx-userinfo", act.getTag(), act.extra));
                    }
                }
                break;
            case "native-reply-action-qq-login-code":
                // Only a meta with a nonzero errCode counts as an error here; a null meta and
                // errCode 0 both take the success branch.
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoginDialogShow) {
                        Utils.showToast(act.meta.errMsg);
                    } else {
                        replyActionError("qq_login", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    Action action;
                    if (UserLogin.isLoginDialogShow) {
                        action = new Action("user_login_show_dialog", act.getTag(), act.extra);
                    } else {
                        action = new Action("qq_login", act.getTag(), act.extra);
                    }
                    UserLogin.qqLogin(action);
                }
                break;
            case "native-reply-action-tap-login-code":
                handleLoginReturnInfo("app-taptap", act);
                break;
            case "native-reply-start-onekey-auth":
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoginDialogShow) {
                        Log.d("TAG","act.meta.errCode=" + act.meta.errCode);
                        // For errCode 10029 or 10026 while the dialog is shown, the dialog is
                        // reopened in "app-one-key-mobile" mode. This happens by dispatching a
                        // "user_login_show_dialog" action, a name this class registers. Other
                        // codes are only logged.
                        if (act.meta.errCode == 10029 || act.meta.errCode == 10026){
                            HashMap<String , Object> map = new HashMap<>();
                            map.put("dialogType", "app-one-key-mobile");
                            map.put("fromOnekey", true);
                            map.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            map.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            // The flag is set in the login config before the dispatch, so the
                            // handler of the new action already sees it.
                            AppSDK.getInstance().getLoginConfig().setShowBack(false);
                            Action action = new Action("user_login_show_dialog", act.getTag(), map);
                            ActionCenter.getInstance().dispatchActionToResponses(action);
                        }
                    } else {
                        replyActionError("start_onekey_auth", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    Action action;
                    if (UserLogin.isLoginDialogShow) {
                        action = new Action("user_login_show_dialog", act.getTag(), act.extra);
                    } else {
                        action = new Action("start_onekey_auth", act.getTag(), act.extra);
                    }
                    // The action name picks where UserLogin answers: the dialog when it is shown,
                    // otherwise the "start_onekey_auth" requester.
                    UserLogin.handleOneKeyLogin(action);
                }

                break;
            case "native-set-login-dialog-show":
                // Only a Boolean value changes the flag; a missing key or a value of another type
                // leaves it unchanged.
                Object dialogShow = act.extra.get("dialogShow");
                if (dialogShow instanceof Boolean) {
                    UserLogin.isLoginDialogShow = (boolean) dialogShow;
                }
                break;
            //oppo第一步登录获取的结果
            case "native-reply-oppo-getcode":
                handleLoginReturnInfo("app-oppo", act);
                break;
            case "native-reply-xiaomi-getcode":
                handleLoginReturnInfo("app-xiaomi", act);
                break;
            case "native-reply-vivo-getcode":
                handleLoginReturnInfo("app-vivo", act);
                break;
            case "native-reply-action-douyin-login-code":
                handleLoginReturnInfo("app-douyin", act);
                break;
            case "native-reply-action-yyb-login-code":
                handleLoginReturnInfo("app-yyb", act);
                break;
            case "sdk-get-oppo-info-try-reply":
            case "sdk-get-xiaomi-info-try-reply":
            case "sdk-get-vivo-info-try-reply":
            case "sdk-get-tap-info-try-reply":
                // All four try-replies resume the same pending check held in
                // UserLogin.mPremPCheckAction; the reply action's own extra and meta are not read.
                UserLogin.checkLoginForDialog(UserLogin.mPremPCheckAction);
                break;
        }
    }

    /**
     * Shared reply handler for the provider logins. loginType is mapped to the request action name
     * that started the exchange and to the channel handed to uniLoginMethod: for example,
     * "app-vivo" gives "vivo-getcode" and "app_vivo". An unlisted loginType leaves both as empty
     * strings.
     */
    private void handleLoginReturnInfo(String loginType, Action act){

        String loginAction = "";
        String channel = "";
        switch (loginType){
            case "app-oppo":
                loginAction = "oppo-getcode";
                channel = "app_oppo";
                break;
            case "app-xiaomi":
                loginAction = "xiaomi-getcode";
                channel = "app_xiaomi";
                break;
            case "app-vivo":
                loginAction = "vivo-getcode";
                channel = "app_vivo";
                break;
            case "app-douyin":
                loginAction = "douyin-getcode";
                channel = "app_douyin";
                break;
            case "app-yyb":
                loginAction = "yyb-getcode";
                channel = "app_yyb";
                break;
            case "app-taptap":
                loginAction = "taptap-getcode";
                channel = "app_tap";
                break;

        }
        // On error, a toast or an error reply is sent, as in the other reply cases. In both cases
        // an "sdk_login" event is also logged with call_back set to errMsg, or to "loginFail" when
        // errMsg is empty.
        if (act.meta != null && act.meta.errCode != 0){
            if (UserLogin.isLoginDialogShow) {
                Utils.showToast(act.meta.errMsg);
            }else {
                replyActionError(loginAction, act.getTag(),  act.meta.errCode, act.meta.errMsg);

            }
            HashMap<String , Object> map = new HashMap<>();
            map.put("call_back", TextUtils.isEmpty(act.meta.errMsg) ? "loginFail" : act.meta.errMsg);
            HTLogUtils.htLogEvent("sdk_login", map, null);
        }else {
            Action action;
            // On success the dialog, when shown, gets the result under "user_login_show_dialog";
            // otherwise it goes to the requester under the mapped loginAction name.
            if (UserLogin.isLoginDialogShow) {
                action = new Action("user_login_show_dialog", act.getTag(), act.extra);
            } else {
                action = new Action(loginAction, act.getTag(), act.extra);
            }
            UserLogin.uniLoginMethod(loginType, channel, action);
            // Only for "app-yyb", and only after a successful reply, is a
            // "native-hide-yyb-login-dialog" action sent back to native once uniLoginMethod
            // returns.
            if (loginType.equals("app-yyb")){
                Action yybAction = new Action();
                yybAction.action = "native-hide-yyb-login-dialog";
                replyActionToNative(yybAction);
            }
        }
    }

    @Override
    public void registerAction() {
        UserActionResponse response = getInstance();
        ActionCenter.getInstance().addAction("user-visitorlogin", response);
        ActionCenter.getInstance().addAction("user-tokenlogin", response);
        ActionCenter.getInstance().addAction("user-codelogin", response);
        ActionCenter.getInstance().addAction("send_verify_code", response);
        ActionCenter.getInstance().addAction("user-logout", response);
        ActionCenter.getInstance().addAction("user_login_show_dialog", response);
        ActionCenter.getInstance().addAction("qq_login", response);
        ActionCenter.getInstance().addAction("wx-getcode", response);
        ActionCenter.getInstance().addAction("start_onekey_auth", response);
        ActionCenter.getInstance().addAction("user-getuserinfo", response);
        ActionCenter.getInstance().addAction("user-mobile-login", response);
        ActionCenter.getInstance().addAction("old_sdk_udid_login", response);
        ActionCenter.getInstance().addAction("user-facebook-login", response);
        ActionCenter.getInstance().addAction("user-mobile-login-dialog-show", response);
        ActionCenter.getInstance().addAction("oppo-getcode", response);
        ActionCenter.getInstance().addAction("vivo-getcode", response);
        ActionCenter.getInstance().addAction("xiaomi-getcode", response);
        ActionCenter.getInstance().addAction("google-getcode", response);
        ActionCenter.getInstance().addAction("sdk-sync-wx-userinfo", response);
        ActionCenter.getInstance().addAction("yyb-getcode", response);
        ActionCenter.getInstance().addAction("douyin-getcode", response);


        ActionCenter.getInstance().addAction("native-reply-action-qq-login-code", response);
        ActionCenter.getInstance().addAction("native-reply-wx-getcode", response);
        ActionCenter.getInstance().addAction("native-reply-start-onekey-auth", response);
        ActionCenter.getInstance().addAction("native-set-login-dialog-show", response);
        ActionCenter.getInstance().addAction("native-user-visitorlogin", response);
        ActionCenter.getInstance().addAction("native-addiction-config", response);
        ActionCenter.getInstance().addAction("native-user-facebook-login-reply", response);
        ActionCenter.getInstance().addAction("real-name-success", response);

        ActionCenter.getInstance().addAction("native-reply-oppo-getcode", response);
        ActionCenter.getInstance().addAction("sdk-get-oppo-info-try-reply", response);
        ActionCenter.getInstance().addAction("native-reply-vivo-getcode", response);
        ActionCenter.getInstance().addAction("sdk-get-vivo-info-try-reply", response);
        ActionCenter.getInstance().addAction("native-reply-xiaomi-getcode", response);
        ActionCenter.getInstance().addAction("sdk-get-xiaomi-info-try-reply", response);
        ActionCenter.getInstance().addAction("native-reply-action-douyin-login-code", response);
        ActionCenter.getInstance().addAction("native-reply-action-yyb-login-code", response);

        ActionCenter.getInstance().addAction("sdk-get-tap-info-try-reply", response);
        ActionCenter.getInstance().addAction("native-reply-action-tap-login-code", response);
    }

    private boolean isLogin(Action act) {
        // Returns false only when the extra's noLogin value is "1". SafeMap.transformTo is given
        // "2" as the fallback, so a missing marker counts as a normal login.
        return !"1".equals(SafeMap.transformTo(act.extra, "noLogin", "2"));
    }
}
