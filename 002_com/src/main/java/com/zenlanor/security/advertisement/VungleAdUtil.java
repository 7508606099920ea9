/*
 * Static wrapper around the Vungle publisher SDK singleton. initVungle decides once, from Wi-Fi
 * availability, whether the SDK is used; that flag then gates init, the resume and pause
 * forwarding, and playback. playVungleAd saves the ringer mode and silences the phone before
 * playing, and the next onResumeVungle call puts the saved mode back.
 */
package com.zenlanor.security.advertisement;

import android.content.Context;
import android.media.AudioManager;

import com.zenlanor.security.utils.NetworkUtil;
import com.vungle.publisher.VunglePub;

public class VungleAdUtil {
    private final static String VUNGLEPUB_ID = "YOUR_VUNGLE_APP_ID";
    private final static VunglePub VUNGLE_PUB = VunglePub.getInstance();
    /**
     * This is set only by initVungle, so until it runs, and for a session started off Wi-Fi, the
     * gated calls do nothing.
     */
    private static boolean sCanLoadVungle = false;
    /**
     * Non-null only between an ad starting and the next resume, so it also marks that a saved
     * ringer mode is waiting to be restored.
     */
    private static AudioManager sSilencedAudioManager;
    private static int sRingerModeBeforeAd;

    public static void initVungle(Context context) {
        sCanLoadVungle = NetworkUtil.isWifiNetworkAvailable(context);
        if (sCanLoadVungle)
            VUNGLE_PUB.init(context, VUNGLEPUB_ID);
    }

    public static void onResumeVungle() {
        // The ad has closed and its host screen is back, so the ringer returns to its mode before the ad.
        if (sSilencedAudioManager != null) {
            sSilencedAudioManager.setRingerMode(sRingerModeBeforeAd);
            // Clearing it makes later resumes skip the restore instead of reapplying an old mode.
            sSilencedAudioManager = null;
        }
        if (sCanLoadVungle)
            VUNGLE_PUB.onResume();
    }

    public static void onPauseVungle() {
        if (sCanLoadVungle)
            VUNGLE_PUB.onPause();
    }

    public static boolean canPlayVungleAd() {
        // Unlike playVungleAd, this ignores the Wi-Fi flag, so it can report true when
        // playVungleAd would do nothing.
        return VUNGLE_PUB == null? false : VUNGLE_PUB.isAdPlayable();
    }


    public static void playVungleAd(Context context) {
        if (sCanLoadVungle && VUNGLE_PUB.isAdPlayable()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The ringer is set to silent before playback; onResumeVungle restores it.
            sRingerModeBeforeAd = audioManager.getRingerMode();
            sSilencedAudioManager = audioManager;
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            VUNGLE_PUB.playAd();
        }
    }

}
