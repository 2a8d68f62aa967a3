/*
 * Handles broadcasts sent to the video editor by comparing the intent action with nine fixed
 * strings. Each string has its own independent if block, so an intent only reaches the block that
 * matches its action. Most blocks rebuild editor content from the static lists in EditorState, or
 * from the clip list behind New_VideoEditActivity.Companion, and then drive the activity kept in
 * editActivity: its player view, panels, sticker adders and playback calls. The restore blocks
 * turn any exception into an "Error!" toast, the draft block swallows failures silently, and the
 * remaining blocks have no catch. The fx, art and playback restores post Runnables on the window's
 * decor view, so part of their work runs after onReceive has returned.
 */
package com.brarivel.quickvideo.ralvevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import animation.AnimationItem;
import animation.AnimationNoneEffect;
import animation.CycleFadingEffect;
import animation.CycleJumpEffect;
import animation.CyclePenduleEffect;
import animation.CyclePumpingEffect;
import animation.CycleRotateLeftEffect;
import animation.CycleRotateRightEffect;
import animation.CycleWobbleEffect;
import animation.FadeInEffect;
import animation.FadeOutEffect;
import animation.ScaleFadeInBottomToSideEffect;
import animation.ScaleFadeInSideToBottomEffect;
import animation.ScaleFadeOutBottomToSideEffect;
import animation.ScaleFadeOutSideToBottomEffect;
import animation.SlideFadeInBottomToTopEffect;
import animation.SlideFadeInLeftToRightEffect;
import animation.SlideFadeInRightToLeftEffect;
import animation.SlideFadeInTopToBottomEffect;
import animation.SlideFadeOutBottomToTopEffect;
import animation.SlideFadeOutLeftToRightEffect;
import animation.SlideFadeOutRightToLeftEffect;
import animation.SlideFadeOutTopToBottomEffect;
import model.VideoClip;
import app.editor.ClipPlaybackStarter;
import app.editor.ClipSequenceRunner;
import app.editor.ToolbarRefreshTask;
import app.editor.TrackEffectApplier;
import app.editor.TrackEffectChainApplier;
import app.filters.EffectUtils;
import app.filter.GlFilter;
import app.editor2.BubbleTextFragment;
import app.editor2.NetAnimationFragment;
import kotlin.jvm.internal.Intrinsics;
import app.media2.EditorState;
import sticker.GifStickerView;
import kotlin.text.StringsKt;
import app.sticker.AnimationThumbAdapter;
import app.sticker.StickerThumbAdapter;

import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Apart from the activity reference it keeps no fields of its own. The restore blocks read
 * whatever EditorState holds at the moment the broadcast arrives, so those lists have to be filled
 * before the matching action is sent. The Runnables posted for later work are constructed with
 * this receiver instance.
 */
public final class EditorStateReceiver extends BroadcastReceiver {
   /**
    * The single target of every handler. It is assigned once in the constructor and never
    * reassigned, and the anonymous Runnable in the playback restore reaches it through
    * EditorStateReceiver.this.
    */
   public final New_VideoEditActivity editActivity;

   /**
    * Stores the activity that every handler acts on and sets up nothing else, so the receiver is
    * ready to use as soon as it is constructed.
    */
   public EditorStateReceiver(New_VideoEditActivity activity) {
      this.editActivity = activity;
   }

