package com.fc.Bjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calrarex.arc.EmuActivity;
import com.example.administrator.emu_fba.common.DownloadUtil;
import com.example.administrator.emu_fba.event.DownloadEvent;
import com.example.administrator.emu_fba.model.AppInfo;
import com.example.administrator.emu_fba.model.AppInfoDaoHelper;
import com.example.administrator.emu_fba.util.CommonUtils;
import com.fc.Bjh.launch.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.io.File;

public class DownloadTest extends AppTest {

    /**
     * The last intent handed to another app.
     */
    private Intent lastOtherApp() {
        return host.otherApps.get(host.otherApps.size() - 1);
    }

    @Test
    public void aGameDownloadsWithItsProgressThenStartsTheEmulator() throws Exception {
        backend();
        host.launch();
        // A progress event as the downloader posts it; its downfile must match the listed game's
        // to reach that row.
        AppInfo progress = new AppInfo();
        progress.setDownfile(backend.baseUrl() + "files/ffight.zip");
        progress.setAppStatus(DownloadUtil.STATUS_DOWNLOADING);
        progress.setProgress(42);
        EventBus.getDefault().post(new DownloadEvent(progress));
        host.settle();
        assertTrue(host.screen().contains("#ppv_grid \"42%\""));
        // The tap downloads the whole zip, so the progress view is gone and the row offers
        // install.
        host.tap("快打旋风");
        String screen = host.screen();
        assertFalse(screen.contains("#ppv_grid"));
        assertTrue(screen.contains("#tv_install \"点击安装\""));
        // A tap on a downloaded game starts the emulator with its path.
        host.tap("快打旋风");
        assertTrue(host.front() instanceof EmuActivity);
        assertTrue(host.screen().contains("romPath: " + CommonUtils.getGameDirectoryPath("ffight")));
        assertTrue(new File(CommonUtils.getGameDirectoryPath("ffight")).isFile());
    }

    @Test
    public void anApkGameGoesToTheInstallerAndOpensOnceInstalled() throws Exception {
        backend();
        host.launch();
        // The first tap downloads the apk, the second hands it to the installer.
        host.tap("街机助手");
        host.tap("街机助手");
        assertEquals("application/vnd.android.package-archive", lastOtherApp().getType());
        host.install("com.example.helper");
        // The refresh makes the list check the installed package again, so the row reads open.
        host.pullList();
        assertTrue(host.screen().contains("#tv_install \"打开\""));
        host.tap("街机助手");
        assertEquals("com.example.helper", lastOtherApp().getComponent().getPackageName());
    }

    @Test
    public void theBannerDownloadsItsGameThenStartsTheEmulator() throws Exception {
        backend();
        host.launch();
        // The first tap downloads the banner's game, the second starts it.
        host.tap("banner");
        assertTrue(backend.requests.toString().contains("/files/olds103t.zip"));
        host.tap("banner");
        assertTrue(host.front() instanceof EmuActivity);
        assertTrue(host.screen().contains("romPath: " + CommonUtils.getGameDirectoryPath("olds103t")));
    }

    @Test
    public void theBoxDownloadsFirstUnlessItIsInstalled() throws Exception {
        backend();
        host.launch();
        host.tap("快打旋风");
        AppInfo box = AppInfoDaoHelper.getInstance().getAppByUrl(backend.baseUrl() + "files/OEM.apk");
        AppInfo game = AppInfoDaoHelper.getInstance().getAppByUrl(backend.baseUrl() + "files/ffight.zip");
        // The box was queued before the game and is already on disk.
        assertTrue(box.getDownloadId() < game.getDownloadId());
        assertTrue(DownloadUtil.isDownloaded(box.getSavePath(), box.getDownfile()));
        host.install("com.oem.fbagame");
        // Once the box is installed, another game must not fetch it again.
        backend.requests.clear();
        host.tap("圆桌骑士");
        assertFalse(backend.requests.toString().contains("OEM.apk"));
    }

    @Test
    public void anInstalledBoxOpensWhenTheEmulatorReturns() throws Exception {
        backend();
        host.launch();
        host.tap("banner");
        host.install("com.oem.fbagame");
        host.tap("banner");
        // Coming back from the emulator opens the installed box.
        host.back();
        assertEquals("com.oem.fbagame", lastOtherApp().getComponent().getPackageName());
    }

    @Test
    public void anOptionalUpdateCanBeClosedAndInstalls() throws Exception {
        // 0 here gives the optional dialog with a close button; the forced case passes 1.
        backend().addVersion(4, 0, "新关卡");
        host.launch();
        String screen = host.screen();
        assertTrue(screen.contains("#content_text_new \"更新内容: 新关卡\""));
        assertTrue(screen.contains("#close_button"));
        // The first tap downloads, the second installs.
        host.tap("ip_bar");
        assertTrue(host.screen().contains("#ip_bar \"立即安装\""));
        host.tap("ip_bar");
        assertEquals("application/vnd.android.package-archive", lastOtherApp().getType());
        host.back();
        // Back closes an optional update.
        assertTrue(Host.dialogs().isEmpty());
    }

    @Test
    public void aForcedUpdateHasNoCloseAndStays() throws Exception {
        backend().addVersion(4, 1, "必须更新");
        host.launch();
        assertNull(host.find("close_button"));
        host.back();
        // Back leaves a forced update open.
        assertEquals(1, Host.dialogs().size());
    }

    @Test
    public void aFailedUpdateDownloadOffersTheWebLink() throws Exception {
        backend().addVersion(4, 0, "新关卡");
        host.launch();
        // The update download then fails.
        backend.stop();
        host.tap("ip_bar");
        assertTrue(host.screen().contains("#ip_bar \"失败\""));
        host.tap("tv_web");
        assertEquals(Intent.ACTION_VIEW, lastOtherApp().getAction());
        // The web link carries the offered version, 4.
        assertEquals(backend.baseUrl() + "web/update-4", lastOtherApp().getDataString());
    }

    @Test
    public void withNoUpdateTheSavedUpdateApkIsDeleted() throws Exception {
        backend();
        File apk = new File(Host.app().getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        AppInfo task = new AppInfo();
        // A finished task for the app's own package, as an earlier update leaves it.
        task.setSourceurl(Host.app().getPackageName());
        task.setSavePath(apk.getPath());
        task.setAppStatus(DownloadUtil.STATUS_DOWNLOADED);
        AppInfoDaoHelper.getInstance().saveTask(backend.baseUrl() + "files/update-4.apk", task);
        host.launch();
        // With no update offered, launch deletes the kept apk.
        assertFalse(apk.exists());
    }

    @Test
    public void deletingAZipAlsoRemovesTheFolderUnpackedBesideIt() throws Exception {
        File zip = new File(Host.app().getCacheDir(), "ffight.zip");
        File unpacked = new File(Host.app().getCacheDir(), "ffight");
        assertTrue(zip.createNewFile());
        // The unpacked folder has the zip's name without .zip, with content inside so the delete
        // must recurse.
        assertTrue(new File(unpacked, "ffight").mkdirs());
        CommonUtils.deleteFileOrZip(zip.getPath());
        assertFalse(zip.exists());
        assertFalse(unpacked.exists());
    }
}
