package com.smart.app.jijia.xin.light.worldStory.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.smart.app.jijia.xin.light.worldStory.UserAuthManager;
import com.smart.app.jijia.xin.light.worldStory.databinding.AppActivityAbloutBinding;
import com.ssui.appupgrade.impl.MyUpgrade;

/**
 * The about page: version, user agreement, privacy policy and the upgrade check.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private AppActivityAbloutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AppActivityAbloutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.firstItem.setTitleText("版本号");
        try {
            binding.firstItem.setValueText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            binding.firstItem.setValueText("");
        }
        binding.secondItem.setTitleText("用户协议");
        binding.thirdItem.setTitleText("隐私政策");
        binding.fourthItem.setTitleText("检查更新");
        binding.setClickListener(this);
        binding.executePendingBindings();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.backButton) {
            finish();
        } else if (v == binding.secondItem) {
            UserAuthManager.createUserAgreementSpan(this).onClick(v);
        } else if (v == binding.thirdItem) {
            UserAuthManager.createPrivacyPolicySpan(this).onClick(v);
        } else if (v == binding.fourthItem) {
            MyUpgrade.getInstance().checVersion();
        }
    }
}
