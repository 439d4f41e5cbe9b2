package jp.co.oblato.monsterstrike;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Invitation helper. Handing the invitation text to a messaging app makes that invitation the
 * pending one until destroy(); MonsterStrike ends it when the app returns or on its own destroy.
 */
public class Cocos2dxInvitation {
    // Any request code but those MonsterStrike handles itself (100, 5001, 9000).
    private static final int INVITATION_REQUEST = 7001;

    private static Activity activity = null;
    private static Cocos2dxInvitation instance = null;

    private static native void nativeSendSMSResult(boolean sent);
    private static native void nativeSetInvitateCampagin(String campaign, String code, String from);

    public static void setContext(Activity context) {
        activity = context;
    }

    public static Cocos2dxInvitation getInstance() {
        return instance;
    }

    public void sendSMSResult(boolean sent) {
        nativeSendSMSResult(sent);
    }

    // The app is chosen when the text is handed over, so no choice is left to cancel here;
    // destroy() ends the invitation itself.
    public void cancelInvitateSelected() {
    }

    public void destroy() {
        instance = null;
    }

    public static void setInvitateCampagin(String campaign, String code, String from) {
        nativeSetInvitateCampagin(campaign, code, from);
    }

    public static void postMessageToFacebook(Activity context, String msgText) {
        postMessage(context, "com.facebook.katana", msgText);
    }

    public static void postMessageToKakaoTalk(String msgText) {
        postMessage(activity, "com.kakao.talk", msgText);
    }

    public static void postMessageToWhatsApp(String msgText) {
        postMessage(activity, "com.whatsapp", msgText);
    }

    public static void postMessageToLINE(String msgText) {
        postMessage(activity, "jp.naver.line.android", msgText);
    }

    /**
     * Sends the text to packageName when it is installed; otherwise opens its store page, and a
     * failure to open that is swallowed.
     */
    private static void postMessage(Activity context, String packageName, String msgText) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (Exception ex) {
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setPackage(packageName);
        instance = new Cocos2dxInvitation();
        context.startActivityForResult(intent, INVITATION_REQUEST);
    }
}
