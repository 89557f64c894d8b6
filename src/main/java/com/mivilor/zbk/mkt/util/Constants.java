/*
 * Shared names for preference keys, intent and code values, storage paths and remote addresses.
 * Most values are literals, but the storage paths hang off ConstCls.SDFile, so reading them first
 * loads ConstCls and resolves the storage root. Each path builds on the one before:
 * APPLICATION_PATH, then PATHDOWN under it, then the apk folder and the XML files under PATHDOWN.
 */
package com.mivilor.zbk.mkt.util;

public interface Constants {

    String logFileName = "zbkLog";
    /************************Activity的TAG***********************/
    String TAG = "zbk.test";
    /************************application***********************/
    String SHARE = "share.pro";
    String zbkShare = "zbk.pro";

    /*************************SharedPreferences Key*********************/
    String USERNAME = "userName";
    String PASSWORD = "password";
    String MAIN_TAB = "main_tab";
    String KEY_PROJECT_CONTENT = "content";
    String KEY_PROJECT_TITLE = "title";
    /**
     * 表示用户是否已经在其他地方登录 0表示登录，1表示未登录或者已经退出
     */
    String UP_LOGIN = "0";
    /*****************************SDCard**********************************/
    String SDFile = ConstCls.SDFile;
    String APPLICATION_PATH = SDFile + "/zbk/";
    String PATHDOWN = APPLICATION_PATH + "update/";
    String APK_PATHDOWN = PATHDOWN + "apk/";
    String LOCAL_CONFIG = PATHDOWN + "local.xml";
    String TEMPPATH = PATHDOWN + "temp.xml";
    String TESTFILE = APPLICATION_PATH + "testDebug.test";
    /*****************************intent字符串**********************************/
    String MAP = "MyMapActivity";

    /**
     * Interface fields are implicitly public static final, so these modifiers change nothing.
     */
    public static final String PNAME_KEY = "pname";

    /**
     * 请求数据附带的proxyCode
     */
    String PROXY_CODE = "wms";

    /**
     * 能否登录系统 Code
     */
    String LOGIN_CODE = "wms_mobile_permission_login";

    /**
     * 正式版内测版的权限判断集合文件
     */
    String URL_PERMISSION_COM = "http://www.vendor.example/wechat/permission.txt";

    /**
     * 内测版的权限判断集合文件
     */
    String URL_PERMISSION_PRIVATE = "http://www.vendor.example/wechat/permission.txt";

    //更新文件的格式
    String UPDATEURL = "http://www.appmarket.example/market/upgrade/wms/beta/zbk_mkt.txt";
    //正式版
    String UPDATEURL_OFFICIAL = "http://www.appmarket.example/market/upgrade/wms/official/zbk_mkt.txt";
    //app配置文件xml
    String APPS = "http://www.appmarket.example/config/app.xml";
    String xmlUrl = "http://www.appmarket.example/market/detail/wms/applist.xml";


    /*****************************个人详情中的**********************************/
    //在联系人列表中的位置
    final String KEY_USER_POSITION = "position";
    //1是好友；0是陌生人
    final String KEY_ISFRIEND = "isfriend";

    //数据库
    String DB = "zbk_app";

    //系统权限 关系链接ID
    String PRESSION_PRIVATE = "PRESSION_PRIVATE";
    String PRESSION_COM = "PRESSION_COM";

    final String FRIEND = "1"; // 0是陌从好友，1是好朋友
    final String STRANGER = "0";
    final String SEX_MALE = "1";
    final String SEX_FEMALE = "2";
    final String SEX_UNKNOW = "0";
    final String EXTRA_LNG = "lng"; // lng
    final String EXTRA_LNG_REVISE = "lng_revise";
    final String EXTRA_LAT = "lat"; // lat
    final String EXTRA_LAT_REVISE = "lat_revise";
    /****************************码表表述译码********************************************/
    //0是一级标题； 1是二级标题
    String ENABLE = "0";
    String DISABLE = "1";
    //-1是全部
    String ALL = "-1";


    /************************************MainActivity**************************************/
    final String KEY_CLASS = "class";

    final String KEY_CODE_TYPE = "code";
    final String KEY_INFORMATION_NUM = "num";
    //头像关系链接ID
    String KEY_CODE_AID = "aid";
    //关系链接ID
    String KEY_PID = "pid";

    //主键ID
    String KEY_IID = "iid";

    /**
     * The query ends with markers=, so callers append the marker value to this prefix.
     */
    final String TATICMAPURL = "http://api.map.baidu.com/staticimage?zoom=15&&width=400&&height=200&&markers=";
}
