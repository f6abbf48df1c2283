/*
 * Checks and acts on floating-ball beans of three types: 1 opens a deeplink, 2 opens the weather
 * screen, and 3 shows a WeChat contact dialog. checkBall updates state stored on the bean: the
 * time period that matches now and, for type 1, whether the deeplink can be opened. isBallValid
 * reads that state, so checkBall should run first. The WeChat corp ID and customer-service URL
 * come from the bean first and fall back to server config. Blank values become null, so a null
 * check is enough to test whether they are configured.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.smart.app.jijia.xin.light.worldStory.SerCfgManager;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.ui.main.MineFragment;
import com.smart.app.jijia.xin.light.worldStory.ui.WeChatContactDialog;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.BooleanUtil;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.util.IntentUtil;
import com.smart.system.weather.WeatherSdk;

import java.util.Calendar;
import java.util.List;

/**
 * 悬浮球工具类.
 * 类型: 1=deeplink, 2=天气, 3=企业微信
 */
public class BallUtils {

    /**
     * A null or empty list is skipped, and each bean is updated in place.
     */
    public static void checkBalls(Context ctx, List<BallBean> bs) {
        if (!CommonUtils.isEmpty(bs)) {
            for (BallBean b : bs) {
                checkBall(ctx, b);
            }
        }
    }

    public static void checkBall(Context ctx, BallBean b) {
        List<BallPeriod> periods = b.getPeriods();
        if (!CommonUtils.isEmpty(periods)) {
            Calendar c = Calendar.getInstance();
            // Cleared first so a period matched on an earlier check does not remain once no period
            // matches now; with an empty period list the old value is left untouched.
            b.setVailPeriod(null);
            for (int i = 0; i < periods.size(); i++) {
                BallPeriod period = periods.get(i);
                if (period.isVailRange(c)) {
                    DebugLogUtil.e("Utils", "checkBallPeriod 有效时间段 %s", period);
                    b.setVailPeriod(period);
                    // Only the first matching period is kept, so list order decides between
                    // overlapping periods.
                    break;
                } else {
                    DebugLogUtil.e("Utils", "checkBallPeriod 无效时间段 %s", period);
                }
            }
        }
        // The deeplink flag is written only for type 1. It is true only when the link is non-empty
        // and the parsed intent resolves to some activity.
        if (b.getType() == 1) {
            boolean queryIntentActivitiesEnable = !TextUtils.isEmpty(b.getDeeplink())
                    && CommonUtils.canResolveIntent(ctx, CommonUtils.parseIntent(b.getDeeplink()));
            DebugLogUtil.e("Utils", "checkBallPeriod %s queryIntentActivities[%s]", b, queryIntentActivitiesEnable);
            b.setDeeplinkEnable(queryIntentActivitiesEnable);
        }
    }

    /**
     * 获取企业微信ID
     */
    public static String getWxCorpId(BallBean bean) {
        String wxCorpId = null;
        // A value on the bean wins over server config, and an empty config value is turned into
        // null, so null is the one "not configured" result.
        if (!TextUtils.isEmpty(bean.getWxCorpId())) {
            wxCorpId = bean.getWxCorpId();
        } else {
            wxCorpId = SerCfgManager.getInstance().getCfg().getCfg().getWxCorpId();
            if (TextUtils.isEmpty(wxCorpId)) {
                wxCorpId = null;
            }
        }
        return wxCorpId;
    }

    /**
     * 获取微信客服Url
     */
    public static String getWxCustomerServiceUrl(BallBean bean) {
        String wxCustomerServiceUrl = null;
        // Same bean-first, config-fallback rule as getWxCorpId, with blank mapped to null.
        if (!TextUtils.isEmpty(bean.getWxCustomerServiceUrl())) {
            wxCustomerServiceUrl = bean.getWxCustomerServiceUrl();
        } else {
            wxCustomerServiceUrl = SerCfgManager.getInstance().getCfg().getCfg().getWxCustomerServiceUrl();
            if (TextUtils.isEmpty(wxCustomerServiceUrl)) {
                wxCustomerServiceUrl = null;
            }
        }
        return wxCustomerServiceUrl;
    }

    /**
     * 悬浮球点击
     *
     * @param activity
     * @param bean
     */
    public static void handleBallClick(Activity activity, BallBean bean) {
        // Type 3 opens customer service only from the dialog's callback; types other than 1, 2 and
        // 3 do nothing.
        if (bean.getType() == 3) {
            WeChatContactDialog.show(activity, new Callback<Void>() {
                @Override
                public void call(Void result) {
                    MineFragment.openWeChatCustomerService(activity,
                            "YOUR_WECHAT_APP_ID",
                            BallUtils.getWxCorpId(bean),
                            BallUtils.getWxCustomerServiceUrl(bean));
                }
            });
        } else if (bean.getType() == 2) {
            WeatherSdk.startActivity(activity, "ballWidget");
        } else if (bean.getType() == 1) {
            IntentUtil.openDeeplink(activity, bean.getDeeplink());
        }
    }

    /**
     * 是否为有效的图标(如果该图标无效，可以切换到其他可用图标)
     *  1、被Period匹配到
     *  2、图标类型sdk支持
     *  3、type=WECHAT,配置腾讯企业微信信息相关参数有效
     *  4、type=DEEPLINK,deeplink是否可跳转有效
     *
     * @param bean
     * @return
     */
    public static boolean isBallValid(BallBean bean){
        // Valid means the type is supported and, if periods are configured, a period matched at
        // the last checkBall. Example: a type 2 bean with periods but no matched period gives
        // false; a type 1 bean whose deeplink flag was never set gives true.
        if( isTypeSupported(bean) ){//支持
            //Period有有效值or没有
            if( CommonUtils.isEmpty(bean.getPeriods()) || bean.getVailPeriod() != null){
                if( bean.getType() == 1){
                    // A null flag, e.g. when checkBall has not run for this bean, counts as
                    // enabled.
                    return BooleanUtil.orDefault(bean.getDeeplinkEnable(), true);
                } else if( bean.getType() == 3){
                    if( getWxCorpId(bean) == null || getWxCustomerServiceUrl(bean) == null){
                        return false;//腾讯企业配置无效
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * ballType:当前类型是否被sdk支持
     *
     * @param bean
     * @return boolean
     */
    public static boolean isTypeSupported(BallBean bean){
        // Type 2 is always supported, type 3 needs both WeChat values, type 1 follows the deeplink
        // flag, and any other type returns false.
        if( bean.getType() == 2){//当前类型被sdk支持
            return true;
        } else if( bean.getType() == 3){
            if(getWxCorpId(bean) == null || getWxCustomerServiceUrl(bean) == null){
                return false;//腾讯企业配置无效
            } else {
                return true;
            }
        } else if( bean.getType() == 1){
            return BooleanUtil.orDefault(bean.getDeeplinkEnable(), true);
        }
        return false;
    }

}
