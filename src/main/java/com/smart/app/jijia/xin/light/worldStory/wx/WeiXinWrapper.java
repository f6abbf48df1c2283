/*
 * Wraps the WeChat Open SDK for login. One shared instance lazily creates and registers the API,
 * then sends an auth request. It turns the SDK's response into a single call on the waiting
 * OnAuthListener. Incoming SDK intents must be passed to handleIntent after initApi, or onResp
 * never runs.
 */
package com.smart.app.jijia.xin.light.worldStory.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinWrapper implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    private static WeiXinWrapper sInstance = new WeiXinWrapper();
    private IWXAPI api;
    private OnAuthListener authListener;

    private WeiXinWrapper() {

    }

    public static WeiXinWrapper getInstance() {
        return sInstance;
    }

    public void initApi() {
        // Idempotent: only the first call creates the API and registers the receiver.
        if (api != null) return;
        Context context = MyApplication.getContext();
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        // Registers the app again whenever the SDK's refresh broadcast arrives.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(WX_APP_ID);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }

    public boolean requestAuth(OnAuthListener listener) {
        initApi();
        // Stored before the install check so a missing-client error still reaches this listener. A
        // newer request replaces an older listener that has not yet been answered.
        authListener = listener;
        if (!api.isWXAppInstalled()) {
            notifyAuthError("您的设备未安装微信客户端");
            return false;
        }

        // 微信登录
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // True only means the request was handed to the client. The code or the failure arrives
        // later through onResp.
        final boolean result = api.sendReq(req);
        if (!result) {
            notifyAuthError("微信客户端异常，请重试");
        }
        return result;
    }

    public void handleIntent(Intent intent) {
        // Intents that arrive before initApi are ignored.
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            handleAuthResponse(baseResp);
        }
    }

    private void handleAuthResponse(BaseResp baseResp) {
        // Only ERR_OK yields the auth code. Cancel, denial and every other code give the same
        // error message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 成功
                notifyAuthSuccess(((SendAuth.Resp) baseResp).code);
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyAuthError("微信授权失败，请重新授权");
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                notifyAuthError("微信授权失败，请重新授权");
                break;

            default:
                notifyAuthError("微信授权失败，请重新授权");
                break;
        }
    }

    private void notifyAuthError(String errorMsg) {
        // The listener is cleared after one call, so each request gets at most one result and
        // later responses are dropped.
        if (authListener != null) {
            authListener.onAuthError(errorMsg);
            authListener = null;
        }
    }

    private void notifyAuthSuccess(String code) {
        if (authListener != null) {
            authListener.onAuthSuccess(code);
            authListener = null;
        }
    }
}
