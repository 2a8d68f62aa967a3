/*
 * Routes Handler messages to one of several owners, with the constructor fixing both the owner and
 * kind, which decides how handleMessage reads each message. For the player (kind 0, on a given
 * looper), messages update playback state and are passed on to every listener. The pending seek
 * and prepare acknowledgement counters hold back track, timeline and position updates while such
 * acknowledgements are outstanding. The fragment owners receive produced frames, which are
 * inserted at arg1, or VideoEditInfo items, which are appended to an adapter.
 */
package app.dispatch

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.bean.VideoEditInfo
import app.editor2.ClipGridFragment
import app.editor2.ClipListFragment
import app.editor2.FrameListFragment
import app.editor2.FrameStripFragment
import app.editor2.FxSelectionFragment

class UiMessageHandler : Handler {
    val kind: Int
    val owner: Any

    constructor(player: PlayerImpl, looper: Looper) : super(looper) { kind = 0; owner = player }
    /**
     * These constructors use Handler's no-argument form, which binds to the creating thread's
     * Looper, so they must be built on such a thread.
     */
    constructor(b: FrameListFragment) : super() { kind = 1; owner = b }
    constructor(b: ClipListFragment) : super() { kind = 2; owner = b }
    constructor(b: FrameStripFragment) : super() { kind = 3; owner = b }
    constructor(b: FxSelectionFragment) : super() { kind = 4; owner = b }
    constructor(b: ClipGridFragment) : super() { kind = 5; owner = b }

    override fun handleMessage(msg: Message) {
        when (kind) {
            0 -> {
                val player = owner as PlayerImpl
                // A what value not listed below throws IllegalStateException.
                when (msg.what) {
                    // Each seek acknowledgement lowers the count; track and timeline messages take
                    // effect only once it reaches 0.
                    0 -> player.pendingSeekAcks--
                    1 -> {
                        player.playbackState = msg.arg1
                        for (listener in player.listeners) {
                            listener.onPlayerStateChanged(player.playWhenReady, player.playbackState)
                        }
                    }
                    2 -> {
                        player.isLoading = msg.arg1 != 0
                        for (listener in player.listeners) {
                            listener.onLoadingChanged(player.isLoading)
                        }
                    }
                    // Track results that arrive while seeks are unacknowledged are dropped, not
                    // kept for later.
                    3 -> if (player.pendingSeekAcks == 0) {
                        val result = msg.obj as TrackSelectionResult
                        player.tracksSelected = true
                        player.trackGroups = result.groups
                        player.trackSelections = result.selections
                        for (listener in player.listeners) {
                            listener.onTracksChanged(player.trackGroups, player.trackSelections)
                        }
                    }
                    // The pre-decrement means only the message that brings pending prepares to 0
                    // updates playbackInfo. With 2 pending, the first message leaves 1 and is
                    // ignored. A non-zero arg1 also reports a discontinuity.
                    4 -> if (--player.pendingPrepareAcks == 0) {
                        player.playbackInfo = msg.obj as PlaybackInfo
                        if (msg.arg1 != 0) {
                            for (listener in player.listeners) {
                                listener.onPositionDiscontinuity()
                            }
                        }
                    }
                    // Unlike what 4, this does not decrement, and it always reports a
                    // discontinuity once no prepares are pending.
                    5 -> if (player.pendingPrepareAcks == 0) {
                        player.playbackInfo = msg.obj as PlaybackInfo
                        for (listener in player.listeners) {
                            listener.onPositionDiscontinuity()
                        }
                    }
                    6 -> {
                        val info = msg.obj as SourceInfo
                        // info.seekAcks is subtracted from pendingPrepareAcks even when the
                        // timeline update below is skipped.
                        player.pendingPrepareAcks -= info.seekAcks
                        if (player.pendingSeekAcks == 0) {
                            player.timeline = info.timeline
                            player.manifest = info.manifest
                            player.playbackInfo = info.playbackInfo
                            for (listener in player.listeners) {
                                listener.onTimelineChanged(player.timeline, player.manifest)
                            }
                        }
                    }
                    7 -> {
                        val parameters = msg.obj as PlaybackParameters
                        // Equal parameters trigger no callback, so listeners hear only of real
                        // changes.
                        if (player.playbackParameters != parameters) {
                            player.playbackParameters = parameters
                            for (listener in player.listeners) {
                                listener.onPlaybackParametersChanged(parameters)
                            }
                        }
                    }
                    8 -> {
                        val error = msg.obj as PlaybackException
                        for (listener in player.listeners) {
                            listener.onPlayerError(error)
                        }
                    }
                    else -> throw IllegalStateException()
                }
            }
            1 -> {
                // A null frame list drops the bitmap; otherwise it is inserted at index arg1,
                // which must lie within 0 to the list size.
                val frames = (owner as FrameListFragment).frames
                if (frames != null) {
                    frames.add(msg.arg1, msg.obj as Bitmap)
                }
            }
            // Only what 0 is handled. The info is added to both items and paths so their indices
            // line up, and the adapter is then told the new last position.
            2 -> if (msg.what == 0) {
                val info = msg.obj as VideoEditInfo
                Log.d((owner as ClipListFragment).logTag, "info.gettime = " + info.time)
                val adapter = (owner as ClipListFragment).adapter
                if (adapter != null) {
                    try {
                        adapter.items.add(info)
                        adapter.paths.add(info.path)
                        Log.d(adapter.tag, "addItemVideoInfo: lists.size() = " + adapter.items.size)
                        adapter.onItemAdded(adapter.items.size - 1)
                    } catch (e: Exception) {}
                }
            }
            3 -> {
                val frames = (owner as FrameStripFragment).frames
                if (frames != null) {
                    frames.add(msg.arg1, msg.obj as Bitmap)
                }
            }
            // A null effect adapter drops the item.
            4 -> if (msg.what == 0) {
                val info = msg.obj as VideoEditInfo
                (owner as FxSelectionFragment).effectAdapter?.addItem(info)
            }
            else -> if (msg.what == 0) {
                val info = msg.obj as VideoEditInfo
                // Kind 5, the only kind left for else, appends the same way as kind 2 but without
                // logging.
                val adapter = (owner as ClipGridFragment).adapter
                if (adapter != null) {
                    try {
                        adapter.items.add(info)
                        adapter.paths.add(info.path)
                        adapter.onItemAdded(adapter.items.size - 1)
                    } catch (e: Exception) {}
                }
            }
        }
    }
}
