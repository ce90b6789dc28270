/*
 * Hosts the libGDX game in an Android activity built on PayActivity, and links purchases, rewards
 * and platform callbacks to counts kept in default SharedPreferences. Each stored count sits under
 * a key made of the lowercased device serial plus a suffix, such as "#a" for hypers or an item
 * suffix from getSkuKey. The static helpers read or write that key, then ask JewelsGame to reload
 * the value into its save state. Game callbacks are queued on callbackHandler and run in
 * handleMessage. A purchase flows from BillingHelper to onPurchaseFinished, then through consume
 * to onConsumeFinished, which grants and saves the reward.
 */
package com.prileren.jewels;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.lib.LibUtil;
import com.android.lib.reflect.LibConfigReader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.raldato.activity.PayActivity;
import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.billing.BillingHelper;
import com.prileren.jewels.billing.BillingResult;
import com.prileren.jewels.billing.Purchase;
import com.prileren.jewels.data.VerConfig;
import com.prileren.jewels.dialog.GameStage;
import com.prileren.jewels.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class JewelsActivity extends PayActivity
        implements Handler.Callback, PlatformListener,
        BillingHelper.PurchaseListener, BillingHelper.ConsumeListener {

    // Exits the game when charging is enabled and the channel is neither a debug build nor a test channel.
    public class LicenseCheckTask implements Runnable {

        /**
         * Posted once from onCreate; Gdx.app points at this activity by then, so exit closes this
         * game.
         */
        @Override
        public void run() {
            if (!VerConfig.chargeEnabled) {
                return;
            }

            if (!LibConfigReader
                    .isDebugBuild(JewelsActivity.this.getApplicationContext())) {
                String channelId = LibUtil
                        .getChannelId(JewelsActivity.this.getApplicationContext());
                if (!LibUtil.isTest(channelId, 0)) {
                    Gdx.app.exit();
                }
            }
        }
    }

    /**
     * Static and assigned only in onCreate; sendRewardMessage and sendRewardOrShow send through
     * it, so they must not run before the activity is created.
     */
    public static Handler gameHandler;

    /**
     * Set in the constructor and read by every static preference helper, which therefore depend on
     * an activity having been constructed.
     */
    static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Parallel with SKU_IDS: the product at SKU_IDS[i] grants HYPER_REWARDS[i] hypers, e.g.
     * "hyper_999" at index 2 grants 70.
     */
    private static final int[] HYPER_REWARDS;

    private static final String[] SKU_IDS;

    /**
     * In-memory hyper total that purchases add to and savePurchaseState writes; addStoredHypers
     * works on the stored value instead.
     */
    private static AtomicInteger hyperCount;

    /**
     * Both tables hold 20 entries indexed by the same reward slot; the constructor picks one by
     * VerConfig.version.
     */
    private static final String[] MESSAGES_ZH;

    private static Handler messageHandler;

    private static final String[] MESSAGES_EN;

    /**
     * Static, so each new activity instance overwrites the active table.
     */
    static String[] messages;

    static {
        HYPER_REWARDS = new int[]{10, 30, 70, 160, 450, 1000};
        SKU_IDS = new String[]{"hyper_199", "hyper_499", "hyper_999", "hyper_1999", "hyper_4999", "hyper_9999"};
        hyperCount = new AtomicInteger();
        MESSAGES_ZH = new String[20];
        MESSAGES_EN = new String[20];
        messages = new String[20];

        MESSAGES_ZH[0] = "获得破冰之锤x";
        MESSAGES_ZH[1] = "获得魔法棒x";
        MESSAGES_ZH[2] = "获得强制交换x";
        MESSAGES_ZH[3] = "获得魔力冰晶x";
        MESSAGES_ZH[4] = "获得魔力冰晶x10";
        MESSAGES_ZH[5] = "获得限时优惠礼包！";
        MESSAGES_ZH[6] = "解锁挑战模式成功！";
        MESSAGES_ZH[7] = "解锁地图成功！";
        MESSAGES_ZH[8] = "获得5步成功！";
        MESSAGES_ZH[9] = "获得增加5步x5";
        MESSAGES_ZH[10] = "获得15秒成功！";
        MESSAGES_ZH[11] = "获得增加15秒x5";
        MESSAGES_ZH[12] = "直接过关成功！";
        MESSAGES_ZH[13] = "获得冰纷大礼包！";
        MESSAGES_ZH[14] = "获得破冰锤x10";
        MESSAGES_ZH[15] = "获得魔法棒x10";
        MESSAGES_ZH[16] = "获得强制交换x10";
        MESSAGES_ZH[17] = "获得龙卷风x5";
        MESSAGES_ZH[18] = "解锁龙卷风成功！";
        MESSAGES_ZH[19] = "获得畅玩宝箱！";

        MESSAGES_EN[0] = "ice hammer x";
        MESSAGES_EN[1] = "Magic Wand x";
        MESSAGES_EN[2] = "Free Swap x";
        MESSAGES_EN[3] = "magic ice x";
        MESSAGES_EN[4] = "magic ice x10";
        MESSAGES_EN[5] = "Get time gift bag！";
        MESSAGES_EN[6] = "time mode unlock!";
        MESSAGES_EN[7] = "season unlock!";
        MESSAGES_EN[8] = "add 5 moves x";
        MESSAGES_EN[9] = "add 5 moves x5";
        MESSAGES_EN[10] = "add 15 seconds";
        MESSAGES_EN[11] = "add 15 seconds x5";
        MESSAGES_EN[12] = "level complete!";
        MESSAGES_EN[13] = "ice gift box";
        MESSAGES_EN[14] = "ice hammer x10";
        MESSAGES_EN[15] = "Magic Wand x10";
        MESSAGES_EN[16] = "Free Swap x10";
        MESSAGES_EN[17] = "tornado x5";
        MESSAGES_EN[18] = "tornado unlock!";
        MESSAGES_EN[19] = "get freeplay box!";
    }

    public JewelsActivity() {
        appContext = this;
        // English is used only for VER_ENGLISH; every other version gets the ZH table.
        for (int i = 0; i < 20; i++) {
            if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
                messages[i] = MESSAGES_EN[i];
            } else {
                messages[i] = MESSAGES_ZH[i];
            }
        }
    }

    /**
     * Cases 1 to 5 have no break, so they set ad-free and then fall into case 0's hyper grant.
     * Example: skuId 3 sets adFree and adds 160, skuId 0 only adds 10, and any other value does
     * nothing.
     */
    private void grantPurchaseReward(int skuId) {
        switch (skuId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                Log.debug(this, "Set AD free.");
                adFree.set(true);
            case 0:
                Log.debug(this, "Added " + HYPER_REWARDS[skuId] + " hypers.");
                hyperCount.addAndGet(HYPER_REWARDS[skuId]);

        }
    }

    private BillingHelper billingHelper;

    /**
     * Nulling the field makes a second call a no-op.
     */
    private void disposeBilling() {
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;

            Log.debug(this, "IabHelper disposed.");
        }
    }

    private void handleText(String text) {

    }

    private Handler timerHandler;

    private final AtomicBoolean adFree = new AtomicBoolean();

    /**
     * Opens this package's store page through a market URI; if no app can handle it, the failure
     * is only logged.
     */
    private void rateApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(this, "Rating failed", e);
        }
    }

    private void handleEvent(int eventCode) {
        switch (eventCode) {
            default:
                break;
        }
    }

    /**
     * Build.SERIAL is read only from API 9. Below that the serial part is empty, so keys are just
     * their suffix.
     */
    private static String getDeviceSerialId() {
        String deviceId = Build.VERSION.SDK_INT >= 9 ? Build.SERIAL : null;
        return (deviceId == null ? "" : deviceId).toLowerCase();
    }

    /**
     * Takes this activity as its callback, so every queued what code lands in handleMessage on the
     * thread that created the activity.
     */
    private Handler callbackHandler = new Handler(this);

    /**
     * Writes hypers under serial+"#a" and the ad-free flag under serial+"#b". Zero or false
     * removes the key, so readers fall back to 0 or false; commit writes synchronously.
     */
    private void savePurchaseState() {
        int h = hyperCount.get();
        boolean free = adFree.get();
        Log.debug(this, "savePurchaseState: " + h + ", " + free);
        String did = getDeviceSerialId();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
                .edit();
        if (h > 0) {
            editor.putInt(did + "#a", h);
        } else {
            editor.remove(did + "#a");
        }
        if (free) {
            editor.putBoolean(did + "#b", (free));
        } else {
            editor.remove(did + "#b");
        }
        editor.commit();
    }

    private boolean paused = false;

    private boolean windowFocused = true;

    private void updateMusic() {
        // Music plays only while resumed and focused; either condition alone pauses it.
        if (paused || !windowFocused) {
            SoundPlayer.pauseMusic();
        } else {
            SoundPlayer.resumeMusic();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes match the senders: 1 from onRate, 4 from onPromptConfirmed, 5 from onReward, 6
        // from onNotify. Codes 4 and 5 are consumed with no action, 3 hands arg1 to handleEvent,
        // and unknown codes return false.
        switch (msg.what) {
            case 1: // rate
                rateApp();
                break;
            case 3: // event
                handleEvent(msg.arg1);
                break;
            case 4:
                break;
            case 5:
                break;
            case 6: // text
                handleText((String) msg.obj);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that billingHelper does not claim reach the superclass; billingHelper is
        // created in onCreate.
        if (!billingHelper.handleActivityResult(requestCode, resultCode,
                data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        if (result.isSuccess()) {
            Log.debug(this, "Consume successful.");
            String sku = purchase.getSku();

            // Linear search maps the product id back to its index; r stays -1 for ids not in
            // SKU_IDS. Example: "hyper_1999" gives r = 3.
            int n = SKU_IDS.length;
            int r = -1;
            for (int i = 0; i < n; ++i) {
                if (SKU_IDS[i].equals(sku)) {
                    r = i;
                    break;
                }
            }

            if (r != -1) {
                // The grant comes before the save so the stored total includes this purchase.
                grantPurchaseReward(r);
                savePurchaseState();
                Toast.makeText(this, "Purchase successful.", Toast.LENGTH_LONG).show();
            } else {
                Log.error(this, "Unknown SKU ID: " + sku);
            }
        } else {
            Log.error(this, "Consume failed: " + result.getMessage());
            Toast.makeText(this, "Purchase interrupted. If money charged, reopen the game.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 9 the orientation is forced to portrait; otherwise it is left unchanged.
        if (Build.VERSION.SDK_INT < 9) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setLogLevel(android.util.Log.VERBOSE);

        Gdx.app = this;
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useAccelerometer = false;
        cfg.useCompass = false;

        initialize(new JewelsGame(this), cfg);

        billingHelper = new BillingHelper(this);

        initMessageHandler();

        timerHandler = new Handler();
        // LicenseCheckTask runs once, 30000 ms (30 seconds) after creation, on the main thread.
        timerHandler.postDelayed(new LicenseCheckTask(), 30000);

        initGameHandler();
    }

    @Override
    protected void onDestroy() {
        graphics.clearManagedCaches();

        disposeBilling();

        super.onDestroy();
    }

    @Override
    public void onNotify(String message) {
        // Queued as code 6 so handleText runs on callbackHandler's thread, not the caller's.
        callbackHandler.obtainMessage(6, message).sendToTarget();
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        // The reward is granted only in onConsumeFinished. A failed purchase or a throw from
        // consumeAsync shows the same warning toast.
        if (result.isSuccess()) {
            Log.debug(this, "Purchase successful, consuming ...");
            try {
                billingHelper.consumeAsync(purchase, this);
            } catch (Exception e) {
                Log.error(this, "Consume failed!", e);
                Toast.makeText(this, "Purchase interrupted. If money charged, reopen the game.", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.error(this, "Purchase failed: " + result.getMessage());
            Toast.makeText(this, "Purchase interrupted. If money charged, reopen the game.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        // The flag is set before updateMusic so music pauses; onResume instead calls super first
        // and then clears it.
        paused = true;
        updateMusic();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        updateMusic();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
        updateMusic();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onMoreGames() {
    }

    @Override
    public void onReward(int requestId) {

        callbackHandler.obtainMessage(5, requestId, 0).sendToTarget();
    }

    @Override
    public void onRate() {
        callbackHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPromptConfirmed() {
        callbackHandler.sendEmptyMessage(4);
    }

    /**
     * Request 7 adds 2 of items 0, 1 and 2 plus 2 hypers; 16 adds 4 of each plus 4 hypers; 3 adds
     * 10 hypers. Other ids return before postMessage, so only granted rewards post a message whose
     * what is the request id.
     */
    public static void grantBonus(int requestId) {
        switch (requestId) {
            case 7:

                addItemCount(0, 2);
                addItemCount(1, 2);
                addItemCount(2, 2);

                addStoredHypers(2);
                break;
            case 16:
                addItemCount(0, 4);
                addItemCount(1, 4);
                addItemCount(2, 4);

                addStoredHypers(4);
                break;
            case 3:
                addStoredHypers(10);
                break;
            default:
                return;
        }

        postMessage(requestId, 0);
    }

    public static void showRewardAd(int id) {
        // payEnabled is checked first; with neither flag set nothing happens.
        if (VerConfig.payEnabled) {
            sendRewardMessage(id);
        } else if (VerConfig.daijiMode) {
            GameStage.getInstance().resetCallback();
        }
    }

    public static void sendRewardMessage(int id) {
        // Only id 3 is handled. In daijiMode it opens purchase 15 through the GameStage callback;
        // otherwise it posts a fixed message to gameHandler.
        switch (id) {
            case 3:
                if (VerConfig.daijiMode) {
                    GameStage.getInstance().callback.showPurchase(15);
                } else {
                    Message m = new Message();
                    m.what = 11121314;
                    m.arg1 = 11121314;
                    gameHandler.sendMessage(m);
                }
                break;
        }
    }

    /**
     * Always grants 4 of items 0 to 2 plus 4 hypers, whatever the requestId; the id only becomes
     * the message code.
     */
    public static void grantLevelBonus(int requestId) {
        addItemCount(0, 4);
        addItemCount(1, 4);
        addItemCount(2, 4);

        addStoredHypers(4);
        postMessage(requestId, 0);

        if (VerConfig.daijiMode) {
            GameStage.getInstance().resetCallback();
        }
    }

    /**
     * Same branching as id 3 in sendRewardMessage.
     */
    public static void sendRewardOrShow(int count) {
        if (VerConfig.daijiMode) {
            GameStage.getInstance().callback.showPurchase(15);
        } else {
            Message m = new Message();
            m.what = 11121314;
            m.arg1 = 11121314;
            gameHandler.sendMessage(m);
        }
    }

    /**
     * messageHandler is assigned only in onCreate, so this must run after the activity is created;
     * obj is a boxed 0.
     */
    public static void postMessage(int what, int arg1) {
        Message m = new Message();
        m.what = what;
        m.arg1 = arg1;
        m.obj = 0;
        messageHandler.sendMessage(m);
    }

    private static void initMessageHandler() {
        messageHandler = new UiMessageHandler();
    }

    private void initGameHandler() {
        gameHandler = new GameMessageHandler(this);
    }

    /**
     * Read-add-write on serial+"#a", then JewelsGame reloads it. Example: stored 5 with count -5
     * gives 0, so the key is removed and later reads return 0.
     */
    public static void addStoredHypers(int count) {
        int hypers = getStoredHyperCount();
        hypers += count;
        String did = getDeviceSerialId();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        if (hypers > 0) {
            editor.putInt(did + "#a", hypers);
        } else {
            editor.remove(did + "#a");
        }
        editor.commit();

        JewelsGame.updateHyperCount();
    }

    /**
     * Item 0 maps to "#h", 1 to "#m", 2 to "#s", 4 to "#t", and 12 to 14 to their own suffixes;
     * any other id, including 3, gives null.
     */
    public static String getSkuKey(int skuId) {
        String key = null;
        switch (skuId) {
            case 0:
                key = "#h";
                break;
            case 1:
                key = "#m";
                break;
            case 2:
                key = "#s";
                break;
            case 4:
                key = "#t";
                break;
            case 12:
                key = "#fs";
                break;
            case 13:
                key = "#fts";
                break;
            case 14:
                key = "#bl";
                break;
        }
        return key;
    }

    /**
     * Same read-add-write pattern as addStoredHypers. JewelsGame.updateCount copies only the "#h",
     * "#m", "#s" and "#t" counts into its save state.
     */
    public static void addItemCount(int skuId, int i) {
        String key = getSkuKey(skuId);
        int count = getStoredCount(key);
        count += i;
        String did = getDeviceSerialId();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        if (count > 0) {
            editor.putInt(did + key, count);
        } else {
            editor.remove(did + key);
        }
        editor.commit();

        JewelsGame.updateCount(key);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getStoredCount(String key) {
        String did = JewelsActivity.getDeviceSerialId();
        return PreferenceManager.getDefaultSharedPreferences(getAppContext())
                .getInt(did + key, 0);
    }

    /**
     * Returns the total stored under serial+"#a", or 0 when it is absent.
     */
    public static int getStoredHyperCount() {
        String did = getDeviceSerialId();
        PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        return PreferenceManager.getDefaultSharedPreferences(getAppContext()).getInt(did + "#a", 0);
    }

}
