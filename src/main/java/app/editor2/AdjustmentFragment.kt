/*
 * Runs the adjustment panel of the video editor. A horizontal list picks one of ten modes, and a
 * single bubble slider drives the matching adjuster attached to playerView. setupAdjusters builds
 * the adjusters and adds them to the player once; it has to run, with playerView set, before the
 * slider is dragged, and onActivityCreated posts it only when EditorState.isDraft is true. While
 * the user drags, onProgressChanged pushes the live value into the adjuster and redraws; on
 * release, getProgressOnActionUp stores it in a per-mode value field that the reset and showRange
 * helpers put back on the slider when that mode is picked again. Cancel zeroes everything and
 * confirm keeps it, and each then tells the host through OnAdjustListener.
 */
package app.editor2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filter.TimeLog
import app.filter.BrightnessAdjuster
import app.filter.ColorAdjustEffect
import app.filter.ExposureAdjuster
import app.filter.LevelAdjuster
import app.filter.VignetteAdjuster
import app.media2.EditorState
import app.sticker.AdjustmentAdapter
import model.VideoClip
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView
import com.brarivel.quickvideo.ralvevel.view.aaa.New_BubbleSeekBar

/**
 * The fragment is its own click listener for the cancel and confirm buttons and its own listener
 * for the single slider, so every mode shares one slider and currentMode decides where a value
 * goes.
 */
class AdjustmentFragment : Fragment(), View.OnClickListener, New_BubbleSeekBar.OnProgressChangedListener {

    private var rootView: View? = null
    /**
     * Set in onAttach and used only to build the list's layout manager.
     */
    private var context: Context? = null
    /**
     * The attached host cast to OnAdjustListener in onAttach; onClick calls it and would throw if
     * it were used before attach.
     */
    private lateinit var listener: OnAdjustListener
    /**
     * Has to be assigned by the host before setupAdjusters runs, because the adjusters are added
     * to this view only there.
     */
    @JvmField var playerView: New_GlPlayerView? = null
    lateinit var brightnessAdjuster: BrightnessAdjuster
    lateinit var contrastAdjuster: ColorAdjustEffect
    lateinit var hueAdjuster: ColorAdjustEffect
    lateinit var highlightAdjuster: LevelAdjuster
    lateinit var saturationAdjuster: LevelAdjuster
    lateinit var shadowAdjuster: LevelAdjuster
    /**
     * Guards setupAdjusters so the adjusters are created and added to the player at most once per
     * fragment instance.
     */
    private var effectsInitialized = false
    lateinit var sharpnessAdjuster: ColorAdjustEffect
    lateinit var exposureAdjuster: ExposureAdjuster
    lateinit var vignetteAdjuster: VignetteAdjuster
    lateinit var temperatureAdjuster: LevelAdjuster
    /**
     * Last value released on the slider for one mode, written by getProgressOnActionUp, shown
     * again when the mode is reselected, and set back to 0 by cancel.
     */
    @JvmField var brightnessValue: Float = 0.0f
    @JvmField var contrastValue: Float = 0.0f
    @JvmField var exposureValue: Float = 0.0f
    @JvmField var shadowValue: Float = 0.0f
    @JvmField var highlightValue: Float = 0.0f
    @JvmField var temperatureValue: Float = 0.0f
    @JvmField var hueValue: Float = 0.0f
    @JvmField var vignetteValue: Float = 0.0f
    @JvmField var sharpnessValue: Float = 0.0f
    @JvmField var filterValue: Float = 0.0f
    /**
     * Built in onActivityCreated; onHiddenChanged uses it, so the fragment must not be shown or
     * hidden before that.
     */
    private lateinit var adjustmentAdapter: AdjustmentAdapter
    private val MODE_TEMPERATURE = 10
    private val MODE_VIGNETTE = 9
    private val MODE_EXPOSURE = 8
    private val TAG = "AdjustmentFragment"
    /**
     * Selects the adjuster that slider moves go to and the value field that a release is stored
     * in; it starts at 1, the brightness mode.
     */
    private var currentMode = 1
    /**
     * Mode numbers match the positions the adapter passes to onAdjustmentClicked, and they are
     * compared in onProgressChanged and getProgressOnActionUp.
     */
    private val MODE_BRIGHTNESS = 1
    private val MODE_CONTRAST = 2
    private val MODE_SATURATION = 3
    private val MODE_HUE = 4
    private val MODE_HIGHLIGHT = 5
    private val MODE_SHADOW = 6
    private val MODE_SHARPNESS = 7

