/*
 * Opens a chooser dialog from New_MainActivity that starts either audio recording or screen
 * recording, and on some choices also shows an interstitial ad. A click is ignored unless more
 * than 1000 ms have passed since mainActivity.lastClickTime, which is stamped after the dialog is
 * set up. Both choices share AdClickCounter.clickCount: each choice adds one, and when the count
 * equals the remote on_ads_click value it is reset and the ad path runs after the recording screen
 * is launched. The interstitial comes from the InterstitialAdManager instance, which is asked to
 * load an ad when none is ready or after one is dismissed.
 */
package app.editor

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import ads.AdClickCounter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import ads.AdEligibility
import ads.InterstitialAdManager
import ads.RemoteConfig
import analytics.Analytics
import com.brarivel.quickvideo.ralvevel.New_MainActivity
import com.brarivel.quickvideo.ralvevel.New_Record.New_AudioRecordActivity
import com.brarivel.quickvideo.ralvevel.New_Screenrecord.New_ScreenRecordActivity
import com.brarivel.quickvideo.ralvevel.New_Screenrecord.ScreenRecordActivityByQ
import com.brarivel.quickvideo.ralvevel.R
import app.crypto.DensityUtils

class ScreenRecordClickListener(private val mainActivity: New_MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Below Lollipop a toast is shown and the click is dropped without touching lastClickTime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Toast.makeText(mainActivity, "Sorry, this device does not support",
                Toast.LENGTH_SHORT).show()
            return
        }

        // Example: with lastClickTime 5000, a click at 5800 gives 800 and nothing happens; a click
        // at 6200 gives 1200 and the dialog opens.
        if (System.currentTimeMillis() - mainActivity.lastClickTime > 1000) {
            Analytics.logEvent(mainActivity, "homepage_click_screen_record")
            val view: View = View.inflate(mainActivity, R.layout.new_dialog_record, null)
            val audio_record: LinearLayout = view.findViewById<LinearLayout>(R.id.audio_record)
            val screen_record: LinearLayout = view.findViewById<LinearLayout>(R.id.screen_record)
            // A new Dialog is built for every accepted click and given a transparent window
            // background.
            val genderDialog: Dialog = Dialog(mainActivity)
            genderDialog.setContentView(view)
            genderDialog.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)
            // The title divider is looked up by resource name at runtime, and the null check
            // covers the case where this dialog has no such view.
            val divider: View? =
                genderDialog.findViewById<View>(
                    mainActivity.getResources().getIdentifier("android:id/titleDivider", null, null))
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT)
            }
            audio_record.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The dialog is dismissed before the counter and launch logic, so it is gone
                    // whether or not an ad follows.
                    genderDialog.dismiss()
                    AdClickCounter.clickCount++
                    Log.e("juli ", "int " + AdClickCounter.clickCount)
                    // Example: if on_ads_click is 3, the first two choices take the plain launch
                    // path in the else branch; the third brings the count to 3, matches, resets it
                    // to 0 and reaches the ad path.
                    if (AdClickCounter.clickCount == RemoteConfig.getInt(mainActivity,
                            "on_ads_click",
                            0)) {
                        AdClickCounter.clickCount = 0
                        val intent: Intent = Intent(mainActivity, New_AudioRecordActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // resolveActivity guards startActivity, so an intent with no matching
                        // activity is skipped instead of thrown, and the ad block below still
                        // runs.
                        if (mainActivity.getPackageManager().resolveActivity(intent,
                                0) != null
                        ) {
                            mainActivity.startActivity(intent)
                            // activity_in animates the new screen in, and 0 gives the outgoing
                            // screen no animation.
                            mainActivity.overridePendingTransition(R.anim.activity_in, 0)
                        }
                        // 下面代码是调用广告
                        if (AdEligibility.isEligible(mainActivity) &&
                            RemoteConfig.getString(mainActivity, "ad1_interstitial", "").length != 0
                        ) {
                            // This block is reached only when AdEligibility allows ads and the
                            // ad1_interstitial remote value is non-empty; the ad comes from the
                            // shared manager instance.
                            val manager: InterstitialAdManager = InterstitialAdManager.getInstance()
                            val mInterstitialAd: InterstitialAd? = manager.interstitialAd
                            try {
                                // With no ad ready, a load is requested and the handler returns;
                                // the recording screen has already been started, so only the ad is
                                // skipped this time.
                                if (mInterstitialAd == null) {
                                    manager.loadAd(mainActivity)
                                    return
                                }
                                // Both callback bodies reset the counter, and a() also asks the
                                // manager to load another ad.
                                mInterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        AdClickCounter.clickCount = 0
                                        manager.loadAd(mainActivity)
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        AdClickCounter.clickCount = 0
                                    }
                                })
                                // The ad is shown over mainActivity after the recording screen's
                                // start has been requested.
                                mInterstitialAd.show(mainActivity)
                            } catch (e: Exception) {
                                // A failure here is only printed, and the counter was already
                                // reset above.
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // Counts below the threshold just open audio recording with no ad check.
                        val intent: Intent = Intent(mainActivity, New_AudioRecordActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (mainActivity.getPackageManager().resolveActivity(intent,
                                0) != null
                        ) {
                            mainActivity.startActivity(intent)
                            mainActivity.overridePendingTransition(R.anim.activity_in, 0)
                        }
                    }
                }
            })
            screen_record.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    genderDialog.dismiss()
                    AdClickCounter.clickCount++
                    Log.e("juli ", "int " + AdClickCounter.clickCount)
                    if (AdClickCounter.clickCount == RemoteConfig.getInt(mainActivity,
                            "on_ads_click",
                            0)) {
                        AdClickCounter.clickCount = 0
                        // On Android 10 (Q) and later ScreenRecordActivityByQ is used; older
                        // versions get New_ScreenRecordActivity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val intent: Intent = Intent(mainActivity, ScreenRecordActivityByQ::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (mainActivity.getPackageManager()
                                    .resolveActivity(intent, 0) != null
                            ) {
                                mainActivity.startActivity(intent)
                                mainActivity.overridePendingTransition(R.anim.activity_in, 0)
                            }
                            // This return ends the handler on Q and later, so on those versions
                            // the ad block below is never reached and the count simply restarts
                            // from 0.
                            return
                        } else {
                            val intent: Intent = Intent(mainActivity, New_ScreenRecordActivity::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (mainActivity.getPackageManager()
                                    .resolveActivity(intent, 0) != null
                            ) {
                                mainActivity.startActivity(intent)
                                mainActivity.overridePendingTransition(R.anim.activity_in, 0)
                            }
                        }
                        // 下面代码是调用广告
                        if (AdEligibility.isEligible(mainActivity) &&
                            RemoteConfig.getString(mainActivity, "ad1_interstitial", "").length != 0
                        ) {
                            val manager: InterstitialAdManager = InterstitialAdManager.getInstance()
                            val mInterstitialAd: InterstitialAd? = manager.interstitialAd
                            try {
                                if (mInterstitialAd == null) {
                                    manager.loadAd(mainActivity)
                                    return
                                }
                                mInterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        AdClickCounter.clickCount = 0
                                        manager.loadAd(mainActivity)
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        AdClickCounter.clickCount = 0
                                    }
                                })
                                mInterstitialAd.show(mainActivity)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // Same version split as above, without any ad handling.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val intent: Intent = Intent(mainActivity, ScreenRecordActivityByQ::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (mainActivity.getPackageManager()
                                    .resolveActivity(intent, 0) != null
                            ) {
                                mainActivity.startActivity(intent)
                                mainActivity.overridePendingTransition(R.anim.activity_in, 0)
                            }
                        } else {
                            val intent: Intent = Intent(mainActivity, New_ScreenRecordActivity::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (mainActivity.getPackageManager()
                                    .resolveActivity(intent, 0) != null
                            ) {
                                mainActivity.startActivity(intent)
                                mainActivity.overridePendingTransition(R.anim.activity_in, 0)
                            }
                        }
                    }
                }
            })
            // Errors while showing or resizing the dialog are swallowed, and lastClickTime is
            // still stamped afterwards.
            try {
                genderDialog.show()
                // The window attributes are changed after show(): the width is 330 dp converted to
                // pixels by DensityUtils, the height wraps the content, and the dialog is centred
                // vertically.
                val params: WindowManager.LayoutParams = genderDialog.getWindow()!!.getAttributes();
                val width: Int = DensityUtils.dpToPx(mainActivity, 330f)
                params.width = width
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.CENTER_VERTICAL
                // A back press can cancel the dialog, but a touch outside it cannot.
                genderDialog.setCancelable(true)
                genderDialog.setCanceledOnTouchOutside(false)
                genderDialog.getWindow()?.setAttributes(params)
            } catch (e: Exception) {

            }

            // Stamped only after an accepted click, so ignored clicks do not push the 1000 ms
            // window forward.
            mainActivity.lastClickTime = System.currentTimeMillis()
        }
    }
}
