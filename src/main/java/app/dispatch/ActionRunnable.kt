/*
 * Wraps one target object with a numeric kind that is fixed by whichever constructor built it, so
 * one Runnable type can be posted to handlers or executors. When run, it dispatches on kind to the
 * action for that target. run() casts target back to the type its constructor took, so kind and
 * target must always agree. The actions cover ad callbacks, measurement referrer and
 * background-session logging, one-time logger setup, reflective method lookup, and video editor
 * steps such as restoring the beauty selection, nudging the multi-track playhead and applying an
 * effect. Kind 23 builds a kind 22 runnable around itself and reposts it.
 */
package app.dispatch

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.ads.AdOptions
import app.completion.ListenerHolder
import app.config.EditorConfig
import app.crypto.TimeFormatter
import analytics.Analytics
import app.editor2.BeautyFragment
import app.editor2.FxSelectionFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.editor2.MultiTrackEditFragment
import app.editor2.SeekAndRefreshTask
import android.widget.Toast
import app.measurement.BackgroundTask
import app.measurement.FeatureFlags
import app.measurement.MeasurementStartTask
import app.measurement.ScheduledTask
import app.measurement.ScreenState
import app.measurement.ServiceConnector
import app.measurement.ServiceDisconnectTask
import app.measurement.SessionTracker
import model.VideoClip
import app.options.EffectOption
import app.startup.StartupTask
import app.tasks.AdRunnable
import com.camera.function.main.ui.CameraApplication
import com.google.android.gms.internal.ads.h4_2
import com.google.android.gms.internal.ads.k4_2
import com.google.android.gms.internal.ads.m4_2
import com.google.android.gms.internal.ads.y4_2
import com.google.android.gms.measurement.internal.f_2
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.R
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView
import java.io.UnsupportedEncodingException

/**
 * The constructor is private, so kind can only come from the typed constructors below. An
 * unchecked as-cast in run() would throw ClassCastException if kind and target ever disagreed.
 */
class ActionRunnable private constructor(val kind: Int, val target: Any) : Runnable {
    constructor(q: PendingAction)                         : this(0,  q)
    constructor(q: h4_2)                                  : this(1,  q)
    constructor(q: AdEventRelay)                          : this(2,  q)
    /**
     * The AdOptions argument only selects this overload and is not stored. Kind 7 differs from
     * kind 2 in run() only by casting the relay source to y4_2 instead of h4_2.
     */
    constructor(q: AdEventRelay, a: AdOptions)            : this(7,  q)
    constructor(q: BackgroundTask)                        : this(18, q)
    constructor(q: AdEventListener)                       : this(5,  q)
    constructor(q: AdEventNotifier)                       : this(8,  q)
    constructor(q: ShieldLoggerHolder)                    : this(10, q)
    constructor(q: ShieldTaskRunner)                      : this(9,  q)
    constructor(q: SignalTask)                            : this(11, q)
    constructor(q: HandlerTask)                           : this(12, q)
    constructor(q: ReflectiveMethodLoader)                : this(13, q)
    constructor(q: StartupTask)                           : this(14, q)
    constructor(q: MeasurementStartTask)                  : this(15, q)
    constructor(q: ScreenState)                           : this(16, q)
    constructor(q: ServiceDisconnectTask)                 : this(17, q)
    constructor(q: ListenerHolder)                        : this(19, q)
    constructor(q: k4_2)                                  : this(3,  q)
    constructor(q: m4_2)                                  : this(4,  q)
    constructor(q: y4_2)                                  : this(6,  q)
    constructor(q: BeautyFragment)                        : this(20, q)
    /**
     * Kind 22 expects the wrapped runnable's own target to be a MultiTrackEditFragment, which is
     * exactly what kind 23 passes in when it wraps itself.
     */
    constructor(q: ActionRunnable)                        : this(22, q)
    constructor(q: MultiTrackEditFragment)                : this(23, q)
    constructor(q: FxSelectionFragment)                   : this(21, q)
    constructor(q: New_VideoEditActivity)                 : this(24, q)

