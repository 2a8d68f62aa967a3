/*
 * Routes every touch on the camera preview. It first updates the face effect's touch flag and
 * feeds the scale detector. Then, when one of two blur modes is on and neither the filter panel
 * nor a dialog is shown, it lets the user move or resize the owner's focus circle or slider line.
 * Touches the circle does not consume go to a classifier that remembers the down position. On
 * release, long vertical drags switch settings, long horizontal drags step through filters or open
 * the beauty panel, and a release within the tap slop writes the circle or line geometry into the
 * renderer's blur filter before running the first applicable tap action. All state is shared
 * through fields on the owning CameraPreviewManager and static flags on it and on the activity.
 */
package app.camera.capture;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.Objects;

import analytics.Analytics;
import app.camera.CameraEngine;
import app.filter5.FilterCatalog;
import app.filter5.FilterType;
import app.blur.BlurFilter;
import app.preview.listener.PreviewActivityCallbacks;
import app.preview.listener.ActivityHolderListener;
import app.settings.CircleAnimator;
import app.settings.SliderLineController;

public class PreviewTouchListener implements View.OnTouchListener {
    public final CameraPreviewManager owner;

    public PreviewTouchListener(CameraPreviewManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // stays true while the focus circle did not consume the touch
        boolean passThrough = true;
        // The face effect on the preview hears whether a finger is on it (its groups switch on it).
        if (this.owner.activity != null && this.owner.activity.faceDrawer != null) {
            // Only UP and CANCEL clear the flag, so any other action, including a second finger
            // going down or up, leaves it set.
            int touch = event.getActionMasked();
            this.owner.activity.faceDrawer.actionState.touched = touch != MotionEvent.ACTION_UP && touch != MotionEvent.ACTION_CANCEL;
        }
        // The scale detector sees every event before the blur handling, so its pinch state is
        // current when later code calls isInProgress.
        if(this.owner.scaleDetector != null) {
            this.owner.scaleDetector.onTouchEvent(event);
        }

        // Circle mode. When the filter panel or a dialog is shown this branch is skipped,
        // passThrough stays true, and the touch goes straight to the gesture handling below.
        if(this.owner.activity != null && this.owner.activity.isTiltShiftOn()) {
            if(!this.owner.activity.filterPanelShown && !this.owner.activity.isDialogShowing()) {
                CircleAnimator animator = this.owner.focusCircle;
                Objects.requireNonNull(animator);

                int action = event.getActionMasked();
                switch(action) {
                // startPoint is reset on every down, but the drag bookkeeping (isDragging,
                // lastTime, mode and offsets) is reset only for a single finger; a non-zero touch
                // zone selects the corner the resize arithmetic below works from.
                case MotionEvent.ACTION_DOWN:
                    animator.startPoint.x = event.getX();
                    animator.startPoint.y = event.getY();
                    if(event.getPointerCount() == 1) {
                        animator.isDragging = false;
                        animator.lastTime = System.currentTimeMillis();
                        int zone = animator.getTouchZone(event);
                        if(zone != 0) {
                            animator.isVisible = true;
                            animator.mode = animator.getTouchZone(event);
                            animator.offsetX = event.getX();
                            animator.offsetY = event.getY();
                        }
                    }
                    break;
                // A release with no drag re-centres the circle on the finger with animation state
                // 4. After a drag, the visible circle is only re-shown and redrawn, and only that
                // case clears passThrough, so the tap actions below do not also fire.
                case MotionEvent.ACTION_UP:
                    if(animator.isVisible) {
                        animator.isVisible = false;
                    }

                    if(event.getPointerCount() != 1) {
                        break;
                    }

                    if(!animator.isDragging) {
                        animator.center.x = event.getX();
                        animator.center.y = event.getY();
                        animator.animState = 4;
                        animator.circleView.startAnimation(animator.alphaIn);
                        break;
                    }

                    if(animator.circleView.getVisibility() != View.VISIBLE) {
                        break;
                    }

                    animator.animState = 1;
                    animator.circleView.startAnimation(animator.photoFadeIn);
                    animator.updateCircle();
                    passThrough = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // (-1,-1) is the marker set on POINTER_UP. The first move after it re-anchors
                    // startPoint without moving anything, so the circle does not jump by the
                    // distance between the two fingers.
                    if(animator.startPoint.x == -1.0F && animator.startPoint.y == -1.0F) {
                        animator.startPoint.x = event.getX();
                        animator.startPoint.y = event.getY();
                        break;
                    }

                    // Moves with more than one finger are left to the scale detector.
                    if(event.getPointerCount() != 1) {
                        break;
                    }

                    animator.endPoint.x = event.getX();
                    animator.endPoint.y = event.getY();
                    // isVisible here means the down landed in a touch zone, so this move resizes
                    // the circle instead of translating it.
                    if(animator.isVisible) {
                        if(!animator.isDragging) {
                            animator.isDragging = true;
                            animator.animState = 2;
                            animator.circleView.startAnimation(animator.photoFadeIn);
                        }

                        // corner of the circle that is being dragged
                        float cornerX = animator.center.x;
                        float cornerY = animator.center.y;
                        // Modes 1 to 4 pick the top-left, top-right, bottom-left and bottom-right
                        // corner of the square around the circle; y grows downward on screen.
                        switch(animator.mode) {
                        case 1:
                            cornerX -= animator.radius;
                            cornerY -= animator.radius;
                            break;
                        case 2:
                            cornerX += animator.radius;
                            cornerY -= animator.radius;
                            break;
                        case 3:
                            cornerX -= animator.radius;
                            cornerY = cornerY + animator.radius;
                            break;
                        case 4:
                            cornerX += animator.radius;
                            cornerY = cornerY + animator.radius;
                        }

                        // offsetX and offsetY hold the previous finger position, so endPoint minus
                        // offset is this move's delta, applied to the corner.
                        float draggedX = animator.endPoint.x - animator.offsetX + cornerX;
                        float draggedY = animator.endPoint.y - animator.offsetY + cornerY;
                        float oldDx = cornerX - animator.center.x;
                        float oldDy = cornerY - animator.center.y;
                        float newDx = draggedX - animator.center.x;
                        float newDy = draggedY - animator.center.y;
                        // scale the radius by the ratio of the new and old corner distances, never below 40
                        animator.radius = Math.max((float)Math.sqrt((double)(newDy * newDy + newDx * newDx)) / (float)Math.sqrt((double)(oldDy * oldDy + oldDx * oldDx)) * animator.radius, 40.0F);
                        animator.updateCircle();
                        // Advancing the offset makes each move incremental; without it the same
                        // delta would be reapplied on every event.
                        animator.offsetX = animator.endPoint.x;
                        animator.offsetY = animator.endPoint.y;
                        passThrough = false;
                        break;
                    }

                    // Translation needs a change on both axes relative to startPoint, so a purely
                    // horizontal or vertical drag does not move the circle. It also needs more
                    // than 100 ms since the single-finger down.
                    if(Math.abs(animator.endPoint.x - animator.startPoint.x) > 1.0E-08D && Math.abs(animator.endPoint.y - animator.startPoint.y) > 1.0E-08D && System.currentTimeMillis() - animator.lastTime > 100L) {
                        if(!animator.isDragging) {
                            animator.isDragging = true;
                            if(animator.circleView.getVisibility() == View.VISIBLE) {
                                animator.animState = 2;
                                animator.circleView.startAnimation(animator.photoFadeIn);
                            }
                        }

                        if(animator.circleView.getVisibility() == View.VISIBLE) {
                            // Adding the delta and then moving startPoint to endPoint keeps the
                            // translation incremental, so the circle follows the finger one event
                            // at a time.
                            animator.center.x += animator.endPoint.x - animator.startPoint.x;
                            animator.center.y += animator.endPoint.y - animator.startPoint.y;
                            animator.startPoint.x = animator.endPoint.x;
                            animator.startPoint.y = animator.endPoint.y;
                            animator.updateCircle();
                            passThrough = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_POINTER_DOWN:
                default:
                    break;
                // Lifting one of several fingers sets the (-1,-1) marker that the next move
                // checks.
                case MotionEvent.ACTION_POINTER_UP:
                    animator.startPoint.x = -1.0F;
                    animator.startPoint.y = -1.0F;
                }
            }
        }
        else if(this.owner.activity != null && this.owner.activity.isTiltShiftMode()) {
            if(!this.owner.activity.filterPanelShown && !this.owner.activity.isDialogShowing()) {
                SliderLineController line = this.owner.sliderLine;
                Objects.requireNonNull(line);
                switch(event.getActionMasked()) {
                // For a single finger, startPos and endPos keep the down x and y for the slop
                // check on release, and offsetX keeps the down y (not x) as the base for length
                // drags. A non-zero touch zone is stored in pendingState.
                case MotionEvent.ACTION_DOWN:
                    line.startPoint.x = event.getX();
                    line.startPoint.y = event.getY();
                    if(event.getPointerCount() == 1) {
                        line.startPos = event.getX();
                        line.endPos = event.getY();
                        line.isAnimating = false;
                        System.currentTimeMillis();
                        int zone = line.getTouchZone(event);
                        if(zone != 0) {
                            line.isVisible = true;
                            line.pendingState = line.getTouchZone(event);
                            event.getX();
                            line.offsetX = event.getY();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(line.isVisible) {
                        line.isVisible = false;
                    }

                    if(event.getPointerCount() != 1) {
                        break;
                    }

                    float upX = event.getX();
                    float upY = event.getY();
                    float movedX = Math.abs(upX - line.startPos);
                    float movedY = Math.abs(upY - line.endPos);
                    // isAnimating still false means no move started an animation since the down,
                    // so the release is a tap that puts the line's centre half its length below
                    // the finger.
                    if(!line.isAnimating) {
                        line.centerPoint.x = upX;
                        line.centerPoint.y = line.lineLength / 2.0F + upY;
                        line.animState = 1;
                        line.lineView.startAnimation(line.alphaInLine);
                        break;
                    }

                    // After a drag, the line is re-centred only when the finger ended within 20 px
                    // of the down point on both axes.
                    if(movedX >= 20.0F || movedY >= 20.0F) {
                        break;
                    }

                    line.centerPoint.x = upX;
                    line.centerPoint.y = line.lineLength / 2.0F + upY;
                    line.animState = 1;
                    line.lineView.startAnimation(line.alphaInLine);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Same (-1,-1) marker as in circle mode: the first move after a finger lifts
                    // only re-anchors startPoint.
                    if(line.startPoint.x == -1.0F && line.startPoint.y == -1.0F) {
                        line.startPoint.x = event.getX();
                        line.startPoint.y = event.getY();
                        break;
                    }

                    if(event.getPointerCount() != 1) {
                        break;
                    }

                    line.endPoint.x = event.getX();
                    line.endPoint.y = event.getY();
                    // isVisible means the down hit a touch zone, so this move changes the line's
                    // length instead of moving it.
                    if(line.isVisible) {
                        if(!line.isAnimating) {
                            line.isAnimating = true;
                            line.animState = 2;
                            line.lineView.startAnimation(line.lineFadeIn);
                        }

                        float centerY = line.centerPoint.y;
                        float edgeY;
                        // pendingState 1 measures from the end half a length above the centre, and
                        // 2 from the end half a length below it. Any other value uses the centre
                        // itself, where the old distance is zero and any movement lengthens the
                        // line.
                        if(line.pendingState == 1) {
                            edgeY = centerY - line.lineLength / 2.0F;
                        }
                        else if(line.pendingState == 2) {
                            edgeY = line.lineLength / 2.0F + centerY;
                        }
                        else {
                            edgeY = centerY;
                        }

                        // offsetX holds the previous finger y, so this adds the move's vertical
                        // delta to the chosen end.
                        float draggedY = line.endPoint.y - line.offsetX + edgeY;
                        float oldDistance = edgeY - centerY;
                        float newDistance = draggedY - centerY;
                        float halfChange = (newDistance - oldDistance) / 2.0F;
                        float step = (float)Math.sqrt((double)(halfChange * halfChange));
                        double newSquared = newDistance * newDistance;
                        double oldSquared = oldDistance * oldDistance;
                        // step is the absolute value of half the change, so adding or subtracting
                        // 2*step changes the length by the full distance the end moved. Example:
                        // length 400, pendingState 2, finger 30 px down gives an old distance of
                        // 200, a new one of 230, step 15, and a length of 430.
                        if(Math.sqrt(newSquared) > Math.sqrt(oldSquared)) {
                            line.lineLength = step * 2.0F + line.lineLength;
                        }
                        else if(Math.sqrt(newSquared) < Math.sqrt(oldSquared)) {
                            line.lineLength -= step * 2.0F;
                        }

                        // keep the line length between 20% and 60% of screenHeight
                        line.lineLength = Math.min(line.lineLength = Math.max(line.lineLength, line.screenHeight * 0.2F), line.screenHeight * 0.6F);
                        line.updateLine();
                        // Storing this move's y makes the next length change incremental.
                        line.offsetX = line.endPoint.y;
                        break;
                    }

                    // Moves of 5 px or less vertically from startPoint are ignored, even if the
                    // finger moved sideways.
                    if(Math.abs(line.endPoint.y - line.startPoint.y) <= 5.0F) {
                        break;
                    }

                    if(!line.isAnimating) {
                        line.isAnimating = true;
                        line.animState = 2;
                        line.lineView.startAnimation(line.alphaInLine);
                    }

                    line.endPoint.x = event.getX();
                    line.endPoint.y = event.getY();
                    // Once the vertical threshold is passed, the line follows the finger on both
                    // axes, and startPoint is advanced so the next move is measured from here.
                    line.centerPoint.x += line.endPoint.x - line.startPoint.x;
                    line.centerPoint.y += line.endPoint.y - line.startPoint.y;
                    line.startPoint.x = line.endPoint.x;
                    line.startPoint.y = line.endPoint.y;
                    line.updateLine();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_POINTER_DOWN:
                default:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    line.startPoint.x = -1.0F;
                    line.startPoint.y = -1.0F;
                }

                boolean active = this.owner.previewActive;
            }
        }

        if(passThrough) {
            // Every event except UP returns true here, which keeps this listener receiving the
            // rest of the gesture; only UP goes on to classification.
            if(event.getAction() != MotionEvent.ACTION_UP) {
                // A single-finger down stores its position in scaleFactor and pinchScale, which
                // the UP below uses as the gesture origin.
                if(event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.owner.scaleFactor = event.getX();
                    this.owner.pinchScale = event.getY();
                }

                // While previewActive is set, every non-UP event moves that origin to the current
                // point, so the UP measures only the distance from the last event before it.
                if(this.owner.previewActive) {
                    this.owner.scaleFactor = event.getX();
                    this.owner.pinchScale = event.getY();
                }

                return true;
            }

            // dx and dy are the release point minus the stored origin; y grows downward, so a
            // positive dy is a downward drag.
            float dx = event.getX() - this.owner.scaleFactor;
            float dy = event.getY() - this.owner.pinchScale;
            float distanceSquared = dy * dy + dx * dx;
            // Thresholds are multiples of 31 dp converted to pixels, with +0.5 added. Example at
            // density 3: unit 93, tap slop 93.5 px, vertical swipe 372.5 px, horizontal swipe
            // 279.5 px.
            float unit = CameraApplication.instance.getResources().getDisplayMetrics().density * 31.0F;
            float tapSlop = unit + 0.5F;
            float verticalSwipe = 4.0F * unit + 0.5F;
            float horizontalSwipe = unit * 3.0F + 0.5F;
            // Vertical swipes are checked first and win over horizontal ones; a vertical drag
            // under the threshold falls through to the horizontal tests.
            if(dy > 0.0F) {
                if(dy > verticalSwipe) {
                    if(this.owner.previewListener != null) {
                        PreviewActivityCallbacks callbacks = (PreviewActivityCallbacks)this.owner.previewListener;
                        Objects.requireNonNull(callbacks.activity);
                        callbacks.activity.closeSettingsPanel();
                        // The settings panel is closed on any long vertical swipe. The switch
                        // happens only when gestures are not locked, the panel flag is clear and
                        // swipe switching is enabled; downward passes 2 and upward passes 1.
                        // Exceptions are dropped and the swipe is still consumed.
                        if(!CameraPreviewManager.gestureLocked && !callbacks.activity.settingsPanelOpen) {
                            try {
                                if(CameraPreviewActivity.swipeSwitchEnabled) {
                                    callbacks.activity.switchSetting(2);
                                }
                            }
                            catch (Exception e) {
                                ;
                            }
                        }
                    }

                    return true;
                }
            }
            else if(-dy > verticalSwipe) {
                if(this.owner.previewListener != null) {
                    PreviewActivityCallbacks callbacks = (PreviewActivityCallbacks)this.owner.previewListener;
                    Objects.requireNonNull(callbacks.activity);
                    callbacks.activity.closeSettingsPanel();
                    if(!CameraPreviewManager.gestureLocked && !callbacks.activity.settingsPanelOpen) {
                        try {
                            if(CameraPreviewActivity.swipeSwitchEnabled) {
                                callbacks.activity.switchSetting(1);
                            }
                        }
                        catch (Exception e) {
                            ;
                        }
                    }
                }

                return true;
            }

            // A long right swipe with the filter list shown steps back one filter; with the filter
            // panel shown but the list hidden, it closes the panel instead.
            if(dx > 0.0F) {
                if(dx > horizontalSwipe) {
                    if(this.owner.previewListener != null) {
                        PreviewActivityCallbacks callbacks = (PreviewActivityCallbacks)this.owner.previewListener;
                        if(callbacks.activity.filterPanelShown && callbacks.activity.filterListView.getVisibility() == View.VISIBLE) {
                            int filterIndex;
                            // Index 0 is the no-filter state. From 2 or more the swipe selects the
                            // previous filter; from 1 it falls to 0 and clears the applied state
                            // and the compare button; from 0 nothing changes.
                            if(callbacks.activity.filterListAdapter.selectedIndex > 1) {
                                filterIndex = callbacks.activity.filterListAdapter.selectedIndex - 1;
                                callbacks.activity.filterApplied = true;
                                callbacks.activity.filterPanelFrame.setVisibility(View.VISIBLE);
                                callbacks.activity.captureButton.setVisibility(View.INVISIBLE);
                                callbacks.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
                                callbacks.activity.compareButton.setVisibility(View.VISIBLE);
                            }
                            else {
                                if(callbacks.activity.filterListAdapter.selectedIndex != 1) {
                                    return true;
                                }

                                filterIndex = 0;
                                callbacks.activity.filterApplied = false;
                                callbacks.activity.filterPanelFrame.setVisibility(View.INVISIBLE);
                                callbacks.activity.filterButton.setImageResource(R.drawable.selector_filter);
                                callbacks.activity.compareButton.setVisibility(View.INVISIBLE);
                            }

                            // The same index drives the adapter, the renderer's FilterType (by
                            // enum ordinal), the list scroll and the on-screen filter name, so it
                            // must stay within FilterType.values().
                            callbacks.activity.filterListAdapter.setSelectedIndex(filterIndex);
                            callbacks.activity.cameraRenderer.setFilterType(FilterType.values()[filterIndex]);
                            callbacks.activity.filterListView.smoothScrollToPosition(filterIndex);
                            callbacks.activity.showMessage(FilterCatalog.getFilterName(FilterType.values()[filterIndex]), 18);
                            callbacks.activity.updateHdrState();
                        }
                        else if(callbacks.activity.filterPanelShown) {
                            callbacks.activity.hideFilterPanel();
                        }
                    }

                    return true;
                }
            }
            else if(-dx > horizontalSwipe) {
                if(this.owner.previewListener != null) {
                    PreviewActivityCallbacks callbacks = (PreviewActivityCallbacks)this.owner.previewListener;
                    if(callbacks.activity.filterPanelShown && callbacks.activity.filterListView.getVisibility() == View.VISIBLE) {
                        int filterIndex;
                        // With N filter types, indices below N-2 advance by one with the filter
                        // frame shown, N-2 goes to the last index N-1 with the frame hidden, and
                        // at N-1 nothing changes. Example with N=10: 7 goes to 8, 8 goes to 9, and
                        // 9 stays.
                        if(callbacks.activity.filterListAdapter.selectedIndex < FilterType.values().length - 2) {
                            filterIndex = callbacks.activity.filterListAdapter.selectedIndex + 1;
                            callbacks.activity.filterApplied = true;
                            callbacks.activity.filterPanelFrame.setVisibility(View.VISIBLE);
                            callbacks.activity.captureButton.setVisibility(View.INVISIBLE);
                            callbacks.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
                        }
                        else if(callbacks.activity.filterListAdapter.selectedIndex == FilterType.values().length - 2) {
                            filterIndex = FilterType.values().length - 1;
                            callbacks.activity.filterApplied = true;
                            callbacks.activity.filterPanelFrame.setVisibility(View.INVISIBLE);
                            callbacks.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
                        }
                        else {
                            return true;
                        }

                        callbacks.activity.filterListAdapter.setSelectedIndex(filterIndex);
                        callbacks.activity.cameraRenderer.setFilterType(FilterType.values()[filterIndex]);
                        callbacks.activity.showMessage(FilterCatalog.getFilterName(FilterType.values()[filterIndex]), 18);
                        callbacks.activity.filterListView.smoothScrollToPosition(filterIndex);
                        callbacks.activity.updateHdrState();
                        callbacks.activity.compareButton.setVisibility(View.VISIBLE);
                    }
                    else if(!callbacks.activity.filterPanelShown && !callbacks.activity.isVideoMode()) {
                        // getVisibility() == 0 is View.VISIBLE. The beauty panel opens only when
                        // its button is visible and settings are closed; it replaces the bottom
                        // bar and bar layout and shows the mask.
                        if(callbacks.activity.beautyButton != null && callbacks.activity.beautyButton.getVisibility() == 0 && !callbacks.activity.settingsPanelOpen) {
                            callbacks.activity.beautyLayout.setVisibility(View.VISIBLE);
                            callbacks.activity.updateBeautyButtons();
                            callbacks.activity.bottomBar.setVisibility(View.INVISIBLE);
                            callbacks.activity.maskView.setVisibility(View.VISIBLE);
                            callbacks.activity.refreshBeautyForCamera();
                            callbacks.activity.barLayout.setVisibility(View.INVISIBLE);
                            // In delete mode the capture button is shown again and the filter
                            // frame hidden; otherwise a filter frame left by an applied filter is
                            // hidden.
                            if(callbacks.activity.isDeleteMode) {
                                callbacks.activity.captureButton.setVisibility(View.VISIBLE);
                                callbacks.activity.filterPanelFrame.setVisibility(View.INVISIBLE);
                            }
                            else if(callbacks.activity.filterApplied) {
                                callbacks.activity.filterPanelFrame.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                // Horizontal swipes past the threshold are consumed whether or not anything
                // changed.
                return true;
            }

            // A release beyond the tap slop but short of any swipe is consumed with no action;
            // comparing squared distances avoids a square root.
            if(distanceSquared > tapSlop * tapSlop) {
                return true;
            }
        }

        // Reached by a tap-sized UP and by any event the circle consumed. Clearing previewActive
        // lets origin tracking go back to the down point.
        if(this.owner.previewActive) {
            this.owner.previewActive = false;
        }

        // Tap work happens only on the final UP, with no pinch running and a recording listener
        // set.
        if(this.owner.scaleDetector != null && !this.owner.scaleDetector.isInProgress() && this.owner.recordingListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            CameraPreviewActivity currentActivity = this.owner.activity;
            if(currentActivity != null) {
                // hand the slider position to the renderer, normalised to the view size
                if(currentActivity.isTiltShiftOn()) {
                    CameraRenderer renderer = this.owner.renderer;
                    CircleAnimator circle = this.owner.focusCircle;
                    float width = renderer.viewWidth;
                    BlurFilter filter = renderer.tiltShiftFilter;
                    // The circle maps to tiltShiftFilter, with x and radius divided by the view
                    // width and y flipped so 0 is the bottom. Example in a 1080x1920 view: centre
                    // (540,480) and radius 216 give centre (0.5, 0.75) and radius 0.2.
                    filter.center[0] = circle.center.x / width;
                    filter.center[1] = 1.0F - circle.center.y / renderer.viewHeight;
                    filter.radius = circle.radius / width;
                }
                else if(this.owner.activity.isTiltShiftMode()) {
                    CameraRenderer renderer = this.owner.renderer;
                    SliderLineController line = this.owner.sliderLine;
                    float height = renderer.viewHeight;
                    BlurFilter filter = renderer.blurFilter;
                    // The line maps to blurFilter instead, and its length is divided by the view
                    // height, not the width.
                    filter.center[0] = line.centerPoint.x / renderer.viewWidth;
                    filter.center[1] = 1.0F - line.centerPoint.y / height;
                    filter.radius = line.lineLength / height;
                }
            }

            // A drag the circle consumed still updates the filter above, but takes no tap action.
            if(!passThrough) {
                return true;
            }

            // While gestures are locked, a tap only restarts a 200 ms delayed message 0. Removing
            // first means repeated taps leave a single pending message rather than stacking them.
            if(CameraPreviewManager.gestureLocked) {
                this.owner.captureHandler.removeMessages(0);
                this.owner.captureHandler.sendEmptyMessageDelayed(0, 200L);
                return true;
            }

            // The first matching case below wins: hide the more panel, hide the collage
            // background, stop the timer, hide the filter panel, shoot when touch shooting is on,
            // and otherwise shoot inside the focus area or focus at the tap.
            ActivityHolderListener recordingListener = (ActivityHolderListener)this.owner.recordingListener;
            int cameraId = recordingListener.activity.cameraId;
            recordingListener.activity.closeSettingsPanel();
            if(recordingListener.activity.findViewById(R.id.rl_more) != null && recordingListener.activity.findViewById(R.id.rl_more).getVisibility() == View.VISIBLE) {
                // In video, burst or night mode (settingValues index 12 equals night_on), the
                // bottom bar comes back when the overlay is dismissed.
                if(recordingListener.activity.isVideoMode() || recordingListener.activity.isBurstMode() || recordingListener.activity.settingValues.get(12).equals("night_on")) {
                    recordingListener.activity.bottomBarLayout.setVisibility(View.VISIBLE);
                }

                recordingListener.activity.findViewById(R.id.rl_more).setVisibility(View.GONE);
            }
            else {
                View collageBackground = recordingListener.activity.findViewById(R.id.rl_collage_bg);
                if(collageBackground.getVisibility() == View.VISIBLE) {
                    if(recordingListener.activity.isVideoMode() || recordingListener.activity.isBurstMode() || recordingListener.activity.settingValues.get(12).equals("night_on")) {
                        recordingListener.activity.bottomBarLayout.setVisibility(View.VISIBLE);
                    }

                    collageBackground.setVisibility(View.GONE);
                }
                else if(recordingListener.activity.isTimerRunning()) {
                    recordingListener.activity.stopTimer();
                }
                else if(recordingListener.activity.filterPanelShown) {
                    recordingListener.activity.hideFilterPanel();
                }
                else if(recordingListener.activity.settingValues.get(4).equals("touch_on")) {
                    recordingListener.activity.takePhoto();
                }
                else {
                    float x = event.getX();
                    float y = event.getY();
                    // The static focus bounds are copied into focusRect. A tap inside them shoots
                    // and zeroes the bounds, and a zero-size RectF contains no point, so later
                    // taps focus instead until the bounds are set again.
                    recordingListener.activity.focusRect = new RectF(CameraPreviewActivity.focusLeft, CameraPreviewActivity.focusTop, CameraPreviewActivity.focusRight, CameraPreviewActivity.focusBottom);
                    if(recordingListener.activity.focusRect.contains(x, y)) {
                        recordingListener.activity.takePhoto();
                        CameraPreviewActivity.focusLeft = 0.0F;
                        CameraPreviewActivity.focusTop = 0.0F;
                        CameraPreviewActivity.focusRight = 0.0F;
                        CameraPreviewActivity.focusBottom = 0.0F;
                        Analytics.logEvent(recordingListener.activity, "focus_click_photo");
                    }
                    else {
                        CameraEngine camera = recordingListener.activity.cameraPreviewManager.cameraManager;
                        if(camera != null) {
                            // The engine's monitor is held across the open-camera check and the
                            // focus calls, so code that locks the same engine cannot interleave
                            // between them.
                            synchronized (camera) {
                                if (camera.camera != null) {
                                    Analytics.logEvent(recordingListener.activity, "main_click_screen");

                                    try {
                                        // Any pending focus is cancelled before a new one starts
                                        // at the tap. A RuntimeException from either call is
                                        // logged, and the capture check below still runs.
                                        recordingListener.activity.cameraPreviewManager.cancelPendingFocus();
                                        recordingListener.activity.cameraPreviewManager.onTapFocus(event);
                                    } catch (RuntimeException e) {
                                        Analytics.logError(recordingListener.activity, "camera_release_focus", e.getMessage());
                                    }

                                    // Capture starts only when no capture is busy and the filter
                                    // panel, video mode and burst mode are all off. captureBusy is
                                    // tested again inside the try, and failures are dropped.
                                    if (!CameraPreviewManager.captureBusy) {
                                        try {
                                            if (!recordingListener.activity.filterPanelShown && !recordingListener.activity.isVideoMode() && !CameraPreviewManager.captureBusy && !recordingListener.activity.isBurstMode()) {
                                                recordingListener.activity.startCapture();
                                            }
                                        } catch (RuntimeException e) {
                                            ;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Returning false for single-pointer events lets the view's own onTouchEvent handle them
        // too; events with two or more pointers are consumed here.
        return event.getPointerCount() != 1;
    }
}
