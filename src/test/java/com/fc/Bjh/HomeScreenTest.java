package com.fc.Bjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.example.administrator.emu_fba.view.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends AppTest {

    @Test
    public void startsWithTheDefaultGamesWhenNoBackEndAnswers() {
        host.launch();
        String screen = host.screen();
        // With no back end the default list is shown.
        for (String name : new String[]{"侍魂", "恐龙快打", "傲剑狂刀", "三国战纪 四剑传说"}) {
            assertTrue(name, screen.contains("#tv_name \"" + name + "\""));
        }
        // Counts below ten thousand print in full; larger ones in units of 万 with a plus, as 4万+
        // shows.
        assertTrue(screen.contains("\"6877次下载\""));
        assertTrue(screen.contains("\"4万+次下载\""));
    }

    @Test
    public void showsTitleStartButtonBannerAndTheBackEndsPageInPlaceOfTheDefaults() throws Exception {
        backend();
        host.launch();
        String screen = host.screen();
        assertTrue(screen.contains("#iv_game_icon"));
        assertTrue(screen.contains("#tv_start \"开始游戏\""));
        assertTrue(screen.contains("Banner #banner"));
        assertTrue(screen.contains("#iv_icon"));
        assertTrue(screen.contains("#tv_name \"快打旋风\""));
        // Back end items replace the defaults.
        assertTrue(screen.contains("#tv_count \"1万+次下载\""));
        assertFalse(screen.contains("侍魂"));
    }

    @Test
    public void showsTheCachedPageOneOnTheNextStart() throws Exception {
        backend().stop();
        backend();
        host.launch();
        // With the back end down, the restart must show page 1 from the cache.
        backend.stop();
        host.restart();
        assertTrue(host.screen().contains("#tv_name \"快打旋风\""));
    }

    @Test
    public void pullingDownReloadsPageOne() throws Exception {
        backend();
        host.launch();
        // Cleared so the first request seen is the refresh's.
        backend.requests.clear();
        host.pullList();
        assertTrue(backend.requests.toString(), backend.requests.get(0).startsWith("/home {page=1"));
        assertFalse(host.screen().contains("刷新中..."));
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilThereIsNoMore() throws Exception {
        backend();
        host.launch();
        host.scrollListToEnd();
        assertTrue(backend.requests.toString().contains("/home {page=2"));
        host.scrollListToEnd();
        assertTrue(backend.requests.toString().contains("/home {page=3"));
        // Page 3 is the last, so the footer shows.
        assertTrue(host.screen().contains("\"亲，到底了！\""));
        backend.requests.clear();
        host.scrollListToEnd();
        // After the end no further page is asked for.
        assertFalse(backend.requests.toString().contains("/home"));
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTheWindowExits() {
        host.launch();
        host.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting 2 s lets the window pass, so the next back only warns again.
        host.waitSeconds(2);
        host.back();
        assertTrue(host.front() != null);
        // A back right after a warning exits.
        host.back();
        assertNull(host.front());
    }

    @Test
    public void loadingDialogShowsItsAnimationAndClosesAfterItsDelay() {
        LoadingDialog dialog = LoadingDialog.create(host.launch()).setMessage("加载中");
        dialog.setDelay(1000);
        dialog.show();
        // Focus is given by hand; the animation is checked after it.
        dialog.onWindowFocusChanged(true);
        assertTrue(host.screen().contains("#id_tv_loadingmsg \"加载中\""));
        Drawable frames = dialog.findViewById(R.id.loadingImageView).getBackground();
        assertTrue(((AnimationDrawable) frames).isRunning());
        host.waitSeconds(0.5);
        assertTrue(dialog.isShowing());
        // Shown at 0.5 s, gone by 1.1 s: the 1000 ms delay.
        host.waitSeconds(0.6);
        assertFalse(dialog.isShowing());
    }
}
