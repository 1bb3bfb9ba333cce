/*
 * Sets up shared services at application start: the API action, the image loader, the distribution
 * channel and an in-memory list of key/title pairs read from two tables. onCreate fills the static
 * fields that other classes read, so it must run before they use them. The two insert methods add
 * a new title to their own table and to the shared list. That list is one duplicate check across
 * both tables.
 */
package com.britenor.jumitv;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.britenor.jumitv.dbase.FirstKeyLecnameDB;
import com.britenor.jumitv.dbase.FirstKeyTitleDB;
import com.britenor.jumitv.model.FirstKeyTitleBean;
import com.britenor.jumitv.model.UserBean;
import com.britenor.jumitv.presenter.ApiAction;
import com.britenor.jumitv.presenter.ApiActionImpl;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;

import java.util.List;

public class KApplication extends Application {
    /**
     * Empty until onCreate runs; afterwards holds the manifest channel, "ALI" if no meta-data
     * could be read, or "" if the meta-data lacks the key.
     */
    public static String Channel = "";
    public static boolean isShowRecommendQR=true;
    /**
     * Holds FirstKeyLecnameDB rows first, then FirstKeyTitleDB rows, and grows through both insert
     * methods.
     */
    public static List<FirstKeyTitleBean> keyTitleBeanList;
    private UserBean userBean;
    private ApiAction appAction;

    @Override
    public void onCreate() {
        super.onCreate();
        appAction = new ApiActionImpl(this);
        initImageLoader(KApplication.this.getApplicationContext());
        // This default is kept only when the package info or its meta-data is missing; a meta-data
        // bundle without the key makes getString return null, which is handled below.
        Channel = "ALI";
        final PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            if (appInfo.metaData != null) {
                Channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        }
        if (Channel == null) {
            Channel = "";
        }
        //小米统计
        if (Channel.equals("MI")) {
            // Only the MI channel turns on the statistics SDK, with exception capture and
            // automatic URL recording; the filter returns every HTTP event unchanged, so none are
            // dropped.
            MiStatInterface.initialize(KApplication.this.getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "MI");
            MiStatInterface.setUploadPolicy(3, 0L);
            MiStatInterface.enableLog();
            MiStatInterface.enableExceptionCatcher(true);
            URLStatsRecorder.enableAutoRecord();
            URLStatsRecorder.setEventFilter(new HttpEventFilter() {
                @Override
                public HttpEvent onEvent(HttpEvent event) {
                    return event;
                }
            });
        }
        FirstKeyLecnameDB dbHelper = new FirstKeyLecnameDB(KApplication.this);
        keyTitleBeanList = dbHelper.getAllKeyTitle();
        dbHelper.close();
        FirstKeyTitleDB dbHelper2 = new FirstKeyTitleDB(KApplication.this);
        // addAll appends to the list returned by the first helper, so that list must accept
        // additions.
        KApplication.keyTitleBeanList.addAll(dbHelper2.getAllKeyTitle());
        dbHelper2.close();
    }

    public ApiAction getAppAction() {
        return appAction;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY - 2 is 3; LIFO order loads the most recently requested images
        // first, using three worker threads, a 50 MB MD5-named disk cache and a 20 MB memory
        // cache.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.memoryCacheSize(20 * 1024 * 1024); // 20 MB
        config.writeDebugLogs();
        config.threadPoolSize(3);
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * A title already in the shared list, from either table, is not stored again. The helper is
     * closed on both paths. Synchronized with insertNewKeyLecname: ApiActionImpl's request threads
     * call both at once, and the helpers share DBHelper's static handle.
     */
    public synchronized void insertNewKeyTitle(String key, String title) {
        FirstKeyTitleDB dbHelper = new FirstKeyTitleDB(KApplication.this);
        if (!isHadTitle(title)) {
            FirstKeyTitleBean bean = new FirstKeyTitleBean();
            bean.setFirstKey(key);
            bean.setTitle(title);
            dbHelper.insertData(bean);
            keyTitleBeanList.add(bean);
        }
        dbHelper.close();
    }

    /**
     * Same as insertNewKeyTitle but writes to the FirstKeyLecnameDB table; a title already loaded
     * from either table blocks the insert here too.
     */
    public synchronized void insertNewKeyLecname(String key, String title) {
        FirstKeyLecnameDB dbHelper = new FirstKeyLecnameDB(KApplication.this);
        if (!isHadTitle(title)) {
            FirstKeyTitleBean bean = new FirstKeyTitleBean();
            bean.setFirstKey(key);
            bean.setTitle(title);
            dbHelper.insertData(bean);
            keyTitleBeanList.add(bean);
        }
        dbHelper.close();
    }

    /**
     * Compares titles only, so the same title under another key counts as present; the whole
     * shared list is scanned in order.
     */
    private boolean isHadTitle(String title) {
        int size = keyTitleBeanList.size();
        for (int i = 0; i < size; i++) {
            FirstKeyTitleBean bean = keyTitleBeanList.get(i);
            if (bean.getTitle().equals(title)) {
                return true;
            }
        }
        return false;
    }
}
