package com.brarivel.quickvideo.ralvevel

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.image.singleselector.ShowProductionImageActivity
import com.hw.synorio.sample.DemoActivity
import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity
import com.brarivel.quickvideo.ralvevel.download.New_DownloadActivity

import app.editor.ConvertClickListener
import app.editor.CompressClickListener
import app.editor.DeferredRefreshTask
import app.editor.DeferredTransitionTask
import app.editor.LollipopInitTask
import app.editor.MainNativeAdListener
import app.editor.MyCreationClickListener
import app.editor.NativeAdBinder
import app.editor.ScreenRecordClickListener
import app.crypto.AppUtils
import app.gallery.actions.ActivityHelper
import app.media.MediaStoreHelper
import app.media.StorageUtils
import app.media2.FileUtils
import app.settings.AppConfig
import app.settings.SaveFolderResolver
import app.settings.ScreenMetrics
import files.FileUtils2
import receiver.VideoFormatReceiver
import ads.AdClickCounter
import ads.AdEligibility
import ads.InterstitialAdManager
import ads.RemoteConfig
import analytics.Analytics

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class New_MainActivity : base.BaseActivity(), ActivityHelper {

    var aspectRatio = 0f
    lateinit var rateSharedPreferences: SharedPreferences
    lateinit var rateEditor: SharedPreferences.Editor
    var editMode = 0
    @JvmField var lastClickTime = 0L
    var lastDraftId: String? = null
    var draftSize = 0

    var viewCache: HashMap<Int, View?>? = null
    var adLayout: RelativeLayout? = null
    var showPermission = true
    var handler: Handler = Handler(Looper.getMainLooper())
    val primeRunnable: Runnable = DeferredTransitionTask(this, 0)
    val draftVideoUrls = ArrayList<String>()
    val draftTitles = ArrayList<String>()
    val draftIds = ArrayList<Long>()
    val emptyDraftIds = ArrayList<String>()
    val missingDraftPaths = ArrayList<String>()
    val formatReceiver = VideoFormatReceiver(this)

    fun openVideoEditor(pathList: ArrayList<String>, targetActivity: Class<*>) {
        Intent(this, targetActivity)
        val intent = Intent(this, targetActivity)
        intent.putStringArrayListExtra("video_pathList", pathList)
        intent.putExtra("editMode", editMode)
        startActivityForResult(intent, 1004)
        overridePendingTransition(R.anim.activity_in, 0)
    }


    fun openPhotoEditor(pathList: ArrayList<String>, targetActivity: Class<*>) {
        val intent = Intent(this, targetActivity)
        intent.putStringArrayListExtra("photo_pathList", pathList)
        intent.putExtra("editMode", editMode)
        startActivityForResult(intent, 1004)
        overridePendingTransition(R.anim.activity_in, 0)
    }


    fun pickVideos() {
        // Up to 30 items, result delivered to onActivityResult with 1002.
        AppUtils.startImageSelector(this, 1002, false, 30)
    }

    fun startEditorIfNotEmpty(activity: Context, pathList: ArrayList<String>) {
        if (pathList.size <= 0) {
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
        } else {
            editMode = -1
            openVideoEditor(pathList, New_VideoEditActivity::class.java)
        }
    }

    // Looks views up through the delegate once and caches them by id.
    fun findCachedView(id: Int): View? {
        // Views are cached for the life of the activity, which holds only while the content view
        // is set once. A null result is stored but not treated as a hit, so a missing view is
        // looked up again on every call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cached = viewCache!![id]
        if (cached != null) return cached
        val v = delegate.findViewById<View>(id)
        viewCache!![id] = v
        return v
    }

    // Fills the theme and template previews and shows the latest draft from draft.json.
    fun refreshHomeItems() {
        try {
            val themeItem1 = findCachedView(R.id.theme_item_1) as ImageView?
            if (themeItem1 != null) {
                themeItem1.setImageResource(R.drawable.ic_theme_lets_fly)
            }
            val themeItem2 = findCachedView(R.id.theme_item_2) as ImageView?
            if (themeItem2 != null) {
                themeItem2.setImageResource(R.drawable.ic_theme_lets_sport)
            }
            val themeItem3 = findCachedView(R.id.theme_item_3) as ImageView?
            if (themeItem3 != null) {
                themeItem3.setImageResource(R.drawable.ic_theme_go_head)
            }
            val themeItem4 = findCachedView(R.id.theme_item_4) as ImageView?
            if (themeItem4 != null) {
                themeItem4.setImageResource(R.drawable.ic_theme_cheer)
            }
            // getExternalFilesDir returns null when shared storage is unavailable; the !! then
            // throws and the outer catch skips the rest of the refresh.
            val templatePath = getExternalFilesDir(null)!!.absolutePath +
                    File.separator + "Template"
            val templateFiles: List<File> = FileUtils.listFilesAt(templatePath)
            // The template row is hidden only when the Template folder lists no files at all.
            if (templateFiles.isNotEmpty()) {
                val templateLayout = findCachedView(R.id.template_layout) as RelativeLayout?
                templateLayout?.visibility = View.VISIBLE

                val allFiles: List<File> = FileUtils.listFilesAt(templatePath)
                val jpgFiles: MutableList<String> = ArrayList()
                for (f in allFiles) {
                    if (f.absolutePath.toString().endsWith(".jpg")) {
                        jpgFiles.add(allFiles[allFiles.indexOf(f)].toString())
                    }
                }
                // Sorting is by full path text, so "t10.jpg" comes before "t2.jpg". Only the first
                // four after sorting are shown, and only names ending in lower-case ".jpg" count.
                Collections.sort(jpgFiles)
                // Slots past the number of images are cleared with resource 0, so images from an
                // earlier refresh don't remain. A Template folder with files but no .jpg matches
                // no branch and leaves the slots and layout as they were.
                if (jpgFiles.size == 1) {
                    val templateItem1 = findCachedView(R.id.template_item_1) as ImageView?
                    if (templateItem1 != null) {
                        templateItem1.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[0]))
                    }
                    val templateItem2 = findCachedView(R.id.template_item_2) as ImageView?
                    if (templateItem2 != null) {
                        templateItem2.setImageResource(0)
                    }
                    val templateItem3 = findCachedView(R.id.template_item_3) as ImageView?
                    if (templateItem3 != null) {
                        templateItem3.setImageResource(0)
                    }
                    val templateItem4 = findCachedView(R.id.template_item_4) as ImageView?
                    if (templateItem4 != null) {
                        templateItem4.setImageResource(0)
                    }
                } else if (jpgFiles.size == 2) {
                    val templateItem1 = findCachedView(R.id.template_item_1) as ImageView?
                    if (templateItem1 != null) {
                        templateItem1.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[0]))
                    }
                    val templateItem2 = findCachedView(R.id.template_item_2) as ImageView?
                    if (templateItem2 != null) {
                        templateItem2.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[1]))
                    }
                    val templateItem3 = findCachedView(R.id.template_item_3) as ImageView?
                    if (templateItem3 != null) {
                        templateItem3.setImageResource(0)
                    }
                    val templateItem4 = findCachedView(R.id.template_item_4) as ImageView?
                    if (templateItem4 != null) {
                        templateItem4.setImageResource(0)
                    }
                } else if (jpgFiles.size == 3) {
                    val templateItem1 = findCachedView(R.id.template_item_1) as ImageView?
                    if (templateItem1 != null) {
                        templateItem1.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[0]))
                    }
                    val templateItem2 = findCachedView(R.id.template_item_2) as ImageView?
                    if (templateItem2 != null) {
                        templateItem2.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[1]))
                    }
                    val templateItem3 = findCachedView(R.id.template_item_3) as ImageView?
                    if (templateItem3 != null) {
                        templateItem3.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[2]))
                    }
                    val templateItem4 = findCachedView(R.id.template_item_4) as ImageView?
                    if (templateItem4 != null) {
                        templateItem4.setImageResource(0)
                    }
                } else if (jpgFiles.size >= 4) {
                    val templateItem1 = findCachedView(R.id.template_item_1) as ImageView?
                    if (templateItem1 != null) {
                        templateItem1.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[0]))
                    }
                    val templateItem2 = findCachedView(R.id.template_item_2) as ImageView?
                    if (templateItem2 != null) {
                        templateItem2.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[1]))
                    }
                    val templateItem3 = findCachedView(R.id.template_item_3) as ImageView?
                    if (templateItem3 != null) {
                        templateItem3.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[2]))
                    }
                    val templateItem4 = findCachedView(R.id.template_item_4) as ImageView?
                    if (templateItem4 != null) {
                        templateItem4.setImageBitmap(BitmapFactory.decodeFile(jpgFiles[3]))
                    }
                }
            } else {
                val templateLayout = findCachedView(R.id.template_layout) as RelativeLayout?
                if (templateLayout != null) {
                    templateLayout.visibility = View.GONE
                }
            }
            System.currentTimeMillis()
            val jsonFile = File(getExternalFilesDir(null)!!.absolutePath + File.separator + "draft.json")
            val draftInfo = FileUtils.readText(jsonFile)
            // draft.json holds "draftSize", an "id" array of draft ids, and one object per id
            // keyed by the id string, e.g.
            // {"draftSize":1,"id":[111],"111":{"videoSize":1,"title":"a","videourl_1":"/x.mp4"}}.
            // The lists are cleared so a repeat call on resume starts from the file alone.
            if (draftInfo != null) {
                emptyDraftIds.clear()
                draftVideoUrls.clear()
                draftTitles.clear()
                draftIds.clear()
                var jsonObject: JSONObject? = null
                var key: Int? = null
                try {
                    jsonObject = JSONObject(draftInfo)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    key = Integer.valueOf(jsonObject!!["draftSize"].toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // If the text fails to parse, jsonObject stays null and a !! here or below throws
                // into the outer catch, which returns before removeMissingDrafts runs.
                draftSize = key!!
                var jsonArray: JSONArray? = null
                try {
                    jsonArray = jsonObject!!.getJSONArray("id")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                for (i in 0 until jsonArray!!.length()) {
                    try {
                        draftIds.add(jsonArray[i].toString().toLong())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    var videoJsonObject: JSONObject? = null
                    try {
                        videoJsonObject = jsonObject!!.getJSONObject(jsonArray[i].toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    var videoSize: Int? = null
                    try {
                        videoSize = Integer.valueOf(videoJsonObject!!["videoSize"].toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Drafts with videoSize 0 are collected for removal below. A missing videoSize
                    // key leaves null here, and the !! in the file-check loop then throws into the
                    // outer catch.
                    if (videoSize != null && videoSize == 0) {
                        try {
                            emptyDraftIds.add(jsonArray[i].toString())
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    try {
                        draftVideoUrls.add(videoJsonObject!!["videourl_1"].toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    try {
                        draftTitles.add(videoJsonObject!!["title"].toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Checks videourl_1 to videourl_N for N = videoSize. The first missing file
                    // records the draft and breaks, so a draft is recorded once per pass. With
                    // videoSize 0 the body never runs, so an empty draft is never also recorded as
                    // missing.
                    for (j in 0 until videoSize!!) {
                        try {
                            if (!File(videoJsonObject!!["videourl_" + (j + 1)].toString()).exists()) {
                                try {
                                    missingDraftPaths.add(jsonArray[i].toString())
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                break
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
                // The draft shown is the last entry of the "id" array, not the largest id. An
                // empty array throws here and the outer catch ends the method. The id is also read
                // below as epoch milliseconds for the update time.
                lastDraftId = draftIds[draftIds.size - 1].toString()
                val draftLayout = findCachedView(R.id.new_draft_layout) as RelativeLayout
                draftLayout.visibility = View.VISIBLE
                // From Android 10 the thumbnail is requested through a MediaStore uri built from
                // the stored path; earlier versions pass the path string directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val requestManager = Glide.with(this@New_MainActivity)
                    val request = requestManager.load(MediaStoreHelper.getVideoUri(this@New_MainActivity, draftVideoUrls[draftVideoUrls.size - 1]))
                    request.into(findCachedView(R.id.new_draft_icon) as ImageView)
                } else {
                    val requestManager = Glide.with(this@New_MainActivity)
                    val request = requestManager.load(draftVideoUrls[draftVideoUrls.size - 1])
                    request.into(findCachedView(R.id.new_draft_icon) as ImageView)
                }
                (findCachedView(R.id.new_draft_title) as TextView).text = AppUtils.capitalize(draftTitles[draftTitles.size - 1].toString())
                (findCachedView(R.id.draft_time) as TextView).text = "Update on : " + SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(Date(draftIds[draftIds.size - 1]))
                // Empty drafts are pruned only after the newest one has been drawn, so the card
                // can show an empty draft until the refresh posted 200 ms later reads the
                // rewritten file.
                if (emptyDraftIds.size > 0) {
                    for (i in emptyDraftIds.indices) {
                        jsonObject!!.remove(emptyDraftIds[i])
                        // The id string becomes a Long so the matching element is dropped by
                        // value, not the element at that position.
                        draftIds.remove(emptyDraftIds[i].toLong())
                    }
                    // Example: draftSize 5 with two empty drafts is written back as 3.
                    draftSize -= emptyDraftIds.size
                    try {
                        jsonObject!!.put("draftSize", draftSize)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // "id" is rebuilt from draftIds so it lists exactly the remaining ids in their
                    // original order.
                    jsonObject!!.remove("id")
                    val remainingIds = JSONArray()
                    for (i in draftIds.indices) {
                        remainingIds.put(draftIds[i])
                    }
                    try {
                        jsonObject.putOpt("id", remainingIds)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    FileUtils.writeText(
                        File(getExternalFilesDir(null)!!.absolutePath +
                                File.separator + "draft.json"), jsonObject.toString()
                    )
                    window.decorView.postDelayed(DeferredRefreshTask(this, 1), 200L)
                }
            } else {
                val draftLayout = findCachedView(R.id.new_draft_layout) as RelativeLayout?
                draftLayout!!.visibility = View.GONE
            }
            removeMissingDrafts()
        } catch (exception: Exception) {
            return
        }
    }

    // Drops drafts whose video files no longer exist from draft.json and refreshes the home screen.
    fun removeMissingDrafts() {
        // Entries here are draft ids as strings, collected by refreshHomeItems when any videourl_N
        // of a draft names a file that no longer exists. The file is read again rather than
        // reusing the parsed object, so a rewrite just done by the empty-draft cleanup is kept.
        if (missingDraftPaths.size > 0) {
            val jsonFile = File(getExternalFilesDir(null)!!.absolutePath + File.separator + "draft.json")
            val draftInfo = FileUtils.readText(jsonFile)
            if (draftInfo != null) {
                try {
                    val jSONObject = JSONObject(draftInfo)
                    draftSize = Integer.valueOf(jSONObject["draftSize"].toString())
                    draftSize -= missingDraftPaths.size
                    jSONObject.put("draftSize", draftSize)
                    for (missing in missingDraftPaths) {
                        jSONObject.remove(missing)
                        draftVideoUrls.remove(missing)
                        draftTitles.remove(missing)
                        // draftIds holds Long values, so the id is converted first; remove then
                        // matches by value rather than treating the number as an index.
                        draftIds.remove(missing.toLong())
                    }
                    jSONObject.remove("id")
                    val jSONArray = JSONArray()
                    for (i in draftIds.indices) {
                        jSONArray.put(draftIds[i])
                    }
                    jSONObject.putOpt("id", jSONArray)
                    FileUtils.writeText(
                        File(getExternalFilesDir(null)!!.absolutePath +
                                File.separator + "draft.json"), jSONObject.toString()
                    )
                    // The list must be emptied before refreshHomeItems runs, because that method
                    // ends by calling back into this one; with entries left in place the two would
                    // keep calling each other and rewriting draft.json.
                    missingDraftPaths.clear()
                    refreshHomeItems()
                } catch (e: Exception) {
                }
            }
        }
    }


    /**
     * 1002 comes from pickVideos and 1003 from the slideshow photo
     * picker; results for 1004 are not handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 1002) {
                // AdClickCounter.clickCount is shared with onBackPressed and the other picker result,
                // so every such action moves the same counter. The ad path runs when it equals the
                // remote "on_ads_click" value, e.g. with 3 on every third action.
                AdClickCounter.clickCount++
                Log.e("juli ", "int " + AdClickCounter.clickCount)
                if (AdClickCounter.clickCount == RemoteConfig.getInt(applicationContext, "on_ads_click", 0)) {
                    AdClickCounter.clickCount = 0
                    Log.e("juli ", "ass " + AdClickCounter.clickCount)
                    val selectedVideos = intent.getStringArrayListExtra("select_result")
                    if (selectedVideos != null && selectedVideos.size > 0) {
                        // The editor is started before the ad is set up, so the ad step does not
                        // gate the editor launch.
                        openVideoEditor(selectedVideos, New_VideoEditActivity::class.java)
                    } else {
                        Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
                    }
                    // The ad step also needs AdEligibility and a non-empty "ad1_interstitial"
                    // value. Both callbacks reset the counter, and one also asks
                    // InterstitialAdManager for the next ad.
                    if (AdEligibility.isEligible(this) && RemoteConfig.getString(this, "ad1_interstitial", "").length != 0) {
                        val mInterstitialAdManager = InterstitialAdManager.getInstance()
                        val interstitialAd = mInterstitialAdManager.ad
                        interstitialAd?.show(this)
                        interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                AdClickCounter.clickCount = 0
                                mInterstitialAdManager.showNext(this@New_MainActivity)
                            }

                            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                AdClickCounter.clickCount = 0
                            }
                        })
                    }
                } else {
                    val selectedVideos = intent.getStringArrayListExtra("select_result")
                    if (selectedVideos != null && selectedVideos.size > 0) {
                        openVideoEditor(selectedVideos, New_VideoEditActivity::class.java)
                    } else {
                        Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (requestCode == 1003) {
                AdClickCounter.clickCount++
                Log.e("juli ", "int " + AdClickCounter.clickCount)
                if (AdClickCounter.clickCount == RemoteConfig.getInt(applicationContext, "on_ads_click", 0)) {
                    AdClickCounter.clickCount = 0
                    Log.e("juli ", "ass " + AdClickCounter.clickCount)
                    val selectedPhotos = intent.getStringArrayListExtra("select_result")
                    if (selectedPhotos != null && selectedPhotos.size > 0) {
                        openPhotoEditor(selectedPhotos, DemoActivity::class.java)
                    } else {
                        Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
                    }
                    if (AdEligibility.isEligible(this) && RemoteConfig.getString(this, "ad1_interstitial", "").length != 0) {
                        val mInterstitialAdManager = InterstitialAdManager.getInstance()
                        val interstitialAd = mInterstitialAdManager.ad
                        try {
                            interstitialAd?.show(this)
                            interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    AdClickCounter.clickCount = 0
                                    mInterstitialAdManager.showNext(this@New_MainActivity)
                                }

                                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                    AdClickCounter.clickCount = 0
                                }
                            })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    val selectedPhotos = intent.getStringArrayListExtra("select_result")
                    if (selectedPhotos != null && selectedPhotos.size > 0) {
                        openPhotoEditor(selectedPhotos, DemoActivity::class.java)
                    } else {
                        Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        AdClickCounter.clickCount++
        Log.e("juli ", "int " + AdClickCounter.clickCount)
        if (AdClickCounter.clickCount == RemoteConfig.getInt(applicationContext, "on_ads_click", 0)) {
            AdClickCounter.clickCount = 0
            Log.e("juli ", "ass " + AdClickCounter.clickCount)
            // finish() is called before the ad is set up, so the ad step does not delay leaving
            // the activity.
            finish()
            if (AdEligibility.isEligible(this) && RemoteConfig.getString(this, "ad1_interstitial", "").length != 0) {
                val mInterstitialAdManager = InterstitialAdManager.getInstance()
                val interstitialAd = mInterstitialAdManager.ad
                try {
                    interstitialAd?.show(this)
                    interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            AdClickCounter.clickCount = 0
                            mInterstitialAdManager.showNext(this@New_MainActivity)
                        }

                        override fun onAdFailedToShowFullScreenContent(error: AdError) {
                            AdClickCounter.clickCount = 0
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // requestWindowFeature must come before setContentView, which is why it sits above the
        // layout selection.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        try {
            // Height over width in pixels: a 1080×2340 screen gives about 2.17 and picks the tall
            // layout, while 1080×1920 gives about 1.78 and picks the standard one.
            aspectRatio = 1.0f * resources.displayMetrics.heightPixels / (1.0f * resources.displayMetrics.widthPixels)
            try {
                val country = Locale.getDefault().country
                if (country != null) {
                    AppConfig.country = country
                    if (country == "US") {
                        val currentCountry = AppConfig.country
                    } else {
                        val currentCountry = AppConfig.country
                    }
                } else {
                    // "CN" is used only when the locale reports no country.
                    AppConfig.country = "CN"
                }
            } catch (e: Exception) {
            }
            ScreenMetrics.setup(this)
        } catch (ignored: Exception) {
        }
        try {
            if (aspectRatio > 1.9) {
                setContentView(R.layout.new_activity_main_max)
            } else {
                setContentView(R.layout.new_)
            }
            // The emptyVideo folder must exist before the posted tasks below copy empty.mp4 and
            // empty.mp3 into it.
            val empty = File(
             getExternalFilesDir(null)!!.absolutePath + File.separator + "emptyVideo"
            )
            if (!empty.exists()) {
                empty.mkdir()
            }
        } catch (e3: Exception) {
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
            finish()
        }
        adLayout = findViewById<RelativeLayout>(R.id.ad_cont)
        if (AdEligibility.isEnabled(this)) {
            findViewById<View>(R.id.adView).visibility = View.VISIBLE
            run {
                val mContainer = adLayout
                val mAdUnitId = AdClickCounter.nativeId
                val binder = NativeAdBinder(this@New_MainActivity, mContainer)
                val panelHandler = MainNativeAdListener(this@New_MainActivity)
                val adLoader = AdLoader.Builder(this@New_MainActivity, mAdUnitId).forNativeAd(binder).withAdListener(panelHandler).build()
                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
        // formatReceiver receives only the "goto_convert_video_format" action.
        val intentFilter = IntentFilter()
        intentFilter.addAction("goto_convert_video_format")
        LocalBroadcastManager.getInstance(this).registerReceiver(formatReceiver, intentFilter)
        try {
            val externalFilesDir = getExternalFilesDir(null)!!
            // Each asset is copied only when its target is missing, on a task posted 500 ms later
            // on the main thread.
            if (!FileUtils2.exists(externalFilesDir.absolutePath +
                    File.separator + "emptyVideo" + File.separator + "empty.mp4")
            ) {
                window.decorView.postDelayed(object : Runnable {
                    override fun run() {
                        try {
                            FileUtils.copyAssetsRecursive(
                                this@New_MainActivity, "emptyvideo.mp4",
                                getExternalFilesDir(null)!!.absolutePath +
                                        File.separator + "emptyVideo" + File.separator + "empty.mp4"
                            )
                        } catch (e: Exception) {
                        }
                    }
                }, 500L)
            }
            if (!FileUtils2.exists(getExternalFilesDir(null)!!.absolutePath +
                    File.separator + "emptyVideo" + File.separator + "empty.mp3")
            ) {
                window.decorView.postDelayed(object : Runnable {
                    override fun run() {
                        try {
                            FileUtils.copyAssetsRecursive(
                                this@New_MainActivity, "emptyaudio.mp3",
                                getExternalFilesDir(null)!!.absolutePath +
                                        File.separator + "emptyVideo" + File.separator + "empty.mp3"
                            )
                        } catch (e: Exception) {
                        }
                    }
                }, 500L)
            }
        } catch (e4: Exception) {
            // If building the paths throws, both assets are copied at once without the existence
            // check, and any failure is ignored.
            try {
                FileUtils.copyAssetsRecursive(
                    this, "emptyvideo.mp4",
                    getExternalFilesDir(null)!!.absolutePath + File.separator + "emptyVideo" + File.separator + "empty.mp4"
                )
                FileUtils.copyAssetsRecursive(
                    this, "emptyaudio.mp3",
                    getExternalFilesDir(null)!!.absolutePath + File.separator + "emptyVideo" + File.separator + "empty.mp3"
                )
            } catch (e1: Exception) {
            }
        }

        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", true).apply()
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", true).apply()

        window.setBackgroundDrawable(null)
        rateSharedPreferences = getSharedPreferences("RateSize", MODE_PRIVATE)
        rateEditor = rateSharedPreferences.edit()
        // "ShowPermission" in the "RateSize" file defaults to true, and while it is true onCreate
        // skips the permission request below.
        showPermission = rateSharedPreferences.getBoolean("ShowPermission", true)

        findCachedView(R.id.new_tv_local_video_edit)?.setOnClickListener {
            // editMode is read when the picker result returns, so only the last assignment counts
            // and the 1002 set first is always overwritten. Values used by the tiles: -1 edit, 8
            // trim, 9 music, 0 filter.
            editMode = 1002
            Analytics.logEvent(this@New_MainActivity, "homepage_click_edit")
            editMode = -1
            pickVideos()
        }
        findCachedView(R.id.new_tv_local_open_camera)?.setOnClickListener(MyCreationClickListener(this))
        findCachedView(R.id.new_tv_local_slide_show)?.setOnClickListener {
            Analytics.logEvent(this@New_MainActivity, "homepage_click_slideshow")
            // Up to 6 photos, result delivered to onActivityResult with 1003.
            AppUtils.startPhotoSelector(this@New_MainActivity, 1003, false, 6)
            lastClickTime = System.currentTimeMillis()
        }
        findCachedView(R.id.setting)?.setOnClickListener {
            Analytics.logEvent(this@New_MainActivity, "homepage_click_setting")
            startActivity(Intent(this@New_MainActivity, New_SettingActivity::class.java))
            overridePendingTransition(R.anim.activity_in, 0)
            lastClickTime = System.currentTimeMillis()
        }
        findCachedView(R.id.prime)?.setOnClickListener {
            Analytics.logEvent(this@New_MainActivity, "homepage_click_prime")
            handler.postDelayed(primeRunnable, 80.toLong())
            lastClickTime = System.currentTimeMillis()
        }
        (findCachedView(R.id.new_tv_trim) as LinearLayout?)?.setOnClickListener(View.OnClickListener {
            editMode = 1002
            Analytics.logEvent(this@New_MainActivity, "homepage_click_trim")
            editMode = 8
            pickVideos()
        })
        (findCachedView(R.id.new_tv_music) as LinearLayout?)?.setOnClickListener(View.OnClickListener {
            editMode = 1002
            Analytics.logEvent(this@New_MainActivity, "homepage_click_music")
            editMode = 9
            pickVideos()
        })
        (findCachedView(R.id.new_tv_filter) as LinearLayout?)?.setOnClickListener(View.OnClickListener {
           editMode=1002
            Analytics.logEvent(this@New_MainActivity, "homepage_click_filter")
            editMode=0
            pickVideos()
        })
        (findCachedView(R.id.new_tv_download) as LinearLayout?)?.setOnClickListener(View.OnClickListener {
            Analytics.logEvent(this@New_MainActivity, "homepage_click_download")
            startActivity(Intent(this@New_MainActivity, New_DownloadActivity::class.java))
            overridePendingTransition(R.anim.activity_in, 0)
            lastClickTime = System.currentTimeMillis()
        })
        (findCachedView(R.id.new_tv_convert) as LinearLayout?)?.setOnClickListener(
            ConvertClickListener(this)
        )
        (findCachedView(R.id.new_tv_compress) as LinearLayout?)?.setOnClickListener(
            CompressClickListener(this)
        )
        (findCachedView(R.id.new_tv_gallery) as LinearLayout?)?.setOnClickListener(View.OnClickListener {
            // Taps within 1000 ms of the last recorded navigation are ignored; several other tiles
            // only set lastClickTime without checking it.
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                Analytics.logEvent(this@New_MainActivity, "homepage_click_gallery")
                val intent =
                    Intent(this@New_MainActivity, New_New_ImageProductionActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The target is resolved first, so a missing activity is skipped instead of
                // throwing ActivityNotFoundException.
                if (packageManager.resolveActivity(intent, 0) != null) {
                    startActivity(intent)
                    overridePendingTransition(R.anim.activity_in, 0)
                }
                lastClickTime = System.currentTimeMillis()
            }
        })
        (findCachedView(R.id.new_tv_screen_record) as LinearLayout?)?.setOnClickListener(
            ScreenRecordClickListener(this)
        )


        (findCachedView(R.id.new_draft_more) as LinearLayout?)
            ?.setOnClickListener(View.OnClickListener {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    Analytics.logEvent(this@New_MainActivity, "homepage_click_draft_more")
                    startActivity(
                        Intent(
                            this@New_MainActivity,
                            New_DraftActivity::class.java
                        )
                    )
                    overridePendingTransition(R.anim.activity_in, 0)
                    lastClickTime = System.currentTimeMillis()
                }
            })

        (findCachedView(R.id.new_draft_item) as RelativeLayout?)
            ?.setOnClickListener(View.OnClickListener {
                // Scales the card 1 → 0.9 → 1 over 500 ms, and navigation waits for
                // onAnimationEnd. The listener is added after start() but still gets the end
                // callback, which comes 500 ms later.
                val animX = ObjectAnimator.ofFloat(findCachedView(R.id.new_draft_item),
                    "scaleX", 1.0f, 0.9f, 1.0f)
                val animY = ObjectAnimator.ofFloat(findCachedView(R.id.new_draft_item),
                    "scaleY", 1.0f, 0.9f, 1.0f)

                val animatorSet = AnimatorSet()
                animatorSet.duration = 500
                animatorSet.play(animX).with(animY)
                animatorSet.start()
                animatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        if (System.currentTimeMillis() - lastClickTime > 1000) {
                            Analytics.logEvent(this@New_MainActivity, "homepage_click_draft_item")

                            val intent = Intent(this@New_MainActivity,
                                New_VideoEditActivity::class.java)
                            intent.putExtra("video_source", "draft")
                            // The draft is passed by its id string from draft.json, or null when
                            // no draft has been loaded.
                            intent.putExtra("draftIndex", lastDraftId)
                            intent.putExtra("editMode", -1)
                            startActivityForResult(intent, 1004)
                            overridePendingTransition(0, R.anim.anim_photo_alpha_out)
                            lastClickTime = System.currentTimeMillis()
                        }
                    }
                })


            })
        (findCachedView(R.id.theme_layout) as RelativeLayout?)
            ?.setOnClickListener(View.OnClickListener {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    Analytics.logEvent(this@New_MainActivity, "homepage_click_theme")
                    startActivity(
                        Intent(
                            this@New_MainActivity,
                            New_ThemeActivity::class.java
                        )
                    )
                    overridePendingTransition(R.anim.activity_in, 0)
                    lastClickTime = System.currentTimeMillis()
                }
            })
        (findCachedView(R.id.template_layout) as RelativeLayout?)
            ?.setOnClickListener(View.OnClickListener {
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    Analytics.logEvent(this@New_MainActivity, "homepage_click_template")
                    startActivity(
                        Intent(
                            this@New_MainActivity,
                            New_TemplateActivity::class.java
                        )
                    )
                    overridePendingTransition(R.anim.activity_in, 0)
                    lastClickTime = System.currentTimeMillis()
                }
            })
        ShowProductionImageActivity.helper=this
        // The request is reached only when the stored flag is false. Clearing the in-memory flag
        // here also means onPause does not write it.
        if (showPermission) {
            showPermission = false
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            val arrayList = ArrayList<String>()
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                arrayList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                arrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!arrayList.isEmpty()) {
                Log.d("123", "checkAndRequestPermissions: ")
                ActivityCompat.requestPermissions(
                    this,
                    arrayList.toTypedArray<String>(),
                    1000
                )
            }
        }


        // These three views must exist in both layouts, or the !! throws in onCreate.
        val createFromAsset = Typeface.createFromAsset(assets, "fonts/ROBOTO-MEDIUM.TTF")

        (findCachedView(R.id.new_tv_Edit) as TextView?)!!.setTypeface(createFromAsset)
        (findCachedView(R.id.new_tv_slide_show) as TextView?)!!.setTypeface(createFromAsset)
        (findCachedView(R.id.new_tv_camera) as TextView?)!!.setTypeface(createFromAsset)

        if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_show_prime_view", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_one_time_pay", false))
        ) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_show_prime_view", false).apply()
        }
        // The two deferred tasks run 1000 ms and 1500 ms after creation, in that order.
        window.decorView.postDelayed(DeferredRefreshTask(this, 0), 1000L)
        window.decorView.postDelayed(DeferredTransitionTask(this, 1), 1500L)
    }


    override fun onPause() {
        super.onPause()
        Analytics.onPageEnd("MainActivity")
        Analytics.onPause(this)
        // Persists false only when the in-memory flag is still true at this point.
        if (showPermission) {
            showPermission = false
            rateEditor.putBoolean("ShowPermission", false)
            rateEditor.apply()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1000 is the storage request from onCreate. An empty result or a denied first entry
        // closes the activity. Only the first entry is checked, which is READ_EXTERNAL_STORAGE
        // whenever both were requested.
        if (requestCode == 1000 && (grantResults.size <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.onPageStart("MainActivity")
        Analytics.onResume(this)
        // The theme and template flags are reset, and template_video_size set back to 1, every
        // time the home screen resumes.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_from_theme",
            false).apply()
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_from_template",
            false).apply()
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("template_video_size",
            1).apply()
        try {
            // Redrawn on every resume so drafts saved on other screens show up.
            refreshHomeItems()
            // "create_folder" is set false only after the steps below finish, so an exception
            // leaves it true and the next resume tries again.
            if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("create_folder", true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val bitmapDrawable = BitmapFactory.decodeResource(resources, R.drawable.logo)
                    // On Android 10 and up a test.jpg is saved to the gallery and then deleted
                    // again, in "Camera" or "Ralvevel - Video editor" depending on
                    // StorageUtils.useCameraFolder().
                    if (StorageUtils.useCameraFolder()) {
                        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "test.jpg").path
                        MediaStoreHelper.saveBitmapToGallery(this, bitmapDrawable, "test.jpg", "Camera")
                        applicationContext.contentResolver.delete(MediaStoreHelper.getImageUri(this, path), null, null)
                    } else {
                        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Ralvevel - Video editor" + File.separator + "test.jpg").path
                        MediaStoreHelper.saveBitmapToGallery(this, bitmapDrawable, "test.jpg", "Ralvevel - Video editor")
                        applicationContext.contentResolver.delete(MediaStoreHelper.getImageUri(this, path), null, null)
                    }
                } else {
                    var file: File? = null
                    val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

                    // Before Android 10 the folder comes from "preference_save_location", with a
                    // default that depends on StorageUtils.useCameraFolder(), and is created with
                    // mkdirs when absent.
                    val string = if (StorageUtils.useCameraFolder()) {
                        defaultSharedPreferences.getString("preference_save_location", "Camera")
                    } else {
                        defaultSharedPreferences.getString("preference_save_location", "Ralvevel - Video editor")
                    }
                    file = SaveFolderResolver.resolveSaveFolder(string)
                    val saveFolder = File(file.absolutePath)
                    if (!saveFolder.exists()) {
                        saveFolder.mkdirs()
                    }
                }
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("create_folder", false).apply()
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        // Posted on every onStart, so the task runs again 5000 ms after each return to the
        // foreground.
        window.decorView.postDelayed(LollipopInitTask(this), 5000L)
    }

}
