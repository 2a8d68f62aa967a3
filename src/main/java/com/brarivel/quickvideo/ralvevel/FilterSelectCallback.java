/*
 * Reacts to a filter being picked from a labelled list. It logs the choice and builds a transition
 * filter from the label. With more than one clip, it tags the chosen clip, places the transition
 * on the player just after that clip, and records the span in adjustList. With a single clip it
 * only posts the activity's hideRunnable after 80 ms.
 */
package com.brarivel.quickvideo.ralvevel;

import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import analytics.Analytics;
import app.filter.GlFilter;
import app.filters.EffectUtils;
import model.VideoClip;
import sticker.LabelItem;
import app.filter7.FilterTimeSpan;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class FilterSelectCallback implements Function2<Integer, LabelItem, Unit> {

    public final New_VideoEditActivity activity;

    public FilterSelectCallback(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer boxedIndex, LabelItem item) {
        // Receives the index boxed because it comes through the Kotlin Function2 interface; a null
        // box would throw here.
        int index = (int) boxedIndex;
        Analytics.logEvent(activity, "effect_click_filter_para", item.label);
        GlFilter transition = EffectUtils.createTransition(item.label, activity.getApplicationContext());

        if (New_VideoEditActivity.videoBeanList.size() > 1) {
            // Sums the durations of the chosen clip and every clip before it. With durations 3000,
            // 4000 and 2000 and index 1, totalDur is 7000.
            long totalDur = 0;
            for (VideoClip clip : New_VideoEditActivity.videoBeanList) {
                if (New_VideoEditActivity.videoBeanList.indexOf(clip) <= index) {
                    totalDur += clip.duration;
                }
            }

            VideoClip vc = New_VideoEditActivity.videoBeanList.get(index);
            // Sets filterName to the label and then compares it: only the label "None" clears
            // hasFilter.
            if (!Intrinsics.areEqual(vc.filterName = item.label, "None")) {
                New_VideoEditActivity.videoBeanList.get(index).hasFilter = true;
            } else {
                New_VideoEditActivity.videoBeanList.get(index).hasFilter = false;
            }

            New_VideoEditActivity.videoBeanList.get(index).filterValue = item.label;
            // the transition starts at the end of the selected clip and lasts 1200 ms
            transition.startTime = totalDur;
            // Continuing the example, the transition covers 7000 to 8200.
            transition.endTime = transition.startTime + 1200;
            transition.setClipIndex(index);
            ((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).addTransition(transition.startTime, transition.endTime, transition);
            activity.currentFilePath = item.label;
            activity.adjustList.add(new FilterTimeSpan(transition.getType(), transition.startTime, transition.endTime));
        } else {
            // With one clip no transition is placed, so the choice is not stored on the clip.
            activity.handler.postDelayed(activity.hideRunnable, 80L);
        }


        // Returns Unit.INSTANCE because the Kotlin function type needs a value.
        return Unit.INSTANCE;
    }
}
