/*
 * Enumerates share platform targets and runs per-platform setup checks against an IDE project.
 * getJarName maps some constants to a jar base name. check dispatches on the constant name and
 * tests for three things: callback source files found by file name, an exact onActivityResult
 * forwarding line in the current file, and entries found in manifest text through
 * checkAndroidManifest. It returns "ok" or the first failing message, and every failing message
 * begins with "##", so callers can detect failure by that prefix. Constants with no branch pass
 * unchecked.
 */
package com.umeng;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.umeng.util.FileSearcher;

public enum SharePlatform {

    GOOGLEPLUS,
    GENERIC,
    SMS,
    EMAIL,
    SINAFULL,
    SINASIMPLE,
    QQFULL,
    QQSIMPLE,
    RENREN,
    WEIXINFULL,
    WEIXINSIMPLE,
    TENCENT,
    DOUBAN,
    FACEBOOK,
    FACEBOOK_MESSAGER,
    TWITTER,
    LAIWANG,
    YIXIN,
    INSTAGRAM,
    PINTEREST,
    EVERNOTE,
    POCKET,
    LINKEDIN,
    FOURSQUARE,
    YNOTE,
    WHATSAPP,
    LINE,
    FLICKR,
    TUMBLR,
    ALIPAY,
    KAKAO,
    DROPBOX,
    VKONTAKTE,
    DINGTALK,
    MORE;

    /**
     * Public and mutable on a singleton constant, so each platform has one flag, starting false,
     * that every user of that constant shares for the JVM's lifetime.
     */
    public boolean isConfigure = false;

    @Override
    public String toString() {
        // Returns the declared constant name, as Enum's default does; getJarName and check compare
        // against these exact names, so returning anything else would send every constant to the
        // default branches.
        return super.toString();
    }

    /**
     * Returns a jar base name without extension for SINAFULL, SINASIMPLE, QQFULL, QQSIMPLE,
     * WEIXINFULL, WEIXINSIMPLE, ALIPAY, SMS and GOOGLEPLUS, e.g. QQSIMPLE gives
     * "SocialSDK_QQ_Simplify".
     */
    public String getJarName() {
        // Any other constant, such as TWITTER or MORE, matches no branch and gets this empty
        // string.
        String jarName = "";
        if (toString().equals("SINAFULL")) {
            jarName = "SocialSDK_Sina_Full";
        } else if (toString().equals("SINASIMPLE")) {
            jarName = "SocialSDK_Sina_Simplify";
        } else if (toString().equals("QQFULL")) {
            jarName = "SocialSDK_QQ_Full";
        } else if (toString().equals("QQSIMPLE")) {
            jarName = "SocialSDK_QQ_Simplify";
        } else if (toString().equals("WEIXINFULL")) {
            jarName = "SocialSDK_WeChat_Full";
        } else if (toString().equals("WEIXINSIMPLE")) {
            jarName = "SocialSDK_WeChat_Simplify";
        } else if (toString().equals("WEIXINSIMPLE")) {
            jarName = "SocialSDK_WeChat_Simplify";
        } else if (toString().equals("ALIPAY")) {
            jarName = "SocialSDK_alipay";
        } else if (toString().equals("SMS")) {
            jarName = "SocialSDK_sms";
        } else if (toString().equals("GOOGLEPLUS")) {
            jarName = "SocialSDK_gplus";
        }
        return jarName;
    }

