/*
 * Builds the GL filter object for a FilterType, creating a new instance on each call. It picks the
 * class by switching directly on the type's raw ordinal rather than on the catalog's INDICES
 * table. Each call first refreshes the static appContext from CameraApplication.instance and
 * passes it to the constructor it picks. Ordinals with no case (0, 2 and anything above 94) fall
 * to default and get a TransformFilter, so the catalog's extra range, ordinals 95 to 144, always
 * yields TransformFilter here. This switch and the catalog table are both keyed by ordinal, so
 * reordering FilterType constants changes which class is built for a type.
 */
package app.filter5;

import android.content.Context;

import com.camera.function.main.ui.CameraApplication;

import app.adjust.GrayScaleFilter;

import app.art.AntwerpFilter;
import app.art.AsciiArtFilter;
import app.art.ContrastFilter;
import app.art.CrosshatchFilter;
import app.art.EdgeDetectionFilter;
import app.art.FastBlurFilter;
import app.art.GenevaFilter;
import app.art.InterferenceFilter;
import app.art.LatviaFilter;
import app.art.MoneyFilter;
import app.art.NapoliFilter;
import app.art.RavennaFilter;
import app.art.RefractionFilter;
import app.art.TileMosaicFilter;
import app.art.TrianglesMosaicFilter;

import app.classic.NostalgiaFilter;
import app.classic.OsloFilter;
import app.classic.RiseFilter;
import app.classic.RomanceFilter;

import app.effect.BlackWhiteFilter;
import app.effect.BrightnessFilter;
import app.effect.ColorFilter;
import app.effect.FaceBeautyInvertColorFilter;
import app.effect.FillLightFilter;
import app.effect.GreenHouseFilter;
import app.effect.MoonLightFilter;
import app.effect.MultiplyFilter;
import app.effect.PastTimeFilter;
import app.effect.PrintingFilter;
import app.effect.ProfessFilter;
import app.effect.ReminiscenceFilter;
import app.effect.SunnyFilter;
import app.effect.ToyFilter;
import app.effect.VignetteFilter;
import app.effect.YellowFilter;

import app.filter3.AntiqueSierraFilter;
import app.filter3.BitterSakuraFilter;
import app.filter3.BlackCatSketchFilter;
import app.filter3.BrooklynSkinWhitenFilter;
import app.filter3.CalmSunriseFilter;
import app.filter3.CoolSundownFilter;
import app.filter3.CrayonFilter;
import app.filter3.DoverHelsinkiFilter;
import app.filter3.EarlyBirdSutroFilter;
import app.filter3.EmeraldSweetsFilter;
import app.filter3.EvergreenTenderFilter;
import app.filter3.FairyTaleToasterFilter;
import app.filter3.FijiWhiteCatFilter;
import app.filter3.FreudCopenhagenFilter;
import app.filter3.HealthyAthensFilter;
import app.filter3.LatteFilter;
import app.filter3.LomoFilter;
import app.filter3.N1982Filter;
import app.filter3.NashvilleFilter;
import app.filter3.YeastWarmFilter;

import app.filter4.BeachFilter;
import app.filter4.CleanFilter;
import app.filter4.CocktailFilter;
import app.filter4.CoralFilter;
import app.filter4.CrispFilter;
import app.filter4.FreshFilter;
import app.filter4.GrassFilter;
import app.filter4.HawaiianFilter;
import app.filter4.InkwellFilter;
import app.filter4.LolitaFilter;
import app.filter4.NatureFilter;
import app.filter4.PinkFilter;
import app.filter4.RococoFilter;
import app.filter4.RosyFilter;
import app.filter4.SunsetFilter;
import app.filter4.SweetyFilter;
import app.filter4.UrbanFilter;
import app.filter4.ValenciaFilter;
import app.filter4.VintageFilter;
import app.filter4.VividFilter;
import app.filter4.WaldenFilter;

import filter.GlFilter;
import filter.TransformFilter;

/**
 * A factory to create GlFilter instances for the specified FilterType.
 */