    fun setupAdjusters() {
        // Once: a second set would not be the one the player draws (the editor sets them up, and a
        // draft's panel again before it restores the values).
        if (effectsInitialized) return
        // The numbers passed to the ColorAdjustEffect, LevelAdjuster and ExposureAdjuster
        // constructors are kept exactly as written, since the adjusters themselves decide what
        // each one means.
        brightnessAdjuster = BrightnessAdjuster()

        contrastAdjuster = ColorAdjustEffect(0)

        saturationAdjuster = LevelAdjuster(3)

        hueAdjuster = ColorAdjustEffect(2)

        highlightAdjuster = LevelAdjuster(2)

        shadowAdjuster = LevelAdjuster(1)

        sharpnessAdjuster = ColorAdjustEffect(1)

        exposureAdjuster = ExposureAdjuster(1)

        vignetteAdjuster = VignetteAdjuster()

        temperatureAdjuster = LevelAdjuster(0)


        if (!effectsInitialized) {
            // Add all 10 effects to the player once
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, brightnessAdjuster)
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, contrastAdjuster)
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, saturationAdjuster)
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, hueAdjuster)
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, shadowAdjuster)
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, highlightAdjuster)
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, sharpnessAdjuster)
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, vignetteAdjuster)
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, exposureAdjuster)
            playerView?.addAdjustFilter(0, VideoClip.FULL_DURATION, temperatureAdjuster)


            // One redraw after all ten are added, so the player draws with the whole chain in
            // place.
            playerView?.requestRedraw()
            effectsInitialized = true
        }
    }

    /**
     * Uses a -50 to 50 range and shows the stored brightness; maxProgress is set before
     * minProgress, and refresh makes the slider redraw with the new bounds. requireView throws if
     * the view is gone.
     */
    private fun resetBrightness() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = -50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(brightnessValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    /**
     * The reset helpers differ only in range and in which stored value they show; each looks up
     * the same slider again by id.
     */
    private fun resetContrast() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = -50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(contrastValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    private fun resetExposure() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = -50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(exposureValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    private fun resetShadow() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = -50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(shadowValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    private fun resetHighlight() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = -50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(highlightValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    private fun resetTemperature() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = -50f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(temperatureValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    /**
     * Hue is the only reset helper with a range of -180 to 180.
     */
    private fun resetHue() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 180f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = -180f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(hueValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    /**
     * Vignette, sharpness and filter use a range of 0 to 100 instead of one centred on 0.
     */
    private fun resetVignette() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 100f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = 0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(vignetteValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    private fun resetSharpness() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 100f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = 0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(sharpnessValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    private fun resetFilter() {
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).maxProgress = 100f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).minProgress = 0f
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setProgress(filterValue)
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).refresh()
    }

    /**
     * Same steps as the reset helpers, but takes its range and value as arguments and looks the
     * slider up once. For example, showRange(-50f, 50f, 0f) gives a centred slider at 0.
     */
    private fun showRange(min: Float, max: Float, value: Float) {
        val bar = requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar
        bar.maxProgress = max
        bar.minProgress = min
        bar.setProgress(value)
        bar.refresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireContext and requireView make this step depend on the fragment being attached and
        // its view being created, which holds in onActivityCreated.
        adjustmentAdapter = AdjustmentAdapter(requireContext())
        adjustmentAdapter.listener = object : AdjustmentItemListener(this) {
            override fun onAdjustmentClicked(pos: Int) {
                // Within each branch the stored field shown is the same one that
                // getProgressOnActionUp writes for that mode, so reselecting a mode puts back the
                // value last released there. Changing one side without the other would show a
                // different value.
                currentMode = pos
                when (pos) {
                    MODE_BRIGHTNESS -> resetBrightness()
                    MODE_CONTRAST -> resetContrast()
                    MODE_SATURATION -> resetExposure()
                    MODE_HUE -> showRange(-180f, 180f, shadowValue)
                    MODE_HIGHLIGHT -> resetHighlight()
                    MODE_SHADOW -> resetTemperature()
                    MODE_SHARPNESS -> showRange(0f, 100f, hueValue)
                    MODE_EXPOSURE -> showRange(-50f, 50f, vignetteValue)
                    MODE_VIGNETTE -> resetSharpness()
                    MODE_TEMPERATURE -> showRange(-50f, 50f, filterValue)
                }
            }
        }
        requireView().findViewById<View>(R.id.iv_adjust_cancel).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_adjust_confirm).setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_adjust).adapter = adjustmentAdapter
        // Horizontal linear layout, so the mode list scrolls sideways.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv_adjust).layoutManager = layoutManager
        (requireView().findViewById<View>(R.id.seekbar_controll) as New_BubbleSeekBar).setOnProgressChangedListener(this)
        // The panel always opens in brightness mode, matching the slider range set up when
        // brightness is picked.
        currentMode = MODE_BRIGHTNESS
        // Adjusters are created here only when EditorState.isDraft is true. Otherwise
        // setupAdjusters, which is public, has to be called by the host before the slider is used.
        if (EditorState.isDraft) {
            // The one-second delay is posted on the activity's decor view. setupAdjusters runs
            // first in the same task, so the adjusters exist before AdjustmentSyncRunnable runs;
            // if the activity is gone, nothing is posted.
            activity?.window?.decorView?.postDelayed({
                setupAdjusters()
                AdjustmentSyncRunnable(this).run()
            }, 1000)
        }
    }

    /**
     * Returns null when the fragment has no view, instead of throwing as requireView does.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        // Throws ClassCastException if the host does not implement OnAdjustListener, so every host
        // activity must.
        listener = context as OnAdjustListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.new_fragment_adjust_layout, container, false)
        return rootView
    }

    /**
     * Only pushes the value into the live adjuster and redraws. Keeping the value for later
     * restore is done in getProgressOnActionUp.
     */
    override fun onProgressChanged(bubbleSeekBar: New_BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
        // Changes made by code, such as setProgress in the reset helpers, return here so that
        // setting a mode's range does not push that value into an adjuster.
        if (fromUser) {
            // Logs every user move through TimeLog with this fragment's tag.
            TimeLog.logTimed("progressFloat = ", progressFloat, TAG)
            if (currentMode == MODE_BRIGHTNESS) {
                // For brightness alone, any exception, including reading brightnessAdjuster before
                // setupAdjusters, is swallowed; the other branches let it propagate.
                try {


                    brightnessAdjuster.setAmount(progressFloat)
                    playerView?.requestRedraw()

                } catch (ex: Exception) {
                }
            } else if (currentMode == MODE_CONTRAST) {
                contrastAdjuster.setAmount(progressFloat)
                playerView?.requestRedraw()
            } else if (currentMode == MODE_SATURATION) {
                saturationAdjuster.setAmount(progressFloat)
                playerView?.requestRedraw()
            } else if (currentMode == MODE_HUE) {
                hueAdjuster.setAmount(progressFloat)
                playerView?.requestRedraw()
            } else if (currentMode == MODE_HIGHLIGHT) {
                highlightAdjuster.setAmount(progressFloat)
                playerView?.requestRedraw()
            } else if (currentMode == MODE_SHADOW) {
                shadowAdjuster.setAmount(progressFloat)
                playerView?.requestRedraw()
            }
            else if (currentMode == MODE_SHARPNESS) {
                sharpnessAdjuster.setAmount(progressFloat)
                playerView?.requestRedraw()
            } else if (currentMode == MODE_EXPOSURE) {
                exposureAdjuster.setAmount(progressFloat)
                playerView?.requestRedraw()
            } else if (currentMode == MODE_VIGNETTE) {
                // Vignette writes both fields instead of calling setAmount: level gets the raw
                // slider value and intensity is scaled to a fraction, so 40 gives level 40 and
                // intensity 0.4.
                vignetteAdjuster.level = progressFloat
                vignetteAdjuster.intensity = progressFloat / 100
                playerView?.requestRedraw()
            } else if (currentMode == MODE_TEMPERATURE) {
                temperatureAdjuster.setAmount(progressFloat)
                playerView?.requestRedraw()
            }
        }
    }

    /**
     * Required by the slider listener; nothing happens here because values are stored on release.
     */
    override fun getProgressOnFinally(bubbleSeekBar: New_BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {}
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // On show, the list selection, the slider range and the slider value all return to
            // brightness, and the adapter refresh redraws the highlighted item.
            adjustmentAdapter.selectedIndex = 0
            resetBrightness()
            adjustmentAdapter.notifyDataSetChanged()
        }
        // Runs on both hide and show, so a slider event after hiding still goes to brightness.
        currentMode = MODE_BRIGHTNESS
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs when the finger lifts, so only the final value of a drag is kept for restore, while
     * onProgressChanged handles the intermediate values.
     */
    override fun getProgressOnActionUp(bar: New_BubbleSeekBar?, progress: Int, value: Float) {
        if (currentMode == MODE_BRIGHTNESS) {
            brightnessValue = value
        } else if (currentMode == MODE_CONTRAST) {
            contrastValue = value
        } else if (currentMode == MODE_SATURATION) {
            exposureValue = value
        } else if (currentMode == MODE_HUE) {
            shadowValue = value
        } else if (currentMode == MODE_HIGHLIGHT) {
            highlightValue = value
        } else if (currentMode == MODE_SHADOW) {
            temperatureValue = value
        } else if (currentMode == MODE_SHARPNESS) {
            hueValue = value
        } else if (currentMode == MODE_EXPOSURE) {
            vignetteValue = value
        } else if (currentMode == MODE_VIGNETTE) {
            sharpnessValue = value
        } else if (currentMode == MODE_TEMPERATURE) {
            filterValue = value
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_adjust_cancel -> { // Reset all to original state
                // Any exception thrown here is swallowed. If an adjuster was never initialized,
                // onAdjustCancel is not reached.
                try {
                    // 1 is MODE_BRIGHTNESS, the mode the panel opens in.
                    currentMode = 1
                    brightnessValue = 0.0f
                    contrastValue = 0.0f
                    exposureValue = 0.0f
                    shadowValue = 0.0f
                    highlightValue = 0.0f
                    temperatureValue = 0.0f
                    hueValue = 0.0f
                    vignetteValue = 0.0f
                    sharpnessValue = 0.0f
                    filterValue = 0.0f

                    // Zeroing the adjusters changes what the player draws, while zeroing the
                    // fields above only changes what the slider shows on the next restore; both
                    // are needed so the preview and the stored values agree.
                    brightnessAdjuster.setAmount(0.0f)
                    contrastAdjuster.setAmount(0.0f)
                    saturationAdjuster.setAmount(0.0f)
                    hueAdjuster.setAmount(0.0f)
                    highlightAdjuster.setAmount(0.0f)
                    shadowAdjuster.setAmount(0.0f)

                    sharpnessAdjuster.setAmount(0.0f)
                    vignetteAdjuster.setAmount(0.0f)
                    exposureAdjuster.setAmount(0.0f)
                    temperatureAdjuster.setAmount(0.0f)

                    // Every helper rewrites the same slider, so after this run it is left with the
                    // range of the last call, resetExposure (-50 to 50), showing 0.
                    resetSharpness()
                    resetBrightness()
                    resetContrast()
                    resetFilter()
                    resetTemperature()
                    resetHue()
                    resetShadow()
                    resetHighlight()
                    resetVignette()
                    resetExposure()


                    // One redraw after all amounts are zeroed shows the unadjusted video.
                    playerView?.requestRedraw()

                    listener.onAdjustCancel()
                } catch (ex: Exception) {
                }
            }
            R.id.iv_adjust_confirm -> {
                // Confirm leaves the adjusters and stored values as they are, so the applied look
                // stays on the player; only the mode goes back to brightness.
                currentMode = 1
                listener.onAdjustConfirm()
            }
        }
    }

    /**
     * Implemented by the host and set in onAttach. onAdjustCancel fires after cancel resets everything,
     * and onAdjustConfirm fires on confirm.
     */
    interface OnAdjustListener {
        /**
         * Called at the end of cancel, after the values, adjusters and slider are zeroed and the
         * player is redrawn.
         */
        fun onAdjustCancel()
        /**
         * Called on confirm with the adjustments left applied.
         */
        fun onAdjustConfirm()
    }
}
