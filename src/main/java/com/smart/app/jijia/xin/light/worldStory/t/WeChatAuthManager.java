/*
 * Runs WeChat login through the WeChat Open SDK from a single shared instance. login registers the
 * app with WeChat on first use, keeps the caller's AuthCallback and sends a SendAuth request. The
 * answer comes back later: handleIntent hands an intent to the SDK, the SDK calls onResp here, and
 * onResp passes auth responses on to handleAuthResponse. The stored callback is the state these
 * steps share; whichever of notifySuccess or notifyFailure runs first reports to it and clears it,
 * so each login is answered at most once. Registration also installs a receiver that registers the
 * app again whenever WeChat broadcasts a refresh.
 */
package com.smart.app.jijia.xin.light.worldStory.t;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatAuthManager implements IWXAPIEventHandler {
    private static WeChatAuthManager INSTANCE = new WeChatAuthManager();

    private IWXAPI wxApi;

    /**
     * Set by login and cleared after the first result. A second login before the answer replaces
     * it, and the earlier caller never hears back.
     */
    private AuthCallback callback;

    private WeChatAuthManager() {

    }

    public static WeChatAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every code other than ERR_OK gives the same failure text. For ERR_OK, the SendAuth response
     * carries the authorization code that is handed to onAuthSuccess.
     */
    private void handleAuthResponse(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp auth = (SendAuth.Resp) resp;
                String code = auth.code;
                notifySuccess(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyFailure("微信授权失败，请重新授权");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                notifyFailure("微信授权失败，请重新授权");
                break;
            default:
                notifyFailure("微信授权失败，请重新授权");
                break;
        }
    }

    private void notifyFailure(String errorMsg) {
        if (callback != null) {
            callback.onAuthFailed(errorMsg);
            callback = null;
        }
    }

    private void notifySuccess(String code) {
        if (callback != null) {
            callback.onAuthSuccess(code);
            callback = null;
        }
    }
    /**
     * Does nothing until ensureRegistered has created wxApi. Once it exists, the SDK reads the
     * intent and calls onReq or onResp on this object.
     */
    public void handleIntent(Intent intent) {
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    /**
     * Only the first call does any work, because wxApi is non-null afterwards, so the refresh
     * receiver is registered just once.
     */
    public void ensureRegistered() {
        if (wxApi != null) {
            return;
        }
        Context context = MyApplication.getContext();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");//将该app注册到微信客户端
        // 微信刷新时重新注册
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        };
        IntentFilter filter = new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP);
        // The broadcast comes from WeChat, another app; Android 14 requires saying so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 微信授权登录
     * @param callback 授权回调
     */
    public boolean login(AuthCallback callback) {
        ensureRegistered();
        // The callback is stored before the checks so that the failures reported below reach it
        // synchronously and clear it.
        this.callback = callback;
        // 判断手机是否安装微信客户端
        if (!wxApi.isWXAppInstalled()) {
            notifyFailure("您的设备未安装微信客户端");
            return false;
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // False means the request never left, so failure is reported at once. True only means
            // the request was sent; the result arrives later through onResp.
            boolean result = wxApi.sendReq(req);
            if (result) {
                return true;
            } else {
                notifyFailure("微信客户端异常，请重试");
                return false;
            }
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //登录回调
        switch (baseResp.getType()) {
            // handleAuthResponse casts to SendAuth.Resp and relies on only these reaching it.
            case ConstantsAPI.COMMAND_SENDAUTH:
                handleAuthResponse(baseResp);
                break;
            default:
                break;
        }
    }
}