public class FilterFactory {

    /**
     * Overwritten at the start of every createFilter call, so between calls it holds the context
     * passed to the most recently built filter.
     */
    public static Context appContext;

    static {
        int[] ordinals = new int[FilterType.values().length];
    }

    /**
     * Returns a new filter on every call and never a cached one, so two calls for the same type
     * give two separate objects that the caller owns. A null type throws NullPointerException at
     * type.ordinal().
     */
    public static GlFilter createFilter(FilterType type) {
        // Assigned before the switch so that every branch, the default included, receives the
        // context current at this call.
        appContext = CameraApplication.instance;

        // Case labels are raw ordinals, not the catalog's case numbers. Ordinal 3 builds
        // PinkFilter here, and the catalog maps the same ordinal through INDICES[3] = 46 to Pink.
        // The cases cover ordinal 1 and ordinals 3 to 94.
        switch (type.ordinal()) {
            case 1:
                // The catalog names ordinal 1 Nostalgia (INDICES[1] = 77), matching the class
                // built here. Comparing the two files this way confirms a case after an edit.
                return new NostalgiaFilter(appContext);
            case 3:
                return new PinkFilter(appContext);
            case 4:
                return new OsloFilter(appContext);
            case 5:
                return new RococoFilter(appContext);
            case 6:
                return new RiseFilter(appContext);
            case 7:
                return new RosyFilter(appContext);
            case 8:
                return new RomanceFilter(appContext);
            case 9:
                // Classes named after two filters take a second int that chooses between them.
                // Ordinal 9 passes 1 and the catalog names it Skin Whiten, while ordinal 82 passes
                // 0 and is named Brooklyn. Each two-name class here follows the same pattern: 0
                // for the first name in the class name, 1 for the second.
                return new BrooklynSkinWhitenFilter(appContext, 1);
            case 10:
                return new EmeraldSweetsFilter(appContext, 1);
            case 11:
                return new BitterSakuraFilter(appContext, 1);
            case 12:
                return new RefractionFilter(appContext);
            case 13:
                return new SunsetFilter(appContext);
            case 14:
                return new CoolSundownFilter(appContext, 1);
            case 15:
                return new PastTimeFilter(appContext);
            case 16:
                return new GenevaFilter(appContext);
            case 17:
                return new PrintingFilter(appContext);
            case 18:
                return new ReminiscenceFilter(appContext);
            case 19:
                return new ColorFilter(appContext);
            case 20:
                return new AntiqueSierraFilter(appContext, 1);
            case 21:
                return new BlackCatSketchFilter(appContext, 1);
            case 22:
                return new SunnyFilter(appContext);
            case 23:
                return new CalmSunriseFilter(appContext, 1);
            case 24:
                return new EarlyBirdSutroFilter(appContext, 1);
            case 25:
                return new SweetyFilter(appContext);
            case 26:
                return new EvergreenTenderFilter(appContext, 1);
            case 27:
                return new FairyTaleToasterFilter(appContext, 1);
            case 28:
                return new ToyFilter(appContext);
            case 29:
                return new TrianglesMosaicFilter(appContext);
            case 30:
                return new UrbanFilter(appContext);
            case 31:
                return new ValenciaFilter(appContext);
            case 32:
                return new FreudCopenhagenFilter(appContext, 1);
            case 33:
                return new VignetteFilter(appContext);
            case 34:
                return new VintageFilter(appContext);
            case 35:
                return new VividFilter(appContext);
            case 36:
                return new WaldenFilter(appContext);
            case 37:
                return new HealthyAthensFilter(appContext, 1);
            case 38:
                return new YeastWarmFilter(appContext, 1);
            case 39:
                return new FijiWhiteCatFilter(appContext, 1);
            case 40:
                return new DoverHelsinkiFilter(appContext, 1);
            case 41:
                return new LolitaFilter(appContext);
            case 42:
                return new LomoFilter(appContext);
            case 43:
                return new MoonLightFilter(appContext);
            case 44:
                return new MultiplyFilter(appContext);
            case 45:
                // Same split: ordinal 45 passes 0 and is named Face Beauty, and ordinal 87 passes
                // 1 and is named Invert Color.
                return new FaceBeautyInvertColorFilter(appContext, 0);
            case 46:
                return new YellowFilter(appContext);
            case 47:
                return new ProfessFilter(appContext);
            case 48:
                return new N1982Filter(appContext);
            case 49:
                return new NashvilleFilter(appContext);
            case 50:
                return new NatureFilter(appContext);
            case 51:
                // The two variants of a pair can sit far apart in ordinal order: Freud is ordinal
                // 51 with 0, and Copenhagen is ordinal 32 with 1.
                return new FreudCopenhagenFilter(appContext, 0);
            case 52:
                return new CocktailFilter(appContext);
            case 53:
                return new GrassFilter(appContext);
            case 54:
                // The catalog stores ordinal 54 as case 3 and names it Gray Scale. It is the only
                // filter here built from app.adjust.
                return new GrayScaleFilter(appContext);
            case 55:
                return new GreenHouseFilter(appContext);
            case 56:
                return new HealthyAthensFilter(appContext, 0);
            case 57:
                return new YeastWarmFilter(appContext, 0);
            case 58:
                return new FijiWhiteCatFilter(appContext, 0);
            case 59:
                return new InkwellFilter(appContext);
            case 60:
                return new DoverHelsinkiFilter(appContext, 0);
            case 61:
                return new LatteFilter(appContext);
            case 62:
                return new CoolSundownFilter(appContext, 0);
            case 63:
                return new CoralFilter(appContext);
            case 64:
                return new CrayonFilter(appContext);
            case 65:
                return new CrispFilter(appContext);
            case 66:
                return new CrosshatchFilter(appContext);
            case 67:
                return new EarlyBirdSutroFilter(appContext, 0);
            case 68:
                return new InterferenceFilter(appContext);
            case 69:
                return new EmeraldSweetsFilter(appContext, 0);
            case 70:
                return new EvergreenTenderFilter(appContext, 0);
            case 71:
                return new FastBlurFilter(appContext);
            case 72:
                return new FillLightFilter(appContext);
            case 73:
                return new FreshFilter(appContext);
            case 74:
                return new BitterSakuraFilter(appContext, 0);
            case 75:
                return new AntiqueSierraFilter(appContext, 0);
            case 76:
                return new NapoliFilter(appContext);
            case 77:
                return new BeachFilter(appContext);
            case 78:
                return new BlackCatSketchFilter(appContext, 0);
            case 79:
                return new BlackWhiteFilter(appContext);
            case 80:
                return new HawaiianFilter(appContext);
            case 81:
                return new BrightnessFilter(appContext);
            case 82:
                return new BrooklynSkinWhitenFilter(appContext, 0);
            case 83:
                return new CalmSunriseFilter(appContext, 0);
            case 84:
                return new CleanFilter(appContext);
            case 85:
                return new ContrastFilter(appContext);
            case 86:
                return new FairyTaleToasterFilter(appContext, 0);
            case 87:
                return new FaceBeautyInvertColorFilter(appContext, 1);
            case 88:
                return new AntwerpFilter(appContext);
            case 89:
                return new TileMosaicFilter(appContext);
            case 90:
                return new RavennaFilter(appContext);
            case 91:
                return new LatviaFilter(appContext);
            case 92:
                return new AsciiArtFilter(appContext);
            case 93:
                return new MoneyFilter(appContext);
            case 94:
                // Ordinal 94 is the highest explicit case. The catalog stores it as 21 and names
                // it Edge Detection.
                return new EdgeDetectionFilter(appContext);
            // Reached for ordinals 0 and 2 and for every ordinal from 95 upward, which covers all
            // catalog types with short-code names. A new constant without a case raises no error
            // and just gets this TransformFilter.
            default:
                return new TransformFilter(appContext);
        }
    }
}
