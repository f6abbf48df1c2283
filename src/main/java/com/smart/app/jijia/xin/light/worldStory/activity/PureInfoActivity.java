/*
 * Shows a simplified content-only mode built on the PureInfo SDK, offering a dialog to leave it
 * either at launch or when the title is tapped. Accepting the dialog records the user's
 * authorization in LocalStore and restarts the app, so the next start runs in normal mode. The SDK
 * is configured with channel, version name and package name before its fragment is added, and
 * saved fragment state is discarded so a recreated screen always builds a fresh fragment.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.databinding.ActivityPureInfoBinding;
import com.smart.app.jijia.xin.light.worldStory.ui.dialogs.PrivacyDialogHelper;
import com.smart.system.commonlib.BooleanUtil;
import com.smart.system.pureinfo.PureInfoConfig;
import com.smart.system.pureinfo.PureInfoFragment;
import com.smart.system.pureinfo.PureInfoSdk;

public class PureInfoActivity extends BaseActivity {
    private ActivityPureInfoBinding binding;

    /**
     * Must run before PureInfoFragment is added in onCreate, since the fragment relies on the
     * initialized SDK.
     */
    private void initPureInfoSdk() {
        final PureInfoSdk pureInfoSdk = PureInfoSdk.getInstance();
        final MyApplication application = MyApplication.getInstance();

        PureInfoConfig config = PureInfoConfig.create();
        config.setChannel(MyApplication.getChannel()); // 渠道号
        config.setVersionName("1.4.5.a"); // 版本名
        config.setPackageName("com.smart.app.jijia.xin.light.worldStory"); // 包名
        pureInfoSdk.init(application, config);
    }

    /**
     * Overwritten in onCreate from the intent, where a missing extra also means true.
     */
    private boolean showDialogOnCreate = true;

    private void showExitDialog() {
        String positive = "同意，立即关闭";
        String negative = "取消";

        CharSequence desc = PrivacyDialogHelper.buildCloseSimpleModeText(getActivity());
        PrivacyDialogHelper.showAuthDialog(getActivity(), positive, negative, desc, false, new PrivacyDialogHelper.AuthDialogListener() {
            @Override
            public void onPositiveClick() {
                // The same "user_auth" flag is what DeepLinkHandlerActivity checks, so after the
                // restart deep links are treated as authorized.
                finish();
                LocalStore.putBoolean("user_auth", true);
                LocalStore.putLong("new_user_version_code", 10405001L);
                // Restarting makes the app start again with the newly stored flag in effect
                // instead of staying in this mode.
                BooleanUtil.restartApp(getActivity());
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 不保存 fragments
        outState.putParcelable("android:support:fragments", null);
        // Both support and framework fragment keys are cleared so a recreated activity does not
        // restore an old fragment next to the new one that onCreate always adds.
        outState.putParcelable("android:fragments", null);
    }

    public static void start(Activity activity, boolean showDialogWhenCreate) {
        Intent intent = new Intent(activity, PureInfoActivity.class);
        intent.putExtra("showDialogWhenCreate", showDialogWhenCreate);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar statusBarConfig = ImmersionBar.with(this);
        statusBarConfig.statusBarColorInt(0xFFEF3737);
        statusBarConfig.statusBarDarkFont(false);
        statusBarConfig.navigationBarColorInt(Color.WHITE);
        statusBarConfig.init();

        // Defaults to true, so starting this screen without using start() still shows the exit
        // dialog at once.
        showDialogOnCreate = getIntent().getBooleanExtra("showDialogWhenCreate", true);

        initPureInfoSdk();

        binding = ActivityPureInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getSupportFragmentManager().beginTransaction()
                .replace(binding.contentLayout.getId(), PureInfoFragment.newInstance())
                .commitAllowingStateLoss();

        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        if (showDialogOnCreate) {
            showExitDialog();
        }

    }
}
