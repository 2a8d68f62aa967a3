package com.brarivel.quickvideo.ralvevel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import base.BaseActivity
import media.ClipInfo
import model.VideoClip
import app.filters.EffectUtils
import app.filter.FilterChain
import app.filter7.FilterList
import app.filter7.FilterPeriod
import app.filter7.FxFilterList
import app.filter7.GlFilterList
import app.filter7.GlPeriodFilterList
import app.filter7.PingPongFilterList
import app.filter7.FilterSettings
import app.audio.EncoderShutdownTask
import app.editor2.AudioManagerFragment
import app.audio.VideoExporter
import app.filter.AdjustableEffect
import app.filter.BitmapEffect
import app.filter.FilterType
import overlay.AnimationInfo
import model.StickerInfo
import sticker.render.StickerRenderer
import app.sticker2.StickerWatermarkRenderer
import java.io.File
import java.io.IOException

class New_VideoProgressActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Every exception in setup is swallowed. If any step throws, the later steps and
        // startComposition are skipped and composer stays uninitialised.
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.new_video_process_activity_layout)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // This must run before mVideoProcessConfig is read. On failure it calls finish(), but
            // this method carries on, and the unset lateinit then throws into the catch below.
            readIntentExtras()

            val videoProcessConfig = mVideoProcessConfig

            val overlayFilterList = videoProcessConfig.overlays
            val maskFilterList = videoProcessConfig.masks
            val colorFilterList = videoProcessConfig.outputs
            val blurFilterList = videoProcessConfig.effects
            val lutFilterList = videoProcessConfig.inputs
            val postEffectList = videoProcessConfig.extras

            AudioManagerFragment.audioInfos.iterator().forEach {
                val audioClip = ClipInfo()
                audioClip.clippedEndTime = (it.clippedEndTime)
                audioClip.sourceWidth = (it.sourceWidth)
                // startTime is truncated to Int when copied.
                audioClip.startTime = (it.startTime.toInt())
                audioClip.sourceUrl = (it.sourceUrl)
                audioClip.speed = (it.speed)
                Log.e("mira", " audi1 " + it.totalEndTime)
                Log.e("mira", " audi2 " + it.clippedEndTime)
                Log.e("mira", " audi3 " + it.sourceWidth)
                Log.e("mira", " audi4 " + it.endTime)
                Log.e("mira", " audi5 " + it.positionMs)
                Log.e("mira", " audi6 " + it.startTime)
                Log.e("mira", " audi7 " + it.sourceUrl)
                Log.e("mira", " audi8 " + it.title)
                Log.e("mira", " audi9 null")
                Log.e("mira", " audi10 " + it.speed)
                // One file per clip, numbered by indexOf, so the third entry maps to
                // tempAudio/trimedMusic2.aac and equal entries share the first one's index.
                // getExternalFilesDir(null) may return null, and the !! then aborts setup.
                audioClip.path = (getExternalFilesDir(null)!!.absolutePath + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "trimedMusic" + AudioManagerFragment.audioInfos.indexOf(it) + ".aac")
                audioTracks.add(audioClip)
            }

            postEffectList.forEach {
                val f = FilterType.create(
                    it.filter,
                    "",
                    this@New_VideoProgressActivity
                )
                f.startTime = (it.startUs)
                f.endTime = (it.endUs)

                // Inserted at index 0, so the list ends up in the reverse of the config order. The
                // same holds for the colour, mask and LUT lists below.
                postEffectFilterList.filters.add(
                    0,
                    FilterPeriod(
                        it.startUs,
                        it.endUs,
                        f
                    )
                )
            }

            // Add overlays video layer
            for (videoFilterPeriod in overlayFilterList) {
                // The asset name comes from the screen-wide videoFilterName, so every period in
                // this and the following loops gets the same one.
                val f =
                    FilterType.create(
                        videoFilterPeriod.filter,
                        EffectUtils.getFilterAssetName(videoFilterName),
                        this@New_VideoProgressActivity
                    )

                backgroundFilterChain.insertFilter(
                    FilterPeriod(
                        videoFilterPeriod.startUs,
                        videoFilterPeriod.endUs,
                        f
                    )
                )
            }

            for (videoFilterPeriod in colorFilterList) {
                val f =
                    FilterType.create(
                        videoFilterPeriod.filter,
                        EffectUtils.getFilterAssetName(videoFilterName),
                        this@New_VideoProgressActivity
                    )

                textFxFilterList.filters.add(
                    0,
                    FilterPeriod(videoFilterPeriod.startUs, videoFilterPeriod.endUs, f)
                )
            }

            for (videoFilterPeriod in blurFilterList) {
                val f =
                    FilterType.create(
                        videoFilterPeriod.filter,
                        EffectUtils.getFilterAssetName(videoFilterName),
                        this@New_VideoProgressActivity
                    )

                if (f is BitmapEffect) {
                    // repeatCount is used as an index into videoBeanList, and an out-of-range
                    // value throws and ends setup through the outer catch.
                    val videoChooseBean = New_VideoEditActivity.videoBeanList[videoFilterPeriod.repeatCount]
                    f.bitmap = videoChooseBean.bitmap
                }

                blurFxFilterList.insertFilter(
                    FilterPeriod(videoFilterPeriod.startUs, videoFilterPeriod.endUs, f)
                )
            }

            // Add mask video layer
            for (videoFilterPeriod in maskFilterList) {
                val f =
                    FilterType.create(
                        videoFilterPeriod.filter,
                        EffectUtils.getFilterAssetName(videoFilterName),
                        this@New_VideoProgressActivity
                    )
                // Mask filters also carry their start time on the filter itself, not only in the
                // FilterPeriod.
                f.startTime = (videoFilterPeriod.startUs)
                videoFxFilterList.filters.add(
                    0,
                    FilterPeriod(
                        videoFilterPeriod.startUs, videoFilterPeriod.endUs, f
                    )
                )
            }


            for (videoFilterPeriod in lutFilterList) {
                val f = FilterType.create(
                    videoFilterPeriod.filter,
                    EffectUtils.getFilterAssetName(videoFilterName),
                    this@New_VideoProgressActivity
                )
                // Only AdjustableEffect instances are kept, with progress as their amount. Any
                // other type from the inputs list is dropped.
                if (f is AdjustableEffect) { //添加Filter
                    f.setAmount(videoFilterPeriod.progress)
                    finalFilterChain.filters.add(
                        0,
                        FilterPeriod(
                            videoFilterPeriod.startUs, videoFilterPeriod.endUs, f
                        )
                    )
                }
            }


            for (i in stickerInfos) {
                val stickerRenderer = StickerRenderer(this)
                stickerRenderer.offsetX = i.x
                stickerRenderer.offsetY = i.y
                stickerRenderer.scaleWidth = i.width
                stickerRenderer.scaleHeight = i.height
                stickerRenderer.transitionDuration = i.transitionDuration
                stickerRenderer.startTime = i.startTime
                stickerRenderer.endTime = i.endTime
                stickerRenderer.layerTransform = i.centerCoord
                stickerRenderer.isAnimated = i.bitmaps.size > 1
                stickerRenderer.matrix = i.matrix2
                stickerRenderer.displayMatrix.set(i.matrix2)
                stickerRenderer.frames = i.bitmaps
                stickerRenderer.paint = i.paint
                stickerRenderer.layers = i.animations
                // The period spans 0 to VideoClip.MAX_DURATION, and the sticker's own timing
                // travels in the startTime and endTime copied above.
                gifStickerFilterList.filters.add(
                    FilterPeriod(
                        0,
                        VideoClip.MAX_DURATION.toLong(),
                        stickerRenderer
                    )
                )
            }

            for (i in animationInfos) {
                val stickerRenderer = StickerWatermarkRenderer(this)
                stickerRenderer.transformMatrix = i.matrix
                stickerRenderer.startTime = i.startTime
                stickerRenderer.endTime = i.endTime
                stickerRenderer.fromFile = i.fromFile
                stickerRenderer.progressMode = i.playMode
                stickerRenderer.filePath = i.assetPath
                Log.d("VideoProgressActivity", "animationViewInfoList.size =  " + animationInfos.size)

                // As with stickers, the period covers the whole range and the renderer holds its
                // own start and end.
                animationFxFilterList.filters.add(
                    FilterPeriod(
                        0,
                        VideoClip.MAX_DURATION.toLong(),
                        stickerRenderer
                    )
                )
            }
            // lastFilterName is passed as the savePath for the exporter and for ExportRequest.
            startComposition(New_VideoEditActivity.lastFilterName)
        } catch (e: Exception) {
            Log.e("VideoProgressActivity", "Export setup failed", e)
            finish()
        }
    }

    public override fun onDestroy() {
        try {
            // super.onDestroy() runs first, so it still happens if cancel throws. Cancel is
            // skipped when onCreate failed before composer was assigned.
            super.onDestroy()
            if (::composer.isInitialized) composer.cancel()
            New_VideoEditActivity.isCasting = true
        } catch (e: Exception) {
        }
    }

    public override fun onResume() {
        super.onResume()
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {}

    var videoRatio: Float = 0f
    var backgroundColor: Int = 0
    var videoBackMode: Int = 0
    lateinit var mVideoProcessConfig: FilterSettings
    lateinit var composer: VideoExporter
    lateinit var animatedInfoList: List<Any>
    lateinit var stickerInfos: List<StickerInfo>
    lateinit var animationInfos: List<AnimationInfo>
    var highlightFilter: Float = 0f
    var contrastFilter: Float = 0f
    var musicState: Int = 0
    var ratioMode: Int = 1
    var musicVolume = 1.0f
    var videoQuality = 1080
    var videoBitRate = 1000000
    var videoFps: Int = 30
    var videoSpeed: Float = 1f
    var surfaceHeight = 1080
    var containerWidth = 720
    var containerHeight = 1080
    var audioTracks: ArrayList<ClipInfo> = ArrayList()
    var backgroundFilterChain: FilterList = FilterList()
    var videoFxFilterList: FxFilterList = FxFilterList()
    var textFxFilterList: FxFilterList = FxFilterList()
    var blurFxFilterList: GlFilterList = GlFilterList()
    var animationFxFilterList: PingPongFilterList = PingPongFilterList()
    var gifStickerFilterList: GlPeriodFilterList = GlPeriodFilterList()
    var postEffectFilterList: FxFilterList = FxFilterList()
    var finalFilterChain: FilterChain = FilterChain()

    private val mHandler = Handler()

    var videoFilterName: String? = ""
    var saturation: Float = 1f
    var lightness: Float = 1f
    var musicPath: String? = ""
    var backgroundBitmapUrl: String? = ""


    fun startComposition(savePath: String?) {

        Log.d("VideoProgressActivity", "mRatioMode = $ratioMode")
        Log.d("VideoProgressActivity", "mVideoBackMode = $videoBackMode")

        // All filter lists must be built before this is called, as they are handed to the exporter
        // here.
        val mp4Composer =
            VideoExporter(New_VideoEditActivity.videoBeanList, savePath, this@New_VideoProgressActivity, musicState, musicPath)
        mp4Composer.videoBackMode = videoBackMode
        mp4Composer.videoRatioMode = ratioMode
        Log.d("Mp4Composer", "mVideoRatioMode:  = " + mp4Composer.videoRatioMode)
        mp4Composer.frameRate = videoFps
        mp4Composer.targetHeight = videoQuality
        mp4Composer.bitRate = videoBitRate
        mp4Composer.speed = videoSpeed
        mp4Composer.startTimeUs = 0L
        mp4Composer.endTimeUs = 0L
        mp4Composer.backgroundFilter = backgroundFilterChain
        mp4Composer.overlayFilter = videoFxFilterList
        mp4Composer.colorFilter = textFxFilterList
        mp4Composer.blurFilter = blurFxFilterList
        mp4Composer.backgroundBitmapUrl = backgroundBitmapUrl
        // In background mode 2 the background image is loaded from assets.
        if (mp4Composer.videoBackMode == 2) {
            val context = mp4Composer.context
            var bitmap: Bitmap? = null
            try {
                val stream = context.resources.assets.open(mp4Composer.backgroundBitmapUrl)
                val options = BitmapFactory.Options()
                // This halves each dimension, leaving a quarter of the pixels, so a 1080x1920
                // asset decodes to 540x960.
                options.inSampleSize = 2
                bitmap = BitmapFactory.decodeStream(stream, null, options)
                stream.close()
            } catch (e: IOException) {
            }
            mp4Composer.watermark = bitmap
        }
        mp4Composer.lutFilter = postEffectFilterList
        mp4Composer.stickerFilter = animationFxFilterList
        mp4Composer.textFilter = gifStickerFilterList
        mp4Composer.postEffect = finalFilterChain
        mp4Composer.videoRatio = videoRatio
        mp4Composer.alignedSize = surfaceHeight
        mp4Composer.sourceHeight = containerHeight
        mp4Composer.sourceWidth = containerWidth
        Log.d("Mp4Composer", "mpcontainerWidthAndHeight: height = " + containerHeight)
        Log.d("Mp4Composer", "mpcontainerWidthAndHeight: width = " + containerWidth)
        mp4Composer.tracks = animatedInfoList
        mp4Composer.backgroundColor = backgroundColor
        mp4Composer.overlays = audioTracks
        mp4Composer.volume = musicVolume //原声音量
        mp4Composer.listener = ExportRequest(this, savePath)
        // The export starts on the executor before composer is assigned, so composer is set only
        // when execute returns without throwing.
        mp4Composer.getExecutor().execute(EncoderShutdownTask(mp4Composer))
        composer = mp4Composer
    }


    /**
     * Missing extras fall back to the defaults given here, which override the field initialisers.
     * For example, containerHeight becomes 720, not 1080, and saturation and lightness become 0,
     * not 1.
     */
    private fun readIntentExtras() {
        try {
            // A missing or non-VideoProcessConfig extra throws here, leading to the toast and
            // finish() below.
            mVideoProcessConfig = intent.getSerializableExtra("videoProcessConfig") as FilterSettings
            videoFilterName = intent.getStringExtra("videoFilterName")


            intent.getLongExtra("startTimeUs", 0L)
            intent.getLongExtra("endTimeUs", 0L)

            // These come from shared state on New_VideoEditActivity, not the intent, so they
            // reflect whatever it holds when this screen opens.
            animatedInfoList = New_VideoEditActivity.filterList1
            stickerInfos = New_VideoEditActivity.exportStickers
            animationInfos = New_VideoEditActivity.exportAnimatedStickers

            saturation = intent.getFloatExtra("sF", 0.0f)
            lightness = intent.getFloatExtra("lF", 0.0f)
            highlightFilter = intent.getFloatExtra("hF", 0.0f)
            contrastFilter = intent.getFloatExtra("cF", 0.0f)
            backgroundBitmapUrl = intent.getStringExtra("videoBackgroundBitmapUrl")
            musicPath = intent.getStringExtra("musicPath")
            musicState = intent.getIntExtra("musicState", 0)
            intent.getStringExtra("videoSaveRatioName")
            videoRatio = intent.getFloatExtra("videoRatio", 0f)
            // The key must match the sender's key exactly as spelled.
            backgroundColor = intent.getIntExtra("videoBackgackgroundColor", New_VideoEditActivity.defaultBackgroundColor)
            videoBackMode = intent.getIntExtra("videoBackMode", 1)
            ratioMode = intent.getIntExtra("videoRatioMode", 1)
            musicVolume = intent.getFloatExtra("orgMusicVolume", 1f)
            surfaceHeight = intent.getIntExtra("surfaceHeight", 1080)
            intent.getIntExtra("surfaceWidth", 720)
            containerWidth = intent.getIntExtra("mplayerContainerWidth", 720)
            containerHeight = intent.getIntExtra("mplayerContainerHeight", 720)
            videoQuality = intent.getIntExtra("videoQuality", 1080)
            videoBitRate = intent.getIntExtra("videoBitRate", 1000000)
            videoFps = intent.getIntExtra("videoFps", 30)
            videoSpeed = intent.getFloatExtra("videoSpeed", 1f)


        } catch (ex: Exception) {
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
