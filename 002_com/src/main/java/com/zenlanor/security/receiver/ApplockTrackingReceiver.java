/*
 * Handles the Play Store install-referrer broadcast. It first relays the raw referrer to the
 * companion package, then splits the decoded referrer into key=value pairs for analytics. A Flurry
 * event is logged when a utm_source pair is found. A Google Analytics event is sent if utm_source
 * equals this app's own package name. Broadcasts with any other action are ignored.
 */
package com.zenlanor.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.flurry.android.FlurryAgent;

import java.net.URLDecoder;
import java.util.HashMap;

public class ApplockTrackingReceiver  extends BroadcastReceiver {

    private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final String APPLOCK_INSTALL_ACTION="com.zenlanor.privacysecurity.INSTALL_REFERRER";

    public static final String CAMPAIGN_KEY = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This default stays unless a utm_source pair overrides it, and it only matters for the
        // package-name comparison below.
        String utm_source="PhoneClean";
        String campaign = intent.getStringExtra(CAMPAIGN_KEY);
        String pkgName=intent.getStringExtra("package_name");
        if (INSTALL_ACTION.equals(intent.getAction())) {
            if (campaign!=null){
                notifyApplock(context,campaign);
                try {
                    // A decoding failure is caught below, after notifyApplock has already sent the
                    // raw value.
                    String sourceCampaign=URLDecoder.decode(campaign,"GBK");
                    String[] utm_array=sourceCampaign.split("&");
                    if (utm_array.length>0){
                        HashMap<String,String> referrer=new HashMap<String,String>();
                        for (int i=0;i<utm_array.length;i++){
                            String[] utm=utm_array[i].split("=");
                            // Pairs that don't split into exactly two parts, such as "a=b=c" or
                            // "flag", are skipped. Keys are trimmed and lower-cased only for the
                            // comparison and are stored as received.
                            if (utm.length==2){
                                referrer.put(utm[0],utm[1]);
                                if ("utm_source".equals(utm[0].trim().toLowerCase())){
                                    utm_source=utm[1];
                                    // The map holds only the pairs parsed so far:
                                    // "utm_medium=m&utm_source=s" logs both pairs, but the reverse
                                    // order logs only utm_source.
                                    FlurryAgent.logEvent("gp_install_referrer", referrer);
                                }
                                else if ("utm_medium".equals(utm[0].trim().toLowerCase())){
                                    String utm_medium=utm[1];
                                }
                                else if ("utm_campaign".equals(utm[0].trim().toLowerCase())){
                                    String utm_campaign=utm[1];
                                }
                            }
                        }
                    }
                    if (utm_source.equals(context.getPackageName())){
                        GoogleAnalyticsProxy.sendEvent("Explore", "Promo app install", pkgName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * setPackage limits delivery to that one package. The extras use the same "referrer" and
     * "package_name" keys this receiver reads, and any exception from sending is swallowed.
     */
    public void notifyApplock(Context context,String campaign){
        try {
            Intent intent=new Intent();
            intent.setPackage("com.zenlanor.privacysecurity");
            intent.putExtra("referrer",campaign);
            intent.putExtra("package_name",context.getPackageName());
            intent.setAction(APPLOCK_INSTALL_ACTION);
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }

    }
}
