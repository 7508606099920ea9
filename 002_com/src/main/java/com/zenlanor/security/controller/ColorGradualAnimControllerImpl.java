package com.zenlanor.security.controller;

import android.view.View;

import com.zenlanor.security.utils.ColorGradual;

/**
 * 背景颜色渐变动画控制
 * */
public class ColorGradualAnimControllerImpl implements ColorGradualAnimController {


    private View mAnimView;
    private ColorGradual mColorGradual;


    /**
     * 构造函数
     * @param view 要进行动画展示的对象
     * @param callback 颜色渐变回调
     * */
    public ColorGradualAnimControllerImpl(View view, ColorGradual.RefreshColorCallBack callback){
        mAnimView = view;
        mColorGradual = new ColorGradual();
        mColorGradual.setChangeColorView(mAnimView);
        mColorGradual.bindCallBack(callback);
    }

    @Override
    public void gradual(long totalSize){
        // 100 MB, 50 MB, 500 KB thresholds
        if (totalSize >= 104857600L) {
            // 104857600 is 100 * 1024 * 1024; exactly 100 MB already takes DANGEROUS.
            mColorGradual.gradual(ColorGradual.DANGEROUS);
        } else if (totalSize > 52428800L) {
            // 52428800 is 50 * 1024 * 1024; the test is strict, so exactly 50 MB falls to SAFE_GREEN.
            mColorGradual.gradual(ColorGradual.WARNING_ORGRANGE);
        } else if (totalSize > 512000L) {
            // 512000 is 500 * 1024; sizes at or below it trigger no gradual call.
            mColorGradual.gradual(ColorGradual.SAFE_GREEN);
        }
    }

}
