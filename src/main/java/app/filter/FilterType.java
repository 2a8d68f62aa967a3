/*
 * Maps each saved filter kind back to a runnable GlFilter. The static create method picks the
 * filter with one switch: lookup looks get the asset name, and most whole-video filters and
 * transitions get a fixed name passed to EffectUtils. Most fx and art fx fall through to a name
 * looked up in FX_NAMES, which the static block fills once when the class loads. A null kind gives
 * a plain GlFilter.
 */
package app.filter;

import android.content.Context;

import app.filters.EffectUtils;

/**
 * The kinds of video filters and transitions; a FilterTimeSpan of the project settings names the
 * filter it places by one of these.
 */
public enum FilterType {
    /**
     * These first kinds have no group comment; create resolves each one either through its own
     * case or through FX_NAMES.
     */
    ARTIFACT, COLORIZE, HOTLINE, NEURALNET, PLAZA, PSYCHEDILC, SNOWY2, SOBEL, SPECTRUM,
    STICKER_WATERMARK,
    TRANSITION1, TRANSITION4, TRANSITION5, TRANSITION_CROSSZOOM, TRANSITION_CUBE, TRANSITION_DOTS,
    TRANSITION_GRIDFLIP, TRANSITION_LINEARBLUR, TRANSITION_PERLIN, TRANSITION_WIPEDOWN,
    TRANSITION_WIPELEFT, TRANSITION_WIPERIGHT, TRANSITION_WIPEUP,
    // The whole-video filters of the filter list
    DEFAULT, LOOKUP, MONOCHROME, SEPIA, SHARPEN, BILATERAL, BLACK_WHITE, HAZE, INVERT,
    // The fx and art fx of the press-and-hold panels
    ASCII, SOLARIZE, SNOWY, MONEY, INTERFERENCE, CIRCLES, LEGO, MOSAIC, BADTV1, BADTV2, BADTV3,
    CARTOON, SKETCH, KUWAHARA, PIXEL, COLORBLIND, RGB_GRADIENT, EMBOSS, CGA, NOTEBOOK, SPHERE,
    BULGE, ILLUSION, SOUL_OUT, LIGHTNING, QUARTER, ZOOM, SHAKE, GLITCH,
    // The transitions written as one shader per type
    TRANSITION_COLOURDISTANCE, TRANSITION_DIRECTIONAL_DOWN, TRANSITION_DIRECTIONAL_LEFT,
    TRANSITION_DIRECTIONAL_RIGHT, TRANSITION_DIRECTIONAL_UP, TRANSITION_DREAMY, TRANSITION_RADIAL,
    TRANSITION_COLORPHASE, TRANSITION_FADECOLOR, TRANSITION_COLLAPSE, TRANSITION_WARP,
    TRANSITION_GLITCHDISPLACE, TRANSITION_WATER;