    /**
     * The branches are not in kind order. The else branch serves kind 24, the only kind without
     * its own branch.
     */
    override fun run() {
        when (kind) {
            0  -> (target as PendingAction).perform()
            // Kind 14 reads InitMarker.value and discards it; the branch does nothing else.
            14 -> { val marker = InitMarker.value }
            1  -> ((target as h4_2).d.r as AdLoadListener).onAdFailed(TimeFormatter.create(4, null, null))
            2  -> (((target as AdEventRelay).source as h4_2).d.q as AdEventListener).onEvent()
            7  -> ((target as AdEventRelay).source as y4_2).e.n()
            5  -> (target as AdEventListener).onEvent()
            6  -> (target as y4_2).d.k(TimeFormatter.create(6, null, null))
            8  -> (target as AdEventNotifier).notifyListeners()
            // Kind 11 does not run the request itself. It wraps the request in a SignalRunnable
            // and enqueues that on the request's own queue, so the work runs wherever that queue
            // runs it.
            11 -> { val request = (target as SignalTask).request; (request.queue as TaskQueue).enqueue(SignalRunnable(request)) }
            13 -> {
                // Resolves the target method reflectively; the latch is released on every outcome.
                val q = target as ReflectiveMethodLoader; try {
                    val source = q.source
                    // The class name and the method name both pass through q.decrypt with
                    // source.key before use, and the class is loaded from the source's class
                    // loader.
                    val cls = source.classLoader.loadClass(q.decrypt(source.key, q.className))
                    // On success q.method is set; after any caught failure it keeps its previous
                    // value, so code waiting on the latch has to check it.
                    if (cls != null) q.method = cls.getMethod(q.decrypt(q.source.key, q.methodName), *q.parameterTypes)
                } catch (e: DecryptException) {
                } catch (e: UnsupportedEncodingException) {
                } catch (e: ClassNotFoundException) {
                } catch (e: NoSuchMethodException) {
                } catch (e: NullPointerException) {
                } finally {
                    // Exceptions outside the caught types still propagate, but only after this
                    // countdown has run.
                    q.latch.countDown()
                }
            }
            12 -> { val q = target as HandlerTask; val handler = HandlerTask.mainHandler; q.process() }
            // Kind 15 settles a pending install referrer. An expired one is replaced by a
            // placeholder campaign event, a cached one is parsed and logged with its query
            // parameters, and both paths then reset the stored referrer time.
            15 -> {
                val q = (target as MeasurementStartTask).referrerHandler
                // Confirms this runs on the scheduler's worker thread before any referrer
                // preference is read or cleared.
                q.service.scheduler().checkOnWorkerThread()
                if (q.hasPendingReferrer()) {
                    // When expired, the referrer is dropped and a _cmpx event is logged with
                    // source and medium "(not set)" and a _cc of 1.
                    if (q.isReferrerExpired()) {
                        q.service.prefs().referrerPref.set(null)
                        val bundle = Bundle()
                        bundle.putString("source", "(not set)")
                        bundle.putString("medium", "(not set)")
                        bundle.putString("_cis", "intent")
                        bundle.putLong("_cc", 1L)
                        q.service.eventLogger().logEvent("auto", "_cmpx", bundle)
                    } else {
                        val a = q.service.prefs().referrerPref.get()
                        // A valid cache with an empty referrer only logs a warning, but the
                        // referrer is still cleared below.
                        if (TextUtils.isEmpty(a)) {
                            q.service.logger().warning.log("Cache still valid but referrer not found")
                        } else {
                            // Referrer time rounded down to the previous full hour
                            val l = (q.service.prefs().referrerTimePref.get() / 3600000L + -1L) * 3600000L
                            val uri = Uri.parse(a)
                            val bundle = Bundle()
                            val path = uri.path
                            // The Pair carries the URI path, later used as the event origin, next
                            // to the bundle that receives every query parameter as a string.
                            val pair = Pair<String?, Bundle>(path, bundle)
                            for (name in uri.queryParameterNames) {
                                bundle.putString(name, uri.getQueryParameter(name))
                            }
                            pair.second.putLong("_cc", l)
                            val first = pair.first
                            // A referrer URI with no path is logged under the origin "app".
                            val origin = first ?: "app"
                            q.service.eventLogger().logEvent(origin, "_cmp", pair.second)
                        }
                        q.service.prefs().referrerPref.set(null)
                    }
                    // The time is zeroed on both the expired and the cached path, so the same
                    // referrer is not processed again.
                    q.service.prefs().referrerTimePref.set(0L)
                }
            }
            // Kind 16 copies the pending screen state into current.
            16 -> (target as ScreenState).run { current = pending }
            17 -> (target as ServiceDisconnectTask).connector.let {
                val context = it.service.context
                // Calls the connector's disconnect handler directly, with a component name built
                // from the service's context.
                ServiceConnector.onServiceDisconnected(it, ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"))
            }
            // Kind 18 records the app going to the background. It always sets the background
            // preference and logs _ab at the task's timestamp. Unless measurement is disabled, it
            // first cancels the engagement timeout and records engagement. When engagement timing
            // is enabled, it also adds elapsed time and the current screen to the event.
            18 -> (target as BackgroundTask).let { a ->
                val callbacks = a.callbacks; val timestamp = a.timestamp; val elapsed = a.elapsedRealtime
                val session = callbacks.session as SessionTracker
                session.checkOnWorkerThread()
                session.service.logger().verbose.log("Application going to the background")
                session.service.prefs().backgroundPref.set(true)
                val bundle = Bundle()
                if (!session.service.config.isDisabled()) {
                    (session.engagement.timeoutTask as ScheduledTask).cancel()
                    var recorded = true
                    if (session.service.config.isFlagEnabled(null, FeatureFlags.engagementTiming)) {
                        val tracker = session.engagement
                        val last = tracker.lastEngagementTime
                        tracker.lastEngagementTime = elapsed
                        // _et is the gap since the last engagement: a last value of 10,000 and an
                        // elapsed value of 25,000 give 15,000. The stored time is advanced first,
                        // so the next gap starts here.
                        bundle.putLong("_et", elapsed - last)
                        f_2.u(session.service.screenService().currentScreen(true), bundle, true)
                    } else {
                        recorded = false
                    }
                    // recorded tells recordEngagement whether _et was added to the bundle.
                    session.engagement.recordEngagement(false, recorded, elapsed)
                }
                // When measurement is disabled, _ab is still logged, with an empty bundle.
                session.service.eventLogger().logEventAt("auto", "_ab", timestamp, bundle)
            }
            // Reads and calls the listener while holding the holder's lock; a null listener makes
            // this a no-op.
            19 -> synchronized((target as ListenerHolder).lock) { (target as ListenerHolder).listener?.onComplete() }
            10 -> {
                val az = target as ShieldLoggerHolder
                // enabled is checked before and again inside the lock, so only the first runner
                // initializes it and later runs skip the block.
                if (az.enabled == null) synchronized(ShieldLoggerHolder.initCondition) { if (az.enabled == null) {
                    // If the flag cannot be read yet, the IllegalStateException is treated as
                    // logging being off.
                    val flag = try { AdFlags.shieldLogging.get() as Boolean } catch (e: IllegalStateException) { false }
                    var opened = false
                    if (flag) {
                        try {
                            val context = az.app.context
                            // If creating the logger throws, opened stays false, and enabled is
                            // then fixed at false, so no further attempt follows.
                            ShieldLoggerHolder.logger = ShieldLogger(context, "ADSHIELD", null)
                            opened = flag
                        } catch (t: Throwable) {}
                    } else {
                        opened = flag
                    }
                    // initCondition is opened only after enabled has its final value, so threads
                    // released by it see that value.
                    az.enabled = opened; ShieldLoggerHolder.initCondition.open()
                } }
            }
            9 -> (target as ShieldTaskRunner).let { x ->
				synchronized(x.lock) { if (x.running) return; x.running = true }
				// An Exception from runTask is handed to the reporter with 2023 and -1 rather than
				// thrown, so the next line still resets running.
				try { ShieldTaskRunner.runTask(x) } catch (e: Exception) { x.reporter.report(2023, -1L, e) }
				synchronized(x.lock) { x.running = false }
			}
            // Kind 3 does not submit to the executor when ThreadChecker reports blocked; in that
            // case it calls O3(5) on the target instead.
            3  -> (target as k4_2).let { a ->
                val threadChecker = AdServices.instance.threadChecker
                if (ThreadChecker.isBlocked()) a.O3(5)
                else a.p.f().execute(AdRunnable(a))
            }
            // Kind 4 always submits its AdRunnable.
            4  -> (target as m4_2).let { a -> a.p.f().execute(AdRunnable(a)) }
            // Kind 20 restores the saved beauty choice. It clicks the child at
            // EditorConfig.beautyIndex, then shows the circle indicator on that child only. If
            // that index has no child, the click throws and the catch skips the indicator loop.
            20 -> try {
                (((target as BeautyFragment).findCachedViewById(R.id.ll_container) as LinearLayout)
                    .getChildAt(EditorConfig.beautyIndex)).performClick()
                val layout = (target as BeautyFragment).findCachedViewById(R.id.ll_container) as LinearLayout
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val view = ((target as BeautyFragment).findCachedViewById(R.id.ll_container) as LinearLayout).getChildAt(i)
                        .findViewById<View>(R.id.iv_beauty_circle)
                    // INVISIBLE rather than GONE keeps the space each indicator takes, so the rows
                    // do not shift.
                    view.visibility = if (i == EditorConfig.beautyIndex) View.VISIBLE else View.INVISIBLE
                }
            } catch (e: Exception) {}
            // Kind 21 sends restore_fx_filter_status as a local broadcast. If the fragment's
            // activity cannot be used, the catch sends it through the application instance
            // instead.
            21 -> try {
                LocalBroadcastManager.getInstance((target as FxSelectionFragment).activity as FragmentActivity)
                    .sendBroadcast(Intent("restore_fx_filter_status"))
            } catch (e: Exception) {
                LocalBroadcastManager.getInstance(CameraApplication.instance)
                    .sendBroadcast(Intent("restore_fx_filter_status"))
            }
            // Kind 22 moves the playhead 20 forward, or 20 back when 40 or less remain. For
            // example, duration 1,000 and position 970 leave 30, so it seeks to 950. It then syncs
            // the play state and redraws the track.
            22 -> ((target as ActionRunnable).target as MultiTrackEditFragment).let {
                if (it.playerControlView.totalDuration - it.playerControlView.totalCurrentPosition > 40L)
                    it.playerControlView.seekTo(it.playerControlView.totalCurrentPosition + 20L)
                else
                    it.playerControlView.seekTo(it.playerControlView.totalCurrentPosition - 20L)
                it.updatePlayState(it.isPlaying)
                it.trackView.refresh()
                // Clearing pendingSeek makes the next kind 23 run post a SeekAndRefreshTask
                // instead of this runnable.
                it.pendingSeek = false
            }
            23 -> try {
				// Kind 23 rewinds the track view and head to 0, then posts follow-up work. If
				// playing, SeekAndRefreshTask variant 0 runs after 200. If a seek is pending, a
				// kind 22 runnable wrapping this one runs after 50. Otherwise SeekAndRefreshTask
				// variant 1 runs after 50.
				val q=target as MultiTrackEditFragment;q.trackView.scrollToPosition(0,false,false);q.trackView.setHeadPosition(0);if(q.isPlaying){q.handler.postDelayed(SeekAndRefreshTask(this,0),200L)}else if(q.pendingSeek){q.handler.postDelayed(ActionRunnable(this),50L)}else q.handler.postDelayed(SeekAndRefreshTask(this,1),50L)
            } catch (e: Exception) {}
            else -> (target as New_VideoEditActivity).let {
                // Kind 24 applies the selected effect at the playhead. It logs the click and
                // stores the current position. Too near the end it shows a toast instead, and
                // while effectLocked is set nothing more happens.
                val selected = it.selectedEffectView
                if (selected != null) {
                    val c = selected.getTag() as EffectOption
                    Analytics.logEvent(it, "effect_click_fx_para", c.key)
                    it.timestamp = (it.findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView).currentPosition
                    val end = VideoClip.durationMs
                    // With an end of 5,000, a position of 4,950 leaves 50 and shows the toast,
                    // while 4,900 leaves exactly 100 and proceeds.
                    if (it.timestamp < end && end - it.timestamp >= 100L){
                        if (!it.effectLocked){
                            (it.findCachedViewById(R.id.player_view_mp) as New_GlPlayerView).pausePlayback()
                            (target as New_VideoEditActivity).applyEffect(c)
                            // The timeline entry uses totalCurrentPosition, not the
                            // currentPosition stored in timestamp above.
                            it.effectTimeline.addEffect((it.findCachedViewById(R.id.player_control_view) as New_CustomPlayerControlView).totalCurrentPosition, c.key)
                            it.selectedEffectView?.findViewById<ImageView>(R.id.iv_beauty_image)?.visibility = View.GONE
                            it.selectedEffectView?.findViewById<ImageView>(R.id.iv_beauty_image_big)?.visibility = View.VISIBLE
                        }
                    } else {
                        // The duration argument 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(target as New_VideoEditActivity, "Have reached the end of the abc", 0).show()
                    }

                }
            }
        }
    }
}
