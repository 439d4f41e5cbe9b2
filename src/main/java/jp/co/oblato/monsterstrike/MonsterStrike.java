/*
 * Runs the game's single Android activity around a native library and exposes static bridge
 * methods that reach the running instance through the static fields ins, _this and mContext. The
 * static initializer first checks the library file on disk, then loads it, and keeps the outcome
 * in static state that onCreate reads if native setup fails. onCreate sets up the ads, billing,
 * location, Facebook and Play Games helpers, then parses the launch URI and push extras into
 * native setters; onNewIntent repeats that parsing for later intents. Push registration IDs are
 * cached in shared preferences under the app version code, and lifecycle callbacks pass through to
 * each helper in a fixed order.
 */
package jp.co.oblato.monsterstrike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.deploygate.sdk.DeployGate;
import com.deploygate.sdk.DeployGateCallback;
import com.facebook.AppEventsConstants;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mobileapptracker.gaidwrapper.GAIDFetcher;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Currency;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.UUID;

import jp.co.oblato.monsterstrike.ad.AdHelper;
import jp.co.oblato.monsterstrike.googleplay.GameHelper;
import jp.co.oblato.monsterstrike.googleplay.MSGooglePlayUtils;
import jp.co.oblato.monsterstrikeAU.R;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Activity that hosts the native game; most public static methods call through ins, _this or
 * mContext, so they assume onCreate has already assigned those fields.
 */
