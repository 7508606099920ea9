/*
 * Switches screen images between festive and default drawables based on one shared static flag.
 * updateInChristmas sets the flag from TimeUtil, and each nested manager reads it every time one
 * of its methods runs. A screen therefore shows the festive images only if the flag was updated
 * before that screen set them. The flag starts false, which gives the default images until the
 * first update.
 */
package com.zenlanor.security.theme;

import android.util.Log;
import android.widget.ImageView;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.TimeUtil;
import com.zenlanor.security.widget.SnowViewGroup;

public class ChristmasThemeManager {

    /**
     * 是否是圣诞节
     */
    public static boolean inChristmas = false;
    public static void updateInChristmas(){
        // The flag is re-evaluated only when this is called; it does not change on its own when
        // the date changes.
        inChristmas = TimeUtil.isInChrismaDay();

    }



    /**
     *开屏页的主题定制
     */

    public static class SpalshManager {
        public void setImageSrc(ImageView iv_splash, ImageView snowFlag) {
            if (inChristmas) {
                snowFlag.setImageResource(R.drawable.snow_selector);
                iv_splash.setImageResource(R.drawable.splash_chris);
            } else {
                iv_splash.setImageResource(R.drawable.splash);
                // Clears the snow overlay so no festive image stays from an earlier call.
                snowFlag.setImageDrawable(null);
            }

        }

    }


    /**
     * 关于页的主题定制
     */

    public static class AboutManager {
        public void setAboutBg(ImageView ql_top_main) {
            if (inChristmas) {
                ql_top_main.setImageResource(R.drawable.about_chris);
            } else {
                ql_top_main.setImageResource(R.drawable.about);

            }

        }
    }

    /**
     * 清理中页的主题定制
     */

    public static class ScanningManager {
     public void setScanningBg(ImageView scanning_bg){
         if(inChristmas){
             scanning_bg.setImageResource(R.drawable.scanning_bg_chirs);
         }else{
             scanning_bg.setImageResource(R.drawable.scanning_bg);
         }

     }

    }



    /**
     * 结束页的主题定制
     */

    public static class EndPageManager {
        public void setShowChirsImage(ImageView showImage,ImageView snowFlag){
            if(inChristmas){
                showImage.setImageResource(R.drawable.result_file_all_chirs);
                // Both image views get a drawable in either branch, whereas the splash screen
                // clears its snow view.
                snowFlag.setImageResource(R.drawable.result_file_chirs);
            }else{
                showImage.setImageResource(R.drawable.result_file_all);
                snowFlag.setImageResource(R.drawable.result_file);
            }
        }

        public void setSnowFlag(SnowViewGroup layout){
            if(!inChristmas){
                Log.i("devlog",""+null);
            }
        }

    }

}
