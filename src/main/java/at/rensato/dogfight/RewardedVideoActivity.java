/*
 * Shows a rewarded video ad through UnityAds and awards points when it is watched to the end.
 * onCreate initializes the SDK with this activity as listener. onStart and onResume point the SDK
 * at this instance, and onStart shows an ad if one is ready. A finished video adds about 3% of the
 * total score, at least 1 point. A failed fetch or a hidden ad finishes the screen, and the two
 * static flags carry over between instances to keep failure toasts from repeating.
 */
package at.rensato.dogfight;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;


public class RewardedVideoActivity extends Activity implements IUnityAdsListener{
    /**
     * Set in several places but never cleared in this class, so each failure toast appears at most
     * once per process.
     */
    private static boolean failureShown = false;
    /**
     * Reset whenever an ad is about to show and set by a completion that was not skipped. While it
     * is true, the failure toasts in onStart, onFetchFailed and onHide are suppressed.
     */
    private static boolean adCompleted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_video);
        UnityAds.init(RewardedVideoActivity.this, "YOUR_UNITY_GAME_ID", this);
    }

    @Override
    public void onResume(){
        super.onResume();
        UnityAds.changeActivity(RewardedVideoActivity.this);
        UnityAds.setListener(this);
    }

    @Override
    public void onStart(){
        super.onStart();

        System.out.println("starting");
        UnityAds.changeActivity(RewardedVideoActivity.this);
        UnityAds.setListener(this);

        if(UnityAds.canShow()){
            adCompleted=false;
            System.out.println("show");
            UnityAds.show();
        }else if(!adCompleted && !failureShown){
            failureShown=true;
            Toast.makeText(this, R.string.unity_ad_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        System.out.println("completed");
        if(!skipped){
            // The reward is Math.round(max(1, total * 0.03f)), computed before addScore, so the
            // toast and the award use the same total. A total of 1000 gives 30; a total of 10
            // gives 0.3, which is raised to 1. Every % in the message becomes "% (30) " for the
            // first case.
            Toast.makeText(this, getString(R.string.unity_ad_success).replace("%", "% ("+Math.round(Math.max(1,SaveGame.getTotalScore()* 0.03f))+") "), Toast.LENGTH_LONG).show();
            SaveGame.addScore(Math.round(Math.max(1,SaveGame.getTotalScore()* 0.03f)));
            adCompleted=true;
            finish();
        }else{
            // A skipped video shows its own toast and sets failureShown, which suppresses the
            // generic failure toasts later, but it does not finish the screen here.
            failureShown=true;
            Toast.makeText(this, R.string.unity_ad_not_finished, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFetchCompleted() {
        System.out.println("fetch completed");
        if(UnityAds.canShow()){
            System.out.println("show");
            adCompleted=false;
            // Exceptions from show() are printed, and the screen stays open.
            try{

                UnityAds.show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onFetchFailed() {
        System.out.println("fetch failed");
        if(!adCompleted && !failureShown){
            failureShown=true;
            Toast.makeText(this, R.string.unity_ad_failed, Toast.LENGTH_LONG).show();
        }
        // Finishes whether or not the toast was suppressed.
        finish();
    }

    @Override
    public void onHide() {
        System.out.println("on hide");
        if(!adCompleted && !failureShown){
            failureShown=true;
            Toast.makeText(this, R.string.unity_ad_not_finished, Toast.LENGTH_LONG).show();
        }
        // Finishes on every hide, whether the video completed or not.
        finish();
    }

    @Override
    public void onShow() {
        System.out.println("on show");
    }

    @Override
    public void onVideoStarted() {
        System.out.println("onvideostarted");
    }
}
