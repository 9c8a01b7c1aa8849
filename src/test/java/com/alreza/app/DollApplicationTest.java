/*
 * Checks what the application does when it starts. At start it loads config, regions and loading
 * frames from the test backend and initializes both SDKs. With a stored token and user, a second
 * onCreate fetches tips and problems with the token and asks for regions again without doubling
 * them. Every test is wrapped in freshStart, so screens and flags start clear.
 */
package com.alreza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.UserInfo;
import com.inmobi.sdk.InMobiSdk;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DollApplicationTest extends AppTest {

    /** Leaves no screen running nor flag set for the next test (static state outlives a test here). */
    @After
    public void tearDown() {
        StartTour.freshStart();
    }

    @Before
    public void setUp() {
        // Clearing before each test guards against leftovers from earlier test classes.
        StartTour.freshStart();
    }

    private static DollApplication app() {
        // Robolectric's application instance is the app under test, created and started before the
        // test body runs.
        return (DollApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startLoadsConfigRegionsAndLoadingFramesAndStartsTheSdks() {
        // The config arrives from the backend in the background, so the test waits for it.
        await("config", () -> AppSettings.getConfig() != null);
        // The value must equal what the backend serves.
        assertEquals(60, AppSettings.getConfig().getPa());
        // The region lists are nested: cityNames is indexed by province, and districtNames by
        // province and then city. The wait uses the deepest list.
        await("regions", () -> DollApplication.districtNames.size() == 2);
        assertEquals(Arrays.asList("North", "South"), DollApplication.provinceNames);
        assertEquals(Collections.singletonList("Harbour City"), DollApplication.cityNames.get(0));
        assertEquals(Arrays.asList("Old Town", "New Town"), DollApplication.districtNames.get(0).get(0));
        await("loading frames", () -> app().getLoadingFrames().size() == 10);
        assertTrue(UMConfigure.initialized);
        assertTrue(InMobiSdk.isInitialized());
        // no stored user: no tips nor problems asked
        assertNull(AppSettings.getSendTips());
    }

    @Test
    public void restartWithAStoredUserLoadsTipsAndProblemsAndKeepsTheRegions() {
        // The first load must finish, so the restart has regions of its own to keep.
        await("regions", () -> DollApplication.provinceNames.size() == 2);
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("t-1");
        AppSettings.setTokenData(token);
        // The backend's user JSON is parsed into UserInfo, so the stored user matches the
        // server's.
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));

        // Calling onCreate again on the same instance keeps the static region lists, which is why
        // doubling is checked.
        app().onCreate();
        await("tips", () -> AppSettings.getSendTips() != null && AppSettings.getProblems() != null);
        assertEquals("Dolls are sent within 3 days.", AppSettings.getSendTips().get(0));
        assertEquals("The video froze", AppSettings.getProblems().get(1).getContent());
        // The header is the token type and access token joined by a space: "Bearer" + " " + "t-1".
        assertEquals("Bearer t-1", backend.callsTo("User/Problem").get(0).authorization);
        // the app holds regions of ck "1": it asks with it, gets none new and rebuilds from its own
        await("regions asked again", () -> backend.callsTo("Address/Region").size() == 2);
        // The second region request carries the stored id "1" in its JSON body.
        assertEquals("1", backend.callsTo("Address/Region").get(1).json().getString("id"));
        await("regions rebuilt, not doubled", () -> DollApplication.provinceNames.size() == 2);
    }
}
