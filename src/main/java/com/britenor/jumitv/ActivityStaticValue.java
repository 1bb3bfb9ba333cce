/*
 * App-wide constants: version text, web addresses built from the channel and version, paging and
 * size values, preference keys and channel name lists. The static initializer creates the app's
 * folders on external storage the first time the class is used.
 */
package com.britenor.jumitv;

import android.os.Environment;

import java.io.File;

public final class ActivityStaticValue {


    public static final boolean IsDebug = false;
    private static final String H5UrlHead = "http://www.vendor.example";
    /**
     * VERSION_NAME "2.0.3" gives "V2.0.3", which is also appended to the download, about and risk
     * addresses below.
     */
    public static final String Version = "V" + BuildConfig.VERSION_NAME;
    public static final String UpdateVersion = Version;
    /**
     * Fields that read KApplication.Channel take its value once, when this class is first loaded;
     * loading it before KApplication.onCreate assigns the channel leaves an empty channel in these
     * addresses.
     */
    public static final String Url_TVAPP_AppDownLoad = "http://static.vendor.example/download/tv/" + KApplication.Channel + "_" + UpdateVersion + "_TV.apk";
    public static final String Url_TVAPP_DownloadPage = H5UrlHead + "/fapp/download/index?channel=" + KApplication.Channel;
    public static final String Url_TVAPP_H5Login = H5UrlHead + "/fapp/passportftv/login?channel=" + KApplication.Channel;
    public static final String Url_TVAPP_About = H5UrlHead + "/ftv/help/aboutus?version=" + UpdateVersion + "&client=tv";
    public static final String Url_TVAPP_RiskInfo = H5UrlHead + "/ftv/agreement/risk?version=" + UpdateVersion + "&client=tv";
    public static final String LoadHistoryNoDataInfo = "您还没有观看过视频课程，去录播视频里试一试";
    public static final String LoadSaveNoDataInfo = "您还没有收藏视频课程，去录播视频里试一试";
    public static final String LoadCareNoDataInfo = "请选择您喜爱的讲师房间，然后用力关注吧";
    public static final String LoadVipNoDataInfo = "还没有购买任何VIP房间，去寻找你的私人顾问吧";
    public static final String URL_H5Train = H5UrlHead + "/ftv/train";
    //每页请求视频数
    public static final int PerPageSize = 21;
    public static final int MaxWaitTime = 60;
    public static final int qrW = 250;
    public static final int qrH = 250;
    public static final String PreferenceKey_UserBean = "LocalUserBean";
    public static final String PreferenceKey_LocalToken = "localToken";
    //电视点播栏的频道
    public static final String[] DianBoChannel = new String[]{"COOCAA", "KONKA", "BFTV", "GUOAN", "TONGFANG", "CHUANGWEI", "CHANGHONG"};
    public static final String[] DianBoChannelShuiYin = new String[]{"BFTV"};
    public static final String[] ZhiBoChannelShuiYin = new String[]{"MI", "DANGBEI"};
    public static final String[] CompressChannel = new String[]{"COOCAA"};
    public static String ALBUM_PATH_IMG;
    public static String ALBUM_PATH_COURSE;
    public static String ALBUM_PATH_Data;

    static {
        // The root folder is made first; mkdirs also creates missing parents, so course/data/
        // creates course/ as well, and its false result is not checked.
        String ALBUM_PATH = Environment.getExternalStorageDirectory()
                .getPath() + "/jumitv/";
        File dirFile = new File(ALBUM_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Every path ends in a slash so callers can append a file name directly.
        ALBUM_PATH_IMG = ALBUM_PATH + "img/";
        File file = new File(ALBUM_PATH_IMG);
        if (!file.exists()) {
            file.mkdirs();
        }
        ALBUM_PATH_COURSE = ALBUM_PATH + "course/data/";
        File dir_course = new File(ALBUM_PATH_COURSE);
        if (!dir_course.exists()) {
            dir_course.mkdirs();
        }
        ALBUM_PATH_Data = ALBUM_PATH + "data/";
        File dir_data = new File(ALBUM_PATH_Data);
        if (!dir_data.exists()) {
            dir_data.mkdirs();
        }

    }


}
