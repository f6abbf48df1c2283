/*
 * Shows one promotional entry, picked from the server config, over an activity's root view, and
 * remembers per entry id whether the user collapsed it. attachToActivity builds the view once,
 * adds it full size to the given root and refreshes. onResume refreshes again, so a different
 * entry can appear as time passes, and onPause releases the view. refresh picks the first entry
 * active at the current time and refills the view only when that pick differs from the shown one.
 * Hidden flags load lazily from LocalStore under a single key, are written back on each change,
 * and are pruned against the configured list once more than 20 are stored.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.smart.app.jijia.xin.light.worldStory.SerCfgManager;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.network.resp.CpsEntryBean;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.infostream.SmartInfoStream;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CpsEntryHelper implements View.OnClickListener {
    private static final String TAG = "CpsEntryHelper";

    private Activity activity;
    private CPSEntryView entryView;
    private boolean attachedToActivity;

    private CpsEntryBean currentDisplayEntry;

    /**
     * CPS关闭按钮的隐藏状态
     */
    private Map<String, Boolean> hiddenEntries = null;

    /**
     * Loads the map from LocalStore on first use and caches it in the field. When nothing is
     * stored, an empty HashMap is used, so callers never get null, and later puts go into this
     * cached map.
     */
    private Map<String, Boolean> getHiddenEntries() {
        if (hiddenEntries == null) {
            Type type = new TypeToken<Map<String, Boolean>>() {}.getType();
            hiddenEntries = (Map<String, Boolean>) LocalStore.getObject("cps_entry_hidden", type);
            if (hiddenEntries == null){
                hiddenEntries = new HashMap<>();
            }
        }
        return hiddenEntries;
    }

    public void attachToActivity(Activity activity, ViewGroup rootView) {
        // In audit mode nothing is attached, so attachedToActivity stays false and onPause,
        // onResume and detachFromActivity all return early.
        if (SmartInfoStream.isAppMarketAuditMode(true)) {
            DebugLogUtil.d(TAG, "attachToActivity isAppMarketAuditMode return");
            return;
        }
        // Keeps the same view from being added to a root twice.
        if (attachedToActivity) {
            return;
        }
        this.activity = activity;
        // The view is created only on the first attach; after a detach, a later attach adds the
        // same view again, built with the first context.
        ensureView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(entryView, layoutParams);
        attachedToActivity = true;
        // refresh uses entryView, so it must run after ensureView.
        refresh();
    }

    public void detachFromActivity() {
        if (!attachedToActivity){
            return;
        }
        // currentDisplayEntry is kept, so after a re-attach refresh only refills the view if the
        // active pick has changed.
        CommonUtils.removeFromParent(entryView);
        attachedToActivity = false;
        activity = null;
    }

    public void onPause(){
        if (!attachedToActivity){
            return;
        }
        if (entryView != null) {
            entryView.release();
        }
    }

    public void onResume(){
        if (!attachedToActivity){
            return;
        }
        refresh();
        if (entryView != null) {
            entryView.reset();
        }
    }

    private void ensureView(Context context) {
        if (entryView == null) {
            entryView = new CPSEntryView(context);
            entryView.getEntryBtn().setOnClickListener(this);
            entryView.getCloseBtn().setOnClickListener(this);
            // Starts GONE until refresh finds an active entry; this helper handles clicks on both
            // buttons.
            entryView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新并更新CPS入口的显示状态
     */
    private void refresh() {
        List<CpsEntryBean> cpsEntryList = SerCfgManager.getInstance().getCfg().getCfg().getCpsEntryList();
        CpsEntryBean activeEntry = pickActiveEntry(cpsEntryList);
        // Compares by reference: the same bean object means no refill, while new bean objects from
        // the config refill the view even if their content is equal.
        if (currentDisplayEntry != activeEntry) {
            if (activeEntry != null) {
                entryView.setVisibility(View.VISIBLE);
                entryView.fillView(activeEntry, isHidden(activeEntry));
            } else {
                entryView.setVisibility(View.GONE);
            }
            currentDisplayEntry = activeEntry;
            //清理过期的hiddenEntries
            pruneHidden(cpsEntryList);
        }
    }

    /**
     * hiddenEntries超过20条时清理，如果hiddenEntries里的有不在entryList内的，则移除
     */
    private void pruneHidden(List<CpsEntryBean> entryList) {
        Map<String, Boolean> hiddenEntries = getHiddenEntries();
        // Nothing is pruned at 20 or fewer flags. With 21 stored ids and configured ids A and B,
        // only A and B can survive. An empty list skips pruning, so flags are not wiped while the
        // config has no entries; the pruned map reaches LocalStore only on the next setHidden.
        if (hiddenEntries.size() > 20) {
            if (!CommonUtils.isEmpty(entryList)) {
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < entryList.size(); i++) {
                    CpsEntryBean item = entryList.get(i);
                    ids.add(item.getId());
                }
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the key set.
                Iterator<String> iter = hiddenEntries.keySet().iterator();
                while (iter.hasNext()) {
                    String id = iter.next();
                    if (!ids.contains(id)) {
                        iter.remove();
                    }
                }
            }
        }
    }

    @Nullable
    private static CpsEntryBean pickActiveEntry(List<CpsEntryBean> entryList) {
        // Walks the list in order and returns the first entry active at this moment, so list order
        // sets priority when time windows overlap; returns null when none is active.
        int count = CommonUtils.sizeOf(entryList);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            CpsEntryBean entry = entryList.get(i);
            if (entry.isActiveAt(now)) {
                return entry;
            }
        }
        return null;
    }

    private boolean isHidden(CpsEntryBean entry) {
        Map<String, Boolean> hiddenEntries = getHiddenEntries();
        Boolean hidden = hiddenEntries.get(entry.getId());
        // An id with no stored flag counts as not hidden.
        return CommonUtils.getBooleanOrDefault(hidden, false);
    }

    private void setHidden(@Nullable CpsEntryBean entry, boolean hidden) {
        // A null entry (nothing displayed) stores nothing; each call persists the whole map.
        if (entry == null) {
            return;
        }
        Map<String, Boolean> hiddenEntries = getHiddenEntries();
        hiddenEntries.put(entry.getId(), hidden);
        LocalStore.putObject("cps_entry_hidden", hiddenEntries);
    }

    private void openEntry(@Nullable CpsEntryBean entry) {
        // activity is null after detach, so a late click opens nothing.
        if (activity != null && entry != null) {
            CommonUtils.startAppByUri(activity, entry.getDeeplink());
        }
    }


    @Override
    public void onClick(View view) {
        if (view == entryView.getEntryBtn()) {
            DebugLogUtil.d(TAG, "onClick [EntryBtn]");
            // When exitHiddenMode reports true, the tap only un-collapses the view and clears the
            // stored flag; otherwise the entry's deeplink is opened.
            boolean exit = entryView.exitHiddenMode();
            if (exit) {
                setHidden(currentDisplayEntry, false);
            } else {
                openEntry(currentDisplayEntry);
            }
        } else if (view == entryView.getCloseBtn()) {
            DebugLogUtil.d(TAG, "onClick [CloseBtn]");
            // Collapses the view first, then stores the flag under the shown entry's id so later
            // refreshes fill it as hidden.
            entryView.setHidden(true);
            setHidden(currentDisplayEntry, true);
        }
    }
}
