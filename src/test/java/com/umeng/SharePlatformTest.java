/*
 * Runs SharePlatform's setup checks against a project written into a temporary folder. Each test
 * writes or overwrites source and manifest files step by step and asserts the message that check
 * returns. This shows which missing piece each platform reports first, and that the result is "ok"
 * once nothing is missing.
 */
package com.umeng;

import static org.junit.Assert.assertEquals;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SharePlatformTest {
    /**
     * The forwarding line the QQ check looks for in the current file's text.
     */
    private static final String RESULT_LINE = "UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String path, String text) throws IOException {
        // Parent folders are created first so nested paths can be written; writing to the same
        // path again is how the tests change a file between checks.
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void wechatSetupIsOkOnlyWithItsCallbackActivityAndManifestEntry() throws IOException {
        Project project = new Project(folder.getRoot().getPath());
        assertEquals("SocialSDK_WeChat_Full", SharePlatform.WEIXINFULL.getJarName());
        // With an empty project, the WeChat check first reports the missing WXEntryActivity class;
        // it is called with no current file.
        assertEquals("##没有找到回调WXEntryActivity,请在包名下添加WXEntryActivity", SharePlatform.WEIXINFULL.check(project, null));
        // a copy under build output is not part of the project
        write("app/build/src/wxapi/WXEntryActivity.java", "class WXEntryActivity {}");
        assertEquals("##没有找到回调WXEntryActivity,请在包名下添加WXEntryActivity", SharePlatform.WEIXINSIMPLE.check(project, null));
        write("app/src/main/java/com/x/wxapi/WXEntryActivity.java", "class WXEntryActivity {}");
        write("app/src/main/AndroidManifest.xml", "<manifest><application/></manifest>");
        // Once WXEntryActivity exists under app/src/main/java, the check moves on to the manifest,
        // which still lacks the activity.
        assertEquals("##AndroidManifest中没有找到请在包名下添加WXEntryActivity", SharePlatform.WEIXINFULL.check(project, null));
        write("app/src/main/AndroidManifest.xml", "<manifest><activity android:name=\".wxapi.WXEntryActivity\"/></manifest>");
        // A relative name, .wxapi.WXEntryActivity, in the manifest is enough for ok.
        assertEquals("ok", SharePlatform.WEIXINFULL.check(project, null));
    }

    @Test
    public void qqAndSinaChecksReportTheFirstMissingPiece() throws IOException {
        Project project = new Project(folder.getRoot().getPath());
        PsiFile current = new PsiFile(write("app/src/main/java/com/x/MainActivity.java", "class MainActivity {}"));
        // The QQ check looks in order for RESULT_LINE in the current file, then AuthActivity, then
        // AssistActivity in the manifest.
        assertEquals("##当前文件中没有找到" + RESULT_LINE, SharePlatform.QQFULL.check(project, current));
        current = new PsiFile(write("app/src/main/java/com/x/MainActivity.java", "void f() { " + RESULT_LINE + " }"));
        assertEquals("##AndroidManifest中没有找到请在包名下添加AuthActivity", SharePlatform.QQFULL.check(project, current));
        write("app/src/main/AndroidManifest.xml", "<activity android:name=\"com.tencent.tauth.AuthActivity\"/>");
        assertEquals("##AndroidManifest中没有找到请在包名下添加AssistActivity", SharePlatform.QQFULL.check(project, current));
        write("app/src/main/AndroidManifest.xml", "<activity android:name=\"com.tencent.tauth.AuthActivity\"/>"
                + "<activity android:name=\"com.tencent.connect.common.AssistActivity\"/>");
        assertEquals("ok", SharePlatform.QQFULL.check(project, current));
        // The same files fail the Sina platforms in other ways, while EMAIL needs nothing and has
        // an empty jar name.
        assertEquals("##AndroidManifest中没有找到请在包名下添加ShareActivity", SharePlatform.SINASIMPLE.check(project, current));
        assertEquals("##没有找到回调WBShareActivity,请在包名下添加WBShareActivity", SharePlatform.SINAFULL.check(project, current));
        assertEquals("ok", SharePlatform.EMAIL.check(project, current));
        assertEquals("", SharePlatform.EMAIL.getJarName());
    }
}