    /**
     * p drives project-wide searches; psiFile is read only by the SINASIMPLE, QQFULL and QQSIMPLE
     * branches. Each branch checks in order and returns on the first failure, so one call reports
     * at most one problem.
     */
    public String check(Project p, PsiFile psiFile) {
        String message = "ok";
        if (toString().equals("SINAFULL")) {
            // SINAFULL first requires a file named WBShareActivity.java somewhere in the project;
            // if none exists, the manifest is not examined at all.
            PsiFile[] psiFiles = FileSearcher.findFilesByName(p, "WBShareActivity.java");
            if (psiFiles.length == 0) {
                message = "##没有找到回调WBShareActivity,请在包名下添加WBShareActivity";
                return message;
            }
            //检查AndroidManifest文件
            if (checkAndroidManifest(p, ".WBShareActivity").startsWith("##") &&
                    checkAndroidManifest(p, ".WBShareActivity").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加WBShareActivity";
                return message;
            }
            // The remaining SINAFULL entries are checked one at a time in this order, so fixing
            // the reported entry may expose the next missing one on the following call.
            if (checkAndroidManifest(p, "com.sina.weibo.sdk.net.DownloadService").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加com.sina.weibo.sdk.net.DownloadService";
                return message;
            }
            if (checkAndroidManifest(p, "WeiboSdkBrowser").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加WeiboSdkBrowser";
                return message;
            }
            //没有问题
            message = "ok";

        } else if (toString().equals("SINASIMPLE")) {
            //检查AndroidManifest文件
            if (checkAndroidManifest(p, "ShareActivity").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加ShareActivity";
                return message;
            }
            // The needle is this exact call text, passed unchanged to FileSearcher.containsText,
            // so the current file must contain that line as written.
            if (!FileSearcher.containsText(psiFile, "UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);")) {
                message = "##当前文件中没有找到UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);";
                return message;
            }
            //没有问题
            message = "ok";
        } else if (toString().equals("QQFULL")) {
            // QQFULL tests the current file before the manifest, so a missing forwarding call is
            // reported even when the manifest entries are also absent.
            if (!FileSearcher.containsText(psiFile, "UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);")) {
                message = "##当前文件中没有找到UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);";
                return message;
            }
            if (checkAndroidManifest(p, "com.tencent.tauth.AuthActivity").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加AuthActivity";
                return message;
            }
            if (checkAndroidManifest(p, "com.tencent.connect.common.AssistActivity").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加AssistActivity";
                return message;
            }
            //没有问题
            message = "ok";
        } else if (toString().equals("QQSIMPLE")) {
            if (!FileSearcher.containsText(psiFile, "UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);")) {
                message = "##当前文件中没有找到UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);";
                return message;
            }
            // QQSIMPLE runs the same sequence as QQFULL but looks for the activities under the
            // com.umeng.qq.tencent package.
            if (checkAndroidManifest(p, "com.umeng.qq.tencent.AuthActivity").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加AuthActivity";
                return message;
            }
            if (checkAndroidManifest(p, "com.umeng.qq.tencent.AssistActivity").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加AssistActivity";
                return message;
            }
            //没有问题
            message = "ok";
        } else if (toString().equals("WEIXINFULL")) {
            // WEIXINFULL and WEIXINSIMPLE run the same two steps: a WXEntryActivity.java file must
            // exist, then the manifest must contain ".wxapi.WXEntryActivity".
            PsiFile[] psiFiles = FileSearcher.findFilesByName(p, "WXEntryActivity.java");
            if (psiFiles.length == 0) {
                message = "##没有找到回调WXEntryActivity,请在包名下添加WXEntryActivity";
                return message;
            }
            if (checkAndroidManifest(p, ".wxapi.WXEntryActivity").startsWith("##") &&
                    checkAndroidManifest(p, ".wxapi.WXEntryActivity").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加WXEntryActivity";
                return message;
            }
            //没有问题
            message = "ok";
        } else if (toString().equals("WEIXINSIMPLE")) {
            PsiFile[] psiFiles = FileSearcher.findFilesByName(p, "WXEntryActivity.java");
            if (psiFiles.length == 0) {
                message = "##没有找到回调WXEntryActivity,请在包名下添加WXEntryActivity";
                return message;
            }
            //检查AndroidManifest文件
            if (checkAndroidManifest(p, ".wxapi.WXEntryActivity").startsWith("##") &&
                    checkAndroidManifest(p, ".wxapi.WXEntryActivity").startsWith("##")) {
                message = "##AndroidManifest中没有找到请在包名下添加WXEntryActivity";
                return message;
            }
            //没有问题
            message = "ok";
        } else if (toString().equals("WEIXINSIMPLE")) {
            //没有问题
            message = "ok";
        } else if (toString().equals("ALIPAY")) {
            //没有问题
            message = "ok";
        } else if (toString().equals("SMS")) {
            //没有问题
            message = "ok";
        } else if (toString().equals("GOOGLEPLUS")) {
            // ALIPAY, SMS, GOOGLEPLUS and every constant without its own branch perform no checks
            // and report "ok".
            message = "ok";
        } else {
            //没有问题
            message = "ok";
        }

        return message;
    }

    /**
     * Loads every manifest from FileSearcher.findManifestFiles and returns "ok" for the first one
     * whose full text contains text as a plain substring. It returns "##no" when the array is
     * empty or none match. Because matching is by substring, "ShareActivity" is also satisfied by
     * text containing "WBShareActivity".
     */
    private String checkAndroidManifest(Project p, String text) {
        String message = "##no";
        PsiFile[] psiFiles = FileSearcher.findManifestFiles(p);
        for (PsiFile psiFile : psiFiles) {
            //如果包含，则返回ok
            if (psiFile.getText().contains(text)) {
                // Stops at the first match; the remaining manifests are not read.
                message = "ok";
                return message;
            }
        }
        return message;
    }
}
