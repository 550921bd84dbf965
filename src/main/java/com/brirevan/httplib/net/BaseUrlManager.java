/*
 * Resolves per-service host names and caches them in static fields, chosen once from a JSON config
 * file on disk or, when that file is missing or incomplete, from built-in defaults. Each public
 * getter first calls tryInitUrls, which fills every field under the class lock and then sets
 * urlsHasInit. Later calls return the cached values until forceTryInitUrls clears the flag and
 * reloads. HTTP getters wrap a host in PROTOCOL_TYPE plus a trailing slash, while IM getters
 * return the raw host:port, its parts and an ordered fallback array. The calling app's package
 * name picks the config file, and the AppInfo grey value picks grey or regular IM addresses.
 */
package com.brirevan.httplib.net;

import android.content.Context;

import com.brirevan.httplib.DomainConfig;
import com.brirevan.httplib.HttpManager;
import com.brirevan.httplib.LogTag;
import com.brirevan.httplib.bean.AppDomain;
import com.brirevan.httplib.bean.AppInfo;
import com.brirevan.httplib.bean.DomainInfo;
import com.brirevan.httplib.bean.ImDomain;
import com.brirevan.httplib.util.CountryUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FolderManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class BaseUrlManager {

    private static final String TAG = LogTag.tag("BaseUrlManager");

    /**
     * Bare host names without scheme, filled by tryInitUrls; getProtocolUrl adds the scheme and
     * trailing slash each time one is read.
     */
    private static String watchUrl;
    private static String chatUrl;
    private static String sportUrl;
    private static String activityUrl;
    private static String pointsUrl;
    private static String locationUrl;
    private static String thirdPartyUrl;
    private static String weatherUrl;
    private static String storeUrl;
    private static String gameUrl;
    private static String themeUrl;
    private static String momentUrl;
    private static String gatewayUrl;

    private static String routeUrl;
    private static String bigdataUrl;

    /**
     * Set only by setImUrl: imUrl keeps the full host:port text, imHost and imPort its two parts,
     * and imBackupUrl the main address followed by the backup list.
     */
    private static String imUrl;
    private static int imPort;
    private static String imHost;
    private static String[] imBackupUrl;

    /**
     * Public and mutable; getProtocolUrl and isHttps read it on every call, so changing it affects
     * every URL built afterwards without a reload.
     */
    public static String PROTOCOL_TYPE = "https://";

    /**
     * True only when the loaded DomainInfo has domain id "1", which the built-in default always
     * has.
     */
    private static boolean isReleaseEnv = true;

    /**
     * Once true, tryInitUrls returns at once and getters serve cached values until
     * forceTryInitUrls resets it.
     */
    private static boolean urlsHasInit = false;
    private static DomainInfo currentDomainInfo;

    public static String getDefaultUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(watchUrl);
    }
    public static String getSportUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(sportUrl);
    }

    public static String getPointsUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(pointsUrl);
    }

    public static String getLocationUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(locationUrl);
    }

    public static String getActivityUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(activityUrl);
    }

    public static String getThirdPartyUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(thirdPartyUrl);
    }
    public static String getChatUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(chatUrl);
    }

    public static String getWeatherUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(weatherUrl);
    }

    public static String getStoreUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(storeUrl);
    }

    public static String getGameUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(gameUrl);
    }

    public static String getThemeUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(themeUrl);
    }

    public static String getGatewayUrl(Context context){
        tryInitUrls(context);
        return getProtocolUrl(gatewayUrl);
    }

    /**
     * 朋友圈域名
     * @param context Context上下文
     * @return 朋友圈地址
     */
    public static String getMomentUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(momentUrl);
    }

    /**
     * Returns the raw host:port text with no scheme; it stays null if no main IM address
     * containing a colon has been loaded yet.
     */
    public static String getImUrl(Context context) {
        tryInitUrls(context);
        return imUrl;
    }

    public static int getImPort(Context context) {
        tryInitUrls(context);
        return imPort;
    }

    public static String getImHost(Context context) {
        tryInitUrls(context);
        return imHost;
    }

    /**
     * Returns the array built by setImUrl with the main address first; it keeps its previous
     * value, null at first, when the backup JSON yields no list.
     */
    public static  String[] getImBackupUrl(Context context) {
    	tryInitUrls(context);
    	return imBackupUrl;
    }

    public static String getRouteUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(routeUrl);
    }

    public static String getBigdataUrl(Context context) {
        tryInitUrls(context);
        return getProtocolUrl(bigdataUrl);
    }

    public static boolean isReleaseEnv(Context context) {
        tryInitUrls(context);
        return isReleaseEnv;
    }

    /**
     * 强制重新获取请求的地址
     * @param context Context上下文
     */
    public static synchronized void forceTryInitUrls(Context context){
        // Clearing the flag first makes tryInitUrls rebuild every field, so a config file changed
        // since the last load is read again.
        urlsHasInit = false;
        tryInitUrls(context);
    }

    /**
     * 尝试初始化各种渠道地址
     */
    private synchronized static void tryInitUrls(final Context context) {
        if (urlsHasInit) {
            return;
        }

        DomainInfo domainInfo;
        boolean hasGotten;
        // The launcher package reads the launcher config path; every other package reads the
        // normal-app path.
        if ("com.brirevan.i3launcher".equals(context.getPackageName())) {
            domainInfo = getConfigDomain();
        } else {
            domainInfo = getConfigDomainOther();
        }

        // True when the config is missing or lacks its app or IM part, and then defaults replace
        // it as a whole; a config with both parts is used as is, even if some hosts inside are
        // null.
        hasGotten = domainInfo == null
                || domainInfo.getAppDomain() == null
                || domainInfo.getImDomain() == null;

        if (hasGotten) {
            domainInfo = getDefaultDomain();
        }
        LogUtil.i(TAG, "tryInitUrls domainInfo = " + domainInfo);

        //如果能获取到服务分配的地址，就使用服务地址赋值
        final AppDomain appDomain = domainInfo.getAppDomain();
        // Any other domain id, including null, marks a non-release environment.
        isReleaseEnv = "1".equals(domainInfo.getDomainId());
        watchUrl = appDomain.getWatchDomain();
        chatUrl = appDomain.getChatDomain();
        sportUrl = appDomain.getSportDomain();
        activityUrl = appDomain.getActivityDomain();
        pointsUrl = appDomain.getPointsDomain();
        locationUrl = appDomain.getLocationDomain();
        thirdPartyUrl = appDomain.getThirdPartyDomain();
        weatherUrl = appDomain.getWeatherDomain();
        storeUrl = appDomain.getStoreDomain();
        gameUrl = appDomain.getGameDomain();
        themeUrl = appDomain.getThemeDomain();
        momentUrl = appDomain.getMomentDomain();
        gatewayUrl = appDomain.getGatewayDomain();
        routeUrl = appDomain.obtainRouteDomain();
        bigdataUrl = appDomain.getBigdataDomain();

        ImDomain imDomain = domainInfo.getImDomain();
        // Grey selection depends on the AppInfo held by the shared HTTP client; a null AppInfo
        // falls through to the regular IM addresses.
        final AppInfo appInfo = HttpManager.getInstance(context).getHttpClient().getAppInfo();
        if (appInfo != null && isGrey(appInfo)) {
            //灰度IM
            setImUrl(imDomain.getImJoinGreyDomain(), imDomain.getImGreyBackupDomain());
        } else {
            //正式IM
            setImUrl(imDomain.getImJoinDomain(), imDomain.getImBackupDomain());
        }

        // The flag is set last, so if an earlier step throws, such as parseInt on a non-numeric
        // port, urlsHasInit stays false and the next getter retries the whole load.
        currentDomainInfo = domainInfo;
        urlsHasInit = true;
    }

    /**
     * 获取当前环境的域名环境配置
     * @return 域名配置信息
     */
    public static DomainInfo getConfigDomain() {
        return getConfigDomain(FolderManager.getInstance().getConfigFilePath());
    }

    public static DomainInfo getConfigDomainOther() {
        return getConfigDomain(FolderManager.getInstance().getConfigFilePathForNormalApp());
    }

    /**
     * 设置im地址
     * @param mainDomain im主地址
     * @param backupDomain im备用地址的json字符串
     */
    private static void setImUrl(String mainDomain, String backupDomain) {
    	// The address must contain a colon; after splitting, part 0 is the host and part 1 the
    	// port, e.g. "gw.im.service.example:8000" gives host gw.im.service.example and port 8000.
    	// Any further parts are ignored, and a non-numeric port throws out of tryInitUrls.
    	if (mainDomain != null && mainDomain.contains(":")) {
    		String[] str = mainDomain.split(":");
	    	imUrl = mainDomain;
	    	imHost = str[0];
	    	imPort = Integer.parseInt(str[1]);
    	} else {
    		// Here the IM fields keep their earlier values, yet the backup array below is still
    		// rebuilt with this main address, even null, at its head.
    		LogUtil.e(TAG, "im format error!!");
    	}
    	//备用IM地址处理
        //json转化为列表
        List<String> imStandBy = (List<String>) JSONUtil.toCollection(backupDomain, List.class, String.class);
        if (imStandBy != null) {
            //主地址添加至备用地址的第一位, 地址依次是: 主地址、备用地址列表
            imStandBy.add(0, mainDomain);
            imBackupUrl = imStandBy.toArray(new String[0]);
        }
    }

    /**
     * IM灰度升级： 判断当前渠道包是否支持内测
     * @param appInfo 应用信息
     * @return grey值大于0时为true
     */
    private static boolean isGrey(AppInfo appInfo) {
        // Only a grey string that parses to a positive integer counts; null, "0", negatives and
        // non-numeric text give false, the last after logging.
        if (appInfo.getGrey() == null) {
            return false;
        }
        try {
            return Integer.parseInt(appInfo.getGrey()) > 0;
        } catch (NumberFormatException e) {
            LogUtil.e(e);
        }
        return false;
    }

    /**
     * 获取配置文件的地址配置
     * @param configFilePath 配置文件的地址
     * @return 域名配置信息
     */
    private static DomainInfo getConfigDomain(String configFilePath) {
        // Stays null when the file is missing or cannot be read, which makes tryInitUrls fall back
        // to defaults.
        DomainInfo domainInfo = null;
        // 当默认的配置文件夹存在配置文件，用于赋值URL
        try {
            File file = new File(configFilePath);
            if (file.isFile() && file.exists()) {
                try (BufferedReader br = new BufferedReader(new FileReader(configFilePath))){
                    // Only the first line is parsed, so the whole DomainInfo JSON must sit on one
                    // line; try-with-resources closes the reader on every path.
                    String json = br.readLine();
                    domainInfo = JSONUtil.fromJSON(json, DomainInfo.class);
                    LogUtil.i(TAG, "getConfigDomain domainInfo = " + domainInfo);
                }
            }
        } catch (IOException e) {
            LogUtil.w(TAG, "read DomainInfo failure", e);
        }
        return domainInfo;
    }

    /**
     * 配置文件不可用时使用的默认域名配置信息
     * @return 默认的域名配置信息
     */
    private static DomainInfo getDefaultDomain() {
        // Built fresh on each call; domain id "1" makes isReleaseEnv true whenever defaults are in
        // use.
        DomainInfo domainInfo = new DomainInfo();
        domainInfo.setName("正式环境");
        domainInfo.setDomainId("1");
        domainInfo.setDataCenterCode("CN_BJ");

        domainInfo.setAppDomain(getDefaultDomainInfo());
        ImDomain imInfo = new ImDomain();
        imInfo.setImJoinDomain("gw.im.service.example:8000");
        // The standby lists are stored as JSON text, the same form a config file carries, so
        // setImUrl parses both sources the same way.
        imInfo.setImBackupDomain(JSONUtil.toJSON(DomainConfig.ImDomain.FORMAL_STANDBY));
        imInfo.setImJoinGreyDomain("gw.beta.im.service.example:8000");
        imInfo.setImGreyBackupDomain(JSONUtil.toJSON(DomainConfig.ImDomain.GRAY_STANDBY));
        domainInfo.setImDomain(imInfo);
        LogUtil.i(TAG, "getDefaultDomain domainInfo = " + domainInfo);
        return domainInfo;
    }

    private static AppDomain getDefaultDomainInfo(){
        // Only the app hosts depend on the country check; the IM addresses and data center code
        // above are the same either way.
        if (CountryUtil.isSaCountry()) {
            return getDefaultSaDomainInfo();
        }
        return getDefaultCnDomainInfo();
    }

    /**
     * Chat shares the watch host and weather shares the sport host in this set.
     */
    private static AppDomain getDefaultCnDomainInfo() {
        AppDomain appDomain = new AppDomain();
        appDomain.setWatchDomain("watch.service.example");
        appDomain.setChatDomain("watch.service.example");
        appDomain.setActivityDomain("act.service.example");
        appDomain.setLocationDomain("location.watch.service.example");
        appDomain.setPointsDomain("points.service.example");
        appDomain.setThirdPartyDomain("thirdparty.watch.service.example");
        appDomain.setSportDomain("sport.watch.service.example");
        appDomain.setWeatherDomain("sport.watch.service.example");
        appDomain.setStoreDomain("store.watch.service.example");
        appDomain.setGameDomain("game.watch.service.example");
        appDomain.setThemeDomain("theme.watch.service.example");
        appDomain.setMomentDomain("moment.watch.service.example");
        appDomain.setGatewayDomain("api.watch.service.example");
        appDomain.setRouteDomain("route.service.example");
        appDomain.setBigdataDomain("watchda.stats.example");
        return appDomain;
    }

    /**
     * Same layout as the CN set, with most hosts carrying an -sa suffix; the activity, third-party
     * and bigdata hosts are the same as in CN.
     */
    private static AppDomain getDefaultSaDomainInfo(){
        AppDomain appDomain = new AppDomain();
        appDomain.setWatchDomain("watch-sa.service.example");
        appDomain.setChatDomain("watch-sa.service.example");
        appDomain.setActivityDomain("act.service.example");
        appDomain.setLocationDomain("location-sa.service.example");
        appDomain.setPointsDomain("points-sa.service.example");
        appDomain.setThirdPartyDomain("thirdparty.watch.service.example");
        appDomain.setSportDomain("sport-sa.service.example");
        appDomain.setWeatherDomain("sport-sa.service.example");
        appDomain.setStoreDomain("store-sa.service.example");
        appDomain.setGameDomain("game-sa.service.example");
        appDomain.setThemeDomain("theme-sa.service.example");
        appDomain.setMomentDomain("moment-sa.service.example");
        appDomain.setGatewayDomain("api-sa.service.example");
        appDomain.setRouteDomain("route-sa.service.example");
        appDomain.setBigdataDomain("watchda.stats.example");
        return appDomain;
    }

    private static String getProtocolUrl(String rowUrl){
        return PROTOCOL_TYPE + rowUrl + "/";
    }

    public static boolean isHttps(){
        return PROTOCOL_TYPE.equals("https://");
    }

    /**
     * 获取当前生效的全局配置
     * @return 当前生效的DomainInfo，如果不存在，返回默认的
     */
    public static DomainInfo getCurrentDomainInfo() {
        // Reading the field once into a local keeps the check and the return on the same value;
        // before the first load each call builds a new default without caching it or touching
        // urlsHasInit.
        DomainInfo domainInfo = currentDomainInfo;
        return domainInfo != null ? domainInfo : getDefaultDomain();
    }
}
