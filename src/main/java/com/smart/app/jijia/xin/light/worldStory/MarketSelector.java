/*
 * Picks an app-store handler that can open the store's rating or details page for a package,
 * choosing one based on the device ROM. selectHandler checks ROM families in a fixed order, then
 * checks the matching market name against MarketConstants.MARKET_NAMES before creating the handler
 * for that store. Each handler tests the store app's installed version code in isAvailable, and in
 * launch starts a VIEW intent aimed at that store's package.
 */
package com.smart.app.jijia.xin.light.worldStory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.RomUtils;

public class MarketSelector {
    /**
     * The first ROM check that matches decides the outcome: if its market is not listed, null is
     * returned and no other branch is tried. For example, on a Xiaomi ROM with "XiaoMi" in
     * MARKET_NAMES, the result is a XiaomiMarket.
     */
    @Nullable
    public static MarketHandler selectHandler(String sdkName) {
        if (RomUtils.isXiaomi()) {
            if (isMarketSupported(AppMarket.XiaoMi))
                return new XiaomiMarket();
        } else if (RomUtils.isHuawei()) {
            if (isMarketSupported(AppMarket.HuaWei)) {
                return new HuaweiMarket();
            }
        } else if (RomUtils.isOppo() || RomUtils.isRealme() || RomUtils.isOnePlus()) {
            if (isMarketSupported(AppMarket.OPPO)) {
                return new OppoMarket();
            }
        } else if (RomUtils.isVivo()) {
            if (isMarketSupported(AppMarket.VIVO)) {
                return new VivoMarket();
            }
        }

        return null;
    }

    /**
     * Passes the market's getValue() string and MARKET_NAMES to CommonUtils.arrayContains; a false
     * result makes selectHandler return null for that ROM.
     */
    private static boolean isMarketSupported(AppMarket appMarket) {
        return CommonUtils.arrayContains(MarketConstants.MARKET_NAMES, appMarket.getValue());
    }

    private static final class VivoMarket implements MarketHandler {

        /**
         * The intent is limited to the vivo store package, so startActivity throws
         * ActivityNotFoundException if that package cannot handle it; otherwise the result is
         * always true.
         */
        @Override
        public boolean launch(Activity activity, String pkgName) {
            Uri uri = Uri.parse("market://details?id=" + pkgName + "&th_name=need_comment");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.bbk.appstore");
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean isAvailable(Activity activity) {
            // The store counts as available only when its version code is 5020 or higher.
            if (CommonUtils.getPackageVersionCode(activity, "com.bbk.appstore")
                    >= 5020)
                return true;

            return false;
        }

    }

    private static final class OppoMarket implements MarketHandler {

        /**
         * Builds the comment URI from the calling activity's own package name rather than pkgName.
         * It tries com.oppo.market first, then com.heytap.market; each needs version code 84000 or
         * higher, and false is returned when neither qualifies.
         */
        @Override
        public boolean launch(Activity activity, String pkgName) {
            String scheme = "oaps://mk/developer/comment?pkg=" + activity.getPackageName();
            if (CommonUtils.getPackageVersionCode(activity, "com.oppo.market") >= 84000L) {
                return startViewIntent(activity, Uri.parse(scheme), "com.oppo.market");
            } else if (CommonUtils.getPackageVersionCode(activity, "com.heytap.market") >= 84000L) {
                return startViewIntent(activity, Uri.parse(scheme), "com.heytap.market");
            }

            return false;
        }

        /**
         * Any exception from starting the activity is caught and turned into false. The result
         * comes back to the activity under request code 100.
         */
        private boolean startViewIntent(Activity activity, Uri uri, String pkgName) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage(pkgName);
                intent.setData(uri);
                activity.startActivityForResult(intent, 100);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean isAvailable(Activity activity) {
            // Checks the two store packages in the reverse order from launch, but the result is
            // the same: true if either has version 84000 or higher.
            if (CommonUtils.getPackageVersionCode(activity, "com.heytap.market") >= 84000L) {
                return true;
            } else if (CommonUtils.getPackageVersionCode(activity, "com.oppo.market") >= 84000L) {
                return true;
            }

            return false;
        }

    }

    private static final class HuaweiMarket implements MarketHandler {

        @Override
        public boolean launch(Activity activity, String pkgName) {
            // The th_name parameter is fixed to this app's package string, whatever pkgName is.
            Uri uri = Uri.parse("market://details?id=" + pkgName + "&th_name=com.smart.app.jijia.xin.light.worldStory");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.huawei.appmarket");
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean isAvailable(Activity activity) {
            // Accepts any version code of at least 1.
            if (CommonUtils.getPackageVersionCode(activity, "com.huawei.appmarket")
                    >= 1L)
                return true;

            return false;
        }

    }

    private static final class XiaomiMarket implements MarketHandler {

        @Override
        public boolean launch(Activity activity, String pkgName) {
            // Unlike the vivo and Huawei URIs, this one carries only the id parameter.
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.xiaomi.market");
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean isAvailable(Activity activity) {
            if (CommonUtils.getPackageVersionCode(activity, "com.xiaomi.market") >= 1L)
                return true;

            return false;
        }

    }

    /**
     * launch returns true when the store intent was started; isAvailable reports whether the store
     * app is installed at a usable version.
     */
    public interface MarketHandler {
        boolean launch(Activity activity, String pkgName);

        boolean isAvailable(Activity activity);
    }
}