    /**
     * The filter a saved kind stands for (the export's way back from a FilterTimeSpan): the name
     * EffectUtils builds it by, assetName for a lookup-table look. No kind is the plain pass.
     */
    public static GlFilter create(FilterType type, String assetName, Context context) {
        // A null kind gives a plain GlFilter, not an exception, so a span with no kind still
        // yields a filter to draw with.
        if (type == null) {
            return new GlFilter();
        }
        switch (type) {
            // LOOKUP is the only kind that reads assetName; every other branch ignores it, so
            // callers may pass null for them.
            case LOOKUP:
                return new effect.LookupFilter(context, assetName);
            case DEFAULT: return EffectUtils.createFilter("Beauty", context);
            case MONOCHROME: return EffectUtils.createFilter("Monochrome", context);
            case SEPIA: return EffectUtils.createFilter("Sepia", context);
            case SHARPEN: return EffectUtils.createFilter("Sharpen", context);
            case BILATERAL: return EffectUtils.createFilter("Bilateral", context);
            case BLACK_WHITE: return EffectUtils.createFilter("BlackWhite", context);
            case HAZE: return EffectUtils.createFilter("Haze", context);
            case INVERT: return EffectUtils.createFilter("Invert", context);
            // TRANSITION1 is built directly as a ReflectionTransition; every other transition is
            // built by name through EffectUtils.createTransition.
            case TRANSITION1: return new app.transition.ReflectionTransition(context);
            // TRANSITION5 and MOSAIC both use the name "Mosaic" without clashing, because this
            // goes to createTransition while MOSAIC goes to createEffect.
            case TRANSITION4: return EffectUtils.createTransition("Morph", context);
            case TRANSITION5: return EffectUtils.createTransition("Mosaic", context);
            case TRANSITION_CROSSZOOM: return EffectUtils.createTransition("CrossZoom", context);
            case TRANSITION_CUBE: return EffectUtils.createTransition("Cube", context);
            case TRANSITION_DOTS: return EffectUtils.createTransition("Dots", context);
            case TRANSITION_GRIDFLIP: return EffectUtils.createTransition("GridFlip", context);
            case TRANSITION_LINEARBLUR: return EffectUtils.createTransition("LinearBlur", context);
            case TRANSITION_PERLIN: return EffectUtils.createTransition("Perlin", context);
            case TRANSITION_WIPEDOWN: return EffectUtils.createTransition("WipeDown", context);
            case TRANSITION_WIPELEFT: return EffectUtils.createTransition("WipeLeft", context);
            case TRANSITION_WIPERIGHT: return EffectUtils.createTransition("WipeRight", context);
            case TRANSITION_WIPEUP: return EffectUtils.createTransition("WipeUp", context);
            case TRANSITION_COLOURDISTANCE: return EffectUtils.createTransition("ColourDistance", context);
            case TRANSITION_DIRECTIONAL_DOWN: return EffectUtils.createTransition("DirectionalDown", context);
            case TRANSITION_DIRECTIONAL_LEFT: return EffectUtils.createTransition("DirectionalLeft", context);
            case TRANSITION_DIRECTIONAL_RIGHT: return EffectUtils.createTransition("DirectionalRight", context);
            case TRANSITION_DIRECTIONAL_UP: return EffectUtils.createTransition("DirectionalUp", context);
            case TRANSITION_DREAMY: return EffectUtils.createTransition("Dreamy", context);
            case TRANSITION_RADIAL: return EffectUtils.createTransition("Radial", context);
            case TRANSITION_COLORPHASE: return EffectUtils.createTransition("ColorPhase", context);
            case TRANSITION_FADECOLOR: return EffectUtils.createTransition("FadeColor", context);
            case TRANSITION_COLLAPSE: return EffectUtils.createTransition("Collapse", context);
            case TRANSITION_WARP: return EffectUtils.createTransition("Warp", context);
            case TRANSITION_GLITCHDISPLACE: return EffectUtils.createTransition("GlitchDisplace", context);
            case TRANSITION_WATER: return EffectUtils.createTransition("Water", context);
            // PSYCHEDILC has no entry in FX_NAMES, so it needs its own case before the default
            // branch.
            case PSYCHEDILC: return EffectUtils.createEffect("Psychedlic", context);
            // STICKER_WATERMARK gets the plain GlFilter, the same filter a null kind gets.
            case STICKER_WATERMARK: return new GlFilter();
            // Every kind that reaches this branch has an FX_NAMES entry, for example SOUL_OUT
            // gives "Soul out". A new constant with neither a case nor an entry would pass null to
            // createEffect.
            default:
                // The fx and art fx: their kind's name, as the fx panels name them.
                return EffectUtils.createEffect(FX_NAMES.get(type), context);
        }
    }

    /**
     * An EnumMap of each fx kind to the name createEffect builds it by. It is filled only by the
     * static block below and only read by create.
     */
    private static final java.util.EnumMap<FilterType, String> FX_NAMES = new java.util.EnumMap<>(FilterType.class);

    static {
        // Each pair holds a constant's exact name and its effect name. The second string is passed
        // as written, spaces and case included, as with "Soul out".
        String[][] names = {{"ARTIFACT", "Artifact"}, {"COLORIZE", "Colorize"}, {"HOTLINE", "HotLine"},
                {"NEURALNET", "NeuralNet"}, {"PLAZA", "Plaza"}, {"SNOWY2", "Snowy2"}, {"SOBEL", "Sobel"},
                {"SPECTRUM", "Spectrum"}, {"ASCII", "Ascii"}, {"SOLARIZE", "Solarize"}, {"SNOWY", "Snowy"},
                {"MONEY", "Money"}, {"INTERFERENCE", "Interference"}, {"CIRCLES", "Circles"}, {"LEGO", "Lego"},
                {"MOSAIC", "Mosaic"}, {"BADTV1", "BadTv1"}, {"BADTV2", "BadTv2"}, {"BADTV3", "BadTv3"},
                {"CARTOON", "Cartoon"}, {"SKETCH", "Sketch"}, {"KUWAHARA", "Kuwahara"}, {"PIXEL", "Pixel"},
                {"COLORBLIND", "Colorblind"}, {"RGB_GRADIENT", "RGBGradient"}, {"EMBOSS", "Emboss"},
                {"CGA", "CGA"}, {"NOTEBOOK", "Notebook"}, {"SPHERE", "Sphere"}, {"BULGE", "Bulge"},
                {"ILLUSION", "Illusion"}, {"SOUL_OUT", "Soul out"}, {"LIGHTNING", "Lightning"},
                {"QUARTER", "Quarter"}, {"ZOOM", "Zoom"}, {"SHAKE", "Shake"}, {"GLITCH", "Glitch"}};
        // Enum constants are set up before this static block runs, so valueOf can already resolve
        // the names here.
        for (String[] name : names) {
            // A left-hand name that matches no constant makes valueOf throw
            // IllegalArgumentException, which stops FilterType from loading at all. A repeated
            // name would silently replace the earlier entry.
            FX_NAMES.put(valueOf(name[0]), name[1]);
        }
    }
}
