package com.fc.Bjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.administrator.emu_fba.common.Constants;
import com.example.administrator.emu_fba.common.IdStorage;
import com.example.administrator.emu_fba.model.HomeInfo;
import com.example.administrator.emu_fba.net.ApiClient;
import com.example.administrator.emu_fba.net.ResponseCallback;
import com.example.administrator.emu_fba.util.AesDecryptor;
import com.example.administrator.emu_fba.util.Md5Util;
import com.fc.Bjh.launch.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BackendTest extends AppTest {

    @Test
    public void theConfigImageSwitchesTheBaseUrlAndItIsKept() throws Exception {
        backend();
        host.launch();
        // The base URL read from the config image is saved at launch.
        assertEquals(backend.baseUrl(), IdStorage.loadBaseUrl(Host.app()));
        Constants.configImageUrl = NOWHERE;
        // With the image now unreachable, the restart can only take the base URL from what was
        // saved.
        host.restart();
        assertEquals(backend.baseUrl(), Constants.baseUrl);
        assertTrue(backend.requests.toString().contains("/home {page=1"));
    }

    @Test
    public void aDamagedConfigImageLeavesTheBaseUrl() throws Exception {
        // An image with no usable config leaves the default base URL.
        Constants.configImageUrl = backend().baseUrl() + "images/ffight.png";
        host.launch();
        assertEquals(IdStorage.DEFAULT_BASE_URL, Constants.baseUrl);
        // Both input that is not Base64 and Base64 that does not decrypt give null, not an
        // exception.
        assertNull(new AesDecryptor().decrypt("not base64 at all!"));
        assertNull(new AesDecryptor().decrypt("c29tZSBvdGhlciBrZXk="));
    }

    @Test
    public void theInstallIsReportedOnce() throws Exception {
        backend();
        host.launch();
        assertTrue(IdStorage.isInstallReported(Host.app()));
        // Cleared so only the restart's requests are checked.
        backend.requests.clear();
        host.restart();
        assertFalse(backend.requests.toString().contains("/install"));
    }

    @Test
    public void aRefreshWithTheBackEndStoppedEndsWithNoMore() throws Exception {
        backend();
        host.launch();
        // The refresh must end with the no-more footer, not stay on its refreshing text.
        backend.stop();
        host.pullList();
        String screen = host.screen();
        assertFalse(screen.contains("刷新中..."));
        assertTrue(screen.contains("\"亲，到底了！\""));
    }

    @Test
    public void failuresReachOnFailureWithTheReason() throws Exception {
        final List<String> errors = new ArrayList<>();
        ResponseCallback<HomeInfo> callback = new ResponseCallback<HomeInfo>() {
            @Override
            public void onSuccess(HomeInfo response) {
                errors.add("success");
            }

            @Override
            public void onFailure(String error) {
                errors.add(error);
            }
        };
        host.launch();
        // Under files/ the home request gets HTTP 404; the reset is what makes the client take the
        // new base URL.
        Constants.baseUrl = backend().baseUrl() + "files/";
        ApiClient.resetBaseUrl();
        ApiClient.getInstance(Host.app()).requestHome(callback, 1);
        // Lets the first callback run before the server goes down, so the second request fails to
        // connect.
        host.settle();
        backend.stop();
        ApiClient.getInstance(Host.app()).requestHome(callback, 1);
        host.settle();
        // Exactly two calls and no onSuccess: each failure arrives once, with its reason.
        assertEquals(2, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("java.io.IOException: HTTP 404"));
        assertTrue(errors.get(1), errors.get(1).contains("ConnectException"));
    }

    @Test
    public void md5IsLowercaseHexOfUtf8() {
        // The non-ASCII name checks that the text is hashed as UTF-8.
        assertEquals("0e01a81c563af4d9bad43d08ce87360b", Md5Util.md5("街机A"));
    }
}
