/*
 * Replacement (maker SDK, not served): the pure feed, the news feed's widget in pure mode, which
 * opens items in the SDK's own detail page.
 */
package com.smart.system.pureinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.smart.system.infostream.ISmartInfoWidget;
import com.smart.system.infostream.SmartInfoStream;
import com.smart.system.infostream.SmartInfoWidgetParams;

public class PureInfoFragment extends Fragment {
    private ISmartInfoWidget widget;

    public static PureInfoFragment newInstance() {
        return new PureInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (widget == null) {
            widget = SmartInfoStream.getInstance().inflateView(requireActivity(), SmartInfoWidgetParams.obtain()
                    .setPosId("pure_info").setDividerStyle(1).setPureMode(true));
            widget.create();
        }
        return widget.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        widget.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        widget.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (widget != null) {
            widget.destroy();
        }
    }
}
