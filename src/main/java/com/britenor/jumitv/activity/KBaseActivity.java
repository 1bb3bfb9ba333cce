/*
 * Shared base for the app's activities. onCreate stores the application, its ApiAction and the
 * screen metrics in fields, onResume and onPause report page start and end to analytics, and
 * subclasses supply initView, doFinish and showHideExitGround. onKeyDown swallows any key that
 * comes within one second of the previous key, and it sends back presses to the subclass's
 * doFinish. The class also holds one reusable loading dialog and one reusable toast, along with
 * channel checks, manifest meta-data lookup, a connectivity check and a user score refresh.
 * Subclasses must call super.onCreate before they use application or appAction, because those
 * fields are set there.
 */
package com.britenor.jumitv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.jumitv.ActivityStaticValue;
import com.britenor.jumitv.KApplication;
import com.britenor.jumitv.R;
import com.britenor.jumitv.http.ActionCallbackListener;
import com.britenor.jumitv.model.UserScoreBean;
import com.britenor.jumitv.presenter.ApiAction;
import com.britenor.jumitv.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Map;

public abstract class KBaseActivity extends Activity {
    /**
     * Density and pixel size of the default display, filled in by onCreate. These fields are
     * static, so each activity that is created overwrites them for every other activity.
     */
    public static float Density;
    public static float HEIGHT;
    public static float WIDTH;
    /**
     * Static reference shared by all activities. It is assigned in each onCreate, so it is null
     * until the first activity has been created.
     */
    public static KApplication application;
    public ApiAction appAction;
    /**
     * Key passed to the analytics page start and end calls. It defaults to the class name, and
     * subclasses overwrite it after super.onCreate.
     */
    public String mPageName;
    /**
     * Single loading dialog. showProgressDialog creates it lazily and dismissProgressDialog sets
     * it back to null, so the next show builds a fresh dialog with its own message.
     */
    public Dialog dialog;
    /**
     * Subclasses set this in onDestroy. Once it is true, both dialog methods do nothing, so
     * network callbacks that arrive after destruction do not touch the window.
     */
    public boolean isDestoryed = false;
    /**
     * 显示二维码 延迟时间
     */
    public static int DelayShowQrTime = 5000;
    /**
     * 显示二维码 持续时间
     */
    public static int ShowQrTime = 10000;

    /**
     * 点击时间间隔
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the previous key press in milliseconds. Zero means no key has been pressed yet, so
     * the first press always gets through the one-second check.
     */
    public long lastClickTime = 0;

    /**
     * One toast reused for every message, so a new text replaces the one on screen instead of
     * queuing behind it.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the manifest's application class to be KApplication.
        application = (KApplication) getApplication();
        appAction = application.getAppAction();
        mPageName = getClass().getName();

        // Reads the default display's metrics into the static fields each time an activity is
        // created.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Density = dm.density;
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
    }

    /**
     * Sends a custom analytics event. The overload below also attaches key/value attributes to the
     * event.
     */
    public static void umengClick(Context mContext, String eventID) {
        MobclickAgent.onEvent(mContext, eventID);
    }

    public static void umengClick(Context mContext, String eventID,
                                  Map<String, String> keyValueMap) {
        MobclickAgent.onEvent(mContext, eventID, keyValueMap);
    }

