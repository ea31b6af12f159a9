/*
 * Starts driving guidance to a coordinate in a map app, trying the packages in a fixed order:
 * GAODE_PACKAGENAME, then BAIDU_PACKAGENAME, then TENCENT_PACKAGENAME. Each *Guide method builds a
 * URI in that app's scheme, turns it into an Intent and starts it. Each one reports success only
 * as the absence of an exception. mapGuide shows a toast and opens a market page when no launch
 * succeeds.
 */
package com.fenritec.lib.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenritec.lib.GpsUtils;
import com.fenritec.lib.LibUtils;

public class MapHelper {
    /**
     * Created lazily by getInstance; the class keeps no other state.
     */
    private static MapHelper instance;


    /**
     * The null check is repeated inside the lock so that two threads passing the first check
     * cannot both construct an instance.
     */
    public static MapHelper getInstance() {
        if (instance==null){
            synchronized (MapHelper.class){
                if(instance==null){
                    instance=new MapHelper();
                }
            }
        }
        return instance;
    }

    public static final String GAODE_PACKAGENAME = "com.autonavi.minimap";
    public static final String BAIDU_PACKAGENAME="com.baidu.BaiduMap";
    public static final String TENCENT_PACKAGENAME="com.tencent.map";

    /**
     * 启动地图导航
     */
    public boolean mapGuide(Context context,String appName,double lat,double lon) {
        // Only the first installed package in the order is tried, so if its launch throws, the
        // later apps are not attempted; the flag ends up meaning that the launch succeeded, not
        // just that the app is installed.
        boolean isInstalled = false;
        if (LibUtils.isPackageInstalled(context, GAODE_PACKAGENAME)) {
            //高德
            isInstalled = gaodeGuide(context,appName,lat,lon);
        } else if (LibUtils.isPackageInstalled(context, BAIDU_PACKAGENAME)) {
            //百度
            isInstalled = baiduGuide(context,appName,lat,lon);
        } else if(LibUtils.isPackageInstalled(context, TENCENT_PACKAGENAME)){
            isInstalled = tencentGuide(context,appName,lat,lon);
        }

        // Reached when none of the three packages is installed, or when the chosen launch threw;
        // the market link always names GAODE_PACKAGENAME.
        if (!isInstalled) {
            Toast.makeText(context, "未安装地图应用，请先安装", Toast.LENGTH_LONG).show();
            // If no activity handles the market URI, startActivity throws; the exception is
            // printed and false is still returned.
            try {
                Uri uri = Uri.parse("market://details?id="+GAODE_PACKAGENAME);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInstalled;
    }


    public boolean gaodeGuide(Context context, String appName, double lat, double lon) {
        boolean isGuideSuccess = false;
        StringBuilder sb = new StringBuilder();
        sb.append("androidamap://navi?");
        sb.append("sourceApplication=")
                .append(appName)
                .append("&poiname=")
                .append("我的目的地")
                .append("&lat=")
                .append(lat)
                .append("&lon=")
                .append(lon)
                .append("&dev=0");
        try {
            Intent intent = Intent.getIntent(sb.toString());
            context.startActivity(intent);
            // True means only that startActivity returned without throwing.
            isGuideSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGuideSuccess;
    }

    public  boolean baiduGuide(Context context,String appName, double lat, double lon) {
        boolean isGuideSuccess = false;
        // The coordinates go through GpsUtils.gcj02_To_Bd09 first; element 0 is written before the
        // comma in latlng and element 1 after it.
        double[] doubles = GpsUtils.gcj02_To_Bd09(lat, lon);
        StringBuilder sb = new StringBuilder();
        // The #Intent;scheme=bdapp;package=...;end tail is parsed into the Intent's scheme and
        // package, so the launch targets BAIDU_PACKAGENAME directly.
        sb.append("intent://map/direction?").append("destination=latlng:")
                .append(doubles[0])
                .append(",")
                .append(doubles[1])
                .append("|name:我的目的地")
                .append("&mode=driving&")
                .append("region=")
                .append("&src=")
                .append(appName)
                .append("#Intent;")
                .append("scheme=bdapp;package="+BAIDU_PACKAGENAME+";end");
        try {
            Intent intent = Intent.getIntent(sb.toString());
            context.startActivity(intent);
            isGuideSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGuideSuccess;
    }

    public boolean tencentGuide(Context context,String appName,double lat,double lon){
        // from and fromcoord are left empty, and tocoord takes "lat,lon"; for example 30.5 and
        // 114.3 give tocoord=30.5,114.3.
        String url = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=&tocoord="+lat+","+lon+"&policy=1";
        url+="&referer="+appName;
        try{
            // With flags 0 and no #Intent; section, parseUri gives an ACTION_VIEW Intent whose
            // data is the qqmap URI.
            Intent intent = Intent.parseUri(url, 0);

            context.startActivity(intent);  //启动调用
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
