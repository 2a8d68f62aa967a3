/*
 * A keyframe animation with no keyframes whose value always comes from the value callback set in
 * the constructor, evaluated at the current progress, with its end progress fixed at 1.
 */
package animation;

import androidx.fragment.app.l0_2;

import java.util.Collections;

import animation2.Keyframe;

public class StaticKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    public StaticKeyframeAnimation(l0_2 callback) {
        super(Collections.<Keyframe<K>>emptyList());
        setValueCallback(callback);
    }

    @Override public A getValue(Keyframe<K> keyframe, float keyframeProgress) {
        return getCurrentValue();
    }

    /**
     * Listeners hear nothing while no callback is set.
     */
    @Override public void notifyListeners() {
        if (valueCallback != null) {
            super.notifyListeners();
        }
    }

    @Override public A getCurrentValue() {
        return (A) valueCallback.y(0, 0, null, null, progress, progress,
                progress);
    }

    @Override public float getEndProgress() {
        return 1f;
    }
}
