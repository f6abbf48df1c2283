/*
 * Shows the reward page, which holds the user's nickname, avatar, coin, money and coupon totals
 * above a set of task cards, and sends taps to settings, login prompts or in-app browser pages.
 * onCreateView inflates the layout and builds one presenter per task card. onViewCreated then
 * registers listeners with the user and task models. Their callbacks fill the header through
 * fillUserInfo and the cards through fillTaskView, so fresh data reaches the views only through
 * those listeners. onResume and setUserVisibleHint each start login when needed, request task and
 * user data, and reapply audit-mode hiding. onDestroy unregisters both listeners and stops the
 * presenters.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.activity.RewardNewsActivity;
import com.smart.app.jijia.xin.light.worldStory.activity.SettingActivity;
import com.smart.app.jijia.xin.light.worldStory.entity.IncomeInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.LoginInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskEnum;
import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.network.ApiRequest;
import com.smart.app.jijia.xin.light.worldStory.ui.WxLoginHelper;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.AdPromptDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.TaskInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.login.UserInfoModel;
import com.smart.app.jijia.xin.light.worldStory.ui.task.HoriVCountPresenter;
import com.smart.app.jijia.xin.light.worldStory.ui.task.HoriVTimePresenter;
import com.smart.app.jijia.xin.light.worldStory.ui.task.NewsCountPresenter;
import com.smart.app.jijia.xin.light.worldStory.ui.task.NewsTimePresenter;
import com.smart.app.jijia.xin.light.worldStory.ui.task.PangolinCpsPresenter;
import com.smart.app.jijia.xin.light.worldStory.ui.task.SignInPresenter;
import com.smart.app.jijia.xin.light.worldStory.ui.task.ThreeMealsTaskPresenter;
import com.smart.app.jijia.xin.light.worldStory.ui.task.TreasureBoxTaskPresenter;
import com.smart.app.jijia.xin.light.worldStory.ui.task.WatchVideoTaskPresenter;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.TimeUtil;
import com.smart.app.jijia.xin.light.worldStory.widget.TaskView;
import com.smart.app.jijia.xin.light.worldStory.widget.WatchTaskView;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.system.commonlib.base.BaseFragment;
import com.smart.system.commonlib.browser.BrowserActivity;
import com.smart.system.commonlib.browser.BrowserActivityParams;
import com.smart.system.infostream.SmartInfoStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RewardFragment extends BaseFragment implements View.OnClickListener {
    static String TAG = "RewardFragment";
    /**
     * Set to true just before the transfer page is opened in onWithdrawClick. The next onResume
     * then sends one user-info request with its second flag true and clears this flag, so a return
     * from that page triggers the forced request once and not on every resume.
     */
    private boolean forceRefreshOnResume; // resume后强制刷新用户信息
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView coinsText; // 金币
    private TextView moneyText; // 收益
    private TextView noteText;
    private TextView cashCouponText; // 提现券

    private TextView withdrawButton;
    private ScrollView scrollView;
    private TaskView signInTaskView;
    private TaskView threeMealsTaskView;
    private TaskView pangolinCpsTaskView;
    private TaskView watchVideoTaskView;
    private WatchTaskView newsCountView;
    private WatchTaskView newsTimeView;
    private WatchTaskView horiVideoCountView;
    private WatchTaskView horiVideoTimeView;

    private View vgTaskView;
    /**
     * Cached for the whole fragment life: onCreateView inflates and wires everything only while
     * this is null, so later calls return the same view with the same presenters.
     */
    private View rootView;

    /**
     * Extends the empty listener, so only these three callbacks react. The other user-model events
     * leave the views alone.
     */
    private UserInfoModel.UserInfoListener userInfoListener = new UserInfoModel.EmptyUserInfoListener() {
        @Override
        public void onIncomeInfoChanged(@NonNull IncomeInfo info) {
            // Each total is null-checked on its own, so a partial income update changes only the
            // text it carries and leaves the other number as it was. Money is not touched here.
            DebugLogUtil.d(TAG, "onIncomeInfoChanged " + info);
            if (info.totalCoins != null) {
                coinsText.setText(String.valueOf(info.totalCoins));
            }
            if (info.totalCoupon != null) {
                cashCouponText.setText(String.valueOf(info.totalCoupon));
            }
        }

        @Override
        public void onUserInfoChanged(@Nullable UserInfo userInfo) {
            fillUserInfo(userInfo);
        }

        @Override
        public void onMoneyChanged(@NonNull UserInfo userInfo) {
            // Uses the same two-decimal, default-locale format as fillUserInfo, so the money text
            // looks the same whichever path last set it.
            moneyText.setText(String.format(Locale.getDefault(), "%.2f", CommonUtils.percentToFloat(userInfo.money)));
        }

    };
    private SignInPresenter signInPresenter;
    /**
     * Any task change, including a null one, redraws every card through fillTaskView.
     */
    private TaskInfoModel.TaskInfoCallback taskListener = new TaskInfoModel.TaskInfoCallback() {
        @Override
        public void onTaskInfoChanged(@Nullable TaskInfo taskInfo) {
            DebugLogUtil.d(TAG, "onTaskInfoChanged " + taskInfo);
            fillTaskView(taskInfo);
        }

    };

    private TreasureBoxTaskPresenter boxPresenter;
    private WatchVideoTaskPresenter watchVideoPresenter;
    private NewsTimePresenter newsTimePresenter;
    private HoriVCountPresenter horiVideoCountPresenter;
    private NewsCountPresenter newsCountPresenter;
    private HoriVTimePresenter horiVideoTimePresenter;
    private PangolinCpsPresenter pangolinCpsPresenter;
    private ThreeMealsTaskPresenter threeMealsPresenter;

    /**
     * Hands each part of the task info to its presenter and decides whether the task group is
     * shown. The presenters are created in onCreateView, and the listener that calls this is added
     * only in onViewCreated, so they exist by the time this runs. The group is hidden in
     * market-audit mode or when all six count and time entries are null. For example, with only
     * newsTime set and audit mode off, the group is visible. A null task info hides the group and
     * binds null into every presenter, clearing all cards.
     */
    private void fillTaskView(@Nullable TaskInfo taskInfo) {
        DebugLogUtil.d(TAG, "fillTaskView " + taskInfo);
        if (taskInfo != null) {
            signInPresenter.bind(taskInfo.signIn);
            threeMealsPresenter.bindData(taskInfo.threeMeals);
            pangolinCpsPresenter.bind(taskInfo.pangolinCPS);
            watchVideoPresenter.bind(taskInfo.watchVideo);
            horiVideoCountPresenter.setTask(taskInfo.horiVCount);
            horiVideoTimePresenter.setTask(taskInfo.horiVTime);
            newsCountPresenter.setTask(taskInfo.newsCount);
            newsTimePresenter.setTask(taskInfo.newsTime);
            boxPresenter.bind(taskInfo.box);

            // vertVCount and vertVTime count toward showing the group even though no presenter
            // here is bound to them.
            if (SmartInfoStream.isAppMarketAuditMode() || (taskInfo.horiVCount == null &&
                    taskInfo.horiVTime == null &&
                    taskInfo.newsCount == null && taskInfo.newsTime == null &&
                    taskInfo.vertVCount == null && taskInfo.vertVTime == null)) {
                vgTaskView.setVisibility(View.GONE);
            } else {
                vgTaskView.setVisibility(View.VISIBLE);
            }
        } else {
            vgTaskView.setVisibility(View.GONE);

            signInPresenter.bind(null);
            threeMealsPresenter.bindData(null);
            pangolinCpsPresenter.bind(null);
            watchVideoPresenter.bind(null);
            horiVideoCountPresenter.setTask(null);
            horiVideoTimePresenter.setTask(null);
            newsCountPresenter.setTask(null);
            newsTimePresenter.setTask(null);
            boxPresenter.bind(null);
        }
    }

    /**
     * Fills the header from a user record, or resets it for null. The nickname is shown only when
     * visitor equals 1; any other value shows the default login prompt text instead.
     */
    private void fillUserInfo(@Nullable UserInfo userInfo) {
        DebugLogUtil.d(TAG, "fillUserInfo " + userInfo);
        String defNickName = "登录立即提现";
        if (userInfo != null) {
            nicknameView.setText(userInfo.visitor == 1 ? userInfo.nickName : defNickName);
            if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
                // Glide is given the application context, so the load follows the application's
                // lifecycle rather than this fragment's.
                Glide.with(MyApplication.getContext()).load(userInfo.avatarUrl).into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.def_avatar);
            }
            // Money goes through percentToFloat before formatting, while coins and coupon are
            // printed as plain numbers.
            moneyText.setText(String.format(Locale.getDefault(), "%.2f", CommonUtils.percentToFloat(userInfo.money)));
            coinsText.setText(String.valueOf(userInfo.totalCoins));
            cashCouponText.setText(String.valueOf(userInfo.cashCoupon));
            UserInfo.NoteTxt noteTxt = userInfo.noteTxt;

            if (noteTxt != null) {
                // Turns the note into a link only when url, text and clickable are all non-empty
                // and clickable occurs in text. Otherwise the plain text is shown, or nothing when
                // there is no note.
                if (!TextUtils.isEmpty(noteTxt.url) && !TextUtils.isEmpty(noteTxt.text) && !TextUtils.isEmpty(noteTxt.clickable)) {
                    // indexOf finds only the first occurrence. For text "see the rules" and
                    // clickable "rules", start is 8 and end is 8 + 5 = 13, so only that word
                    // becomes white and tappable.
                    int start = noteTxt.text.indexOf(noteTxt.clickable);
                    if (start > -1) {
                        SpannableStringBuilder style = new SpannableStringBuilder();
                        style.append(userInfo.noteTxt.text);
                        // The tap opens the note's url in the in-app browser, hosted by whatever
                        // activity the fragment is attached to at tap time.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                FragmentActivity activity = getActivity();
                                BrowserActivityParams browserExtras = BrowserActivityParams.create();
                                browserExtras.setUrl(userInfo.noteTxt.url);
                                BrowserActivity.start(activity, browserExtras);
                            }
                        };
                        int end = start + userInfo.noteTxt.clickable.length();
                        style.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                        style.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        noteText.setText(style);
                        // Without LinkMovementMethod the TextView would not pass touches to the
                        // ClickableSpan, and the span would be colored but not tappable.
                        noteText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        noteText.setText(userInfo.noteTxt.text);
                    }
                } else {
                    noteText.setText(userInfo.noteTxt.text);
                }
            } else {
                noteText.setText(null);
            }
        } else {
            // With no user record every total shows "0", unformatted, unlike the "%.2f" used for a
            // real money value.
            nicknameView.setText(defNickName);
            avatarView.setImageResource(R.drawable.def_avatar);
            moneyText.setText("0");
            coinsText.setText("0");
            cashCouponText.setText("0");
            noteText.setText(null);
        }
    }

    /**
     * In audit mode, hides the withdraw button, the four watch cards, the video card and the task
     * group. Outside audit mode, only the withdraw button is made visible again. The cards keep
     * whatever visibility fillTaskView and their presenters last gave them.
     */
    private void applyAuditMode() {
        if (SmartInfoStream.isAppMarketAuditMode()) {
            withdrawButton.setVisibility(View.GONE);
            horiVideoCountView.setVisibility(View.GONE);
            horiVideoTimeView.setVisibility(View.GONE);
            newsCountView.setVisibility(View.GONE);
            newsTimeView.setVisibility(View.GONE);
            watchVideoTaskView.setVisibility(View.GONE);
            vgTaskView.setVisibility(View.GONE);
        } else {
            withdrawButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转到视频广告某一项
     */
    private void scrollToVgTask() {
        // Does nothing while the group is hidden. Otherwise it scrolls so the group's top edge, as
        // reported by getTop, becomes the scroll position. It is called from the coupon dialog's
        // callback.
        int top = 0;
        if (vgTaskView.getVisibility() == View.VISIBLE) {
            top = vgTaskView.getTop();
            DebugLogUtil.d(TAG, "jumpVgTaskCountTag top:" + top);
            scrollView.setScrollY(top);
        }
    }

    public static RewardFragment newInstance() {
        RewardFragment fragment = new RewardFragment();
        Bundle args = new Bundle();
        // The bundle is empty; nothing in this class reads arguments back.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gates withdrawal in three steps. With no login info at all, DataModel init is started and
     * the tap ends there. A loginMode of 0 shows the login dialog tagged "click_tixian". Otherwise
     * the cached user record is needed: with it, the transfer page opens and a forced refresh is
     * queued for the return. Without it, a user-info request is sent and a failure toast shown, so
     * the user must tap again once data has arrived.
     */
    private void onWithdrawClick() {
        // 登录不成功
        LoginInfo loginInfo = DataModel.getLoginModel().getLoginInfo();
        if (loginInfo == null) {
            DataModel.getInstance().init();
            return;
        }

        // 游客登录没有提现功能, 提示并唤起登录
        if (loginInfo.loginMode == 0) {
            DebugLogUtil.d(TAG, "点击去提现");
            WxLoginHelper.showLoginDialog(getActivity(), "click_tixian");
            return;
        }

        // 提现使用的用户信息,如果没有提示同步用户信息
        UserInfo userInfo = DataModel.getUserModel().getUserInfo();
        if (userInfo != null) {
            forceRefreshOnResume = true;
            startTransferActivity(getActivity(), userInfo);
        } else {
            refreshUserInfo();
            Toast.makeText(MyApplication.getContext(), "用户数据获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshUserInfo() {
        // The reply is not read here. It reaches the screen through userInfoListener when the user
        // model reports a change.
        DataModel.getUserModel().requestUserInfo(false, false, null);
    }

    /**
     * Stores the current time as the last forced request only when both windows hold: less than 20
     * minutes (1,200,000 ms) since start_smart_cps_time and more than 30 seconds (30,000 ms) since
     * last_force_req_task_time. For example, with curTime 1,000,000, start 500,000 and last
     * 960,000, the gaps are 500,000 < 1,200,000 and 40,000 > 30,000, so the flag is true and
     * 1,000,000 is saved.
     */
    private void requestTaskRefresh() {
        long curTime = SystemClock.elapsedRealtime();
        long startSmartCpsTime = LocalStore.getLong("start_smart_cps_time", 0L);
        // 记录最后强制请求时间,防止重复强制
        long lastForceReqTime = LocalStore.getLong("last_force_req_task_time", 0L);
        boolean forceReqTask;
        if ((curTime - startSmartCpsTime < (20 * 60 * 1000)) && ((curTime - lastForceReqTime) > (30 * 1000))) {
            forceReqTask = true;
        } else {
            forceReqTask = false;
        }

        DebugLogUtil.e(TAG, "setUserVisibleHint lastStartSmartCpsTime[%d], curTime[%d],"
                + " lastForceReqTaskTime[%d], forceReqTask[%s]", startSmartCpsTime, curTime, lastForceReqTime, forceReqTask);
        if (forceReqTask) {
            LocalStore.putLong("last_force_req_task_time", curTime);
        }
        // This call uses the same arguments whichever way the flag came out. The flag only decides
        // whether the timestamp above is written.
        DataModel.getTaskModel().getTaskInfoAsync(true, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogUtil.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent and attach false, so the container's layout params are
            // not applied here and the fragment manager attaches the returned view itself.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.max_fragment_reward, null, false);

            withdrawButton = rootView.findViewById(R.id.wxtx);
            avatarView = rootView.findViewById(R.id.iv_avatar);
            nicknameView = rootView.findViewById(R.id.user_name);
            View topView = rootView.findViewById(R.id.top);
            coinsText = topView.findViewById(R.id.coins);
            moneyText = topView.findViewById(R.id.tv_money);
            noteText = topView.findViewById(R.id.title);
            cashCouponText = topView.findViewById(R.id.cash_coupon);

            rootView.findViewById(R.id.setting).setOnClickListener(this);
            rootView.findViewById(R.id.btn_coin).setOnClickListener(this);
            rootView.findViewById(R.id.money).setOnClickListener(this);
            rootView.findViewById(R.id.benefit).setOnClickListener(this); // 收益记录
            rootView.findViewById(R.id.by_get_card).setOnClickListener(this); // 领取提现券
            withdrawButton.setOnClickListener(this); // 去提现
            nicknameView.setOnClickListener(this); // 点击昵称
            avatarView.setOnClickListener(this); // 点击头像

            // 设置背景
            scrollView = rootView.findViewById(R.id.scrollView);
            View topLayout = scrollView.findViewById(R.id.top_layout);
            DrawableUtil.setGradientDrawable(topLayout, DrawableUtil.dp2px(MyApplication.getContext(), 8), 0xFFF8F8F8, 0, 0xFFFFFFFF);

            vgTaskView = rootView.findViewById(R.id.vgTaskCountTag);

            this.signInTaskView = rootView.findViewById(R.id.signInTaskView);
            this.watchVideoTaskView = rootView.findViewById(R.id.watch_video_task_view);
            this.threeMealsTaskView = rootView.findViewById(R.id.three_meals_task_view);
            this.pangolinCpsTaskView = rootView.findViewById(R.id.pangolin_cps_task_view);
            this.horiVideoCountView = rootView.findViewById(R.id.landscape_v_count_view);
            this.horiVideoTimeView = rootView.findViewById(R.id.landscape_v_time_view);
            this.newsCountView = rootView.findViewById(R.id.news_count_view);
            this.newsTimeView = rootView.findViewById(R.id.news_time_view);

            // The box card's view is looked up only to hand to its presenter and is not kept in a
            // field.
            this.boxPresenter = new TreasureBoxTaskPresenter(getActivity(), rootView.findViewById(R.id.box_view));
            this.signInPresenter = new SignInPresenter(getActivity(), this.signInTaskView);
            this.watchVideoPresenter = new WatchVideoTaskPresenter(getActivity(), this.watchVideoTaskView);
            this.threeMealsPresenter = new ThreeMealsTaskPresenter(getActivity(), this.threeMealsTaskView);
            this.pangolinCpsPresenter = new PangolinCpsPresenter(getActivity(), this.pangolinCpsTaskView);
            this.horiVideoCountPresenter = new HoriVCountPresenter(getActivity(), this.horiVideoCountView);
            this.horiVideoTimePresenter = new HoriVTimePresenter(getActivity(), this.horiVideoTimeView);
            this.newsCountPresenter = new NewsCountPresenter(getActivity(), this.newsCountView);
            this.newsTimePresenter = new NewsTimePresenter(getActivity(), this.newsTimeView);
        }
        DebugLogUtil.d(TAG, "onCreateView");

        return rootView;
    }

    /**
     * Teardown sits in onDestroy, not onDestroyView, to match the view and presenters cached for
     * the fragment's whole life. The listeners are removed so the models stop calling into views
     * of a destroyed fragment. Each presenter is stopped through its own method.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogUtil.d(TAG, "onDestroy ");

        DataModel.getUserModel().removeListener(userInfoListener);
        DataModel.getTaskModel().removeListener(taskListener);

        this.signInPresenter.release();
        this.watchVideoPresenter.destroy();
        this.threeMealsPresenter.stopCountDown();
        this.pangolinCpsPresenter.release();
        this.horiVideoCountPresenter.unregisterListener();
        this.horiVideoTimePresenter.unregisterListener();
        this.newsCountPresenter.unregister();
        this.newsTimePresenter.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLogUtil.d(TAG, "onPause ");
    }

    /**
     * Order on each resume: the queued forced user-info request, if any; login start when not
     * logged in; the task refresh; a plain user-info request; then audit hiding. With the flag
     * set, two user-info requests go out in one resume, first with the second flag true and then
     * false.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLogUtil.d(TAG, "onResume mForceRefreshUserInfoWhenResume:" + forceRefreshOnResume);

        if (forceRefreshOnResume) {
            DataModel.getUserModel().requestUserInfo(false, true, null);
            forceRefreshOnResume = false;
        }

        if (!DataModel.getLoginModel().isLoggedIn()) {
            DataModel.getInstance().init();
        }

        requestTaskRefresh();

        DataModel.getUserModel().requestUserInfo(false, false, null);
        applyAuditMode();

    }

    /**
     * Runs after onCreateView, so the presenters that fillTaskView drives already exist when the
     * listeners are registered.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DataModel.getUserModel().addListener(userInfoListener);
        // The user model calls its listeners only on a change; the info it already holds is shown
        // here, as the task model does for its listeners when they are added.
        userInfoListener.onUserInfoChanged(DataModel.getUserModel().getUserInfo());
        DataModel.getTaskModel().addListener(taskListener);
        DebugLogUtil.d(TAG, "onViewCreated");

    }

    /**
     * Repeats the onResume refresh, without the forced user-info step, when the fragment becomes
     * visible inside a pager. It acts only when the fragment is visible, mIsResume is true and it
     * is added, so a hint given before the first resume or after detaching does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLogUtil.d(TAG, "setUserVisibleHint " + isVisibleToUser + ", mIsResume:" + mIsResume + ", isAdded:" + isAdded());
        if (isVisibleToUser && mIsResume && isAdded()) {
            if (!DataModel.getLoginModel().isLoggedIn()) {
                DataModel.getInstance().init();
            }

            requestTaskRefresh();

            DataModel.getUserModel().requestUserInfo(false, false, null);
            applyAuditMode();
        }
    }

    /**
     * Dispatches on view id, except for nickname and avatar, which are compared by reference
     * because their ids are not checked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting) {
            SettingActivity.start(getActivity());

        } else if (v.getId() == R.id.wxtx) {
            onWithdrawClick();
        } else if (v.getId() == R.id.btn_coin) {
            startIncomeActivity(INCOME_COIN);

        } else if (v.getId() == R.id.money) { //代表钱
            startIncomeActivity(INCOME_MONEY);

        } else if (v == nicknameView || v == avatarView) {
            if (!DataModel.getLoginModel().isLoggedIn()) {
                DataModel.getInstance().init();
            } else {
                if (!DataModel.getLoginModel().isWechatLogin()) {
                    DebugLogUtil.d(TAG, "点击头像");
                    WxLoginHelper.showLoginDialog(getActivity(), "click_avatar");
                } else {
                    UserInfo userInfo = DataModel.getUserModel().getUserInfo();
                    if (userInfo == null) {
                        refreshUserInfo();
                        Toast.makeText(MyApplication.getContext(), "用户数据获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else if (v.getId() == R.id.by_get_card) {
            // The coupon help dialog gets the common feed ad id. Its get callback only scrolls to
            // the task group and grants nothing itself.
            String adId = DataModel.getCommonFeedAdId();
            AdPromptDialog.showAdPromptDialog(getActivity(),
                    "提现券用于现金收益提现，不同提现金额需要消耗不同的提现券数量。每天都可以通过做任务领取大量提现券哦~",
                    1, "领取提现券", "ticket_introduction", adId,
                    new AdPromptDialog.AdPromptCallback() {
                        @Override
                        public void get() {
                            scrollToVgTask();
                        }
                    });
            DebugLogUtil.logFormat("显示[提现券规则]弹框[%s]", adId);

        } else if (v.getId() == R.id.benefit) {
            startIncomeActivity(INCOME_BENEFIT);
        }
    }

    /**
     * 跳转到金币记录、收益记录页面
     *
     * @param incomeType 指定打开哪一个
     */
    private void startIncomeActivity(int incomeType) {
        // 登录不成功
        LoginInfo loginInfo = DataModel.getLoginModel().getLoginInfo();
        if (loginInfo == null) {
            DataModel.getInstance().init();
            return;
        }

        // 游客登录没有提现功能, 提示并唤起登录
        if (loginInfo.loginMode == 0) {
            DebugLogUtil.d(TAG, "点击金币记录|收益记录");
            WxLoginHelper.showLoginDialog(getActivity(), "click_tixian");
            return;
        }

        // 提现使用的用户信息,如果没有提示同步用户信息
        UserInfo userInfo = DataModel.getUserModel().getUserInfo();
        if (userInfo != null) {
            // Reads the values from the user model's cache at tap time; no refresh is requested
            // first, so the page sees whatever the last reply held.
            int uiCoin = userInfo.totalCoins;
            int uiMoney = userInfo.money;
            int uiTotalMoney = userInfo.cumulativeMoney;
            int uiCoupon = userInfo.cashCoupon;
            String token = DataModel.getLoginModel().getToken();

            long nowTime = TimeUtil.currentTimeMillis();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("cs", String.valueOf(uiCoin)));
            params.add(new BasicNameValuePair("id", String.valueOf(incomeType)));
            params.add(new BasicNameValuePair("es", String.valueOf(uiMoney)));
            params.add(new BasicNameValuePair("tes", String.valueOf(uiTotalMoney)));
            params.add(new BasicNameValuePair("vouch", String.valueOf(uiCoupon)));
            params.add(new BasicNameValuePair("token", token));
            params.add(new BasicNameValuePair("vn", "1.4.5.a"));
            params.add(new BasicNameValuePair("vc", String.valueOf(10405001)));
            params.add(new BasicNameValuePair("model", Build.MODEL));
            params.add(new BasicNameValuePair("brand", Build.BRAND));
            params.add(new BasicNameValuePair("ch", MyApplication.getChannel()));
            params.add(new BasicNameValuePair("android_os", String.valueOf(Build.VERSION.SDK_INT)));
            params.add(new BasicNameValuePair("pkg", "com.smart.app.jijia.xin.light.worldStory"));
            String pageUrl = String.format(Locale.getDefault(),
                    "https://d.app-host.example/nav/pages/reward/earningsV2.html?t=%d#/?", nowTime);
            String url = pageUrl + ApiRequest.encodeParams(params);
            // 参数中含有token, 日志中不输出
            DebugLogUtil.d(TAG, "startIncomeActivity url:" + pageUrl);

            FragmentActivity activity = getActivity();
            BrowserActivityParams browserExtras = BrowserActivityParams.create();
            browserExtras.setUrl(url);
            BrowserActivity.start(activity, browserExtras);
        } else {
            // Without a cached user record the page is not opened. A refresh is sent and the user
            // must tap again.
            refreshUserInfo();
            Toast.makeText(MyApplication.getContext(), "用户数据获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These values are sent as the "id" parameter of the earnings page.
     */
    private static final int INCOME_COIN = 0; //金币记录
    private static final int INCOME_MONEY = 1; //收益记录
    private static final int INCOME_BENEFIT = 2; //场外收益记录

    /**
     * Passes only taskEnum.getType() to the news activity, under the extra key "IntentParams".
     */
    public static void startRewardNewsActivity(Activity activity, TaskEnum taskEnum, TaskInfo.TaskCount counter) {
        Intent intent = new Intent();
        intent.setClass(activity, RewardNewsActivity.class);
        intent.putExtra("IntentParams", taskEnum.getType());
        activity.startActivity(intent);
    }

    /**
     * 跳转到提现的消息
     *
     * @param activity 哪个Activity发起的
     * @param userInfo UserInfo
     */
    public static void startTransferActivity(Activity activity, UserInfo userInfo) {
        if (null != userInfo) {
            int uiMoney = userInfo.money;
            String token = DataModel.getLoginModel().getToken();

            long nowTime = TimeUtil.currentTimeMillis();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("ta", String.valueOf(uiMoney)));
            params.add(new BasicNameValuePair("token", token));
            params.add(new BasicNameValuePair("vn", "1.4.5.a"));
            params.add(new BasicNameValuePair("vc", String.valueOf(10405001)));
            params.add(new BasicNameValuePair("model", Build.MODEL));
            params.add(new BasicNameValuePair("brand", Build.BRAND));
            params.add(new BasicNameValuePair("ch", MyApplication.getChannel()));
            params.add(new BasicNameValuePair("android_os", String.valueOf(Build.VERSION.SDK_INT)));
            params.add(new BasicNameValuePair("vouch", String.valueOf(userInfo.cashCoupon)));
            params.add(new BasicNameValuePair("pkg", "com.smart.app.jijia.xin.light.worldStory"));
            String pageUrl = String.format(Locale.getDefault(),
                    "https://d.app-host.example/nav/pages/reward/transferV2.html?t=%d#/?", nowTime);
            String url = pageUrl + ApiRequest.encodeParams(params);
            BrowserActivityParams browserExtras = BrowserActivityParams.create();
            browserExtras.setUrl(url);
            BrowserActivity.start(activity, browserExtras);
            // 参数中含有token, 日志中不输出
            DebugLogUtil.d(TAG, "startTiXianActivity url:" + pageUrl);
        }
    }
}
