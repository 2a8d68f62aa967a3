/*
 * Turns an AnimatableTransform into one keyframe animation per transform property and folds their
 * current values into a single Matrix. The constructor builds each animation once; scale comes
 * from a ShapeKeyframeAnimation over the scale shape's path data, and start and end opacity stay
 * null when the transform has none. addListener and applyValueCallback fan out to every animation
 * that exists, and getMatrix reads their current values to rebuild the matrix.
 */
package animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.fragment.app.l0_2;

import java.util.List;

import animatable.AnimatableTransform;
import property.PropertyKeys;
import shared.AnimatableShape;
import animation2.FloatSize;

public class CameraPreviewController {

    /**
     * Reused on every getMatrix call and returned directly, so a caller holding it sees it change
     * on the next call.
     */
    public final Matrix matrix = new Matrix();

    public final BaseKeyframeAnimation<?, PointF> position;
    public final BaseKeyframeAnimation<FloatSize, FloatSize> scale;
    public final BaseKeyframeAnimation<Float, Float> rotation;
    public final BaseKeyframeAnimation<Integer, Integer> opacity;
    public final BaseKeyframeAnimation<?, Float> startOpacity;
    public final BaseKeyframeAnimation<?, Float> endOpacity;
    public final BaseKeyframeAnimation<PointF, PointF> anchorPoint;

    public CameraPreviewController(AnimatableTransform transform) {
        anchorPoint = transform.anchorPoint.createAnimation();
        position = transform.position.createAnimation();
        AnimatableShape animatableShape = transform.scale;
        scale = new ShapeKeyframeAnimation((List) animatableShape.pathData);
        rotation = transform.rotation.createAnimation();
        opacity = transform.opacity.createAnimation();

        // The two opacity animations are optional, so every later use must check them for null, as
        // addListener and applyValueCallback do.
        if (transform.startOpacity != null) {
            startOpacity = transform.startOpacity.createAnimation();
        } else {
            startOpacity = null;
        }

        if (transform.endOpacity != null) {
            endOpacity = transform.endOpacity.createAnimation();
        } else {
            endOpacity = null;
        }
    }

    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        anchorPoint.listeners.add(listener);
        position.listeners.add(listener);
        scale.listeners.add(listener);
        rotation.listeners.add(listener);
        opacity.listeners.add(listener);
        if (startOpacity != null) {
            startOpacity.listeners.add(listener);
        }
        if (endOpacity != null) {
            endOpacity.listeners.add(listener);
        }
    }

    /**
     * Keys are compared by identity, so only the exact PropertyKeys constants match. Returns true
     * when a callback was set; false for an unknown key, or for start or end opacity when that
     * animation was not created.
     */
    public <T> boolean applyValueCallback(T property, l0_2 callback) {
        if (property == PropertyKeys.TRANSFORM_ANCHOR_POINT) {
            anchorPoint.setValueCallback(callback);
        } else if (property == PropertyKeys.TRANSFORM_POSITION) {
            position.setValueCallback(callback);
        } else if (property == PropertyKeys.TRANSFORM_SCALE) {
            scale.setValueCallback(callback);
        } else if (property == PropertyKeys.TRANSFORM_ROTATION) {
            rotation.setValueCallback(callback);
        } else if (property == PropertyKeys.TRANSFORM_OPACITY) {
            opacity.setValueCallback(callback);
        } else if (property == PropertyKeys.TRANSFORM_START_OPACITY && startOpacity != null) {
            startOpacity.setValueCallback(callback);
        } else if (property == PropertyKeys.TRANSFORM_END_OPACITY && endOpacity != null) {
            endOpacity.setValueCallback(callback);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Because each step pre-concatenates, points pass through the steps in reverse order: shifted
     * by minus the anchor, scaled, rotated, then moved by the position. Example: anchor (10, 0),
     * scale (2, 2), no rotation and position (100, 0) send the anchor (10, 0) to (0, 0), keep it
     * there when scaling, and end at (100, 0), so the anchor lands on the position.
     */
    public Matrix getMatrix() {
        // Clearing first keeps the previous call's transform from compounding into this one.
        matrix.reset();

        // Translate, rotate and scale around the anchor point.
        PointF positionValue = position.getCurrentValue();
        // Steps whose value is the identity (zero offset, zero angle, unit scale) are skipped; the
        // result is the same as applying them.
        if (positionValue.x != 0.0F || positionValue.y != 0.0F) {
            matrix.preTranslate(positionValue.x, positionValue.y);
        }

        float rotationFloat = rotation.getCurrentValue();
        if (rotationFloat != 0.0F) {
            matrix.preRotate(rotationFloat);
        }

        FloatSize scaleValue = scale.getCurrentValue();
        if (scaleValue.width != 1.0F || scaleValue.height != 1.0F) {
            matrix.preScale(scaleValue.width, scaleValue.height);
        }

        PointF anchorPointValue = anchorPoint.getCurrentValue();
        if (anchorPointValue.x != 0.0F || anchorPointValue.y != 0.0F) {
            matrix.preTranslate(-anchorPointValue.x, -anchorPointValue.y);
        }

        return matrix;
    }

}
