/*
 * Replacement (maker SDK, not served): the news feed. It lists the items of the reward-server
 * replacement's feed endpoint for one position id, a page at a time, and opens a tapped item's page
 * in the host app's detail activity: the activity in its manifest that extends this SDK's page.
 * A news item's page gets the host's extras (SmartInfoEventCallback.getExtra), so the host's page
 * can count the reading. A video item is counted here instead: when the feed comes back, the time
 * away, up to the video's length, is reported as played ("vstart"/"vcomplete" and
 * onVideoPlayComplete).
 */
package com.smart.system.infostream;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.system.infostream.common.network.ContentApi;
import com.smart.system.infostream.ui.BaseDetailActivity;
import com.smart.system.infostream.ui.webDetail.SmartInfoDetailActivity;
import com.smart.system.infostream.ui.webNativeDetail.WebNativeDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SmartInfoWidget extends BaseAdapter implements ISmartInfoWidget, AbsListView.OnScrollListener {
    private static final int REQUEST_DETAIL = 0x51;

    private final Activity activity;
    private final SmartInfoWidgetParams params;
    private final List<Item> items = new ArrayList<>();
    private final FrameLayout rootView;
    private final ListView listView;
    private final TextView stateView;
    private int loadedPage;
    private boolean loading;
    private boolean lastPage;
    private boolean destroyed;
    private Item openedItem;
    private long openedAt;

    private static class Item {
        String id;
        String title;
        String url;
        boolean video;
        int durationSec;
    }

    SmartInfoWidget(Activity activity, SmartInfoWidgetParams params) {
        this.activity = activity;
        this.params = params;
        rootView = new FrameLayout(activity);
        rootView.setBackgroundColor(params.darkStyle ? 0xFF1E1E1E : 0xFFFFFFFF);
        listView = new ListView(activity);
        listView.setDivider(params.dividerStyle == 0 ? null : new ColorDrawable(params.darkStyle ? 0xFF333333 : 0xFFE5E5E5));
        listView.setDividerHeight(params.dividerStyle == 0 ? 0 : 1);
        listView.setAdapter(this);
        listView.setOnItemClickListener((parent, view, position, id) -> open(items.get(position)));
        listView.setOnScrollListener(this);
        rootView.addView(listView, new FrameLayout.LayoutParams(-1, -1));
        stateView = new TextView(activity);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(0xFF999999);
        stateView.setOnClickListener(v -> load(1));
        rootView.addView(stateView, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void create() {
        load(1);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Back from a page this feed opened: a video item's play is reported now.
     */
    @Override
    public void resume() {
        InfoStreamManager manager = InfoStreamManager.getInstance();
        if (manager.isJumpOtherPage(params.posId)) {
            manager.setIsJumpOtherPage(params.posId, false);
            if (openedItem != null && openedItem.video) {
                reportPlay(openedItem, SystemClock.elapsedRealtime() - openedAt);
            }
        }
        openedItem = null;
    }

    /**
     * The list runs nothing while hidden, so pausing and stopping have nothing to hold.
     */
    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /**
     * The feed has no page of its own to go back from.
     */
    @Override
    public boolean onBackPressed(boolean back) {
        return false;
    }

    private void load(int page) {
        if (loading) {
            return;
        }
        loading = true;
        showState("加载中…");
        boolean personal = !params.pureMode && SmartInfoStream.isPersonalRecommend(activity);
        String path = "/api/reward/feed/list.do?posId=" + Uri.encode(params.posId) + "&page=" + page
                + "&personal=" + (personal ? 1 : 0);
        ContentApi.get(path, data -> {
            loading = false;
            if (destroyed) {
                return;
            }
            if (!(data instanceof JSONArray)) {
                showState("加载失败，点击重试");
                return;
            }
            int added = addItems((JSONArray) data);
            // A page with nothing new ends the list.
            lastPage = added == 0;
            loadedPage = page;
            showState("暂无内容");
            notifyDataSetChanged();
        });
    }

    private int addItems(JSONArray array) {
        int added = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null || indexOf(json.optString("id")) >= 0) {
                continue;
            }
            Item item = new Item();
            item.id = json.optString("id");
            item.title = json.optString("title");
            item.url = json.optString("url");
            item.video = json.optBoolean("video");
            item.durationSec = json.optInt("durationSec");
            items.add(item);
            added++;
        }
        return added;
    }

    private int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The text shows only while the list is empty; a failure can be tapped to retry.
     */
    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        stateView.setClickable(!loading);
    }

    private void open(Item item) {
        Intent intent = BaseDetailActivity.newIntent(activity, detailPage(), item.url, params.posId);
        SmartInfoEventCallback callback = params.eventCallback;
        Bundle extra = callback == null ? null : callback.getExtra();
        if (extra != null && !item.video) {
            intent.putExtras(extra);
        }
        InfoStreamManager.getInstance().setIsJumpOtherPage(params.posId, true);
        openedItem = item;
        openedAt = SystemClock.elapsedRealtime();
        if (item.video) {
            reportStatus("vstart", item, 0);
        }
        activity.startActivityForResult(intent, REQUEST_DETAIL);
    }

    private void reportPlay(Item item, long awayMs) {
        long durationMs = item.durationSec * 1000L;
        long playMs = Math.min(awayMs, durationMs);
        reportStatus("vcomplete", item, playMs);
        if (params.eventCallback != null) {
            params.eventCallback.onVideoPlayComplete(item.id, durationMs, playMs);
        }
    }

    private void reportStatus(String act, Item item, long playMs) {
        if (params.eventCallback == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("act", act);
        data.put("contentId", item.id);
        data.put("vduration", item.durationSec);
        data.put("vprogress", (int) (playMs / 1000));
        params.eventCallback.onLpContentStatus(data);
    }

    /**
     * The pure feed opens this SDK's own page; other feeds open the host's subclass of the chosen
     * page, or this SDK's page when the host has none.
     */
    private Class<?> detailPage() {
        if (params.pureMode) {
            return SmartInfoDetailActivity.class;
        }
        Class<?> page = Boolean.FALSE.equals(params.useBaiduNewsDetailPage)
                ? WebNativeDetailActivity.class : SmartInfoDetailActivity.class;
        try {
            ActivityInfo[] declared = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : declared) {
                try {
                    Class<?> declaredClass = Class.forName(info.name, false, activity.getClassLoader());
                    if (declaredClass != page && page.isAssignableFrom(declaredClass)) {
                        return declaredClass;
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    // Declared but not in this build: it cannot be the page.
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The running app is always installed.
        }
        return page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        if (!loading && !lastPage && loadedPage > 0 && totalCount > 0 && firstVisible + visibleCount >= totalCount) {
            load(loadedPage + 1);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        float dp = activity.getResources().getDisplayMetrics().density;
        row.setPadding((int) (16 * dp), (int) (14 * dp), (int) (16 * dp), (int) (14 * dp));
        row.setTextSize(17 * FontScaleSetting.getInstance().getFontScale(activity));
        row.setTextColor(params.darkStyle ? 0xFFE0E0E0 : 0xFF222222);
        Item item = items.get(position);
        row.setText(item.video ? String.format(Locale.US, "%s\n视频 · %d:%02d", item.title,
                item.durationSec / 60, item.durationSec % 60) : item.title);
        return row;
    }
}