public class MonsterStrike
    extends BaseGameActivity
    implements LocationListener,
               DeployGateCallback
{

    private static final String  TAG                = MonsterStrike.class.getSimpleName();
    /**
     * Assigned in onCreate only after native init and the SDK setup succeed; static helpers
     * dereference it without checks, so calling them earlier or after a failed start throws
     * NullPointerException.
     */
    static MonsterStrike         ins                = null;
    /**
     * Holds the last Java heap figure written by getSystemMemoryLogUseSize, in bytes; nothing else
     * writes it.
     */
    private static long          currentJavaMemorySize = 0;
    /**
     * Holds the last native heap allocation written by getSystemMemoryLogUseSize, in bytes.
     */
    private static long          currentNativeHeapAllocatedSize = 0;
    /**
     * Written on the caller's thread by enableDeviceSleepTimer and read later by the runnable it
     * posts, so the value in force when the runnable runs decides the window flag.
     */
    static boolean               isSetKeepScreen = false;
    /**
     * Hand-off slot between copyToClipboardTEXT and its posted runnable; if two calls happen
     * before either runnable runs, both runnables copy the later text.
     */
    static String                clipboardText = null;
    /**
     * Set first thing in onCreate, even before super.onCreate, and cast to Activity or
     * MonsterStrike by the static helpers.
     */
    static Context               mContext;

    /**
     * Intent extra key for the numeric push ID, parsed with Integer.parseInt in the notification
     * logging paths.
     */
    public static final String   PUSH_ID_EXTRA      = "push_id";
    public static final String   PUSH_TYPE_EXTRA    = "push_type";
    /**
     * Boolean extra that onCreate reads on a fresh start and that the logging paths reset to false
     * once an event is logged.
     */
    public static final String   ARG_OPENED_FROM_PUSH = "opened_from_push";

    /**
     * Shared-preferences key for the cached push registration ID.
     */
    public static final String   PROPERTY_REG_ID    = "registration_id";

    /**
     * Request code matched in onActivityResult to spot a Play Games result that asks for a
     * reconnect.
     */
    public static final int      PLAY_GAME_SERVICES_REQUEST = 5001;

    /**
     * Outcome of checkLoadLibrary used as an index into the message array of
     * resultCheckLoadLibrary: 0 ok, 1 not found, 2 open failed, 3 read failed, 4 magic mismatch;
     * it must stay within 0 to 4.
     */
    private static int           startErrState      = 0;
    private static String        startLibPath       = "";
    /**
     * Stays -1 unless checkLoadLibrary finds the library file, and is then its length in bytes.
     */
    private static long          startLibSize       = -1;
    /**
     * True only when System.loadLibrary succeeded; onCreate uses it to tell a missing library from
     * a missing native method.
     */
    private static boolean       isLibLoad          = false;

    /**
     * Preferences key storing the version code the cached registration ID belongs to.
     */
    private static final String PROPERTY_APP_VERSION="appVersion";

    GoogleCloudMessaging gcm;
    String regid;

    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Query parameter names and host for the join-game link, read in setJoinGameParam.
     */
    private static final String GAME_JOIN_PARAM_JOIN = "join";
    private static final String GAME_JOIN_PARAM_FROM = "from";
    private static final String GAME_JOIN_HOST       = "joingame";

    /**
     * Clone of the latest intent from onNewIntent, read later by the runnable posted to the main
     * looper.
     */
    static Intent invitate_intent = null;

    // Activity
    static MonsterStrike _this           = null;
    // Facebook
    public UiLifecycleHelper uiHelper    = null;
    /**
     * Taken from uiHelper in onCreate; sendPurchaseEvent skips the Facebook purchase log while it
     * is null.
     */
    public AppEventsLogger appEventsLogger = null;

    private MycardInterface mycard;

    /**
     * getIabId returns this same field, so every check against IAB_PLAYSTORE in this class passes
     * and the store billing branch is the one taken.
     */
    private static int IAB_PLAYSTORE          = 0;
    /**
     * Set to "error" when the OCR screen is launched and replaced by setCampaignCode when its
     * result arrives.
     */
    private String strCampaignCode;
    /**
     * Request code for the OCR activity; a result with this code makes onActivityResult return
     * right after storing it.
     */
    private final int CAMPAIGN_CODE_REQCODE = 100;

    private AdHelper adHelper;


    /**
     * Foreground marker: 0 after onCreate, the wall-clock milliseconds of the last onStop, and -1
     * again once onResume runs.
     */
    private long _lastAppStopped;

    /**
     * Static so that sendNotificationLogFromAppDelegate can read it; set only on a fresh onCreate
     * and cleared after a successful log.
     */
    private static boolean openedFromPush = false;

    public MonsterStrike (){
        super(15);
    }

    public static final String getModelName(){
        return android.os.Build.MODEL;
    }

    public static String getAppCustomUrlScheme() {
        // Reads the custom scheme from resources through ins; onCreate compares launch URIs
        // against it and calls it only after ins is set.
        return ins.getText(R.string.customUriScheme).toString();
    }

    // iab setup
    public static int getIabId(){
        return IAB_PLAYSTORE;
    }

    /**
     * Runs the billing setup again only when InAppPurchase reports no active service, so repeated
     * calls do not rebuild a working helper.
     */
    public static void checkIabService(){
        if(getIabId() == IAB_PLAYSTORE){
            if(!InAppPurchase.isIabService()){
                InAppPurchase.setup(ins, ins.getApplicationContext());
            }
        }
    }

    /**
     * Reports the billing service state for the store id; any other id counts as available.
     */
    public static boolean isIabService(){
        if(getIabId() == IAB_PLAYSTORE){
            return InAppPurchase.isIabService();
        }
        return true;
    }

    /**
     * Releases billing for the store id; onDestroy calls InAppPurchase.dispose directly as well.
     */
    public static void disposeIabService(){
        if(getIabId() == IAB_PLAYSTORE){
            InAppPurchase.dispose();
        }
    }

    /**
     * Tries each root prefix joined with the package name and stops at the first directory that
     * holds lib/libmonsterstrike.so; e.g. with a 2048-byte file under the first prefix,
     * startLibPath gets that path, startLibSize becomes 2048 and the second prefix is never
     * checked. The first four bytes are then compared with the expected magic, and the result
     * lands in startErrState.
     */
    private static void checkLoadLibrary(){
        final String  libPaths[] = {
            "/data/data/",
            "/mnt/asec/",
        };
        final byte[] magic = { 0x7F , 0x45 , 0x4C , 0x46 };

        boolean isFind = false;
        byte[] checkData;
        File   file = null;
        for(int i=0;i<libPaths.length;i++){
            String path = libPaths[i]+"jp.co.oblato.monsterstrike";
            File checkFile = new File(path);
            if(checkFile.exists()) {
                // The file is only probed when the package directory exists, so a missing
                // directory and a missing library both end up as state 1.
                file = new File(path+"/lib/libmonsterstrike.so");
                if(file.exists()){
                    startLibPath = path+"/lib/libmonsterstrike.so";
                    startLibSize = file.length();
                    isFind = true;
                }
            }
            if(isFind) {
                break;
            }
        }
        if(!isFind){
            startErrState = 1;
        } else {
            try {
                InputStream is=new FileInputStream(file);
                // readFully throws EOFException, an IOException, when the file has fewer than four
                // bytes, so a truncated file is reported as state 3 and not as a magic mismatch.
                checkData = readBinaryFull(is, 4);
                // Any single differing byte gives state 4; a match leaves startErrState at 0.
                if(magic[0] != checkData[0] ){
                    startErrState = 4;
                } else if(magic[1] != checkData[1] ){
                    startErrState = 4;
                } else if(magic[2] != checkData[2] ){
                    startErrState = 4;
                } else if(magic[3] != checkData[3] ){
                    startErrState = 4;
                }
                is.close();
            } catch (FileNotFoundException e) {
                startErrState = 2;
            } catch (IOException e) {
                startErrState = 3;
            }
        }
    }

    /**
     * Wraps the stream in DataInputStream so readFully loops until exactly size bytes are read or
     * the stream ends.
     */
    private static byte[] readBinaryFull(InputStream is, int size) throws IOException {
        byte [] inBuffer = null;
        DataInputStream dis   = new DataInputStream(is);
        inBuffer = new byte[size];
        dis.readFully(inBuffer); // InputStream.read() は信用してはいけない。
        return inBuffer;
    }

    /**
     * Builds the diagnostic text shown by AlertDialogActivity: the state message, then path, size,
     * maximum heap and used heap joined by spaces. For state 1 the path is empty and the size -1,
     * giving "[staticLibCheck]Not found[1].  -1 " followed by the two heap numbers, with a double
     * space where the path would be.
     */
    private static String resultCheckLoadLibrary(){
        String[] body = {
            "[staticLibCheck]Normaly.",
            "[staticLibCheck]Not found[1].",
            "[staticLibCheck]Not found[2].",
            "[staticLibCheck]Is read check error.",
            "[staticLibCheck]Is not ELF File magic no.",
        };
        String   result;
        result = body[startErrState]
            +" "+startLibPath
            +" "+startLibSize
            +" "+getMaxAppHeapSize()
            +" "+getUseHeapSize()
            ;
        return result;
    }


    static{

        // The file check runs before loading so its state is ready if loading fails; an
        // UnsatisfiedLinkError is caught and recorded in isLibLoad rather than thrown, which lets
        // onCreate show a message instead of crashing class initialization.
        checkLoadLibrary();
        try{
            System.loadLibrary("monsterstrike");
            isLibLoad  = true;
        }catch(UnsatisfiedLinkError usle){
            isLibLoad  = false;
        }

    }

    /**
     * Clipboard access is posted to the main looper of ins, so callers on other threads can use
     * this; any exception from the clipboard service is swallowed and the copy silently does
     * nothing.
     */
    public static void copyToClipboardTEXT (String str){
        clipboardText = str;
        new Handler(ins.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        if(null != clipboardText) {
                            ClipboardManager cm = (ClipboardManager)ins.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cm!=null) {
                                cm.setText ( clipboardText );
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
    }

    //
    // 外部アプリ呼び出し
    //
    public static void execWebBrowser (String param){
        // ACTION_VIEW on the parsed URI; when no activity can handle it, startActivity throws and
        // the catch below shows an alert on the UI thread instead.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
            ins.startActivity(i);
        } catch (Exception e) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        String title = ins.getText(R.string.NoWebOperation_title).toString();
                        String body  = ins.getText(R.string.NoWebOperation_body).toString();
                        ins.showAlert(title, body);
                    }
                });
        }
    }


    /**
     * Returns the top of the window's visible display frame as the status bar height in pixels, or
     * 0 when ins is null or the window lookup throws.
     */
    public static int getStatusBarHeight () {
        Rect rectgle= new Rect();
        int statusBarHeight = 0;
        if (ins != null) {
            try {
                Window window= ins.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
                statusBarHeight= rectgle.top;
            } catch (Exception e) {
            }
        }
        return statusBarHeight;
    }

    /**
     * Sum of used Java heap (total minus free) and native heap allocation, in bytes; e.g. 64 MB
     * total, 16 MB free and 20 MB native gives 68 MB. Both parts are also stored in the static
     * fields.
     */
    public static long getSystemMemoryLogUseSize(){
        Runtime runtime = Runtime.getRuntime();
        currentJavaMemorySize = runtime.totalMemory() - runtime.freeMemory();
        currentNativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
        return currentJavaMemorySize + currentNativeHeapAllocatedSize;
    }

    /**
     * Reads /proc/meminfo through a cat process and converts the MemTotal line from kB to MB by
     * stripping every non-digit. For "MemTotal:  1888256 kB" the digits are 1888256, and 1888256 /
     * 1024 = 1844 MB. An IOException leaves the result at 0.
     */
    private long getTotalMemorySize() {
        long totalMemoryMb = 0;
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/meminfo");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();

            while (line != null) {
                if (line.contains("MemTotal:")) {
                    String memTotal = line.replaceAll("\\D+", "");
                    totalMemoryMb += Long.parseLong(memTotal) / 1024;
                    break;
                }
                line = reader.readLine();
            }
            reader.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return totalMemoryMb;
    }



    // 総メモリが512MB未満の端末を低スペック端末とみなす
    public static boolean isLowSpecMachines (){
        // A failed read returns 0, which is below the 512 MB threshold, so a device whose meminfo
        // cannot be read counts as low spec.
        if(ins.getTotalMemorySize() < 512){
            return true;
        } else {
            return false;
        }
    }



    //
    // UUIDを生成
    //
    public static String createUUID(){
        // Random version 4 UUID in the standard 36-character hyphenated form.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    // Java側のメモリワーニング処理
    @Override
    public void onLowMemory(){
        // The base class handles the callback first, then the native side is told about the memory
        // warning.
        super.onLowMemory();
        onReceiveMemoryWarning();
    }

    // NativeのメモリワーニングAPIを呼び出す
    public static native void onReceiveMemoryWarning();

    /**
     * Static bridge that reaches the activity through ins and forwards the became-active event to
     * AdHelper.
     */
    public static void didBecomeActiveEvent () {
        ins.sendBecomeActiveEvent();
    }

    private void sendBecomeActiveEvent() {
        AdHelper.sendDidBecomeActiveEvent(this);
    }

    /**
     * Milliseconds east of UTC now: the raw offset plus DST savings when DST is in effect. A zone
     * at +1 h during summer time gives 3600000 + 3600000 = 7200000.
     */
    public static int  getTimeOffset(){
        return TimeZone.getDefault().getRawOffset() + checkSummerTime();
    }

    // サマータイムを取得
    public static int checkSummerTime(){
        TimeZone tz=TimeZone.getDefault();
        boolean isSummertime = tz.inDaylightTime(new Date());
        int dstSavings=0;
        if(isSummertime){
            dstSavings = tz.getDSTSavings();
        }
        return dstSavings;
    }

    // ゲーム終了
    public static void finishGameImmediately(){
        // Creates the Handler inside a UI-thread runnable so it binds to the main looper, waits
        // 300 ms, then moves the task to the back; the activity is sent to the background rather
        // than finished.
        ins.runOnUiThread(new Runnable() {
                public void run() {
                    new Handler().postDelayed(new Runnable(){
                            @Override 
                            public void run(){
                                ins.runOnUiThread(new Runnable() {
                                        public void run() {
                                            ins.moveTaskToBack(true);
                                        }
                                    });
                            }
                        }, 300L);
                }
            });
    }

    //
    // 端末を消灯しないFlagを(on/off)変更
    //
    public static void enableDeviceSleepTimer(boolean enable_sleep){
        // The flag is the inverse of the argument: true allows the screen to sleep, false keeps it
        // on. onPause passes true so the keep-on flag is cleared whenever the activity leaves the
        // foreground.
        if(enable_sleep){
            isSetKeepScreen = false;
        } else {
            isSetKeepScreen = true;
        }
        new Handler(ins.getMainLooper()).post(new Runnable() {
                public void run() {
                    if(isSetKeepScreen){
                        ins.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        ins.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
    }

    /**
     * Starts the advertising ID fetch through the library's Cocos-style callback interface, using
     * mContext.
     */
    public static void getGaid() {
        GAIDFetcher gaidFetcher = new GAIDFetcher();
        gaidFetcher.useCocosFetcherInterface();
        gaidFetcher.fetchGAID(mContext);
    }

    /**
     * Any exception from the root check is reported as false, so a failed check looks the same as
     * a device that is not rooted.
     */
    public static boolean getRootStatus(){
        try {
            return RootChecker.checkRootStatus(mContext);
        } catch (Exception e) {
        }
        return false;
    }

    // インストール済みアプリを取得するが、警告対象は常になし
    public static boolean isWarningInstallPackage() {
        RegionCallback.getInstance();
        mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        return false;
    }

    /**
     * Acts as a toggle: when signed in it signs out, otherwise it starts a user sign-in only if
     * Play services report SUCCESS and just logs otherwise. It needs mContext to be this activity.
     */
    public static void gameServicesSignIn(){
        GameHelper helper = ((MonsterStrike)mContext).mHelper;
        boolean status = helper.isSignedIn();
        if (!status) {
            if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext)
               == ConnectionResult.SUCCESS) {
                ((MonsterStrike)mContext).beginUserInitiatedSignIn();
            } else {
                Log.e("monster", "no google service");
            }
        } else {
            helper.signOut();
            Log.e("monster-debug", "google service SignOut");
        }
    }

    /**
     * Returns false when the helper has not been created yet.
     */
    public static boolean getGooglePlayLoginStatus(){
        boolean status = false;
        GameHelper helper = ((MonsterStrike)mContext).mHelper;
        if(helper != null) {
            status = helper.isSignedIn();
        }
        return status;
    }

    /**
     * Returns null when not signed in, an empty string when signed in but the account lookup
     * throws, and the account name otherwise.
     */
    public static String getGooglePlayLoginAccount(){
        String result = null;
        GameHelper helper = ((MonsterStrike)mContext).mHelper;
        if(helper != null && helper.isSignedIn()) {
            result = "";
            try{
                result = Games.getCurrentAccountName(((MonsterStrike)mContext).getApiClient());
            }
            catch(Exception e){
            }
        }
        return result;
    }
    /**
     * Opens the achievements screen only when signed in; otherwise the call does nothing.
     */
    public static void showAchievements() {
        boolean status = ((MonsterStrike)mContext).mHelper.isSignedIn();
        if (status) {
            new MSGooglePlayUtils(mContext, ((MonsterStrike)mContext).getApiClient()).showAchievements();
        }
    }

    public void sendLoginEvent() {
        adHelper.trackLogin();
    }

    public void sendRegistrationEvent() {
        adHelper.trackRegistration();
    }

    public void sendUnlockedAchievementEvent(int achievementId) {
        adHelper.trackAchievementUnlocked(this, achievementId);
    }

    /**
     * Logs to Facebook only when appEventsLogger exists, then always forwards to AdHelper.
     * Currency.getInstance throws IllegalArgumentException for an unknown ISO code, which also
     * stops the AdHelper call. new BigDecimal(double) keeps the exact binary value, so 1.1 becomes
     * 1.100000000000000088817841970012523233890533447265625.
     */
    public void sendPurchaseEvent(double price, String contentType, String contentId, String currencyCode) {
        Currency currency;
        if (_this.appEventsLogger != null) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            currency = Currency.getInstance(currencyCode);
            _this.appEventsLogger.logPurchase(new BigDecimal(price), currency, params);
        }
        adHelper.trackPurchase(
                _this,
                currencyCode,
                contentId,
                price);
    }

    /**
     * The static track* methods all forward through ins to the instance send* methods, which wrap
     * adHelper.
     */
    public static void trackLogin() {
        ins.sendLoginEvent();
    }

    public static void trackRegistration() {
        ins.sendRegistrationEvent();
    }

    public static void trackUnlockedAchievementEvent(int achievementId) {
        ins.sendUnlockedAchievementEvent(achievementId);
    }

    public static void trackPurchaseEvent(double price, String contentType, String contentId, String currencyCode) {
        ins.sendPurchaseEvent(price, contentType, contentId, currencyCode);
    }

    public static void trackAchievedLevel(int level) {
    }

    public static void trackTutorialCompletion() {
        ins.sendTutorialCompletionEvent();
    }

    public void sendTutorialCompletionEvent() {
        adHelper.trackTutorialComplete();
    }
    
    /**
     * Compares the full device model string, case-sensitively, with each entry of the
     * disable_panning_models resource and returns true on the first exact match.
     */
    public static final boolean isDisablePanningModel()
    {
        boolean ret = false;
        String []model_list = ins.getResources().getStringArray(R.array.disable_panning_models);
        for(String model:model_list) {
            if( model.equals(MonsterStrike.getModelName()) ) {
                ret = true;                                                    
                break;
            }
        }
        return ret;
    }


    /**
     * Returns the cached registration ID, or an empty string when none is stored or it was saved
     * under a different version code; an empty result makes onCreate register again. For example,
     * an ID stored with 51000 while getAppVersion returns 51100 yields "".
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs=getGCMPreferences(context);
        String registrationId=prefs.getString(PROPERTY_REG_ID,"");
        if(registrationId.isEmpty()) {
            Log.i("ms_gcm", "Registration not found.");
            return "";
        }
        // Integer.MIN_VALUE as the default means an ID saved without a version never matches the
        // current code.
        int registeredVersion=prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion=getAppVersion();
        if(registeredVersion!=currentVersion) {
            Log.i("ms_gcm", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Writes the ID and its version code in one edit; commit is synchronous, so both are on disk
     * before the method returns.
     */
    final void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs=getGCMPreferences(context);
        int appVersion=getAppVersion();
        Log.i("ms_gcm", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor=prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Uses a private preferences file named after the class's simple name, shared with no other
     * key set in this class.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences(MonsterStrike.class.getSimpleName(),Context.MODE_PRIVATE);
    }

    /**
     * Fixed version code keyed to the cached registration ID; changing it invalidates every stored
     * ID on the next launch.
     */
    private static int getAppVersion() {
        return 51100;
    }
    public static String getAppVersionStr(int defaultValue)
    {
        return "5.1.1";
    }
    @Deprecated
    private static int getAppVersion(Context context) {
        return 51100;
    }
    /**
     * Registers on an AsyncTask thread because gcm.register blocks on the network. The new ID is
     * stored and, when non-empty, passed to native code. An IOException skips storing, so the next
     * onCreate finds no cached ID and tries again.
     */
    private void registerInBackground() {
        new AsyncTask() {
            protected Object doInBackground(Object...params) {
                String msg="";
                try {
                    if(gcm==null) {
                        gcm=GoogleCloudMessaging.getInstance(mContext);
                    }
                    // Registers using the sender ID from the google_app_id string resource.
                    regid=gcm.register(getString(R.string.google_app_id));
                    msg="Device registered, registration ID="+regid;
                    
                    sendRegistrationIdToBackend();
                    
                    storeRegistrationId(mContext,regid);
                    if(!regid.isEmpty()) {
                        setPushNotifyDeviceToken(regid);
                    }
                }catch(IOException ex) {
                    msg="Error :"+ex.getMessage();
                }
                return msg;
            }
        }.execute(null,null,null);
    }

    final void sendRegistrationIdToBackend() {
    }

    //
    // ネイティブメソッド群
    //

    public static native void setMycardStatus( int status );

    public static native boolean logNotificationEvent(int pushId, String inOut, String pushType);
    public static native void setDispatchKeyAction(int actionId, int keyCode);


    final native void setPushNotifyDeviceToken(String token);

    private native void setDeviceToken(String uuid);

    public static native void setCallFromMonsutoAppBankReward(boolean flag);


    /**
     * Hands account-linking query parameters from a launch URI to native code.
     */
    public static native void setApplicationLinkingParams(int environment_id, String link_user_id, String link_verification_code);

    /**
     * Hands deep-link parameters to native code; the notice ID is -1 when the link has none.
     */
    public static native void setDeepLinkParams(String vars, int noticeId);

    /**
     * Hands the URI-encoded invite code and source of a join-game link to native code.
     */
    public static native void setSchemeJoinGame(String code, String from);

    //
    // ネイティブ呼び出し処理群
    //

    // ------- SNS系
    public static void shareWithFacebook(String msgText, String url) {
        // Static bridge that runs the feed dialog through _this, which stays null if native init
        // failed.
        _this._shareWithFacebook(msgText, url);
    }
    public static native void shareSuccess();
    public static native void shareFailed();

    /**
     * Builds and shows the feed dialog on the UI thread; success is reported only when the
     * completion bundle carries a post_id, and cancellation, other errors and a missing post_id
     * all report failure to native code.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void _shareWithFacebook(final String msgText, final String urlText) {
        runOnUiThread(new Runnable() {
                public void run() {
                    Bundle params = new Bundle ();
                    params.putString("link", urlText);
                    params.putString("description", msgText);
                    WebDialog feedDialog = (
                            new WebDialog.FeedDialogBuilder(_this, getString(R.string.fb_app_id),
                                    params))
                            .setOnCompleteListener(new WebDialog.OnCompleteListener(){
                                    @Override
                                    public void onComplete(Bundle values, FacebookException error) {
                                        if (error == null) {
                                            String postId = values.getString("post_id");
                                            if (postId != null) {
                                                shareSuccess();
                                            } else {
                                                shareFailed();
                                            }
                                        } else if (error instanceof FacebookOperationCanceledException) {
                                            shareFailed();
                                        } else {
                                            shareFailed();
                                        }
                                    }
                                })
                            .build();
                    feedDialog.show();
                }
            });
    }

    public static void requestFacebook_Message(String title , String urlText){
        _this._requestFacebook_Message(title , urlText);
    }

    /**
     * Presents the message dialog when the installed app supports it and registers the pending
     * call with uiHelper, so the result comes back through onActivityResult. Otherwise it opens a
     * store listing through a market URI and ignores the error when no store app exists. The title
     * argument is not used.
     */
    public void _requestFacebook_Message(String title ,String urlText){
        FacebookDialog.MessageDialogBuilder build = new FacebookDialog.MessageDialogBuilder(this).setLink(urlText);
        if(build.canPresent()){
            uiHelper.trackPendingDialogCall(build.build().present());
        }else{
            String url = "market://details?id=com.facebook.orca";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(i);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each post method hands the text to Cocos2dxInvitation for the matching messaging app.
     */
    public static void postMessageToFacebook (String msgText) {
        Cocos2dxInvitation.postMessageToFacebook(_this, msgText);
    }

    public static void postMessageToKakaoTalk (String msgText) {
        Cocos2dxInvitation.postMessageToKakaoTalk(msgText);
    }

    public static void postMessageToWhatsApp (String msgText) {
        Cocos2dxInvitation.postMessageToWhatsApp(msgText);
    }

    public static void postMessageToLINE (String msgText) {
        Cocos2dxInvitation.postMessageToLINE(msgText);
    }

    public void makeTransaction(String itemId,String productId,String telNO) {      
    }
    public void changeRealm(String realm,String challengeCode){
    }
    public void changeCharacter(String charaId,String stones){

    }
    /**
     * Static bridge that starts the OCR screen through _this.
     */
    public static void inputOcrCampaignCode(){
        _this._inputOcrCampaignCode();
    }
    /**
     * Marks the code as "error" before launching, so a read before the result arrives returns
     * "error"; after a result it holds the CampaignCode extra or null.
     */
    public void _inputOcrCampaignCode(){
        strCampaignCode = "error";

        Intent i = new Intent(this, OcrReader.class);

        startActivityForResult(i, CAMPAIGN_CODE_REQCODE);

    }

    public static String getOcrCampaignCode(){
        return _this._getOcrCampaignCode();
    }
    public String _getOcrCampaignCode(){
        return strCampaignCode;
    }

    // OCRキャンペーンコードの設定
    private void setCampaignCode( int reqCode, int resultCode, Intent intent )
    {
        // Overwrites the code with the "CampaignCode" extra, which is null when the extra is
        // absent or no result Intent came back.
        Bundle extras = intent == null ? null : intent.getExtras();
        strCampaignCode= extras == null ? null : extras.getString("CampaignCode");
    }


    /**
     * Key events go to native code only while the in-app web view is hidden; the event still
     * reaches the base class in both cases.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(!Cocos2dxWebView.isDispWebView()){
            // そとwebviewでうってないときだけNative入れる
            MonsterStrike.setDispatchKeyAction(event.getAction(),event.getKeyCode());
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Routing order matters: an OCR result returns right after storing its code, skipping billing,
     * the base class, the invitation cleanup and the Facebook helper. Other results may be claimed
     * by the Play Games reconnect or billing; the base class sees them only when neither claims
     * them.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if(requestCode == Activity.RESULT_OK){
            //Callback Mycard
            setMycardStatus(1);
        }
        boolean isHandled = false;
        if (requestCode == PLAY_GAME_SERVICES_REQUEST) {
            // On a reconnect request the client is disconnected and reconnected, and auto-connect
            // on start is switched off.
            if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                // Try connecting again
                if(mHelper != null){
                    mHelper.disconnect();
                    mHelper.reconnectClient();
                    mHelper.setConnectOnStart(false);
                    isHandled = true;
                }
            }
        }

        if (requestCode == CAMPAIGN_CODE_REQCODE) {//OCRの結果コードの受取
            setCampaignCode(requestCode, responseCode, intent);
            return;
        }

        if ( getIabId() == IAB_PLAYSTORE) {
            // Billing gets the result only when its helper exists and its status is not -999; a
            // true return marks the result as handled.
            if (InAppPurchase.mBillingHelper != null && InAppPurchase.getStatus() != -999) {
                if (InAppPurchase.mBillingHelper.handleActivityResult(requestCode, responseCode, intent)) {
                    isHandled = true;
                }
            }
        }
        if (!isHandled) {
            super.onActivityResult(requestCode, responseCode, intent);
        }

        // Any pending invitation is told its SMS result failed and is destroyed whenever a result
        // reaches this point.
        if (Cocos2dxInvitation.getInstance() != null) {
            Cocos2dxInvitation.getInstance().sendSMSResult(false);
            Cocos2dxInvitation.getInstance().destroy();
        }

        // Passes the result to the Facebook lifecycle helper so pending dialog calls such as the
        // message dialog complete; both outcomes are only logged.
        uiHelper.onActivityResult(requestCode, responseCode, intent, new FacebookDialog.Callback() {
                @Override
                public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                    Log.e("Activity", String.format("Error: %s", error.toString()));
                }
                
                @Override
                public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                    Log.i("Activity", "Success!");
                }
            });

        return;
    }

    /**
     * Form-style UTF-8 encoding: spaces become "+", so "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode (String src) throws UnsupportedEncodingException {
      return URLEncoder.encode(src, "UTF-8");
    }

    /**
     * Form-style decoding where "+" turns into a space. Malformed input such as "%zz" throws,
     * which yields "" and shows the no-web-operation alert on the UI thread.
     */
    public static String urlDecode (String src){
        String result = "";
        try {
            result = URLDecoder.decode(src, "UTF-8");
        } catch (Exception e) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        String title = ins.getText(R.string.NoWebOperation_title).toString();
                        String body  = ins.getText(R.string.NoWebOperation_body).toString();
                        ins.showAlert(title, body);
                    }
                });
        }
        return result;
    }

    static private String getUserAgentModel () {
        String model = android.os.Build.MODEL;
        return model;
    }

    /**
     * Produces "AOS" immediately followed by the release, e.g. "AOS4.4", while getUserAgent puts a
     * space after AOS: model "X" gives "X; AOS 4.4".
     */
    static private String getUserAgentOsVer () {
        String osVer = "AOS" + android.os.Build.VERSION.RELEASE;
        return osVer;
    }

    static private String getUserAgent() {
        String userAgent = android.os.Build.MODEL + "; AOS " + android.os.Build.VERSION.RELEASE;
        return userAgent;
    }

    /**
     * True only when the running API level is exactly JELLY_BEAN_MR1 (API 17).
     */
    public static final boolean isAndroid422(){
        boolean check = false;
        try{
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1){
                check = true;
            }
        } catch (Exception e){
        }
        return  check;
    }

    /**
     * Same sum as getSystemMemoryLogUseSize, used heap plus native allocation in bytes, but
     * without touching the static fields; resultCheckLoadLibrary uses it.
     */
    private static long getUseHeapSize(){
        long result = 0;
        Runtime runtime = Runtime.getRuntime();
        result = ((runtime.totalMemory() - runtime.freeMemory()) + Debug.getNativeHeapAllocatedSize());
        return result;
    }

    private static long getMaxAppHeapSize(){
        // メモリ容量を取得
        return Runtime.getRuntime().maxMemory();
    }

    //------------------------------------------------------------------
    // Activity Basics
    //------------------------------------------------------------------
    private native void initNdk(AssetManager assetMgr, String externalPath);
    @Override
    public void onStart() {
        super.onStart();
        // AdHelper is notified after the base class starts.
        AdHelper.onStart(this);
    }

    @Override
    public void onStop() {
        AdHelper.onStop(this);
        // Records the stop time before the base class stops.
        _lastAppStopped = System.currentTimeMillis();
        super.onStop();
    }

    /**
     * mContext is set before anything else so later code can use it. If super.onCreate or initNdk
     * throws UnsatisfiedLinkError while the library had loaded, a native method is missing and the
     * activity crashes; if the library never loaded, the diagnostic screen opens and this activity
     * finishes before any SDK or helper is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        mycard = new MycardInterface();

        try {
            super.onCreate(savedInstanceState);
            // _this is set only after native init succeeds, so the Facebook and OCR bridges stay
            // unusable after a failed start.
            initNdk(getAssets(), getExternalFilesDir(null).getAbsolutePath());
            _this = this;
        } catch(UnsatisfiedLinkError e) {
            if(isLibLoad){
                throw new RuntimeException("Activity OnCreate crashed.");
            } else {
                Intent intent = new Intent(this, AlertDialogActivity.class);
                // The extra carries the file-check diagnostic built from the static initializer's
                // results.
                intent.putExtra("ERR_STRING",resultCheckLoadLibrary());
                startActivity(intent);
                finish();
                return;
            }
        }

        // The ads helper is created and its SDKs set up before any static track* call can reach
        // adHelper.
        adHelper = new AdHelper(this);

        adHelper.initSdks(this);

        // Installs DeployGate only once per process, since a recreated activity finds it already
        // initialized.
        if (!DeployGate.isInitialized()) {
            DeployGate.install(getApplication());
        }

        Cocos2dxWebView.setContext(this);
        Cocos2dxWebLink.setContext(this);
        Cocos2dxWebLink.setInstance(this);
        Cocos2dxInvitation.setContext(this);
        OpenUDID.syncContext(this);

        // Billing Helper
        ins = this;

        // ins is assigned just before this, so billing setup and later static helpers can reach
        // the activity.
        InAppPurchase.setup(this, getApplicationContext());
        // The device token handed to native code is the OpenUDID prefixed with ":".
        String str = ":" + OpenUDID.getOpenUDIDInContext();
        setDeviceToken(str);
        LocationManagerHelper.setupSingleton();
        LocationManagerHelper.setup(this);
        MotionSensorHelper.setContext(getApplicationContext());
        // Motion sensing starts off; it is not enabled anywhere in this class.
        MotionSensorHelper.enableSensor(false);
        LocalNotificationManager.setContext(getApplicationContext());
        // PlayServices
        MSGooglePlayUtils utils = new MSGooglePlayUtils(mContext, getApiClient());

        // The Facebook lifecycle helper must be created before onResume, onPause and
        // onActivityResult use it, since those call it without null checks.
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);

        // Google Play Sign-in
        if (mHelper.shouldAutoSignIn()) {
            // Auto sign-in goes through gameServicesSignIn, which signs out instead when already
            // signed in.
            gameServicesSignIn();
        }

        _lastAppStopped = 0;

        appEventsLogger = uiHelper.getAppEventsLogger();
        Intent intent = getIntent();
        Uri app_link_uri = intent.getData();
        // The reward flag is set only when scheme, host and path all match the custom scheme, the
        // reward host and "/reward".
        if (app_link_uri != null) {
            if (app_link_uri.getScheme().equals(getAppCustomUrlScheme())) {
                if (app_link_uri.getHost() != null) {
                    if (app_link_uri.getHost().equals("monsuto-appbank") && app_link_uri.getPath().equals("/reward")) {
                        setCallFromMonsutoAppBankReward(true);
                    }
                }
            }
        }

        // Only on a fresh start: a recreated activity keeps the value already in the static field.
        if (savedInstanceState == null) {
            MonsterStrike.openedFromPush = (intent != null && intent.getBooleanExtra(ARG_OPENED_FROM_PUSH, false));
        }

        // 他ゲームのアカウントリンクを行うためのスキーム解析
        if (app_link_uri != null && app_link_uri.getScheme().equals(getAppCustomUrlScheme())
                && app_link_uri.getHost() != null && app_link_uri.getHost().equals("account_linking")) {
            // A missing or non-numeric application_id makes parseInt throw, and the catch skips
            // the native call entirely.
            try {
                // 外部アプリからアカウントリンクを行うためのスキーマがある場合
                String link_user_id = app_link_uri.getQueryParameter("link_user_id");
                int appication_id = Integer.parseInt(app_link_uri.getQueryParameter("application_id"));
                String application_scheme = app_link_uri.getQueryParameter("application_scheme");
                MonsterStrike.setApplicationLinkingParams(appication_id, link_user_id, application_scheme);
            } catch (Exception e) {
            }
        }

        // ディープリンク用のスキーム解析
        if (app_link_uri != null && app_link_uri.getScheme().equals(getAppCustomUrlScheme())
                && app_link_uri.getHost() != null && app_link_uri.getHost().equals("deeplink")) {
            try {
                // ディープリンク用のスキーマがある場合
                String link_type = app_link_uri.getQueryParameter("type");
                int noticeId = -1;
                // notice_id stays -1 when absent; a non-numeric value throws and no deep-link
                // parameters reach native code.
                if (app_link_uri.getQueryParameter("notice_id") != null) {
                    // お知らせIDを取得
                    noticeId = Integer.parseInt(app_link_uri.getQueryParameter("notice_id"));
                }
                MonsterStrike.setDeepLinkParams(link_type, noticeId);
            } catch (Exception e) {
            }
        }

        // A cached, version-matched ID goes to native code immediately; otherwise registration
        // runs in the background. When Play services are unusable, checkPlayServices may show a
        // dialog or finish the activity.
        if(checkPlayServices()){
            gcm=GoogleCloudMessaging.getInstance(this);
            regid=getRegistrationId(mContext);
            if(regid.isEmpty()) {
                registerInBackground();
            } else {
                setPushNotifyDeviceToken(regid);
            }
        } else{
            Log.i("ms_gcm","No valid Google Play Services APK found.");
        }

        // プロモーションシリアル処理
        if (app_link_uri != null && app_link_uri.getScheme().equals(getAppCustomUrlScheme())
                && app_link_uri.getHost() != null && app_link_uri.getHost().equals("promotion_serial")) {
            // プロモーションシリアルを設定
            try {
                // The serial is encoded with Uri.encode before it reaches native code, e.g. "AB C"
                // becomes "AB%20C"; the application id passed is 0.
                String promotion_serial = app_link_uri.getQueryParameter("promotion_serial");
                int appication_id = 0;
                promotion_serial = Uri.encode(promotion_serial);
                setPromotionSerial(appication_id, promotion_serial);
            } catch (Exception e) {
            }
        }



        // Join-game handling runs last and checks only the host, not the scheme.
        setJoinGameParam(intent);
    }

    /**
     * Reads the join code and source, URI-encodes both, and calls native code only when the
     * encoded code is non-empty; a link without a join code passes nothing.
     */
    private void setJoinGameParam(Intent intent) {
        if ( intent != null ){
            Uri app_link_uri = intent.getData();
            if ( app_link_uri != null ){
                if (GAME_JOIN_HOST.equals(app_link_uri.getHost())){
                    String inviteCode = app_link_uri.getQueryParameter(GAME_JOIN_PARAM_JOIN);
                    String inviteFrom = app_link_uri.getQueryParameter(GAME_JOIN_PARAM_FROM);

                    inviteCode = Uri.encode(inviteCode);
                    inviteFrom = Uri.encode(inviteFrom);
                    if ( TextUtils.isEmpty(inviteCode) == false ){
                        setSchemeJoinGame(inviteCode, inviteFrom);
                    }
                }
            }
        }
    }

    public static native void setPromotionSerial(int appication_id, String promotion_serial);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the activity intent makes later getIntent calls, including
        // sendNotificationLogFromAppDelegate, see the new intent.
        setIntent(intent);
        if(intent.hasExtra(PUSH_ID_EXTRA)){
            // A push tap that reaches a running activity is logged as "Active".
            launchFromNotification("Active", intent);
        }
        // The clone is stored in a static field for the posted runnable; unlike onCreate, the
        // handlers below match the host without checking the scheme.
        MonsterStrike.invitate_intent = (Intent)intent.clone();
        new Handler(ins.getMainLooper()).post(new Runnable() {
                public void run() {
                    if(MonsterStrike.invitate_intent != null){
                        Uri uri = MonsterStrike.invitate_intent.getData();
                        if (null != uri)
                        {
                            if( null != uri.getHost() )
                            {
                                if(uri.getHost().equals("invitate_campaign"))
                                {
                                    // The path carries the campaign name with a leading slash that
                                    // substring(1) removes: "/spring" becomes "spring". A campaign
                                    // is recorded only when both the name and the invite code are
                                    // non-empty.
                                    String campaignName = uri.getPath();
                                    String inviteCode   = uri.getQueryParameter("invitate_code");
                                    String inviteFrom   = uri.getQueryParameter("invitate_from");
                                    // A missing source becomes "" so the invitation record gets a
                                    // non-null string.
                                    if(inviteFrom == null) {
                                        inviteFrom = "";
                                    }
                                    if (0 != campaignName.length() && inviteCode != null && 0 != inviteCode.length())
                                    {
                                        // 招待IDが取れたことをセットする
                                        Cocos2dxInvitation.setInvitateCampagin(
                                                                               campaignName.substring(1, campaignName.length() ),
                                                                               inviteCode,
                                                                               inviteFrom
                                                                               );

                                    }
                                }
                                if ( uri.getHost().equals("monsuto-appbank") && uri.getPath().equals("/reward")) {
                                    MonsterStrike.setCallFromMonsutoAppBankReward(true);
                                }

                                // 他ゲームのアカウントリンクを行うためのスキーム解析
                                if (uri.getHost().equals("account_linking")) {
                                    try {
                                        // 外部アプリからアカウントリンクを行うためのスキーマがある場合
                                        String link_user_id = uri.getQueryParameter("link_user_id");
                                        int appication_id = Integer.parseInt(uri.getQueryParameter("application_id"));
                                        String application_scheme = uri.getQueryParameter("application_scheme");
                                        MonsterStrike.setApplicationLinkingParams(appication_id, link_user_id, application_scheme);
                                    } catch (Exception e) {
                                    }
                                }


                                // ディープリンク用のスキーム解析
                                if (uri.getHost().equals("deeplink")) {
                                    try {
                                        // ディープリンク用のスキーマがある場合
                                        String link_type = uri.getQueryParameter("type");
                                        int noticeId = -1;
                                        if (uri.getQueryParameter("notice_id") != null) {
                                            // お知らせIDを取得
                                            noticeId = Integer.parseInt(uri.getQueryParameter("notice_id"));
                                        }
                                        MonsterStrike.setDeepLinkParams(link_type, noticeId);
                                    } catch (Exception e) {
                                    }
                                }

                                if(uri.getHost().equals("promotion_serial"))
                                {
                                    // プロモーションシリアルを設定
                                    try {
                                        String promotion_serial = uri.getQueryParameter("promotion_serial");
                                        int appication_id = 0;
                                        promotion_serial = Uri.encode(promotion_serial);
                                        setPromotionSerial(appication_id, promotion_serial);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }});
        // Join-game parameters are applied synchronously, before the posted runnable runs.
        setJoinGameParam(intent);
    }

    @Override
    public void onDestroy() {
        // Billing Helper
        InAppPurchase.dispose();

        if(isLibLoad){
            LocationManagerHelper.locationServiceStop();
            LocationManagerHelper.desposeSingleton();
        }
        // A pending invitation is marked failed, cancelled and destroyed before the Facebook
        // helper and AdHelper shut down.
        if (Cocos2dxInvitation.getInstance() != null) {
            Cocos2dxInvitation.getInstance().sendSMSResult(false);
            Cocos2dxInvitation.getInstance().cancelInvitateSelected();
            Cocos2dxInvitation.getInstance().destroy();
        }
        if (uiHelper != null) {
            uiHelper.onDestroy();
        }
        AdHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registers the DeployGate callback for the foreground period; onPause unregisters it.
        super.onResume();
        DeployGate.registerCallback(this, true);
        uiHelper.onResume();
        // Reports an app activation to Facebook on each resume.
        AppEventsLogger.activateApp(this, getString(R.string.fb_app_id));
        // Re-checks Play services on each resume, which may show the error dialog or finish the
        // activity again.
        checkPlayServices();
        adHelper.onResume(this);
        // -1 marks the app as in the foreground until the next onStop.
        _lastAppStopped = -1;

        // Keeps the soft keyboard hidden when the window gains focus.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        // Stops location updates and lets the screen sleep again before the helpers pause.
        LocationManagerHelper.locationServiceStop();
        enableDeviceSleepTimer(true);
        DeployGate.unregisterCallback(this);
        uiHelper.onPause();
        AdHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the Facebook helper save its pending dialog state alongside the activity's own
        // state.
        uiHelper.onSaveInstanceState(outState);
    }

    //
    // Play Servicesのチェック
    //
    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. A user-recoverable error shows the resolution dialog and
        // returns false; any other error logs, finishes the activity and returns false.
        int resultCode=GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(resultCode!=ConnectionResult.SUCCESS) {
            if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode,this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("ms_gcm","This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * IPv4 address as text; null when there is none or when listing the interfaces throws.
     */
    private static String getIpAddress()
    {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        if(InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())){
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    // 0: 未接続, 1: Wi-Fi, 2: モバイル, 3: その他
    public static int getNetworkStatus() {
        // A network must be present and connected to count; the five mobile types give 2, Wi-Fi 1,
        // and types such as Ethernet or Bluetooth fall to 3.
        ConnectivityManager cm = (ConnectivityManager) ins.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        int status;
        if (networkInfo != null && networkInfo.isConnected()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    status = 2;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    status = 1;
                    break;
                default:
                    status = 3;
                    break;
            }
        } else {
            status = 0;
        }
        return status;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Returns the activity as a plain Object, the one set at the start of onCreate.
     */
    public static Object getJavaActivity(){
        return mContext;
    }
    /**
     * Parses the push ID as an int and logs the event with the given state. The extra is then
     * reset to false and the notification map cleared, so the same tap is not counted again.
     */
    private void launchFromNotification(String inOut, Intent intent) {
        if (!isFinishing() && intent != null) {
                String push_id   = intent.getStringExtra(MonsterStrike.PUSH_ID_EXTRA  );
                String push_type = intent.getStringExtra(MonsterStrike.PUSH_TYPE_EXTRA);
                if (!push_id.isEmpty() && !push_type.isEmpty()) {
                    // Notificationからの起動
                    logNotificationEvent(Integer.parseInt(push_id), inOut, push_type);
                    intent.putExtra(ARG_OPENED_FROM_PUSH, false);
                    GcmIntentService.clearNotificationsMap();
                }
        }
    }

    /**
     * Logs a push that launched the app as "Inactive". The flag and extra are cleared only when
     * native code reports the event logged, so a false return leaves them set for a later retry.
     */
    public static void sendNotificationLogFromAppDelegate() {
        if (openedFromPush && !ins.isFinishing() && ins.getIntent() != null) {
            Intent intent = ins.getIntent();
            String push_id   = intent.getStringExtra(MonsterStrike.PUSH_ID_EXTRA  );
            String push_type = intent.getStringExtra(MonsterStrike.PUSH_TYPE_EXTRA);
            if (logNotificationEvent(Integer.parseInt(push_id), "Inactive", push_type)) {
                intent.putExtra(ARG_OPENED_FROM_PUSH, false);
                GcmIntentService.clearNotificationsMap();
                openedFromPush = false;
            }
        }
    }
    // PlayServices API
    @Override public void onSignInFailed() {
        // Reports failure to the Play Games bridge with an empty account name.
        Log.e("monster","onSignInFailed");
        MSGooglePlayUtils.finishedWithAuth(false,"");
    }
    @Override public void onSignInSucceeded() {
        Log.e("monster","onSignInSucceeded" + getGooglePlayLoginAccount());
        // Fetches the account name for the success report; it can be "" if the lookup throws.
        MSGooglePlayUtils.finishedWithAuth(true, getGooglePlayLoginAccount());
    }
    @Override
    public void onStatusChanged(boolean isManaged, boolean isAuthorized, String loginUsername, boolean isStopped) {
    }
    @Override
    public void onInitialized(boolean isManaged) {
    }
    @Override
    public void onUpdateAvailable(int serial, String versionName, int versionCode) {
    }
}
