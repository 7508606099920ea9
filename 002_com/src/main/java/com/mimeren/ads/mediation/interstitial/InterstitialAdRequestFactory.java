/*
 * Builds a fallback chain of interstitial requests from a list of network names and starts it.
 * Names come either from the mediation manager's strategy for the ad id or from the caller. They
 * are filtered to the known networks, turned into request objects by reflection, then linked so
 * each failure starts the next request. load begins at the first link, so the listener hears the
 * first success or, when every link fails, the last failure.
 */
package com.mimeren.ads.mediation.interstitial;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mimeren.ads.mediation.ad.MediationAdsManager;
import com.mimeren.ads.mediation.request.AdRequestBean;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialAdRequestFactory {
    private static final String TAG = InterstitialAdRequestFactory.class.getSimpleName();
    /**
     * Stays null when a constructor returns early, which makes load do nothing.
     */
    protected ArrayList<InterstitialAdRequestWrapper> wrappers;
    private Context mContext;
    private String mAdId;
    private InterstitialAdBeanInfo mAdBeanInfo;
    private final static String FACEBOOK_CLASSNAME="com.mimeren.ads.mediation.interstitial.FbInterstitialAdRequest";
    private final static String ADMOB_CLASSNAME="com.mimeren.ads.mediation.interstitial.AdmobInterstitialAdRequest";
    /**
     * Maps each bean's network name, case-insensitively, to the full request class name, rewriting
     * the bean in place and keeping input order; null or unknown names are dropped. For example,
     * ["Admob", "unity", "FACEBOOK"] yields the AdMob bean, then the Facebook bean.
     */
    private ArrayList<AdRequestBean> validParams(ArrayList<AdRequestBean> adbeens){
        HashMap<String,String> maps = new HashMap<>(2);
        maps.put("facebook".toLowerCase(), FACEBOOK_CLASSNAME);
        maps.put("admob".toLowerCase(), ADMOB_CLASSNAME);
        ArrayList<AdRequestBean> results = new ArrayList<>();
        for (AdRequestBean adbean : adbeens){
            if(adbean.getClassName() != null){
               String key = adbean.getClassName().toLowerCase();
                String className =maps.get(key);
                if(className!=null){
                    adbean.setClassName(className);
                    results.add(adbean);
                }
            }
        }
        Log.i(TAG,"validParams result size "+results.size());
        return results;
    }
    /**
     * 获取请求广告请求类
     */
    public InterstitialAdRequestFactory(InterstitialRequestListener listener,Context context,InterstitialAdBeanInfo adBeanInfo) {
        // A null argument leaves the factory empty instead of throwing, while an empty ad id
        // throws below.
        if(listener == null || context == null || adBeanInfo == null){
            return;
        }
        this.mAdId = adBeanInfo.mAdId;
        //参数检测
        if(TextUtils.isEmpty(mAdId)){
            throw new IllegalStateException("Ad id can not be empty");
        }
        // getConfig reads mAdId, so mAdId must be set before this call.
        ArrayList<AdRequestBean> adRequestBeanArrayList = this.getConfig();
        if(adRequestBeanArrayList  ==null || adRequestBeanArrayList.size()==0){
            return;
        }
        //赋值
        this.mContext = context;
        this.mAdBeanInfo = adBeanInfo;

        adRequestBeanArrayList = validParams(adRequestBeanArrayList);
        this.wrappers = new ArrayList<>(adRequestBeanArrayList.size());
        //生成requestList
        for (int i = 0;i<adRequestBeanArrayList.size();i++){
            try{
                // Each class needs a public no-argument constructor; one that fails to load or
                // instantiate is logged and skipped, so the chain links only the survivors.
                Class<?>clazz= Class.forName(adRequestBeanArrayList.get(i).getClassName());
                InterstitialAdRequestWrapper requestWrapper = (InterstitialAdRequestWrapper) clazz.newInstance();
                this.wrappers.add(requestWrapper);
            }catch(Exception ex){
                Log.e(TAG,ex.toString());
            }
        }

        //生成链表
        int count = wrappers.size();
        if(count > 0) {
            for(int z=0;z<wrappers.size();z++){
                InterstitialAdRequestWrapper launcher = wrappers.get(z);
                // Each link points at the next, and the last gets null so its failure goes to the
                // listener. With three wrappers the links are 0 -> 1, 1 -> 2, 2 -> null.
                if(z<count-1){
                    launcher.init(wrappers.get(z+1), listener,mContext,mAdId,mAdBeanInfo);
                }else{
                    launcher.init(null, listener,mContext,mAdId,mAdBeanInfo);
                }
            }}
    }
    /**
     * @param adId  广告位id
     * @param adBeanInfo 广告id配置
     */
    public InterstitialAdRequestFactory(InterstitialRequestListener listener,ArrayList<AdRequestBean> adbeens,Context context,String adId,InterstitialAdBeanInfo adBeanInfo) {
            // A null or empty list leaves wrappers null; the other arguments are stored as given
            // without null checks.
            if(adbeens==null||adbeens.size()==0){
                return;
            }
            this.mContext = context;
            this.mAdId = adId;
            this.mAdBeanInfo = adBeanInfo;
        adbeens = validParams(adbeens);
        this.wrappers = new ArrayList<>(adbeens.size());
        //生成requestList
        for (int i=0;i<adbeens.size();i++){
            try{
                Class<?>clazz=Class.forName(adbeens.get(i).getClassName());
                InterstitialAdRequestWrapper requestWrapper = (InterstitialAdRequestWrapper) clazz.newInstance();
                wrappers.add(requestWrapper);
            }catch(Exception ex){
                Log.e(TAG,ex.toString());
            }
        }

        //生成链表
        int count = wrappers.size();
        if(count > 0) {
            for(int z=0;z<wrappers.size();z++){
                InterstitialAdRequestWrapper launcher = wrappers.get(z);
                if(z<count-1){
                    launcher.init(wrappers.get(z+1), listener,mContext,mAdId,mAdBeanInfo);
                }else{
                    launcher.init(null, listener,mContext,mAdId,mAdBeanInfo);
                }
            }
        }
    }
    /**
     * Only the first link is started; a later link runs only when the one before it reports
     * failure.
     */
    public void load(){
        if(this.wrappers!=null&&this.wrappers.size()!=0){
            if(this.wrappers.size()>0){
                Log.i(TAG,"load");
                this.wrappers.get(0).loadAd();
            }
        }
    }

    /**
     * 获取配置
     */
    private ArrayList<AdRequestBean> getConfig(){
        ArrayList<AdRequestBean> adbeens = new ArrayList<>();
        // A null source list from the manager becomes a null config, which the constructor treats
        // like an empty one.
        ArrayList<String> sourceList = MediationAdsManager.getInstance().parseStrategyFromLocale(this.mAdId);
        if(sourceList==null){
            adbeens = null;
        }else{
            for (String source : sourceList){
                adbeens.add(new AdRequestBean(source));
            }
        }
        return adbeens;
    }
}
