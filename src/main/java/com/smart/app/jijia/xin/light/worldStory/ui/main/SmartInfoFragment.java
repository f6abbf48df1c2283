/*
 * Hosts an info-stream widget from SmartInfoStream and forwards its lifecycle, back presses and
 * events. The factory methods put a position id and an optional detail-page flag into the fragment
 * arguments, and onCreate reads them back, so a fragment made with plain new has neither. The
 * widget is built and created once, on the first onCreateView, and reused whenever the view is
 * asked for again. Resume, pause, stop, destroy and visibility-hint changes are passed to it only
 * once it exists. Widget events go through an inner callback that reads eventCallback at the
 * moment of each event, so the receiver can be set or replaced at any time.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.system.commonlib.base.BaseFragment;
import com.smart.system.infostream.ISmartInfoWidget;
import com.smart.system.infostream.SmartInfoEventCallback;
import com.smart.system.infostream.SmartInfoStream;
import com.smart.system.infostream.SmartInfoTabStyle;
import com.smart.system.infostream.SmartInfoWidgetParams;

import java.util.Map;

public class SmartInfoFragment extends BaseFragment {
    /**
     * Null until the first onCreateView; each forwarding method checks for null, so calls made
     * before then do nothing.
     */
    private ISmartInfoWidget widget;
    private String posId;
    private SmartInfoEventCallback eventCallback;

    /**
     * Stays null when no flag was given, and the null is passed as is to
     * setUseBaiduNewsDetailPage.
     */
    private Boolean useBaiduDetail = null;

    public static SmartInfoFragment newInstance(String posId) {
        return newInstanceWithDetail(posId, null);
    }

    public static SmartInfoFragment newInstanceWithDetail(String posId, Boolean useBaiduDetail) {
        SmartInfoFragment fragment = new SmartInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pos_id", posId);
        // The key is written only for a non-null flag, so onCreate can tell "not given" from false
        // by checking containsKey.
        if (useBaiduDetail != null) {
            bundle.putBoolean("use_baidu_detail", useBaiduDetail);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean handleBackPressed(boolean back) {
        // Returns false while no widget exists; otherwise returns whatever the widget's
        // onBackPressed returns.
        return widget != null && widget.onBackPressed(back);
    }

    public void setEventCallback(SmartInfoEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            posId = args.getString("pos_id");
            if (args.containsKey("use_baidu_detail")) {
                // The default of true never applies, because containsKey has already confirmed the
                // key exists.
                useBaiduDetail = args.getBoolean("use_baidu_detail", true);
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later view recreations skip this block and return the view of the widget that already
        // exists.
        if (widget == null) {
            DebugLogUtil.d("SmartInfoFragment", "onCreateView: SmartInfoMainFragment mPosId : " + posId);
            widget = SmartInfoStream.getInstance().inflateView(getActivity(), SmartInfoWidgetParams.obtain()
                    .setDarkStyle(false)                                                                     //深色风格
                    .setPosId(posId)                                                                         //广告位id
                    .setSupportAdPadding(false)                                                              //广告是否内缩
                    .setImageCornerRadius(4)                                                                 //图片圆角大小
                    .setDividerStyle(1)                                                                      //分割条样式
                    .setUseBaiduNewsDetailPage(this.useBaiduDetail)                                          //是否使用百度自带的信息流详情页
                    .setTabStyle(SmartInfoTabStyle.obtain()                                                  //自定义分类风格相关属性
                            .setTabBackgroundDrawable(new ColorDrawable(Color.WHITE))                            //tab背景
                            .setTabTxtColor(0xff777777)                                                          //tab文字颜色
                            .setTabTxtSelectColor(0xffef3737)                                                    //被选中的tab文字颜色
                            .setTabTxtBold(false)                                                                //tab文字是否使用粗体
                            .setTabTxtSelectBold(true)                                                           //被选中的tab文字是否使用粗体
                            .setTabGravity(Gravity.TOP)                                                          //tab对齐方式
                            .setTabFixed(false)                                                                  //tab是否展开显示
                            .setIndicatorEnable(true)                                                            //是否开启指示器
                            .setTabTxtSelectScale(1.0f)                                                          //被选中的tab文字放大倍数，1.0倍
                            .setSupportBtnSetting(false)                                                         //是否支持设置按钮
                    )
                    .setSmartInfoEventCallback(new SmartInfoEventCallback() {
                        @Nullable
                        @Override
                        public Bundle getExtra() {
                            // The receiver is looked up on each event rather than captured at
                            // build time, so a setEventCallback after the widget exists still
                            // takes effect; with none set, getExtra yields null.
                            if (eventCallback != null) {
                                return eventCallback.getExtra();
                            }
                            return null;
                        }

                        @Override
                        public void onLpContentStatus(Map<String, Object> map) {
                            if (eventCallback != null) {
                                eventCallback.onLpContentStatus(map);
                            }
                        }

                        @Override
                        public void onVideoPlayComplete(String contentId, long durationMs, long playMs) {
                            if (eventCallback != null) {
                                eventCallback.onVideoPlayComplete(contentId, durationMs, playMs);
                            }
                        }
                    })
            );
            // create() runs right after inflation and before getView is read below.
            widget.create();

        }
        return widget.getView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (widget != null) {
            // The widget is destroyed in onDestroy rather than onDestroyView, because it outlives
            // individual views of this fragment.
            widget.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (widget != null) {
            widget.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (widget != null) {
            widget.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (widget != null) {
            widget.stop();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (widget != null) {
            if (isVisibleToUser) {
                // Becoming visible resumes the widget only while the fragment itself is resumed,
                // using the base class's flag. Becoming hidden always pauses it.
                if (mIsResume) {
                    widget.resume();
                }
            } else {
                widget.pause();
            }
        }
    }


}
