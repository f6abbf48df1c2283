/*
 * Builds the settings screen and runs its actions. onCreateView inflates the binding, or reuses
 * it, and routes every fixed row's clicks to onClick. It shows or hides rows from the server
 * config and the login state, and adds one row per floating ball. It then records each text view's
 * size with the current font scale removed. onClick dispatches by view id to helpers that open
 * dialogs, a browser page, QQ or WeChat, or call ApiClient for logout and logoff; on success those
 * calls hide the login rows and reset DataModel. textViews and baseTextSizes are index-aligned,
 * and showFontScaleDialog expects onCreateView to have filled both.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.DensityUtils;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MarketSelector;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.SerCfgManager;
import com.smart.app.jijia.xin.light.worldStory.activity.AboutActivity;
import com.smart.app.jijia.xin.light.worldStory.activity.TestActivity;
import com.smart.app.jijia.xin.light.worldStory.databinding.AppFragmentMineBinding;
import com.smart.app.jijia.xin.light.worldStory.detail.EventReporter;
import com.smart.app.jijia.xin.light.worldStory.entity.ErrorCodes;
import com.smart.app.jijia.xin.light.worldStory.entity.ResultCode;
import com.smart.app.jijia.xin.light.worldStory.minors.MinorsModeDialog;
import com.smart.app.jijia.xin.light.worldStory.minors.ReadMeActivity;
import com.smart.app.jijia.xin.light.worldStory.network.ApiClient;
import com.smart.app.jijia.xin.light.worldStory.network.ResultCallback;
import com.smart.app.jijia.xin.light.worldStory.network.resp.CfgGetResponse;
import com.smart.app.jijia.xin.light.worldStory.network.resp.JsonResult2;
import com.smart.app.jijia.xin.light.worldStory.ui.CustomDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.WeChatContactDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.BallBean;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.BallUtils;
import com.smart.app.jijia.xin.light.worldStory.ui.ballwidget.FloatBallsUiHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.AdPromptDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.utils.AliveDaysUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.system.commonlib.BooleanUtil;
import com.smart.system.commonlib.analysis.DataMap;
import com.smart.system.commonlib.analysis.EventTracker;
import com.smart.system.commonlib.base.BaseFragment;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.system.commonlib.browser.BrowserActivity;
import com.smart.system.commonlib.browser.BrowserActivityParams;
import com.smart.system.infostream.FontScaleSetting;
import com.smart.system.infostream.SmartInfoStream;
import com.smart.system.infostream.baiducpu.CpuNativeDataLoader;
import com.smart.app.jijia.xin.light.worldStory.ui.SettingItem;
import com.smart.system.uikit.setting.SettingItemSwitch;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * “我的”页面：设置项、反馈、客服联系与登录管理
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across view recreation: onCreateView inflates only while this is null, so later calls
     * wire listeners onto the same views again.
     */
    private AppFragmentMineBinding binding;
    /**
     * Chosen in onCreateView from the app channel; while null the rating row stays hidden and
     * openRating does nothing.
     */
    @Nullable
    private MarketSelector.MarketHandler ratingHelper = null;

    private static final String TAG = "MainFragment";
    /**
     * Entry i here pairs with baseTextSizes[i], which holds that view's size in px divided by the
     * font scale in effect when the screen was built.
     */
    private List<TextView> textViews = null;
    private float[] baseTextSizes = null;

    //Required empty public constructor
    public MineFragment() {
    }

    /**
     * Callback from MinorsModeDialog: the chosen mode is always reported, and the read-me page
     * opens only for mode 1.
     */
    private void onMinorModeSelected(int newMode) {
        // 模式 1 时打开说明页
        if (newMode == 1) {
            ReadMeActivity.start(getActivity());
        }

        EventReporter.reportMinorsModeDialog("setting", newMode);
    }

    /**
     * The dialog closes first either way; openQqChat returns false when the launch throws, and
     * only then is the toast shown.
     */
    private void onOpenQqConfirmed(final DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!openQqChat(SerCfgManager.getInstance().getCfg().getCfg().getQqKey())) {
            Toast.makeText(getActivity(), "请先安装手Q客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The report carries the current state of the "show floating balls" switch, so each click is
     * logged together with whether balls are enabled.
     */
    private void onBallItemClick(BallBean ball, SettingItemSwitch ballEnableItem, View v) {
        BallUtils.handleBallClick(getActivity(), ball);
        EventReporter.reportWidgetClick(ball, null, "setting", null, ballEnableItem.getSwitch().isChecked());
    }

    /**
     * Arguments are an empty Bundle; nothing reads them in this class.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the feedback page configured on the server and posts the user's identity to it as a
     * query-style string, then records a click_feedback event with scene "setting".
     */
    private void openFeedback() {
        final String feedbackUrl = SerCfgManager.getInstance().getCfg().getCfg().getFeedbackUrl();
        final Context context = getContext();
        String openId = CpuNativeDataLoader.getUserId(getActivity());
        // The id is cut to at most 6 characters, e.g. "abcdefgh" becomes "abcdef" and the nickname
        // "热心用户_abcdef"; a shorter id such as "abc" stays whole.
        openId = openId.length() > 6 ? openId.substring(0, 6) : openId;
        String nickName = "热心用户_" + openId;
        DebugLogUtil.d(TAG, "openId:" + openId);
        LoginInfo loginInfo = DataModel.getLoginModel().getLoginInfo();
        String uid = null;
        // When nobody is logged in, uid stays null and is sent as an empty value ("&uid=").
        if (loginInfo != null) {
            uid = loginInfo.getUserId();
        }

        String headUrl = "https://txc.qq.com/static/desktop/img/products/def-product-logo.png";
        StringBuilder params = new StringBuilder();
        params.append("nickname=").append(nickName)
                .append("&avatar=").append(headUrl)
                .append("&openid=").append(openId)
                .append("&uid=").append(uid == null ? "" : uid);

        FragmentActivity activity = getActivity();


        // The built string goes out as post data, together with the channel, to the configured
        // feedback URL.
        BrowserActivityParams browserParams = BrowserActivityParams.create();
        browserParams.setUrl(feedbackUrl);
        browserParams.setChannel(MyApplication.getChannel());
        browserParams.setPostData(params.toString());
        BrowserActivity.start(activity, browserParams);
        final DataMap map = DataMap.obtain();
        map.put("scene", "setting");
        EventTracker.onEvent(context, "click_feedback", map);
    }

    /**
     * When the user picks a new scale, each tracked view is set to its base px size times the
     * scale, then converted to sp because setTextSize(float) takes sp. For example, base 40px at
     * scale 1.2 gives 48px. The font row's value text is also updated to describe the new scale.
     */
    private void showFontScaleDialog(View v) {
        FontScaleSetting.getInstance().showDialog(getActivity(), "setting", new FontScaleSetting.OnFontScaleChangedListener() {
            @Override
            public void onFontScaleChanged(float scale) {
                // Relies on onCreateView having built textViews and baseTextSizes with the same
                // length and order.
                for (int i = 0; i < textViews.size(); i++) {
                    TextView tv = textViews.get(i);
                    tv.setTextSize(DensityUtils.px2sp(getContext(), baseTextSizes[i] * scale));
                }
                binding.settingItemThree.setValueText(FontScaleSetting.getInstance().getFontScaleDes(scale));
            }
        });
    }

    /**
     * Cancelable confirm dialog: the positive button hands off to onOpenQqConfirmed, and the
     * negative button only dismisses.
     */
    private void showQqDialog(View v) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage("您有什么建议来QQ群和我们说说吧～");
        builder.setPositiveButton("启动QQ", (dialog, which) -> onOpenQqConfirmed(dialog, which));
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setCancelable(true);
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The config is read when the dialog callback fires, not when the view was built, so the corp
     * id and URL reflect the latest loaded config.
     */
    private void contactWeChat(View v) {
        WeChatContactDialog.show(getActivity(), new Callback<Void>() {
            @Override
            public void call(Void aVoid) {
                CfgGetResponse.Cfg cfg = SerCfgManager.getInstance().getCfg().getCfg();
                MineFragment.openWeChatCustomerService(getActivity(), "YOUR_WX_APP_ID", cfg.getWxCorpId(), cfg.getWxCustomerServiceUrl());
            }
        });
    }

    /**
     * After the user confirms, a logoff request is sent. On success, both login rows are hidden, a
     * toast is shown, all DataModel state is reset and a "logoff" event with status 1 is tracked.
     * On error, only a status-0 event with the error code is tracked and the screen is left as it
     * was.
     */
    private void confirmLogoff(View v) {
        AdPromptDialog.showAdPromptDialog(getActivity(), "注销账号后，您的所有数据都将被清除，包括已经获得的金币和现金收益！", null,
                "确定注销", null, null, new AdPromptDialog.AdPromptCallback() {
                    @Override
                    public void get() {
                        ApiClient.requestLogoff(new ResultCallback<JsonResult2<Boolean>>() {
                            @Override
                            protected void onError(ResultCode error) {
                                final DataMap map = DataMap.obtain();
                                map.put("status", "0");
                                map.putInt("errCode", error.code);
                                EventTracker.onEvent(MyApplication.getInstance(), "logoff", map);
                            }

                            @Override
                            protected void onSuccess(@NonNull JsonResult2<Boolean> response) {
                                // Hiding both rows here matches what onCreateView does for a
                                // logged-out user, so the screen stays consistent without a
                                // rebuild.
                                binding.settingItemSeven.setVisibility(View.GONE);
                                binding.settingItemSix.setVisibility(View.GONE);

                                Toast.makeText(MyApplication.getInstance(), "您的账号已被注销", Toast.LENGTH_SHORT).show();
                                DataModel.getInstance().resetAll();

                                final DataMap map = DataMap.obtain();
                                map.put("status", "1");
                                EventTracker.onEvent(MyApplication.getInstance(), "logoff", map);
                            }
                        });
                    }
                });
    }

    /**
     * Same confirm-then-request flow as confirmLogoff, but results go through
     * EventReporter.reportLogout: 1 with ErrorCodes.nullError on success, 0 with the error on
     * failure.
     */
    private void confirmLogout(View v) {
        AdPromptDialog.showAdPromptDialog(getActivity(), "退出登录就不能提现了啊", null,
                "坚持退出", null, null, new AdPromptDialog.AdPromptCallback() {
                    @Override
                    public void get() {
                        ApiClient.requestLogout(new ResultCallback<JsonResult2<Boolean>>() {
                            @Override
                            protected void onError(ResultCode error) {
                                EventReporter.reportLogout(0, error);
                            }

                            @Override
                            protected void onSuccess(@NonNull JsonResult2<Boolean> response) {
                                binding.settingItemSeven.setVisibility(View.GONE);
                                binding.settingItemSix.setVisibility(View.GONE);

                                Toast.makeText(MyApplication.getInstance(), "已退出登录", Toast.LENGTH_SHORT).show();
                                DataModel.getInstance().resetAll();
                                EventReporter.reportLogout(1, ErrorCodes.nullError);
                            }
                        });
                    }
                });
    }

    /**
     * The package name passed to the market handler is fixed here rather than read from the
     * context.
     */
    private void openRating(View v) {
        if (ratingHelper != null) {
            ratingHelper.launch(getActivity(), "com.smart.app.jijia.xin.light.worldStory");
        }
    }

    /**
     * Static, so it needs only a Context. It creates a WeChat API object per call and compares the
     * installed client's supported API level against a fixed minimum. Below that level, or when
     * the client reports none, only a long toast is shown; otherwise a customer-service request
     * with the given corp id and URL is sent.
     */
    public static void openWeChatCustomerService(final Context context, final String appId, final String corpId, final String customerServiceUrl) {
        final IWXAPI iapi = WXAPIFactory.createWXAPI(context, appId);
        int wxSdkVersion = iapi.getWXAppSupportAPI();
        if (wxSdkVersion >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = customerServiceUrl;
            iapi.sendReq(req);
        } else {
            Toast.makeText(context, "请先安装微信客户端或升级最新版本", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All three must hold: a handler exists, the user has been active at least 10 days (debug
     * builds skip this check), and the handler reports itself available. For example, 9 active
     * days in a release build gives false, and 10 days with an available handler gives true. It
     * must run after ratingHelper is assigned in onCreateView.
     */
    private boolean isRatingAvailable() {
        final int minAliveDaysToGetRating = 10;
        return (ratingHelper != null)
                && (AliveDaysUtils.getAliveDays() >= minAliveDaysToGetRating ||
                DebugLogUtil.isDebug())
                && ratingHelper.isAvailable(getActivity());
    }

    /**
     * The key is appended to an already-encoded URI. startActivity throws when nothing can handle
     * the intent; any exception is caught and turned into false.
     */
    public boolean openQqChat(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Every clickable row, and the back button, shares this listener, and the view id picks the
     * action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // In debug builds the back button opens the test screen instead of closing the
                // activity.
                if (DebugLogUtil.isDebug()) {
                    TestActivity.launch(getActivity());
                } else {
                    getActivity().finish();
                }
                break;
            case 2131296718: // 评分
                openRating(v);
                break;
            case 2131296717: // QQ群
                showQqDialog(v);
                break;
            case 2131296761: // 微信客服
                contactWeChat(v);
                break;
            case 2131296680: // 关于
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case 2131296706: // 意见反馈
                openFeedback();
                break;
            case 2131296708: // 字体大小
                showFontScaleDialog(v);
                break;
            case 2131296722: // 退出登录
                confirmLogout(v);
                break;
            case 2131296721: // 注销账号
                confirmLogoff(v);
                break;
            case 2131296733: // 青少年模式
                // The dialog reports the chosen mode back through onMinorModeSelected.
                MinorsModeDialog.show(getActivity(), false, this::onMinorModeSelected, binding.getRoot(), false);
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is reused when present, so everything below runs again on each view creation
        // and must not assume fresh views.
        if (binding == null) {
            binding = AppFragmentMineBinding.inflate(inflater, container, false);
        }

        binding.settingItemSix.setOnClickListener(this);
        binding.settingItemSeven.setOnClickListener(this);
        binding.settingItemThree.setOnClickListener(this);
        binding.settingItemEight.setOnClickListener(this);
        binding.settingItemOne.setOnClickListener(this);
        binding.settingItemFour.setOnClickListener(this);
        binding.settingItemTwo.setOnClickListener(this);
        binding.settingItemNine.setOnClickListener(this);
        binding.settingItemFive.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);

        // The order here sets the index pairing with baseTextSizes; rows added further down are
        // appended to the end.
        textViews = BooleanUtil.asList(binding.actionBarTitle,
                binding.settingItemSix.getTitleTextView(),
                binding.settingItemSeven.getTitleTextView(),
                binding.settingItemThree.getTitleTextView(),
                binding.settingItemThree.getValueTextView(),
                binding.settingSwitch.getTitleTextView(),
                binding.settingItemEight.getTitleTextView(),
                binding.settingItemOne.getTitleTextView(),
                binding.settingItemFour.getTitleTextView(),
                binding.settingItemNine.getTitleTextView(),
                binding.settingItemFive.getTitleTextView(),
                binding.settingItemTwo.getTitleTextView());
        // The current scale drives the font row's value text and later strips the scale out of the
        // measured sizes.
        float fontScale = FontScaleSetting.getInstance().getFontScale(getActivity());
        binding.settingItemThree.setValueText(FontScaleSetting.getInstance().getFontScaleDes(fontScale));

        SmartInfoStream.isAppMarketAuditMode(true);
        // This must be assigned before isRatingAvailable runs, because that method reads it.
        ratingHelper = MarketSelector.selectHandler(MyApplication.getChannel());
        boolean ratingAvailable = isRatingAvailable();
        CfgGetResponse.Cfg cfg = SerCfgManager.getInstance().getCfg().getCfg();
        // Each contact row is shown only when its config values are non-empty: WeChat needs both
        // corp id and URL, QQ needs both number and key, and feedback needs its URL.
        final boolean weChatAvailable = !TextUtils.isEmpty(cfg.getWxCorpId())
                && !TextUtils.isEmpty(cfg.getWxCustomerServiceUrl());
        final boolean qqAvailable = !TextUtils.isEmpty(cfg.getQq()) && !TextUtils.isEmpty(cfg.getQqKey());
        final boolean feedbackAvailable = !TextUtils.isEmpty(cfg.getFeedbackUrl());
        if (ratingAvailable) {
            binding.settingItemFive.setVisibility(View.VISIBLE);
        } else {
            binding.settingItemFive.setVisibility(View.GONE);
        }
        if (weChatAvailable) {
            binding.settingItemNine.setVisibility(View.VISIBLE);
        } else {
            binding.settingItemNine.setVisibility(View.GONE);
        }
        if (qqAvailable) {
            binding.settingItemFour.setVisibility(View.VISIBLE);
            // Shows the configured number, e.g. "QQ:12345".
            binding.settingItemFour.setValueText("QQ:" + cfg.getQq());
        } else {
            binding.settingItemFour.setVisibility(View.GONE);
        }
        if (feedbackAvailable) {
            binding.settingItemTwo.setVisibility(View.VISIBLE);
        } else {
            binding.settingItemTwo.setVisibility(View.GONE);
        }
        // Defaults to on when nothing is stored. Each toggle persists the choice and pushes it to
        // SmartInfoStream straight away.
        binding.settingSwitch.getSwitch().setChecked(LocalStore.getBoolean("personalized_recommendation", true));
        binding.settingSwitch.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalStore.putBoolean("personalized_recommendation", isChecked);
                //设置信息流·是否展示个性化推荐内容
                SmartInfoStream.setPersonalRecommend(isChecked);
            }
        });

        // Balls come from the server config and go through BallUtils.checkBalls before any row is
        // built.
        List<BallBean> balls = SerCfgManager.getInstance().getCfg().getCfg().getBalls();
        BallUtils.checkBalls(getContext(), balls);
        // A reused binding still holds the rows of the last call; they are built again below.
        binding.settingGroup.removeAllViews();
        // When the list is empty by CommonUtils.isEmpty, the whole group is hidden and no ball
        // rows or switch are added.
        if (!CommonUtils.isEmpty(balls)) {
            binding.settingGroup.setVisibility(View.VISIBLE);
            int paddingStart = DrawableUtil.dp2px(getContext(), 25);
            int paddingEnd = DrawableUtil.dp2px(getContext(), 20);
            int paddingV = DrawableUtil.dp2px(getContext(), 12);

            // Master switch placed first in the group, defaulting to on. Toggling it stores the
            // flag, reports the change and shows or hides the floating balls immediately through
            // FloatBallsUiHelper.
            SettingItemSwitch ballEnableItem = new SettingItemSwitch(getContext(), null);
            ballEnableItem.setMinimumHeight(DrawableUtil.dp2px(getContext(), 50));
            ballEnableItem.setPadding(paddingStart, paddingV, paddingEnd, paddingV);
            ballEnableItem.setBackgroundResource(2131231894);
            ballEnableItem.setTitle("在首页显示悬浮球");
            ballEnableItem.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(2131165641));
            ballEnableItem.setChecked(LocalStore.getBoolean("ball_widget_enable", true));
            ballEnableItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LocalStore.putBoolean("ball_widget_enable", isChecked);
                    EventReporter.reportWidgetSwitchClick(isChecked);

                    FloatBallsUiHelper.getInstance().setVisible("onCheckedChanged", isChecked);
                }
            });
            binding.settingGroup.addView(ballEnableItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Added so the font-scale dialog also resizes this dynamically built row.
            textViews.add(ballEnableItem.getTitleTextView());
            for (int i = 0; i < balls.size(); i++) {
                BallBean ball = balls.get(i);
                // Invalid balls get no row, so the group can hold fewer rows than the list has
                // entries.
                if (BallUtils.isBallValid(ball)) {
                    SettingItem ballItem = new SettingItem(getContext(), null);
                    ballItem.setTitleText(ball.getName());
                    ballItem.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getContext().getResources().getDimensionPixelSize(2131165641));
                    ballItem.setMinimumHeight(DrawableUtil.dp2px(getContext(), 50));
                    ballItem.setPadding(paddingStart, paddingV, paddingEnd, paddingV);
                    ballItem.setBackgroundResource(2131231894);
                    // The lambda captures this ball and the master switch, so a click reports the
                    // switch state at the time of the click.
                    ballItem.setOnClickListener(v -> onBallItemClick(ball, ballEnableItem, v));
                    binding.settingGroup.addView(ballItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    textViews.add(ballItem.getTitleTextView());
                }
            }
        } else {
            binding.settingGroup.setVisibility(View.GONE);
        }
        // Logout and logoff rows are shown only for a logged-in user; the success paths in
        // confirmLogout and confirmLogoff hide them again.
        int loginLogoutVisibility = DataModel.getLoginModel().isLoggedIn() ? View.VISIBLE : View.GONE;
        binding.settingItemSeven.setVisibility(loginLogoutVisibility);
        binding.settingItemSix.setVisibility(loginLogoutVisibility);

        // Computed after every row has been added, so the array covers the dynamic ball rows as
        // well. Dividing by the current scale gives the unscaled size; for example, 48px at scale
        // 1.2 is stored as 40px, which the font dialog then multiplies by the new scale.
        baseTextSizes = new float[textViews.size()];
        for (int i = 0; i < textViews.size(); i++) {
            TextView tv = textViews.get(i);
            DebugLogUtil.d(TAG, "tv:" + tv.getText() + " -> " + tv.getTextSize());
            baseTextSizes[i] = tv.getTextSize() / fontScale;
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only delegates to the base class; no visibility handling is added here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
