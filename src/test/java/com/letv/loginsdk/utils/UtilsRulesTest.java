package com.letv.loginsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.LetvLoginSdkManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** Input formats, the image cache and the network check. */
public class UtilsRulesTest extends JobTestBase {

    @Test
    public void passwordIsSixToSixteenCharactersWithoutSpaces() {
        assertTrue(LetvUtils.passwordFormat("abc123"));
        assertTrue(LetvUtils.passwordFormat("Ab1!@#$%^&*()_+x"));
        assertFalse(LetvUtils.passwordFormat("abc12"));
        assertFalse(LetvUtils.passwordFormat("abcdefgh123456789"));
        assertFalse(LetvUtils.passwordFormat("abc 1234"));
        assertFalse(LetvUtils.passwordFormat(null));
    }

    @Test
    public void nicknameIsOneToTwentyLettersDigitsUnderscoresOrDashes() {
        assertTrue(LetvUtils.nickNameFormat("张三_li-4"));
        assertTrue(LetvUtils.nickNameFormat("a"));
        assertFalse(LetvUtils.nickNameFormat(""));
        assertFalse(LetvUtils.nickNameFormat("abcdefghij0123456789x"));
        assertFalse(LetvUtils.nickNameFormat("li si"));
        assertFalse(LetvUtils.nickNameFormat("nick!"));
    }

    @Test
    public void imageCacheServesSecondLoadFromStorage() throws Exception {
        BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/face.png";
            List<Bitmap> loaded = new ArrayList<>();
            ImageSDCardCacheHelper.getInstance().loadImage(url, loaded::add);
            waitFor(() -> loaded.size() == 1);
            ImageSDCardCacheHelper.getInstance().loadImage(url, loaded::add);
            waitFor(() -> loaded.size() == 2);
            assertNotNull(loaded.get(0));
            assertNotNull(loaded.get(1));
            assertEquals(8, loaded.get(1).getWidth());
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void networkIsUnavailableWhileOnlyConnectingOrBeforeInitSdk() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(NetworkUtils.isNetworkAvailable());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(NetworkUtils.isNetworkAvailable());

        LetvLoginSdkManager.instance = null;
        assertFalse(NetworkUtils.isNetworkAvailable());
    }
}
