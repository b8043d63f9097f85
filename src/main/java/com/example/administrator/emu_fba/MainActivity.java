package com.example.administrator.emu_fba;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.FutureTarget;
import com.example.administrator.emu_fba.adapter.HomeGridAdapter;
import com.example.administrator.emu_fba.common.BoxConfig;
import com.example.administrator.emu_fba.common.Constants;
import com.example.administrator.emu_fba.common.IdStorage;
import com.example.administrator.emu_fba.common.JsonParser;
import com.example.administrator.emu_fba.common.thread.ThreadPoolHolder;
import com.example.administrator.emu_fba.model.AppInfo;
import com.example.administrator.emu_fba.model.AppInfoDaoHelper;
import com.example.administrator.emu_fba.model.DataInfo;
import com.example.administrator.emu_fba.model.DataInfoDaoHelper;
import com.example.administrator.emu_fba.model.HomeInfo;
import com.example.administrator.emu_fba.model.InstallInfo;
import com.example.administrator.emu_fba.model.UpdateInfo;
import com.example.administrator.emu_fba.net.ApiClient;
import com.example.administrator.emu_fba.net.BannerImageLoader;
import com.example.administrator.emu_fba.net.ResponseCallback;
import com.example.administrator.emu_fba.registry.ActivityRegistry;
import com.example.administrator.emu_fba.util.AesDecryptor;
import com.example.administrator.emu_fba.util.AnalyticsUtils;
import com.example.administrator.emu_fba.util.ApkInstaller;
import com.example.administrator.emu_fba.util.AppInfoConverter;
import com.example.administrator.emu_fba.util.AppUtils;
import com.example.administrator.emu_fba.util.BitmapDisplayer;
import com.example.administrator.emu_fba.util.CommonUtils;
import com.example.administrator.emu_fba.util.FileDownloader;
import com.example.administrator.emu_fba.util.ImageLoader;
import com.example.administrator.emu_fba.util.Logger;
import com.example.administrator.emu_fba.util.ToastUtils;
import com.example.administrator.emu_fba.util.ZipUtils;
import com.example.administrator.emu_fba.view.UpdateDialog;
import com.fc.Bjh.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnBannerListener {
    private static UpdateDialog updateDialog = null;
    @BindView(R.id.xrv)
    XRecyclerView xrv;
    @BindString(R.string.app_start_game)
    String startGame;
    @BindString(R.string.app_ready_game)
    String readyGame;
    @BindView(R.id.tv_start)
    TextView tv_start;
    List<HomeInfo.DataBean.BannerBean> banners;
    HomeGridAdapter gridAdapter;
    List<AppInfo> apps = new ArrayList<>();
    private DataInfoDaoHelper dataInfoDaoHelper = new DataInfoDaoHelper();
    private int bannerPosition = 0;
    private int pageIndex = 1;
    private ViewHolder headerHolder;
    //touming Title beign
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_game_icon)
    ImageView ivGameIcon;
    @BindView(R.id.ll_start)
    FrameLayout llStart;
    @BindView(R.id.appbarlayout)
    AppBarLayout appbarlayout;
    //touming Title end
    private FutureTarget<File> bannerImageRequest;

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.baseUrl = IdStorage.loadBaseUrl(App.getContext());
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        initGameResources();
        ImageLoader.loadResourceImage(R.drawable.game_icon, ivGameIcon);
        final Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getAppResources(), R.drawable.game_icon);
        BitmapDisplayer.show(bitmap, ivBg);
