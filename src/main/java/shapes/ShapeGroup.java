/*
 * A group node in a shape tree. The constructor turns each child model into a content node, builds
 * a transform animation from the first transform model found, adds its property animations to the
 * layer context, and then hands every ordering listener among the children an iterator over the
 * final list. draw, getBounds and getPath each walk the children from last to first. draw and
 * getBounds layer the group transform onto the parent matrix, while getPath applies the group
 * transform alone. The matrix field is scratch state that each of these calls rewrites at its
 * start. Key path resolution matches this group's name and then recurses into its children.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import androidx.fragment.app.LottieValueCallback;

import animatable.AnimatableTransform;
import animation.BaseKeyframeAnimation;
import animation.TransformAnimation;
import app.util.LottieDrawable;
import contentmodel.ContentModel;
import contentmodel.ShapeGroupModel;
import keypath.KeyPath;
import keypath.KeyPathElement;
import layer.LayerContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShapeGroup implements DrawableContent, PathContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
    /**
     * This is scratch space shared by draw, getBounds and getPath.
     */
    public final Matrix matrix;
    public final Path path;
    public final RectF bounds;

    public final String name;
    public final LottieDrawable drawable;
    /**
     * Children are kept in model order. Because drawing runs backwards, index 0 is painted last,
     * on top.
     */
    public final List<ContentNode> contents;
    /**
     * This stays null when the group has no transform model.
     */
    public TransformAnimation transform;


    public ShapeGroup(LottieDrawable drawable, LayerContext layerContext, ShapeGroupModel shapeGroup) {
        matrix = new Matrix();
        path = new Path();
        bounds = new RectF();
        this.name = shapeGroup.name;
        this.drawable = drawable;

        List<ContentModel> items = shapeGroup.items;
        List<ContentNode> newContents = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            // Models whose toContent returns null are dropped, so contents can be shorter than
            // items.
            ContentNode content = items.get(i).toContent(drawable, layerContext);
            if (content != null) {
                newContents.add(content);
            }
        }
        this.contents = newContents;

        // Search the items list for the animatable transform. If there are multiple, use the first.
        AnimatableTransform transformModel = null;
        for (int i = 0; i < items.size(); i++) {
            ContentModel item = items.get(i);
            if (item instanceof AnimatableTransform) {
                transformModel = (AnimatableTransform) item;
                break;
            }
        }
        if (transformModel != null) {
            transform = new TransformAnimation(transformModel);
            // Every transform property goes into layerContext.animations. startOpacity and
            // endOpacity are added only when present.
            layerContext.animations.add(transform.anchorPoint);
            layerContext.animations.add(transform.position);
            layerContext.animations.add(transform.scale);
            layerContext.animations.add(transform.rotation);
            layerContext.animations.add(transform.opacity);
            if (transform.startOpacity != null) {
                layerContext.animations.add(transform.startOpacity);
            }
            if (transform.endOpacity != null) {
                layerContext.animations.add(transform.endOpacity);
            }
            // Value changes in the transform reach onValueChanged, which invalidates the drawable.
            transform.addListener(this);
        }

        List<ContentOrderListener> orderListeners = new ArrayList<>();
        // Listeners are collected from last to first, and the loop below walks that list
        // backwards, so listeners are notified in list order. For [A, B, C] with A and C
        // listening, the list is [C, A], and A is called first.
        for (int i = this.contents.size() - 1; i >= 0; i--) {
            ContentNode content = this.contents.get(i);
            if (content instanceof ContentOrderListener) {
                orderListeners.add((ContentOrderListener) content);
            }
        }

        for (int i = orderListeners.size() - 1; i >= 0; i--) {
            // Each listener gets a fresh iterator positioned at the end, so it can walk backwards
            // in drawing order.
            orderListeners.get(i).onContentsOrdered(this.contents.listIterator(this.contents.size()));
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
            this.matrix.set(parentMatrix);
            if (this.transform != null) {
                this.matrix.preConcat(this.transform.getMatrix());
                // Opacity is a percentage scaled into the parent alpha. For example, opacity 50
                // and parentAlpha 200 give 100, truncated to an int.
                parentAlpha = (int) ((float) this.transform.opacity.getValue().intValue() / 100f * (float) parentAlpha / 255f * 255);
            }
            Log.i("132", "draw: contents = "+ Arrays.toString(contents.toArray()));

            for(int i = this.contents.size() - 1; i >= 0; --i) {
                ContentNode content = this.contents.get(i);
                if(content instanceof DrawableContent) {
                    ((DrawableContent)content).draw(canvas, this.matrix, parentAlpha);
                }
            }

    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        // The group transform is layered onto the parent matrix, as in draw.
        matrix.set(parentMatrix);
        if (transform != null) {
            matrix.preConcat(transform.getMatrix());
        }

        bounds.set(0, 0, 0, 0);
        for (int i = contents.size() - 1; i >= 0; i--) {
            ContentNode content = contents.get(i);
            if (content instanceof DrawableContent) {
                ((DrawableContent) content).getBounds(bounds, matrix);
                // The first child's bounds are copied when outBounds is empty. Later ones are
                // unioned. (0, 0, 10, 10) and (5, -2, 20, 8) give (0, -2, 20, 10). An outBounds
                // that is non-empty on entry is unioned too.
                if (outBounds.isEmpty()) {
                    outBounds.set(bounds);
                } else {
                    outBounds.set(
                            Math.min(outBounds.left, bounds.left),
                            Math.min(outBounds.top, bounds.top),
                            Math.max(outBounds.right, bounds.right),
                            Math.max(outBounds.bottom, bounds.bottom));
                }
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback callback) {
        // Only the transform receives value callbacks; the children are not consulted.
        if (transform != null) {
            transform.applyValueCallback(property, callback);
        }
    }

    @Override
    public Path getPath() {
        // Unlike draw, no parent matrix is involved here. The matrix is the identity or the group
        // transform alone.
        matrix.reset();
        if (transform != null) {
            matrix.set(transform.getMatrix());
        }
        path.reset();

        for (int i = contents.size() - 1; i >= 0; i--) {
            ContentNode content = contents.get(i);
            if (content instanceof PathContent) {
                path.addPath(((PathContent) content).getPath(), matrix);
            }
        }
        // The same Path object is returned on every call, so the next call overwrites what a
        // caller holds.
        return path;
    }

    @Override
    public void addContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {
        // Children are walked from last to first. Each child receives as contentsBefore the
        // caller's list plus the children already visited, and as contentsAfter a subList view of
        // the lower indices. For [A, B, C], C gets [A, B], B gets C and [A], and A gets C, B and
        // []. The contentsAfter argument is not used.
        int contentsBeforeCount = contentsBefore.size();
        List<ContentNode> filteredContentsBefore = new ArrayList<>(contentsBeforeCount + this.contents.size());
        filteredContentsBefore.addAll(contentsBefore);

        for (int i = this.contents.size() - 1; i >= 0; i--) {
            ContentNode content = this.contents.get(i);
            List<ContentNode> subList;

            subList = this.contents.subList(0, i);
            content.addContents(filteredContentsBefore, subList);
            filteredContentsBefore.add(content);
        }

    }

    @Override
    public void onValueChanged() {
        // The owning drawable is invalidated whenever a transform value changes.
        drawable.invalidateSelf();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // If the name does not match at this depth, nothing is recorded and no children are
        // searched.
        if (keyPath.matches(name, depth)) {
            // A group named "__container" adds no key of its own
            if (!"__container".equals(name)) {
                KeyPath partialKeyPath = new KeyPath(currentPartialKeyPath);
                partialKeyPath.keys.add(name);
                // On a full match, a copy pointing at this group is recorded.
                if (keyPath.fullyResolvesTo(name, depth)) {
                    KeyPath resolvedKeyPath = new KeyPath(partialKeyPath);
                    resolvedKeyPath.resolvedElement = this;
                    accumulator.add(resolvedKeyPath);
                }
                currentPartialKeyPath = partialKeyPath;
            }
            if (keyPath.propagateToChildren(name, depth)) {
                // The depth advances by the amount the key path reports for this name. Children
                // are searched with the partial path that includes this group's name.
                int newDepth = keyPath.incrementDepthBy(name, depth) + depth;
                for (int i = 0; i < contents.size(); i++) {
                    ContentNode content = contents.get(i);
                    if (content instanceof KeyPathElement) {
                        ((KeyPathElement) content).resolveKeyPath(keyPath, newDepth, accumulator, currentPartialKeyPath);
                    }
                }
            }
        }
    }
}