   /**
    * Each incoming intent is tested against the action strings one after another, with no else
    * between the blocks. Because no two strings are the same, at most one block does any work for
    * a given intent. The blocks do not share local state, so their order only decides which check
    * runs first.
    */
   @Override
   public void onReceive(Context context, Intent intent) {
      // Intrinsics.areEqual compares null-safely, so an intent without an action simply fails this
      // test. Every view in stickerList has clear called on it before finish is requested, which
      // means the loop runs while the activity is still fully alive.
      if (Intrinsics.areEqual(intent.getAction(), "RECEIVER_FINISH_ACTIVITY")) {
         for (GifStickerView stickerView : editActivity.stickerList) {
            stickerView.clear();
         }
         // finish only asks the activity to close. The remaining checks in onReceive still run for
         // this intent, but none of them can match the same action.
         editActivity.finish();
      }

      if (Intrinsics.areEqual(intent.getAction(), "save_draft_value")) {
         // Both Exception and OutOfMemoryError are caught and ignored here. A failed check or a
         // failed save therefore leaves no toast and no retry, and the sender gets no sign of what
         // happened.
         try {
            // The size is read once before the loop, while each element is fetched again through
            // Companion.getClips(). If the list shrank during the loop, get(i) would throw, and
            // the catch below would drop the save without any sign.
            int size = New_VideoEditActivity.Companion.getClips().size();
            // Only proceed when no placeholder clip is left in the timeline
            boolean noPlaceholder = true;
            for (int i = 0; i < size; i++) {
               // The test is a case-sensitive substring match (ignoreCase is false) over the whole
               // path. For example, "/x/empty.mp4" and "/x/my_empty.mp4.tmp" both count as
               // placeholders, while "/x/EMPTY.MP4" does not.
               if (StringsKt.contains(New_VideoEditActivity.Companion.getClips().get(i).getPath(), "empty.mp4", false)) {
                  noPlaceholder = false;
                  // One match is enough to block the save, so the loop stops at the first
                  // placeholder it finds and does not scan the rest of the clips.
                  break;
               }
            }
            // saveDraft runs only when no path matched. An empty clip list never enters the
            // loop, so it also ends up here and triggers the call.
            if (noPlaceholder) {
               editActivity.saveDraft();
            }
         } catch (Exception | OutOfMemoryError e) {
         }
      }

      // Only the first entry of EditorState.clipItems is restored; no later entry is read here. An
      // empty list makes this block a no-op. A failure at any step, including a cast of the
      // findView result that does not hold, ends in the toast below.
      if (Intrinsics.areEqual(intent.getAction(), "restore_fx_filter_status")) {
         try {
            if (EditorState.clipItems.size() > 0) {
               // Order matters for what follows. The seek and the filter reset happen before the
               // restored filter is added. The player is muted before the filter is built.
               editActivity.setCurrentPlayTime(EditorState.clipItems.get(0).startTime);
               ((New_GlPlayerView) editActivity.findView(R.id.player_view_mp)).resetFilters();
               // Passing true silences the player before the new filter is created and attached.
               // Nothing in this block turns the sound back on; that is left to whatever runs
               // afterwards.
               editActivity.setMuted(true);
               // The filter is built from the saved effectName, and createEffect receives the
               // application context rather than the activity itself.
               GlFilter filter = EffectUtils.createEffect(EditorState.clipItems.get(0).effectName, editActivity.getApplicationContext());
               String filterName = EditorState.clipItems.get(0).effectName;
               // The filter's own position is set to the saved start at which it is then added to
               // the player (a seek into another clip lands later than getPositionMs reads).
               filter.setPositionMs(EditorState.clipItems.get(0).startTime);
               // addFxFilter is given the saved start time and VideoClip.START_OFFSET together
               // with the filter. Whatever it returns is stored through setActiveFilter, so the
               // activity's active filter is the one that was just attached to the player.
               editActivity.setActiveFilter(((New_GlPlayerView) editActivity.findView(R.id.player_view_mp)).addFxFilter(EditorState.clipItems.get(0).startTime, VideoClip.START_OFFSET, filter));
               // The effect panel is given the same startTime and effectName that the player
               // received, so the panel and the player both describe one effect at one position.
               editActivity.getEffectPanel().applyEffect(EditorState.clipItems.get(0).startTime, EditorState.clipItems.get(0).effectName);
               // The window and then its decor view are null-checked. If either one is missing,
               // the follow-up Runnable is never posted, but setTouching(false) below still runs.
               Window window = editActivity.getWindow();
               if (window != null) {
                  View decorView = window.getDecorView();
                  if (decorView != null) {
                     // The delay is the saved span, endTime minus startTime. For example, a start
                     // of 2000 and an end of 5000 run ClipSequenceRunner 3000 ms later. An end
                     // before the start gives a negative delay, which Android's Handler treats as
                     // zero.
                     decorView.postDelayed(new ClipSequenceRunner(this), EditorState.clipItems.get(0).endTime - EditorState.clipItems.get(0).startTime);
                  }
               }
               // This runs immediately after the post, because postDelayed returns at once, so the
               // touch flag is cleared before ClipSequenceRunner ever runs.
               editActivity.setTouching(false);
            }
         } catch (Exception e) {
            // Steps completed before the failure, such as the seek, resetFilters or muting, are
            // not undone. The user only sees the short toast.
            Toast.makeText(editActivity, "Error!", Toast.LENGTH_SHORT).show();
         }
      }

      if (Intrinsics.areEqual(intent.getAction(), "restore_art_filter_status")) {
         // This differs from the fx block in two ways. The filter's own position is never set
         // before it is added, and the Runnable posted after the span is ClipPlaybackStarter
         // instead of ClipSequenceRunner.
         try {
            // This follows the same sequence as the fx block, but uses segmentItems and only the
            // first entry. The filter goes through addArtFxFilter, and the animation panel draws
            // the range, from the saved start.
            if (EditorState.segmentItems.size() > 0) {
               editActivity.setCurrentPlayTime(EditorState.segmentItems.get(0).startTime);
               ((New_GlPlayerView) editActivity.findView(R.id.player_view_mp)).resetFilters();
               // As in the fx block, the player is muted before the filter is created, and nothing
               // in this block turns the sound back on.
               editActivity.setMuted(true);
               // The segment's path field serves as the effect name here. The same string goes to
               // createEffect and, below, to setArtFxClip.
               GlFilter filter = EffectUtils.createEffect(EditorState.segmentItems.get(0).path, editActivity.getApplicationContext());
               String filterName = EditorState.segmentItems.get(0).path;
               // addArtFxFilter takes the same start and START_OFFSET arguments that addFxFilter
               // takes. Its result also goes through setActiveFilter, so the most recent restore
               // decides the active filter.
               editActivity.setActiveFilter(((New_GlPlayerView) editActivity.findView(R.id.player_view_mp)).addArtFxFilter(EditorState.segmentItems.get(0).startTime, VideoClip.START_OFFSET, filter));
               // The animation panel is handed the saved start and the path, so its clip entry
               // lines up with the filter that was just added to the player.
               editActivity.getAnimationPanel().setArtFxClip(EditorState.segmentItems.get(0).startTime, EditorState.segmentItems.get(0).path);
               Window window = editActivity.getWindow();
               if (window != null) {
                  View decorView = window.getDecorView();
                  if (decorView != null) {
                     // The same span rule applies as for fx. For example, a start of 1000 and an
                     // end of 4000 run ClipPlaybackStarter 3000 ms later.
                     decorView.postDelayed(new ClipPlaybackStarter(this), EditorState.segmentItems.get(0).endTime - EditorState.segmentItems.get(0).startTime);
                  }
               }
               // The touch flag is cleared right after the post, before the delayed Runnable has
               // had a chance to run.
               editActivity.setTouching(false);
            }
         } catch (Exception e) {
            // As in the fx block, steps that had already been applied stay in place when this
            // toast appears.
            Toast.makeText(editActivity, "Error!", Toast.LENGTH_SHORT).show();
         }
      }

      // Four kinds of overlay are rebuilt in a fixed order: shapeItems through addImageSticker,
      // imageItems through addAnimatedSticker, textItems through addSticker and layerItems through
      // addTextSticker. All four share one try, so an exception at any item skips every later item
      // and every later list, while overlays already added stay on screen. Each item's animation
      // goes to the track panel right after that item's own add call.
      if (Intrinsics.areEqual(intent.getAction(), "restore_sticker_view")) {
         try {
            // The size check only guards the loop. An empty list would skip the loop anyway, and
            // the code moves on to imageItems either way.
            if (EditorState.shapeItems.size() > 0) {
               int size = EditorState.shapeItems.size();
               for (int i = 0; i < size; i++) {
                  // Each FrameItem is turned into one image sticker, followed by at most one
                  // track-panel call, all in list order.
                  EditorState.FrameItem shapeItem = EditorState.shapeItems.get(i);
                  // Matrix.setValues reads these nine floats as a 3x3 matrix in row-major order.
                  // posX fills MSCALE_X, posY fills MSKEW_X, scaleX fills MTRANS_X, and so on down
                  // to pivotY in MPERSP_2. A saved matrix round-trips only if the fields hold the
                  // values in that slot order, whatever their names suggest.
                  float[] values = {shapeItem.posX, shapeItem.posY, shapeItem.scaleX, shapeItem.scaleY, shapeItem.rotation, shapeItem.skewX, shapeItem.skewY, shapeItem.pivotX, shapeItem.pivotY};
                  Matrix matrix = new Matrix();
                  matrix.setValues(values);
                  // The keywords, the lock and visibility flags, the time range and the rebuilt
                  // matrix are passed straight through. The animation fields are handled
                  // separately below.
                  editActivity.addImageSticker(shapeItem.keywords, shapeItem.isLocked, shapeItem.isVisible, shapeItem.startTime, shapeItem.endTime, matrix);
                  // alignment decides how the saved names are read. A value of 1 means one
                  // animation, named in fontName. A value of 2 means an entry animation in
                  // fontName followed by an exit animation in fontPath. Any other value restores
                  // no animation for this shape.
                  int alignment = shapeItem.alignment;
                  if (alignment == 1) {
                     ArrayList<AnimationItem> list = new ArrayList<>();
                     list.clear();
                     // Each name maps to exactly one effect and its drawable. The entry and exit
                     // variants of one direction share a drawable: both L2R effects use
                     // ic_slide_l2r, and both fades use ic_opacity. A name that matches no branch
                     // adds nothing and makes no track-panel call.
                     if (shapeItem.fontName.equals("Animation_None")) {
                        list.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
                        // Entry and exit effects go to addAnimation together with textSize and
                        // gravity. Under alignment 1 the list handed over always holds exactly one
                        // effect.
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_In_L2R")) {
                        list.add(new SlideFadeInLeftToRightEffect(R.drawable.ic_slide_l2r));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_In_R2L")) {
                        list.add(new SlideFadeInRightToLeftEffect(R.drawable.ic_slide_r2l));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_In_T2B")) {
                        list.add(new SlideFadeInTopToBottomEffect(R.drawable.ic_slide_t2b));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_In_B2T")) {
                        list.add(new SlideFadeInBottomToTopEffect(R.drawable.ic_slide_b2t));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Scale_Fade_In_B2S")) {
                        list.add(new ScaleFadeInBottomToSideEffect(R.drawable.ic_scale_b2s));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Scale_Fade_In_S2B")) {
                        list.add(new ScaleFadeInSideToBottomEffect(R.drawable.ic_scale_s2b));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Fade_In")) {
                        list.add(new FadeInEffect(R.drawable.ic_opacity));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_Out_L2R")) {
                        list.add(new SlideFadeOutLeftToRightEffect(R.drawable.ic_slide_l2r));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_Out_R2L")) {
                        list.add(new SlideFadeOutRightToLeftEffect(R.drawable.ic_slide_r2l));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_Out_T2B")) {
                        list.add(new SlideFadeOutTopToBottomEffect(R.drawable.ic_slide_t2b));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_Out_B2T")) {
                        list.add(new SlideFadeOutBottomToTopEffect(R.drawable.ic_slide_b2t));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Scale_Fade_Out_B2S")) {
                        list.add(new ScaleFadeOutBottomToSideEffect(R.drawable.ic_scale_b2s));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Scale_Fade_Out_S2B")) {
                        list.add(new ScaleFadeOutSideToBottomEffect(R.drawable.ic_scale_s2b));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Fade_Out")) {
                        list.add(new FadeOutEffect(R.drawable.ic_opacity));
                        editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                     } else if (shapeItem.fontName.equals("Animation_Cycle_RotateRight")) {
                        list.add(new CycleRotateRightEffect(R.drawable.ic_loop_rotateright));
                        editActivity.getTrackPanel().addLoopAnimation(list, shapeItem.textSize);
                     } else if (shapeItem.fontName.equals("Animation_Cycle_RotateLeft")) {
                        list.add(new CycleRotateLeftEffect(R.drawable.ic_loop_rotateleft));
                        editActivity.getTrackPanel().addLoopAnimation(list, shapeItem.textSize);
                     } else if (shapeItem.fontName.equals("Animation_Cycle_Pendule")) {
                        list.add(new CyclePenduleEffect(R.drawable.ic_loop_pendule));
                        editActivity.getTrackPanel().addLoopAnimation(list, shapeItem.textSize);
                     } else if (shapeItem.fontName.equals("Animation_Cycle_Wobble")) {
                        list.add(new CycleWobbleEffect(R.drawable.ic_loop_wobble));
                        editActivity.getTrackPanel().addLoopAnimation(list, shapeItem.textSize);
                     } else if (shapeItem.fontName.equals("Animation_Cycle_Jump")) {
                        list.add(new CycleJumpEffect(R.drawable.ic_loop_jump));
                        editActivity.getTrackPanel().addLoopAnimation(list, shapeItem.textSize);
                     } else if (shapeItem.fontName.equals("Animation_Cycle_Pumping")) {
                        list.add(new CyclePumpingEffect(R.drawable.ic_loop_scale));
                        editActivity.getTrackPanel().addLoopAnimation(list, shapeItem.textSize);
                     } else if (shapeItem.fontName.equals("Animation_Cycle_Fading")) {
                        list.add(new CycleFadingEffect(R.drawable.ic_loop_fade));
                        editActivity.getTrackPanel().addLoopAnimation(list, shapeItem.textSize);
                     }
                  } else if (alignment == 2) {
                     // A new list is built for this shape, so effects never carry over from a
                     // previous item.
                     ArrayList<AnimationItem> list = new ArrayList<>();
                     list.clear();
                     // This chain accepts only Animation_None and the seven Fade_In names. An exit
                     // or cycle name stored in fontName matches nothing here, and no entry effect
                     // is added.
                     if (shapeItem.fontName.equals("Animation_None")) {
                        list.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_In_L2R")) {
                        list.add(new SlideFadeInLeftToRightEffect(R.drawable.ic_slide_l2r));
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_In_R2L")) {
                        list.add(new SlideFadeInRightToLeftEffect(R.drawable.ic_slide_r2l));
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_In_T2B")) {
                        list.add(new SlideFadeInTopToBottomEffect(R.drawable.ic_slide_t2b));
                     } else if (shapeItem.fontName.equals("Animation_Slide_Fade_In_B2T")) {
                        list.add(new SlideFadeInBottomToTopEffect(R.drawable.ic_slide_b2t));
                     } else if (shapeItem.fontName.equals("Animation_Scale_Fade_In_B2S")) {
                        list.add(new ScaleFadeInBottomToSideEffect(R.drawable.ic_scale_b2s));
                     } else if (shapeItem.fontName.equals("Animation_Scale_Fade_In_S2B")) {
                        list.add(new ScaleFadeInSideToBottomEffect(R.drawable.ic_scale_s2b));
                     } else if (shapeItem.fontName.equals("Animation_Fade_In")) {
                        list.add(new FadeInEffect(R.drawable.ic_opacity));
                     }
                     // The exit name is read from fontPath and only the seven Fade_Out names
                     // match. Cycle names are not accepted under alignment 2, and an unmatched
                     // name leaves the list holding just the entry effect.
                     if (shapeItem.fontPath.equals("Animation_Slide_Fade_Out_L2R")) {
                        list.add(new SlideFadeOutLeftToRightEffect(R.drawable.ic_slide_l2r));
                     } else if (shapeItem.fontPath.equals("Animation_Slide_Fade_Out_R2L")) {
                        list.add(new SlideFadeOutRightToLeftEffect(R.drawable.ic_slide_r2l));
                     } else if (shapeItem.fontPath.equals("Animation_Slide_Fade_Out_T2B")) {
                        list.add(new SlideFadeOutTopToBottomEffect(R.drawable.ic_slide_t2b));
                     } else if (shapeItem.fontPath.equals("Animation_Slide_Fade_Out_B2T")) {
                        list.add(new SlideFadeOutBottomToTopEffect(R.drawable.ic_slide_b2t));
                     } else if (shapeItem.fontPath.equals("Animation_Scale_Fade_Out_B2S")) {
                        list.add(new ScaleFadeOutBottomToSideEffect(R.drawable.ic_scale_b2s));
                     } else if (shapeItem.fontPath.equals("Animation_Scale_Fade_Out_S2B")) {
                        list.add(new ScaleFadeOutSideToBottomEffect(R.drawable.ic_scale_s2b));
                     } else if (shapeItem.fontPath.equals("Animation_Fade_Out")) {
                        list.add(new FadeOutEffect(R.drawable.ic_opacity));
                     }
                     // This call is made whenever alignment is 2, even if neither name matched, so
                     // the list can hold zero, one or two effects. For example, a fontName of
                     // Animation_Fade_In with a fontPath of Animation_Fade_Out gives
                     // [FadeInEffect, FadeOutEffect], in that order.
                     editActivity.getTrackPanel().addAnimation(list, shapeItem.textSize, shapeItem.gravity);
                  }
               }
            }

            // Image items use the same matrix and animation rules as the shapes. The difference is
            // that each sticker is built from an animation JSON path together with a thumbnail
            // chosen by that path.
            if (EditorState.imageItems.size() > 0) {
               int size = EditorState.imageItems.size();
               for (int i = 0; i < size; i++) {
                  // Each ImageItem produces one animated sticker, followed by at most one
                  // track-panel call, in list order.
                  EditorState.ImageItem imageItem = EditorState.imageItems.get(i);
                  float[] values = {imageItem.posX, imageItem.posY, imageItem.scaleX, imageItem.scaleY, imageItem.rotation, imageItem.skewX, imageItem.skewY, imageItem.pivotX, imageItem.pivotY};
                  Matrix matrix = new Matrix();
                  matrix.setValues(values);
                  // The path is used three ways: it is checked on disk, compared against fixed
                  // names to pick a thumbnail, and passed unchanged to addAnimatedSticker.
                  String path = imageItem.path;
                  // File.exists decides which thumbnail table is used. A path that exists on disk
                  // is compared against names under NetAnimationFragment.netAnimationUnzipDir, and
                  // any other path is compared against fixed asset paths. The same boolean is
                  // passed on to addAnimatedSticker.
                  boolean exists = new File(path).exists();
                  if (exists) {
                     // Downloaded animation: thumbnail picked by the json file name
                     String separator = File.separator;
                     // A.png is loaded first as the fallback, so an existing file that matches
                     // none of the A to Z names still gets a thumbnail.
                     Bitmap bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "A.png");
                     // The unzip directory is read from a static field at restore time. A change
                     // to that field between saving and restoring makes every comparison below
                     // fail, which leaves A.png in place.
                     String unzipDir = NetAnimationFragment.netAnimationUnzipDir;
                     // Each comparison is against the whole path: unzipDir, separator, "mobilo",
                     // separator, then a letter followed by ".json". With separator "/", a path
                     // equal to unzipDir + "/mobilo/C.json" selects
                     // lottie_animation_thumbs/mobilo/C.png. A file in any other folder keeps the
                     // A.png fallback.
                     if (path.equals(unzipDir + separator + "mobilo" + separator + "A.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "A.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "B.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "B.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "C.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "C.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "D.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "D.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "E.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "E.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "F.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "F.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "G.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "G.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "H.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "H.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "I.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "I.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "J.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "J.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "K.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "K.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "L.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "L.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "M.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "M.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "N.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "N.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "O.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "O.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "P.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "P.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "Q.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "Q.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "R.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "R.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "S.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "S.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "T.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "T.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "U.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "U.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "V.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "V.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "W.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "W.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "X.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "X.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "Y.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "Y.png");
                     } else if (path.equals(unzipDir + separator + "mobilo" + separator + "Z.json")) {
                        bitmap = StickerThumbAdapter.loadAssetBitmap(editActivity, "lottie_animation_thumbs" + separator + "mobilo" + separator + "Z.png");
                     }
                     // startTime, endTime, the matrix and the item's x, y, orientation and
                     // scaleType are passed through unchanged. The exists argument is always true
                     // on this branch.
                     editActivity.addAnimatedSticker(path, exists, bitmap, imageItem.startTime, imageItem.endTime, matrix, imageItem.x, imageItem.y, imageItem.orientation, imageItem.scaleType);
                  } else {
                     // Bundled animation: thumbnail picked by the asset path
                     String separator = File.separator;
                     // anim_in_01.png is the fallback for any path that matches none of the twenty
                     // fixed names below (five in, five out and ten trans).
                     Bitmap bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_in_01.png");
                     // The asset paths are compared as literal strings with forward slashes, while
                     // the thumbnail path is built with File.separator. Both use "/" on Android. A
                     // path that differs only in a leading slash or in case does not match and
                     // keeps the fallback.
                     if (path.equals("lottie_animation_json/in_out/anim_in_01.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_in_01.png");
                     } else if (path.equals("lottie_animation_json/in_out/anim_in_02.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_in_02.png");
                     } else if (path.equals("lottie_animation_json/in_out/anim_in_03.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_in_03.png");
                     } else if (path.equals("lottie_animation_json/in_out/anim_in_04.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_in_04.png");
                     } else if (path.equals("lottie_animation_json/in_out/anim_in_05.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_in_05.png");
                     } else if (path.equals("lottie_animation_json/in_out/anim_out_01.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_out_01.png");
                     } else if (path.equals("lottie_animation_json/in_out/anim_out_02.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_out_02.png");
                     } else if (path.equals("lottie_animation_json/in_out/anim_out_03.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_out_03.png");
                     } else if (path.equals("lottie_animation_json/in_out/anim_out_04.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_out_04.png");
                     } else if (path.equals("lottie_animation_json/in_out/anim_out_05.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "in_out" + separator + "anim_out_05.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_01.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_01.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_02.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_02.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_03.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_03.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_04.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_04.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_05.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_05.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_06.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_06.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_07.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_07.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_08.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_08.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_09.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_09.png");
                     } else if (path.equals("lottie_animation_json/trans/anim_trans_10.json")) {
                        bitmap = AnimationThumbAdapter.loadBitmap(editActivity, "lottie_animation_thumbs" + separator + "trans" + separator + "anim_trans_10.png");
                     }
                     // This is the same call as in the downloaded branch, but exists is always
                     // false here, so the sticker receives the asset path unchanged along with the
                     // false flag.
                     editActivity.addAnimatedSticker(path, exists, bitmap, imageItem.startTime, imageItem.endTime, matrix, imageItem.x, imageItem.y, imageItem.orientation, imageItem.scaleType);
                  }

                  // The rules match the shapes: fontName holds the single or entry animation, and
                  // fontPath holds the exit animation.
                  int alignment = imageItem.alignment;
                  if (alignment == 1) {
                     ArrayList<AnimationItem> list = new ArrayList<>();
                     list.clear();
                     if (imageItem.fontName.equals("Animation_None")) {
                        list.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_In_L2R")) {
                        list.add(new SlideFadeInLeftToRightEffect(R.drawable.ic_slide_l2r));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_In_R2L")) {
                        list.add(new SlideFadeInRightToLeftEffect(R.drawable.ic_slide_r2l));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_In_T2B")) {
                        list.add(new SlideFadeInTopToBottomEffect(R.drawable.ic_slide_t2b));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_In_B2T")) {
                        list.add(new SlideFadeInBottomToTopEffect(R.drawable.ic_slide_b2t));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Scale_Fade_In_B2S")) {
                        list.add(new ScaleFadeInBottomToSideEffect(R.drawable.ic_scale_b2s));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Scale_Fade_In_S2B")) {
                        list.add(new ScaleFadeInSideToBottomEffect(R.drawable.ic_scale_s2b));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Fade_In")) {
                        list.add(new FadeInEffect(R.drawable.ic_opacity));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_Out_L2R")) {
                        list.add(new SlideFadeOutLeftToRightEffect(R.drawable.ic_slide_l2r));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_Out_R2L")) {
                        list.add(new SlideFadeOutRightToLeftEffect(R.drawable.ic_slide_r2l));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_Out_T2B")) {
                        list.add(new SlideFadeOutTopToBottomEffect(R.drawable.ic_slide_t2b));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_Out_B2T")) {
                        list.add(new SlideFadeOutBottomToTopEffect(R.drawable.ic_slide_b2t));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Scale_Fade_Out_B2S")) {
                        list.add(new ScaleFadeOutBottomToSideEffect(R.drawable.ic_scale_b2s));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Scale_Fade_Out_S2B")) {
                        list.add(new ScaleFadeOutSideToBottomEffect(R.drawable.ic_scale_s2b));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Fade_Out")) {
                        list.add(new FadeOutEffect(R.drawable.ic_opacity));
                        editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                     } else if (imageItem.fontName.equals("Animation_Cycle_RotateRight")) {
                        list.add(new CycleRotateRightEffect(R.drawable.ic_loop_rotateright));
                        editActivity.getTrackPanel().addLoopAnimation(list, imageItem.textSize);
                     } else if (imageItem.fontName.equals("Animation_Cycle_RotateLeft")) {
                        list.add(new CycleRotateLeftEffect(R.drawable.ic_loop_rotateleft));
                        editActivity.getTrackPanel().addLoopAnimation(list, imageItem.textSize);
                     } else if (imageItem.fontName.equals("Animation_Cycle_Pendule")) {
                        list.add(new CyclePenduleEffect(R.drawable.ic_loop_pendule));
                        editActivity.getTrackPanel().addLoopAnimation(list, imageItem.textSize);
                     } else if (imageItem.fontName.equals("Animation_Cycle_Wobble")) {
                        list.add(new CycleWobbleEffect(R.drawable.ic_loop_wobble));
                        editActivity.getTrackPanel().addLoopAnimation(list, imageItem.textSize);
                     } else if (imageItem.fontName.equals("Animation_Cycle_Jump")) {
                        list.add(new CycleJumpEffect(R.drawable.ic_loop_jump));
                        editActivity.getTrackPanel().addLoopAnimation(list, imageItem.textSize);
                     } else if (imageItem.fontName.equals("Animation_Cycle_Pumping")) {
                        list.add(new CyclePumpingEffect(R.drawable.ic_loop_scale));
                        editActivity.getTrackPanel().addLoopAnimation(list, imageItem.textSize);
                     } else if (imageItem.fontName.equals("Animation_Cycle_Fading")) {
                        list.add(new CycleFadingEffect(R.drawable.ic_loop_fade));
                        editActivity.getTrackPanel().addLoopAnimation(list, imageItem.textSize);
                     }
                  } else if (alignment == 2) {
                     ArrayList<AnimationItem> list = new ArrayList<>();
                     list.clear();
                     // Only entry names are matched from fontName here. An exit name stored in
                     // this field adds nothing.
                     if (imageItem.fontName.equals("Animation_None")) {
                        list.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_In_L2R")) {
                        list.add(new SlideFadeInLeftToRightEffect(R.drawable.ic_slide_l2r));
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_In_R2L")) {
                        list.add(new SlideFadeInRightToLeftEffect(R.drawable.ic_slide_r2l));
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_In_T2B")) {
                        list.add(new SlideFadeInTopToBottomEffect(R.drawable.ic_slide_t2b));
                     } else if (imageItem.fontName.equals("Animation_Slide_Fade_In_B2T")) {
                        list.add(new SlideFadeInBottomToTopEffect(R.drawable.ic_slide_b2t));
                     } else if (imageItem.fontName.equals("Animation_Scale_Fade_In_B2S")) {
                        list.add(new ScaleFadeInBottomToSideEffect(R.drawable.ic_scale_b2s));
                     } else if (imageItem.fontName.equals("Animation_Scale_Fade_In_S2B")) {
                        list.add(new ScaleFadeInSideToBottomEffect(R.drawable.ic_scale_s2b));
                     } else if (imageItem.fontName.equals("Animation_Fade_In")) {
                        list.add(new FadeInEffect(R.drawable.ic_opacity));
                     }
                     // The exit name is taken from fontPath. Only the seven Fade_Out names match,
                     // so a cycle name adds no exit effect.
                     if (imageItem.fontPath.equals("Animation_Slide_Fade_Out_L2R")) {
                        list.add(new SlideFadeOutLeftToRightEffect(R.drawable.ic_slide_l2r));
                     } else if (imageItem.fontPath.equals("Animation_Slide_Fade_Out_R2L")) {
                        list.add(new SlideFadeOutRightToLeftEffect(R.drawable.ic_slide_r2l));
                     } else if (imageItem.fontPath.equals("Animation_Slide_Fade_Out_T2B")) {
                        list.add(new SlideFadeOutTopToBottomEffect(R.drawable.ic_slide_t2b));
                     } else if (imageItem.fontPath.equals("Animation_Slide_Fade_Out_B2T")) {
                        list.add(new SlideFadeOutBottomToTopEffect(R.drawable.ic_slide_b2t));
                     } else if (imageItem.fontPath.equals("Animation_Scale_Fade_Out_B2S")) {
                        list.add(new ScaleFadeOutBottomToSideEffect(R.drawable.ic_scale_b2s));
                     } else if (imageItem.fontPath.equals("Animation_Scale_Fade_Out_S2B")) {
                        list.add(new ScaleFadeOutSideToBottomEffect(R.drawable.ic_scale_s2b));
                     } else if (imageItem.fontPath.equals("Animation_Fade_Out")) {
                        list.add(new FadeOutEffect(R.drawable.ic_opacity));
                     }
                     // As with shapes, this call is made whenever alignment is 2, even when the
                     // list is empty.
                     editActivity.getTrackPanel().addAnimation(list, imageItem.textSize, imageItem.gravity);
                  }
               }
            }

            // Text items store their animation names in animationName and exitAnimationName rather
            // than in the font fields used by shapes and images. Their fontName is passed to
            // addSticker as a real font.
            if (EditorState.textItems.size() > 0) {
               int size = EditorState.textItems.size();
               for (int i = 0; i < size; i++) {
                  EditorState.TextItem textItem = EditorState.textItems.get(i);
                  // The same row-major setValues rule as for shapes applies here: the nine fields
                  // land in the matrix slots in the order they are listed.
                  float[] values = {textItem.posX, textItem.posY, textItem.scaleX, textItem.scaleY, textItem.rotation, textItem.skewX, textItem.skewY, textItem.pivotX, textItem.pivotY};
                  Matrix matrix = new Matrix();
                  matrix.setValues(values);
                  BubbleTextFragment stickerPanel = editActivity.getStickerPanel();
                  // The sticker panel's selected index is raised by one before each text sticker
                  // is added, and the layer loop below raises the same index. For example, two
                  // text items and three layer items raise it by five in total. The increment
                  // comes before the add call, so the index has already moved when addSticker
                  // runs.
                  stickerPanel.setSelectedIndex(stickerPanel.getSelectedIndex() + 1);
                  // The text, bold flag, alpha, font name and colorIndex are passed together with
                  // the time range and matrix. Layer items below pass a color instead of a
                  // colorIndex.
                  editActivity.addSticker(textItem.startTime, textItem.endTime, matrix, textItem.text, textItem.isBold, textItem.alpha, textItem.fontName, textItem.colorIndex);
                  // A value of 1 reads one animation from animationName, a value of 2 pairs
                  // animationName with exitAnimationName, and any other value restores no
                  // animation for this text.
                  int alignment = textItem.alignment;
                  if (alignment == 1) {
                     ArrayList<AnimationItem> list = new ArrayList<>();
                     list.clear();
                     if (textItem.animationName.equals("Animation_None")) {
                        list.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_In_L2R")) {
                        list.add(new SlideFadeInLeftToRightEffect(R.drawable.ic_slide_l2r));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_In_R2L")) {
                        list.add(new SlideFadeInRightToLeftEffect(R.drawable.ic_slide_r2l));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_In_T2B")) {
                        list.add(new SlideFadeInTopToBottomEffect(R.drawable.ic_slide_t2b));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_In_B2T")) {
                        list.add(new SlideFadeInBottomToTopEffect(R.drawable.ic_slide_b2t));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Scale_Fade_In_B2S")) {
                        list.add(new ScaleFadeInBottomToSideEffect(R.drawable.ic_scale_b2s));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Scale_Fade_In_S2B")) {
                        list.add(new ScaleFadeInSideToBottomEffect(R.drawable.ic_scale_s2b));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Fade_In")) {
                        list.add(new FadeInEffect(R.drawable.ic_opacity));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_Out_L2R")) {
                        list.add(new SlideFadeOutLeftToRightEffect(R.drawable.ic_slide_l2r));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_Out_R2L")) {
                        list.add(new SlideFadeOutRightToLeftEffect(R.drawable.ic_slide_r2l));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_Out_T2B")) {
                        list.add(new SlideFadeOutTopToBottomEffect(R.drawable.ic_slide_t2b));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_Out_B2T")) {
                        list.add(new SlideFadeOutBottomToTopEffect(R.drawable.ic_slide_b2t));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Scale_Fade_Out_B2S")) {
                        list.add(new ScaleFadeOutBottomToSideEffect(R.drawable.ic_scale_b2s));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Scale_Fade_Out_S2B")) {
                        list.add(new ScaleFadeOutSideToBottomEffect(R.drawable.ic_scale_s2b));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Fade_Out")) {
                        list.add(new FadeOutEffect(R.drawable.ic_opacity));
                        editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                     } else if (textItem.animationName.equals("Animation_Cycle_RotateRight")) {
                        list.add(new CycleRotateRightEffect(R.drawable.ic_loop_rotateright));
                        editActivity.getTrackPanel().addLoopAnimation(list, textItem.textSize);
                     } else if (textItem.animationName.equals("Animation_Cycle_RotateLeft")) {
                        list.add(new CycleRotateLeftEffect(R.drawable.ic_loop_rotateleft));
                        editActivity.getTrackPanel().addLoopAnimation(list, textItem.textSize);
                     } else if (textItem.animationName.equals("Animation_Cycle_Pendule")) {
                        list.add(new CyclePenduleEffect(R.drawable.ic_loop_pendule));
                        editActivity.getTrackPanel().addLoopAnimation(list, textItem.textSize);
                     } else if (textItem.animationName.equals("Animation_Cycle_Wobble")) {
                        list.add(new CycleWobbleEffect(R.drawable.ic_loop_wobble));
                        editActivity.getTrackPanel().addLoopAnimation(list, textItem.textSize);
                     } else if (textItem.animationName.equals("Animation_Cycle_Jump")) {
                        list.add(new CycleJumpEffect(R.drawable.ic_loop_jump));
                        editActivity.getTrackPanel().addLoopAnimation(list, textItem.textSize);
                     } else if (textItem.animationName.equals("Animation_Cycle_Pumping")) {
                        list.add(new CyclePumpingEffect(R.drawable.ic_loop_scale));
                        editActivity.getTrackPanel().addLoopAnimation(list, textItem.textSize);
                     } else if (textItem.animationName.equals("Animation_Cycle_Fading")) {
                        list.add(new CycleFadingEffect(R.drawable.ic_loop_fade));
                        editActivity.getTrackPanel().addLoopAnimation(list, textItem.textSize);
                     }
                  } else if (alignment == 2) {
                     ArrayList<AnimationItem> list = new ArrayList<>();
                     list.clear();
                     // The entry name comes from animationName and only entry names match here. A
                     // stored exit name adds nothing at this point.
                     if (textItem.animationName.equals("Animation_None")) {
                        list.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_In_L2R")) {
                        list.add(new SlideFadeInLeftToRightEffect(R.drawable.ic_slide_l2r));
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_In_R2L")) {
                        list.add(new SlideFadeInRightToLeftEffect(R.drawable.ic_slide_r2l));
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_In_T2B")) {
                        list.add(new SlideFadeInTopToBottomEffect(R.drawable.ic_slide_t2b));
                     } else if (textItem.animationName.equals("Animation_Slide_Fade_In_B2T")) {
                        list.add(new SlideFadeInBottomToTopEffect(R.drawable.ic_slide_b2t));
                     } else if (textItem.animationName.equals("Animation_Scale_Fade_In_B2S")) {
                        list.add(new ScaleFadeInBottomToSideEffect(R.drawable.ic_scale_b2s));
                     } else if (textItem.animationName.equals("Animation_Scale_Fade_In_S2B")) {
                        list.add(new ScaleFadeInSideToBottomEffect(R.drawable.ic_scale_s2b));
                     } else if (textItem.animationName.equals("Animation_Fade_In")) {
                        list.add(new FadeInEffect(R.drawable.ic_opacity));
                     }
                     // The exit name comes from exitAnimationName. Only the seven Fade_Out names
                     // match, and unmatched values add nothing.
                     if (textItem.exitAnimationName.equals("Animation_Slide_Fade_Out_L2R")) {
                        list.add(new SlideFadeOutLeftToRightEffect(R.drawable.ic_slide_l2r));
                     } else if (textItem.exitAnimationName.equals("Animation_Slide_Fade_Out_R2L")) {
                        list.add(new SlideFadeOutRightToLeftEffect(R.drawable.ic_slide_r2l));
                     } else if (textItem.exitAnimationName.equals("Animation_Slide_Fade_Out_T2B")) {
                        list.add(new SlideFadeOutTopToBottomEffect(R.drawable.ic_slide_t2b));
                     } else if (textItem.exitAnimationName.equals("Animation_Slide_Fade_Out_B2T")) {
                        list.add(new SlideFadeOutBottomToTopEffect(R.drawable.ic_slide_b2t));
                     } else if (textItem.exitAnimationName.equals("Animation_Scale_Fade_Out_B2S")) {
                        list.add(new ScaleFadeOutBottomToSideEffect(R.drawable.ic_scale_b2s));
                     } else if (textItem.exitAnimationName.equals("Animation_Scale_Fade_Out_S2B")) {
                        list.add(new ScaleFadeOutSideToBottomEffect(R.drawable.ic_scale_s2b));
                     } else if (textItem.exitAnimationName.equals("Animation_Fade_Out")) {
                        list.add(new FadeOutEffect(R.drawable.ic_opacity));
                     }
                     // Called for alignment 2 whatever matched, so the track panel may receive an
                     // empty list, or one or two effects with the entry effect first.
                     editActivity.getTrackPanel().addAnimation(list, textItem.textSize, textItem.gravity);
                  }
               }
            }

            // Layer items read the single or entry animation from fontPath and the exit animation
            // from animationName. Their fontName is passed to addTextSticker as a font. This
            // mapping differs from the text items above, so each saved field must follow it for
            // the animations to come back.
            if (EditorState.layerItems.size() > 0) {
               int size = EditorState.layerItems.size();
               for (int i = 0; i < size; i++) {
                  EditorState.LayerItem layerItem = EditorState.layerItems.get(i);
                  float[] values = {layerItem.posX, layerItem.posY, layerItem.scaleX, layerItem.scaleY, layerItem.rotation, layerItem.skewX, layerItem.skewY, layerItem.pivotX, layerItem.pivotY};
                  Matrix matrix = new Matrix();
                  matrix.setValues(values);
                  // Shares the selected-index counter with the text loop, raising it by one before
                  // each layer sticker is added.
                  BubbleTextFragment stickerPanel = editActivity.getStickerPanel();
                  stickerPanel.setSelectedIndex(stickerPanel.getSelectedIndex() + 1);
                  // The keywords, visibility flag, time range, matrix, text, bold flag, alpha,
                  // fontName and color are passed through. There is no lock flag here, unlike
                  // addImageSticker.
                  editActivity.addTextSticker(layerItem.keywords, layerItem.isVisible, layerItem.startTime, layerItem.endTime, matrix, layerItem.text, layerItem.isBold, layerItem.alpha, layerItem.fontName, layerItem.color);
                  int alignment = layerItem.alignment;
                  // A value of 1 reads one animation from fontPath, a value of 2 pairs fontPath
                  // (entry) with animationName (exit), and any other value restores nothing.
                  if (alignment == 1) {
                     ArrayList<AnimationItem> list = new ArrayList<>();
                     list.clear();
                     if (layerItem.fontPath.equals("Animation_None")) {
                        list.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_In_L2R")) {
                        list.add(new SlideFadeInLeftToRightEffect(R.drawable.ic_slide_l2r));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_In_R2L")) {
                        list.add(new SlideFadeInRightToLeftEffect(R.drawable.ic_slide_r2l));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_In_T2B")) {
                        list.add(new SlideFadeInTopToBottomEffect(R.drawable.ic_slide_t2b));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_In_B2T")) {
                        list.add(new SlideFadeInBottomToTopEffect(R.drawable.ic_slide_b2t));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Scale_Fade_In_B2S")) {
                        list.add(new ScaleFadeInBottomToSideEffect(R.drawable.ic_scale_b2s));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Scale_Fade_In_S2B")) {
                        list.add(new ScaleFadeInSideToBottomEffect(R.drawable.ic_scale_s2b));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Fade_In")) {
                        list.add(new FadeInEffect(R.drawable.ic_opacity));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_Out_L2R")) {
                        list.add(new SlideFadeOutLeftToRightEffect(R.drawable.ic_slide_l2r));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_Out_R2L")) {
                        list.add(new SlideFadeOutRightToLeftEffect(R.drawable.ic_slide_r2l));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_Out_T2B")) {
                        list.add(new SlideFadeOutTopToBottomEffect(R.drawable.ic_slide_t2b));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_Out_B2T")) {
                        list.add(new SlideFadeOutBottomToTopEffect(R.drawable.ic_slide_b2t));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Scale_Fade_Out_B2S")) {
                        list.add(new ScaleFadeOutBottomToSideEffect(R.drawable.ic_scale_b2s));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Scale_Fade_Out_S2B")) {
                        list.add(new ScaleFadeOutSideToBottomEffect(R.drawable.ic_scale_s2b));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Fade_Out")) {
                        list.add(new FadeOutEffect(R.drawable.ic_opacity));
                        editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                     } else if (layerItem.fontPath.equals("Animation_Cycle_RotateRight")) {
                        list.add(new CycleRotateRightEffect(R.drawable.ic_loop_rotateright));
                        editActivity.getTrackPanel().addLoopAnimation(list, layerItem.textSize);
                     } else if (layerItem.fontPath.equals("Animation_Cycle_RotateLeft")) {
                        list.add(new CycleRotateLeftEffect(R.drawable.ic_loop_rotateleft));
                        editActivity.getTrackPanel().addLoopAnimation(list, layerItem.textSize);
                     } else if (layerItem.fontPath.equals("Animation_Cycle_Pendule")) {
                        list.add(new CyclePenduleEffect(R.drawable.ic_loop_pendule));
                        editActivity.getTrackPanel().addLoopAnimation(list, layerItem.textSize);
                     } else if (layerItem.fontPath.equals("Animation_Cycle_Wobble")) {
                        list.add(new CycleWobbleEffect(R.drawable.ic_loop_wobble));
                        editActivity.getTrackPanel().addLoopAnimation(list, layerItem.textSize);
                     } else if (layerItem.fontPath.equals("Animation_Cycle_Jump")) {
                        list.add(new CycleJumpEffect(R.drawable.ic_loop_jump));
                        editActivity.getTrackPanel().addLoopAnimation(list, layerItem.textSize);
                     } else if (layerItem.fontPath.equals("Animation_Cycle_Pumping")) {
                        list.add(new CyclePumpingEffect(R.drawable.ic_loop_scale));
                        editActivity.getTrackPanel().addLoopAnimation(list, layerItem.textSize);
                     } else if (layerItem.fontPath.equals("Animation_Cycle_Fading")) {
                        list.add(new CycleFadingEffect(R.drawable.ic_loop_fade));
                        editActivity.getTrackPanel().addLoopAnimation(list, layerItem.textSize);
                     }
                  } else if (alignment == 2) {
                     ArrayList<AnimationItem> list = new ArrayList<>();
                     list.clear();
                     // Only Animation_None and the Fade_In names in fontPath add an entry effect
                     // here.
                     if (layerItem.fontPath.equals("Animation_None")) {
                        list.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_In_L2R")) {
                        list.add(new SlideFadeInLeftToRightEffect(R.drawable.ic_slide_l2r));
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_In_R2L")) {
                        list.add(new SlideFadeInRightToLeftEffect(R.drawable.ic_slide_r2l));
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_In_T2B")) {
                        list.add(new SlideFadeInTopToBottomEffect(R.drawable.ic_slide_t2b));
                     } else if (layerItem.fontPath.equals("Animation_Slide_Fade_In_B2T")) {
                        list.add(new SlideFadeInBottomToTopEffect(R.drawable.ic_slide_b2t));
                     } else if (layerItem.fontPath.equals("Animation_Scale_Fade_In_B2S")) {
                        list.add(new ScaleFadeInBottomToSideEffect(R.drawable.ic_scale_b2s));
                     } else if (layerItem.fontPath.equals("Animation_Scale_Fade_In_S2B")) {
                        list.add(new ScaleFadeInSideToBottomEffect(R.drawable.ic_scale_s2b));
                     } else if (layerItem.fontPath.equals("Animation_Fade_In")) {
                        list.add(new FadeInEffect(R.drawable.ic_opacity));
                     }
                     // The exit name is read from animationName. Only Fade_Out names match, and
                     // the track-panel call below follows whether or not they do.
                     if (layerItem.animationName.equals("Animation_Slide_Fade_Out_L2R")) {
                        list.add(new SlideFadeOutLeftToRightEffect(R.drawable.ic_slide_l2r));
                     } else if (layerItem.animationName.equals("Animation_Slide_Fade_Out_R2L")) {
                        list.add(new SlideFadeOutRightToLeftEffect(R.drawable.ic_slide_r2l));
                     } else if (layerItem.animationName.equals("Animation_Slide_Fade_Out_T2B")) {
                        list.add(new SlideFadeOutTopToBottomEffect(R.drawable.ic_slide_t2b));
                     } else if (layerItem.animationName.equals("Animation_Slide_Fade_Out_B2T")) {
                        list.add(new SlideFadeOutBottomToTopEffect(R.drawable.ic_slide_b2t));
                     } else if (layerItem.animationName.equals("Animation_Scale_Fade_Out_B2S")) {
                        list.add(new ScaleFadeOutBottomToSideEffect(R.drawable.ic_scale_b2s));
                     } else if (layerItem.animationName.equals("Animation_Scale_Fade_Out_S2B")) {
                        list.add(new ScaleFadeOutSideToBottomEffect(R.drawable.ic_scale_s2b));
                     } else if (layerItem.animationName.equals("Animation_Fade_Out")) {
                        list.add(new FadeOutEffect(R.drawable.ic_opacity));
                     }
                     editActivity.getTrackPanel().addAnimation(list, layerItem.textSize, layerItem.gravity);
                  }
               }
            }
         } catch (Exception e) {
            // A failure in any of the four lists lands here. Stickers and animations already added
            // before the failing item remain, and later items are not attempted.
            Toast.makeText(editActivity, "Error!", Toast.LENGTH_SHORT).show();
         }
      }

      // Replays the saved playback steps in EditorState.effectItems for lists of one to five
      // entries. An empty list, or one with more than five entries, does nothing. Entry 0 is
      // handled at once in every case. For two to five entries a Runnable is posted 200 ms later,
      // and which Runnable is used depends on the size.
      if (intent.getAction().equals("restore_imagetype_clip")) {
         try {
            if (EditorState.effectItems.size() > 0) {
               if (EditorState.effectItems.size() == 1) {
                  // A disabled entry makes no playback call. When isRestart is set, only endTime
                  // and index 0 go to restartPlaybackAt. Otherwise resumePlayback receives
                  // startTime, endTime and index 0. The last argument is the entry's position in
                  // the list.
                  if (EditorState.effectItems.get(0).enabled) {
                     if (EditorState.effectItems.get(0).isRestart) {
                        editActivity.restartPlaybackAt(EditorState.effectItems.get(0).endTime, 0);
                     } else {
                        editActivity.resumePlayback(EditorState.effectItems.get(0).startTime, EditorState.effectItems.get(0).endTime, 0);
                     }
                  }
               } else if (EditorState.effectItems.size() == 2) {
                  // Entry 0 follows the same enabled/isRestart rule as with a single entry. The
                  // difference is the delayed work posted next.
                  if (EditorState.effectItems.get(0).enabled) {
                     if (EditorState.effectItems.get(0).isRestart) {
                        editActivity.restartPlaybackAt(EditorState.effectItems.get(0).endTime, 0);
                     } else {
                        editActivity.resumePlayback(EditorState.effectItems.get(0).startTime, EditorState.effectItems.get(0).endTime, 0);
                     }
                  }
                  // This Runnable runs 200 ms after onReceive returns, so the outer catch no
                  // longer covers it; its own catch drops any error silently. It reads effectItems
                  // again when it runs, so it sees the list as it is at that moment, not as it was
                  // when posted.
                  editActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        try {
                           // Entry 1 uses the same enabled/isRestart rule as entry 0 but passes
                           // index 1. A disabled entry 1 skips straight to the transition step.
                           if (EditorState.effectItems.get(1).enabled) {
                              if (EditorState.effectItems.get(1).isRestart) {
                                 EditorStateReceiver.this.editActivity.restartPlaybackAt(EditorState.effectItems.get(1).endTime, 1);
                              } else {
                                 EditorStateReceiver.this.editActivity.resumePlayback(EditorState.effectItems.get(1).startTime, EditorState.effectItems.get(1).endTime, 1);
                              }
                           }
                           // Only entry 0's transition fields are consulted. With hasTransition
                           // set, its transitionName and transitionType are applied at position 0.
                           // Without it, "None" with type 0 is applied. Either way this path ends
                           // in exactly one applyTransition call unless an earlier step throws.
                           if (EditorState.effectItems.get(0).hasTransition) {
                              EditorStateReceiver.this.editActivity.applyTransition(EditorState.effectItems.get(0).transitionName, 0, EditorState.effectItems.get(0).transitionType);
                              return;
                           }
                           EditorStateReceiver.this.editActivity.applyTransition("None", 0, 0);
                        } catch (Exception e) {
                        }
                     }
                  }, 200L);
               } else if (EditorState.effectItems.size() == 3) {
                  if (EditorState.effectItems.get(0).enabled) {
                     if (EditorState.effectItems.get(0).isRestart) {
                        editActivity.restartPlaybackAt(EditorState.effectItems.get(0).endTime, 0);
                     } else {
                        editActivity.resumePlayback(EditorState.effectItems.get(0).startTime, EditorState.effectItems.get(0).endTime, 0);
                     }
                  }
                  // With three entries, entry 0 is handled as above, and TrackEffectApplier, built
                  // with this receiver, is posted 200 ms later.
                  editActivity.getWindow().getDecorView().postDelayed(new TrackEffectApplier(this), 200L);
               } else if (EditorState.effectItems.size() == 4) {
                  if (EditorState.effectItems.get(0).enabled) {
                     if (EditorState.effectItems.get(0).isRestart) {
                        editActivity.restartPlaybackAt(EditorState.effectItems.get(0).endTime, 0);
                     } else {
                        editActivity.resumePlayback(EditorState.effectItems.get(0).startTime, EditorState.effectItems.get(0).endTime, 0);
                     }
                  }
                  // With four entries, TrackEffectChainApplier, built with this receiver, is
                  // posted after the same 200 ms delay.
                  editActivity.getWindow().getDecorView().postDelayed(new TrackEffectChainApplier(this), 200L);
               } else if (EditorState.effectItems.size() == 5) {
                  if (EditorState.effectItems.get(0).enabled) {
                     if (EditorState.effectItems.get(0).isRestart) {
                        editActivity.restartPlaybackAt(EditorState.effectItems.get(0).endTime, 0);
                     } else {
                        editActivity.resumePlayback(EditorState.effectItems.get(0).startTime, EditorState.effectItems.get(0).endTime, 0);
                     }
                  }
                  // With five entries, ToolbarRefreshTask, built with this receiver, is posted 200
                  // ms later. Any larger list skips all of these branches, including the immediate
                  // handling of entry 0.
                  editActivity.getWindow().getDecorView().postDelayed(new ToolbarRefreshTask(this), 200L);
               }
            }
         } catch (Exception e) {
            // This catch only covers the synchronous part. Errors inside the posted Runnables do
            // not reach it.
            Toast.makeText(editActivity, "Error!", Toast.LENGTH_SHORT).show();
         }
      }

      // This handler has no try. It removes the edit fragment first, then shows the timeline view.
      if (intent.getAction().equals("go_to_sticker_edit_fragment")) {
         editActivity.removeEditFragment();
         editActivity.showFragment(editActivity.getTimelineView());
         // Stores 10 in the activity's pendingAction field after the fragment change.
         editActivity.pendingAction = 10;
      }

      // The same pattern as the sticker navigation: the edit fragment is removed, the music panel
      // is shown, and pendingAction is then set to 19.
      if (intent.getAction().equals("go_to_music_fragment")) {
         editActivity.removeEditFragment();
         editActivity.showMusicPanel();
         editActivity.pendingAction = 19;
      }

      if (intent.getAction().equals("update_multitrack_item")) {
         // A missing extra gives null here, which the check below handles the same way as an empty
         // string.
         String musicTitle = intent.getStringExtra("music_title");
         // TextUtils.isEmpty is true for both null and "". In that case false is passed together
         // with that null or empty title. For example, "Intro" leads to updateMultitrackItem(true,
         // "Intro"), while a missing extra leads to updateMultitrackItem(false, null).
         if (TextUtils.isEmpty(musicTitle)) {
            editActivity.getMusicPanel().updateMultitrackItem(false, musicTitle);
            // Returning here keeps the true call below from also running for an empty title. Since
            // this is the last block, it has no other effect on onReceive.
            return;
         }
         // Reached only for a non-empty title, so the music panel receives true together with the
         // title exactly as it was sent.
         editActivity.getMusicPanel().updateMultitrackItem(true, musicTitle);
      }
   }
}