//透明Title
        final int changeTip = -(int) getResources().getDimension(R.dimen.change_tip_height);
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Logger.info("verticalOffset" + verticalOffset + " changeTip" + changeTip);
                llStart.getBackground().mutate().setAlpha((int) Math.rint(255 * verticalOffset * 1f / changeTip));
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        View header = View.inflate(this, R.layout.main_xrv_header, null);
        headerHolder = new ViewHolder(header);
        xrv.setLayoutManager(layoutManager);
        xrv.setLoadingMoreEnabled(true);
        xrv.setRefreshProgressStyle(22);
        xrv.setLoadingMoreProgressStyle(22);
        xrv.setPullRefreshEnabled(true);
        xrv.addHeaderView(header);
        xrv.setFootViewText("正在加载...", "亲，到底了！");
        xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                ApiClient.getInstance(MainActivity.this).requestHome(homeCallback, pageIndex);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                ApiClient.getInstance(MainActivity.this).requestHome(homeCallback, pageIndex);
            }
        });
        tv_start.setOnClickListener(this);
        gridAdapter = new HomeGridAdapter(this, apps);
        xrv.setAdapter(gridAdapter);
        gridAdapter.setOffset(xrv.getHeaders_includingRefreshCount());
        String json = IdStorage.loadHomeCache(getApplication());
        if (TextUtils.isEmpty(json)) {
            json = "{\n" +
                    "\t\"code\": 1,\n" +
                    "\t\"message\": \"success\",\n" +
                    "\t\"data\": {\n" +
                    "\t\t\"tuijian\": [{\n" +
                    "\t\t\t\"downfile\": \"http:\\/\\/files.example:8070\\/fba\\/samsho.zip\",\n" +
                    "\t\t\t\"picture\": \"http://images.example/\\/uploads\\/thumb\\/2018\\/0827\\/153537470550691.png\",\n" +
                    "\t\t\t\"is_Emu\": \"true\",\n" +
                    "\t\t\t\"sourceurl\": \"samsho\",\n" +
                    "\t\t\t\"name\": \"侍魂\",\n" +
                    "\t\t\t\"title\": \"侍魂\",\n" +
                    "\t\t\t\"logo\": \"http://images.example/\\/newUploadfile\\/2018\\/29\\/152531565233217.jpg\",\n" +
                    "\t\t\t\"id\": 28941,\n" +
                    "\t\t\t\"size\": \"8MB\",\n" +
                    "\t\t\t\"downloadcount\": 6877,\n" +
                    "\t\t\t\"tagname\": \"街机,对战,动作\",\n" +
                    "\t\t\t\"viewnum\": 898\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"downfile\": \"http:\\/\\/files.example:8070\\/fba\\/dino.zip\",\n" +
                    "\t\t\t\"picture\": \"http://images.example/\\/uploads\\/20180914\\/153691963367524.jpg\",\n" +
                    "\t\t\t\"is_Emu\": \"true\",\n" +
                    "\t\t\t\"sourceurl\": \"dino\",\n" +
                    "\t\t\t\"name\": \"恐龙快打\",\n" +
                    "\t\t\t\"title\": \"恐龙快打\",\n" +
                    "\t\t\t\"logo\": \"http://images.example/\\/uploads\\/20180914\\/153691963216800.png\",\n" +
                    "\t\t\t\"id\": 3144087,\n" +
                    "\t\t\t\"size\": \"\",\n" +
                    "\t\t\t\"downloadcount\": 8787,\n" +
                    "\t\t\t\"tagname\": \"\",\n" +
                    "\t\t\t\"viewnum\": null\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"downfile\": \"http:\\/\\/files.example:8070\\/fba\\/killbld.zip\",\n" +
                    "\t\t\t\"picture\": \"http://images.example/\\/uploads\\/20180918\\/153725457821219.jpg\",\n" +
                    "\t\t\t\"is_Emu\": \"true\",\n" +
                    "\t\t\t\"sourceurl\": \"killbld\",\n" +
                    "\t\t\t\"name\": \"傲剑狂刀\",\n" +
                    "\t\t\t\"title\": \"傲剑狂刀\",\n" +
                    "\t\t\t\"logo\": \"http://images.example/\\/uploads\\/20180918\\/153725457820301.png\",\n" +
                    "\t\t\t\"id\": 3144416,\n" +
                    "\t\t\t\"size\": \"\",\n" +
                    "\t\t\t\"downloadcount\": 43697,\n" +
                    "\t\t\t\"tagname\": \"街机,格斗,对战\",\n" +
                    "\t\t\t\"viewnum\": null\n" +
                    "\t\t}, {\n" +
                    "\t\t\t\"downfile\": \"http:\\/\\/files.example:8070\\/fba\\/kovshsjcs.zip\",\n" +
                    "\t\t\t\"picture\": \"http://images.example/\\/uploads\\/20180918\\/153725829483925.jpg\",\n" +
                    "\t\t\t\"is_Emu\": \"true\",\n" +
                    "\t\t\t\"sourceurl\": \"kovshsjcs\",\n" +
                    "\t\t\t\"name\": \"三国战纪 四剑传说\",\n" +
                    "\t\t\t\"title\": \"三国战纪 四剑传说\",\n" +
                    "\t\t\t\"logo\": \"http://images.example/\\/uploads\\/20180918\\/153725829445615.png\",\n" +
                    "\t\t\t\"id\": 3144435,\n" +
                    "\t\t\t\"size\": \"\",\n" +
                    "\t\t\t\"downloadcount\": 87973,\n" +
                    "\t\t\t\"tagname\": \"\",\n" +
                    "\t\t\t\"viewnum\": null\n" +
                    "\t\t}],\n" +
                    "\t\t\"Box_downfile\": \"http:\\/\\/box.example:8070\\/oem\\/OEM.apk\",\n" +
                    "\t\t\"Box_baoming\": \"com.oem.fbagame\",\n" +
                    "\t\t\"banner\": [{\n" +
                    "\t\t\t\"id\": \"30476\",\n" +
                    "\t\t\t\"title\": \"西游释厄传\",\n" +
                    "\t\t\t\"game_link\": \"http:\\/\\/files.example:8070\\/fba\\/olds103t.zip\",\n" +
                    "\t\t\t\"picture\": \"http://images.example/\\/uploads\\/thumb\\/2018\\/1102\\/154110260740426.png\",\n" +
                    "\t\t\t\"baoming\": \"olds103t\"\n" +
                    "\t\t}]\n" +
                    "\t}\n" +
                    "}";
        }
        handleHomeInfo(JsonParser.fromJson(json, HomeInfo.class));

        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @RequiresApi(api = 19)
            @Override
            public void run() {
                Logger.info("time AES start=" + System.currentTimeMillis());
                bannerImageRequest = ImageLoader.downloadFile(MainActivity.this, Constants.configImageUrl + "?" + System.currentTimeMillis());
                if (bannerImageRequest != null) {
                    try {
                        File configImage = bannerImageRequest.get();
                        Logger.info("time AES getFile=" + System.currentTimeMillis());
                        if (configImage != null) {
                            String configText = CommonUtils.readFileAsString(configImage);
                            // the encrypted server address follows the last "+/+/+/" marker in the file
                            int index = configText == null ? -1 : configText.lastIndexOf("+/+/+/");
                            if (index != -1 && index + 6 < configText.length()) {
                                String encryptedUrl = configText.substring(index + 6);
                                Logger.info("time AES substring=" + System.currentTimeMillis());
                                String decryptedUrl = new AesDecryptor().decrypt(encryptedUrl);
                                Logger.info("time AES decrypt=" + System.currentTimeMillis());
                                if (!TextUtils.isEmpty(decryptedUrl) && decryptedUrl.startsWith("http")) {
                                    Constants.baseUrl = decryptedUrl;
                                    ApiClient.resetBaseUrl();
                                    IdStorage.saveBaseUrl(App.getContext(), decryptedUrl);
                                }
                                Logger.info("解密后：" + decryptedUrl);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("time AES request=" + System.currentTimeMillis());
                        checkUpdate();
                    }
                });
            }
        });
        ActivityRegistry.register(gridAdapter);
    }

    private void checkUpdate() {
        reportInstall();
        removeStaleApps();
        ResponseCallback<UpdateInfo> updateCallback = new ResponseCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo response) {
                //是否取消更新
                boolean cancel;
                if (response != null && response.getCode() == 1 && response.getData() != null) {
                    UpdateInfo.DataBean data = response.getData();
                    if (data.getIs_update() == 1) {
                        //强制更新
                        if (data.getIs_force() == 1) {
                            cancel = false;
                        } else {
                            cancel = true;
                        }
                        updateDialog = new UpdateDialog(MainActivity.this);
                        updateDialog.setCancelable(cancel);
                        updateDialog.setCanceledOnTouchOutside(cancel);
                        if (isFinishing()) {
                            return;
                        }
                        updateDialog.show();
                        ActivityRegistry.register(updateDialog);
                        updateDialog.setUpdateInfo("更新内容: " + data.getUpdate_log(),
                                data.getDownlurl(), data.getVersioncode(), data.getBackupurl());
                        updateDialog.setCloseVisible(cancel);
                        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (ActivityRegistry.isRegistered(dialog)) {
                                    ActivityRegistry.unregister(dialog);
                                }
                            }
                        });
                    } else {
                        deleteSavedApk();
                    }
                }
                if (response == null || response.getCode() == 0) {
                    deleteSavedApk();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        };
        ApiClient.getInstance(this).requestUpdate(updateCallback);
        ApiClient.getInstance(this).requestHome(homeCallback, pageIndex);
    }

    /**
     * 删除已下载的APK
     */
    private void deleteSavedApk() {
        String packageName = getPackageName();
        AppInfo appInfo = AppInfoDaoHelper.getInstance().getAppByPackageName(packageName);
        if (appInfo != null) {
            CommonUtils.deleteFileOrZip(appInfo.getSavePath());
        }
    }

    private void removeStaleApps() {
        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<DataInfo> allApp = dataInfoDaoHelper.getAllApp();
                if (allApp != null && allApp.size() > 0) {
                    for (DataInfo dataInfo : allApp) {
                        if (dataInfo.getStartTime() != App.getLaunchInfo().getAppStartTime()) {
                            ApiClient.getInstance(App.getContext()).requestDelete(new DeleteAppCallback(dataInfo.getStartTime()), dataInfo);
                        }
                    }
                }
            }
        });
    }

    private void reportInstall() {
        if (!IdStorage.isInstallReported(getApplication())) {
            String installId = IdStorage.loadInstallId(getApplication());
            if (TextUtils.isEmpty(installId)) {
                installId = String.valueOf(System.currentTimeMillis());
                IdStorage.saveInstallId(getApplication(), installId);
            }
            ApiClient.getInstance(this).requestInstall(new ResponseCallback<InstallInfo>() {
                @Override
                public void onSuccess(InstallInfo response) {
                    if (response != null && (response.getCode() == 200 || response.getCode() == 501)) {
                        IdStorage.setInstallReported(App.getContext(), true);
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            }, installId);
        }
    }

    /**
     * 初始化 游戏 所需要的资源
     * 检查游戏是否存在
     * 不存在则获取游戏压缩包并解压缩
     */
    private void initGameResources() {
        if (!CommonUtils.isGameDirectoryExists(Constants.getGameName())) {
            tv_start.setEnabled(false);
            tv_start.setText(readyGame);
            //异步下载

            ThreadPoolHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String filePath = CommonUtils.getExternalFilePath(Constants.getGameName() + ".zip");
                    FileDownloader.download(getApplicationContext(), Constants.getGameName() + ".zip", filePath);
                    File file = new File(filePath);
                    if (file == null) {
                        setStartEnabled(false);
                        return;
                    }
                    // 解压
                    if (ZipUtils.unzip(filePath, filePath.substring(0, filePath.lastIndexOf("/")))) {
                        file.delete();
                        setStartEnabled(true);
                    } else {
                        setStartEnabled(false);
                        ToastUtils.showToast(getApplication(), "初始化失败，请重试！");
                    }
                }
            });
        }
    }

    private void setStartEnabled(final boolean enabled) {
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                tv_start.setEnabled(enabled);
                tv_start.setText(enabled ? startGame : readyGame);
            }
        });
    }

    private void handleHomeInfo(HomeInfo homeInfo) {
        if (homeInfo != null && homeInfo.getData() != null) {
            // 加载banner数据
            banners = homeInfo.getData().getBanner();
            List<AppInfo> apps = homeInfo.getData().getTuijian();
            if (banners != null && banners.size() > 0) {
                initBanner();
            }
            // 加载首页游戏推荐列表
            showApps(apps);
            if (!TextUtils.isEmpty(homeInfo.getData().getBox_baoming())) {
                BoxConfig.boxPackageName = homeInfo.getData().getBox_baoming();
            }
            if (!TextUtils.isEmpty(homeInfo.getData().getBox_downfile())) {
                BoxConfig.boxDownloadUrl = homeInfo.getData().getBox_downfile();
            }
        }
    }

    private void showApps(List<AppInfo> result) {
        if (result != null && result.size() > 0) {
            if (pageIndex == 1) {
                apps.clear();
            }
            apps.addAll(AppInfoConverter.convertList(result));
        } else {
            xrv.setNoMore(true);
        }
        gridAdapter.refresh();
    }

    private void initBanner() {
        headerHolder.banner.setImageLoader(new BannerImageLoader());
        headerHolder.banner.setImages(banners);
        headerHolder.banner.setBannerAnimation(Transformer.DepthPage);
        headerHolder.banner.isAutoPlay(true);
        headerHolder.banner.setOnBannerListener(this);
        headerHolder.banner.setDelayTime(3000);
        headerHolder.banner.setOffscreenPageLimit(5);
        headerHolder.banner.setIndicatorGravity(7);
        headerHolder.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bannerPosition = position;
                Logger.info("OnBannerClick position=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        headerHolder.banner.start();
    }

    private ResponseCallback<HomeInfo> homeCallback = new ResponseCallback<HomeInfo>() {

        @Override
        public void onSuccess(HomeInfo response) {
            xrv.refreshComplete();
            xrv.loadMoreComplete();
            handleHomeInfo(response);
            if (response != null && response.getData() != null) {
                if (pageIndex == 1) {
                    IdStorage.saveHomeCache(getApplication(), JsonParser.toJson(response));
                }
            }
        }

        @Override
        public void onFailure(String error) {
            xrv.refreshComplete();
            xrv.loadMoreComplete();
            xrv.setNoMore(true);
        }
    };

    @Override
    protected void onDestroy() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = null;
        if (gridAdapter != null && ActivityRegistry.isRegistered(gridAdapter)) {
            ActivityRegistry.unregister(gridAdapter);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.calrarex.arc.EmuActivity");
                //判断是否有该模块
                if (getPackageManager().resolveActivity(intent, 0) == null) {
                    ToastUtils.showToast(MainActivity.this, "安装出错，请重新安装!");
                    return;
                }
                String gameDirectory = CommonUtils.getGameDirectoryPath(Constants.getGameName());
                if (CommonUtils.isGameDirectoryExists(Constants.getGameName())) {
                    CommonUtils.startEmuActivity(getApplication(), gameDirectory);
                } else {
                    initGameResources();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == 1001) {
            if (BoxConfig.isBoxConfigured() && CommonUtils.isGameBoxInstalled()) {
                // 如果盒子已安装，则跳转盒子
                ApkInstaller.install(getApplication(), BoxConfig.boxPackageName);
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {
        if (banners != null && banners.size() > bannerPosition) {
            AppInfo appInfo = CommonUtils.bannerToAppInfo(banners.get(bannerPosition));
            AppInfo app = AppInfoConverter.toAppInfo(appInfo, AppInfoDaoHelper.getInstance());
            if (app != null) {
                AppInfoConverter.launch(app, this);
            }
        }
    }

    private long lastBackPressTime;


    //连按两下退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < 1500) {
                ((App) getApplication()).exitApp();
                finish();
            } else {
                ToastUtils.showToastRes(this, R.string.warn_exit_hint);
            }
            lastBackPressTime = currentTime;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    static class ViewHolder {
        @BindView(R.id.banner)
        Banner banner;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static class DeleteAppCallback extends ResponseCallback<InstallInfo> {
        private long startTime;

        public DeleteAppCallback(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void onSuccess(InstallInfo response) {
            if (response != null) {
                DataInfoDaoHelper.getInstance().deleteAppByStartTime(startTime);
            }
        }

        @Override
        public void onFailure(String error) {

        }
    }


}
