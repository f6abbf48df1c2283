/*
 * Lists local video files in a two-column grid and opens a tapped one in VideoPlayerActivity, once
 * storage access is granted. From Android R on, access means all-files access, which is requested
 * by opening the system settings screen. Before R, it means the write-storage runtime permission.
 * Both routes use request code 2001. Their results, and any resume that follows a pause, re-check
 * access, hide the permission tip and reload the list. Loading runs on a worker thread and is
 * delivered on the main thread, and the refreshing flag drops a reload that starts while another
 * is running. The view tree is inflated once and kept in rootView.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.main;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.activity.VideoPlayerActivity;
import com.smart.app.jijia.xin.light.worldStory.ui.adapter.VideoMediaRvAdapter;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.widget.SpacesItemDecoration;
import com.smart.system.commonlib.base.BaseFragment;
import com.smart.system.commonlib.Callback;
import com.smart.system.commonlib.media.VideoMedia;
import com.smart.system.commonlib.media.VideoMediaQuery;
import com.smart.system.commonlib.DrawableUtil;
import com.smart.app.jijia.xin.light.worldStory.R;

import java.io.File;
import java.util.List;

public class VideoMediaFragment extends BaseFragment {
    private FrameLayout permissionTipContainer;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Set by onPause so that onResume re-checks access only on a resume that follows a pause, such
     * as coming back from the settings screen, and not on the first one.
     */
    private boolean paused = false;
    private ViewGroup emptyView;
    private TextView messageText;
    /**
     * True from the start of a load until its main-thread callback has run; a refresh attempted
     * meanwhile is dropped, not queued.
     */
    private boolean refreshing = false;

    private static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Bound to the main looper so that loaded results reach views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoMediaRvAdapter adapter;

    // Queries local videos on a worker thread and delivers the result on the main thread
    private void loadVideos(@NonNull Callback<List<VideoMedia>> callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<VideoMedia> videoList = VideoMediaQuery.queryVideos(MyApplication.getContext(), 0, 1000);
                // The callback, given the list through setArg, is posted as a Runnable, so
                // refreshVideos' handling of the data runs on the main thread.
                mainHandler.post(callback.setArg(videoList));
            }
        }).start();
    }

    private boolean hasStoragePermission() {
        // From R on, only all-files access counts. Below R, only the write permission is checked,
        // although both storage permissions are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int writePermission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return writePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only emptyView has this listener. When access is already granted, for example while
            // the "no videos" text is shown, a tap does nothing.
            if(v == emptyView){
                boolean granted = hasStoragePermission();
                DebugLogUtil.e(logTag, "click granted[%s]", granted);
                if(!granted){
                    requestPermissions();
                }
            }
        }
    };

    /**
     * Non-null exactly while the tip is inside permissionTipContainer; the show and hide methods
     * use it to avoid adding the tip twice or removing it when it is absent.
     */
    private View permissionTipView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            // Inflated without a parent, so it is not attached here; later calls return the same
            // kept view.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_layout, null, false);
            permissionTipContainer = rootView.findViewById(R.id.reqPerContainer);
            recyclerView = rootView.findViewById(R.id.recyclerView);
            emptyView = rootView.findViewById(R.id.ll_content);
            messageText = rootView.findViewById(R.id.tvMsg);
            emptyView.setOnClickListener(clickListener);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created here, and it must exist before refreshVideos' callback calls
        // setData.
        setupRecyclerView();

        boolean granted = hasStoragePermission();
        DebugLogUtil.d(logTag, "onViewCreated granted:"+granted);
        if(granted){
            refreshVideos();
        }
        else{
            // Without access, no request is made yet; the empty view shows a tap prompt, and
            // clickListener starts the request.
            updateContentState(false, "点击获取读取存储器权限");
        }
    }

    private void hidePermissionTips(){
        if(permissionTipView != null){
            DebugLogUtil.d(logTag, "hideReqPermissionTips");
            // Removing the view and clearing the reference together keeps the invariant on
            // permissionTipView.
            permissionTipContainer.removeView(permissionTipView);
            permissionTipView = null;
        }
    }

    private void setupRecyclerView() {
        // The span of 2 matches the column count of 2 passed to SpacesItemDecoration, which spaces
        // items by 8dp.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacesItemDecoration(com.smart.app.jijia.xin.light.worldStory.DensityUtils.dipToPx(getContext(), 8), 2));

        this.adapter = new VideoMediaRvAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        this.adapter.setOnItemClickListener(new VideoMediaRvAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, VideoMedia videoMedia) {
                DebugLogUtil.d(logTag, "onItemClick position:"+position+", videoMedia:"+videoMedia);
                // Each tapped item goes straight to playVideo with its VideoMedia.
                playVideo(videoMedia);
            }
        });
    }

    private void refreshVideos() {
        // A second call during a load returns at once, so the list shown reflects the first load.
        if(refreshing){
            DebugLogUtil.d(logTag, "refreshVideos mIsRefreshing return");
            return;
        }
        DebugLogUtil.d(logTag, "refreshVideos ==start==");
        refreshing = true;

        loadVideos(new Callback<List<VideoMedia>>() {
            @Override
            public void call(@Nullable List<VideoMedia> data) {
                DebugLogUtil.d(logTag, "onViewCreated video list:"+data);

                // A non-empty result shows the grid and hands the list to the adapter. An empty
                // result, as judged by CommonUtils.isEmpty, shows the empty view with its own
                // text.
                if(!CommonUtils.isEmpty(data)) {
                    updateContentState(true, null);
                    adapter.setData(data);
                }
                else {
                    updateContentState(false, "没有视频文件哦");
                }
                // Cleared only after the views are updated, so a refresh requested from within
                // this callback's effects still counts as overlapping.
                refreshing = false;
                DebugLogUtil.d(logTag, "refreshVideos ==end==");
            }
        });
    }

    /**
     * Exactly one of the grid and the empty view is visible afterwards. The tip text is set only
     * in the no-content case, and a null tip clears the text.
     */
    private void updateContentState(boolean hasContent, @Nullable String tip){
        if(hasContent){
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            messageText.setText(tip);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the settings screen or the permission dialog passes through a pause, so
        // access is re-read here. When access is granted, the list reloads; otherwise only the tip
        // is shown, without asking again.
        if(paused){
            paused = false;
            boolean granted = hasStoragePermission();
            DebugLogUtil.d(logTag, "setUserVisibleHint granted:"+granted);

            if(granted){
                refreshVideos();
            }
            else{
                // Showing the tip inflates layout from the fragment's context, so this is done
                // only while the fragment is attached.
                if(isAdded() && !isDetached()) {
                    showPermissionTipsIfNeeded();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLogUtil.e(logTag, "onRequestPermissionsResult requestCode[%d], permissions:%s, grantResults:%s", requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 2001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result is checked, which is the write permission, the first entry of
            // storagePermissions.
            hidePermissionTips();
            refreshVideos();
        }
    }

    private void requestPermissions() {
        FragmentActivity activity = getActivity();
        if(activity == null ){
            return;
        }

        // From R on, the tip is shown and the settings screen is opened, and the outcome arrives
        // in onActivityResult. If all-files access is already granted, nothing happens.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isStorageManager = Environment.isExternalStorageManager();
            DebugLogUtil.e(logTag, "requestPermissions %s", isStorageManager);
            if (!isStorageManager) {
                showPermissionTips();
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                try {
                    // If no activity handles the settings intent, the exception is swallowed, and
                    // the tip stays shown with no screen opened.
                    startActivityForResult(intent, 2001);
                } catch (ActivityNotFoundException e) {
                }
            }
        }
        else{
            showPermissionTips();
            // An ActivityNotFoundException is swallowed, and the tip stays shown. The fragment's own
            // request, so that the result comes to onRequestPermissionsResult here.
            try {
                requestPermissions(storagePermissions, 2001);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLogUtil.e(logTag, "onActivityResult requestCode[%d], resultCode[%d], %s", requestCode, resultCode, data);
        if (requestCode == 2001) {
            // resultCode is not used; access is decided by reading it again, so a grant counts
            // however the settings screen was closed.
            boolean granted = hasStoragePermission();
            DebugLogUtil.d(logTag, "onActivityResult granted:"+granted);
            if(granted){
                hidePermissionTips();
                refreshVideos();
            }
        }
    }

    private void showPermissionTips() {
        if (permissionTipView == null) {
            DebugLogUtil.d(logTag, "showReqPermissionTips");
            // With attachToRoot set to true, inflate returns the container, so the tip's own root
            // is found by its id afterwards.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_require_permission_tips, permissionTipContainer, true);
            permissionTipView = view.findViewById(R.id.reqPer);
            // The cast holds because the container is a FrameLayout, whose layout params extend
            // MarginLayoutParams; the tip is pushed 20dp down.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) permissionTipView.getLayoutParams();
            lp.topMargin = DrawableUtil.dp2px(getContext(), 20);
            permissionTipView.setLayoutParams(lp);

            TextView desView = view.findViewById(R.id.tvDesc);
            TextView titleText = view.findViewById(R.id.tvTitle);

            titleText.setText("手机存储权限使用说明");
            desView.setText("当您需要使用播放本地视频时，我们读取您设备上的本地视频媒体文件");
        }
    }

    private void showPermissionTipsIfNeeded() {
        FragmentActivity activity = getActivity();
        if(activity == null ){
            return;
        }
        // Unlike requestPermissions, this only shows the tip and never opens a request. Below R,
        // the caller has already found access missing, so the tip is shown unconditionally.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isStorageManager = Environment.isExternalStorageManager();
            DebugLogUtil.e(logTag, "requestPermissions %s", isStorageManager);
            if (!isStorageManager) {
                showPermissionTips();
            }
        }
        else{
            showPermissionTips();
        }
    }

    private void playVideo(VideoMedia videoMedia) {
        // A file URI with the path encoded, so that a '#' or '?' in a file name stays in the path.
        Uri uri = Uri.fromFile(new File(videoMedia.getPath()));

        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
        intent.setDataAndType(uri, "video/*");
        intent.putExtra(Intent.EXTRA_TITLE, videoMedia.getTitle());
        intent.putExtra(android.provider.MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        intent.putExtra("caller", "com.smart.app.jijia.xin.light.worldStory");
        getActivity().startActivity(intent);
    }
}
