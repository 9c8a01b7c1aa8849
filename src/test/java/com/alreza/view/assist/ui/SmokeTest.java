package com.alreza.view.assist.ui;

import static org.junit.Assert.assertNotNull;

import com.alreza.AppTest;
import com.alreza.app.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTest {
    @Test
    public void splashStarts() {
        await("config", () -> AppSettings.getConfig() != null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash);
        await("promote", () -> !backend.callsTo("App/ISPromote").isEmpty());
    }
}