    @Override
    public void onResume() {
        super.onResume();

        // umeng
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

        // Xiaomi statistics are recorded only when the build channel is exactly "MI". This page
        // start pairs with recordPageEnd in onPause.
        if (KApplication.Channel.equals("MI")) {
            MiStatInterface.recordPageStart(this, mPageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // umeng
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);

        if (KApplication.Channel.equals("MI")) {
            MiStatInterface.recordPageEnd();
        }
    }

    protected abstract void initView();

    protected abstract void doFinish();

    protected abstract void showHideExitGround(boolean isExitting);

    /**
     * Logged in means a user bean exists and its own flag reports logged in. A missing bean counts
     * as logged out.
     */
    public boolean isLogined() {
        return application.getUserBean() != null
                && application.getUserBean().isLogined();
    }

    public void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * A blank or null message falls back to the default loading text. If a dialog already exists
     * it is shown again unchanged, so a new message passed then is not displayed.
     */
    public void showProgressDialog(String message) {

        if (!isDestoryed) {
            if (dialog == null) {
                try {
                    if (StringUtils.isBlank(message)) {
                        dialog = createLoadingDialog(this, "内容加载中，请稍后……");
                    } else {
                        dialog = createLoadingDialog(this, message);
                    }
                } catch (Exception e) {
                }
            }
            dialog.show();
        }
    }

    /**
     * Dismisses and forgets the dialog so that the next show builds a new one. Does nothing after
     * isDestoryed is set.
     */
    public void dismissProgressDialog() {
        if (!isDestoryed) {
            try {
                if (dialog != null)
                    dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Debounce: a key counts only if more than MIN_CLICK_DELAY_TIME ms have passed since the
        // previous one. For example, with lastClickTime 4500 and now 5000 the gap is 500, so the
        // key is consumed. The time is recorded even for rejected keys, so a held key that repeats
        // faster than once a second stays blocked until there is a gap.
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;

        if (!isAllowClick) {
            return true;
        }

        // Back goes to the subclass's doFinish rather than the default finish, so subclasses can
        // stop their handlers first. Other keys fall through to the platform handling.
        if (event != null)
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    doFinish();
                    return true;
                default:
                    break;
            }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Linear scan for an exact match of the build channel in the list. An empty list gives false.
     * isCompressChannel below does the same against its own list.
     */
    public boolean isDianBoChannel() {
        int listLength = ActivityStaticValue.DianBoChannel.length;

        for (int i = 0; i < listLength; i++) {
            if (KApplication.Channel.equals(ActivityStaticValue.DianBoChannel[i])) {
                return true;
            }
        }
        return false;
    }

    public boolean isCompressChannel() {
        int listLength = ActivityStaticValue.CompressChannel.length;

        for (int i = 0; i < listLength; i++) {
            if (KApplication.Channel.equals(ActivityStaticValue.CompressChannel[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Can be called from any thread, since the work is posted with runOnUiThread. The first call
     * creates the toast, and later calls reuse it with the new text and a short duration.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(KBaseActivity.this, text,
                            Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(text);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }

                mToast.show();
            }
        });
    }

    public void showToast(final int resId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(KBaseActivity.this, resId,
                            Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(resId);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }

                mToast.show();
            }
        });
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels any showing toast so that it does not linger after the activity is left.
        cancelToast();
        super.onBackPressed();
    }

    /**
     * 得到自定义的progressDialog
     *
     */

    private static Dialog createLoadingDialog(Context context, String msg) {

        // Inflates the loading layout, starts the loading animation on its image and sets the tip
        // text. The inner dialog_view layout becomes the dialog content, filling it in both
        // directions.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        // 使用ImageView显示动画
        loadingImage.startAnimation(loadingAnimation);
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }

    /**
     * Returns the string stored under the key in the application's manifest meta-data. It returns
     * "" rather than null when the package lookup fails, there is no meta-data bundle, or the key
     * is absent or not a string.
     */
    public String getMetaData(String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String msg = "";
        if (appInfo != null && appInfo.metaData != null)
            msg = appInfo.metaData.getString(key);

        if (msg == null)
            msg = "";
        return msg;
    }

    /**
     * 检查当前网络是否可用
     */
    public boolean isNetworkAvailable() {
        // True as soon as any network reports CONNECTED. A missing ConnectivityManager, or a null
        // or empty network list, gives false.
        ConnectivityManager manager = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        NetworkInfo[] networks = manager.getAllNetworkInfo();

        if (null != networks && 0 < networks.length) {
            for (int i = 0; i < networks.length; i++) {
                if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取用户积分
     */
    public void getUserScore() {
        // Runs only for a logged-in user and sends that user's token. On success the gift and
        // total from the reply are copied into the shared user bean, and a failure leaves the bean
        // unchanged.
        if (application.getUserBean() != null
                && application.getUserBean().isLogined()) {
            String token = "";
            if (application.getUserBean() != null) {
                token = application.getUserBean().getToken();
            }
            appAction.getUserScore(this, token,
                    new ActionCallbackListener<UserScoreBean>() {

                        @Override
                        public void onSuccess(UserScoreBean data, String message) {
                            application.getUserBean().setGitt(data.getGift());
                            application.getUserBean().setWallet(data.getTotal());
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {

                        }
                    });
        }
    }
}
