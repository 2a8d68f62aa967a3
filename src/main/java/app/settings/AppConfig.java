package app.settings;

import android.content.Context;

import java.util.ArrayList;

import app.media.StorageUtils;

/**
 * The camera's downloadable effect packs: how many of each kind there are, their download and
 * thumbnail addresses and names, and which host to fetch from. No pack server is known to this
 * build, so every list starts empty and every count at 0.
 */
public final class AppConfig {
    /** The device's country, set by the main screen from the locale. */
    public static String country;

    /** One host choice for all packs: the primary (overseas) lists and addresses. */
    public static boolean usePrimaryList = true;
    public static boolean useOverseasUrls = usePrimaryList;
    public static boolean useMirror = usePrimaryList;
    public static boolean useAlternateHost = usePrimaryList;
    public static boolean useAlternateSource = usePrimaryList;
    public static boolean useSecondaryServer = usePrimaryList;
    public static boolean useAltDomain = usePrimaryList;
    public static boolean useDefaultSources = usePrimaryList;

    public static String cacheKey;
    public static String defaultKey;
    public static String baseUrl;
    public static String key;

    public static int effectCount;
    public static int expectedCount;
    public static int itemCount;
    public static int backgroundCount;
    public static int sceneCount;
    public static int glassesCount;
    public static int thumbnailCount;
    public static int downloadKeyCount;
    public static int dataCount;
    public static int collageCount;
    public static int lensCount;
    public static int borderCount;
    public static int summerEffectCount;
    public static int summerCount;
    public static int frameCount;

    public static ArrayList<String> urls = new ArrayList<>();
    public static ArrayList<String> thumbnailUrls = new ArrayList<>();
    public static ArrayList<String> effectNames = new ArrayList<>();
    public static ArrayList<String> extraNames = new ArrayList<>();
    public static ArrayList<String> primaryDownloadKeys = new ArrayList<>();
    public static ArrayList<String> secondaryDownloadKeys = new ArrayList<>();
    public static ArrayList<String> primaryGlassesNames = new ArrayList<>();
    public static ArrayList<String> secondaryGlassesNames = new ArrayList<>();
    public static ArrayList<String> primarySceneNames = new ArrayList<>();
    public static ArrayList<String> secondarySceneNames = new ArrayList<>();
    public static ArrayList<String> primaryItemNames = new ArrayList<>();
    public static ArrayList<String> secondaryItemNames = new ArrayList<>();
    public static ArrayList<String> backgroundPrimaryList = new ArrayList<>();
    public static ArrayList<String> backgroundSecondaryList = new ArrayList<>();
    public static ArrayList<String> backgroundThirdList = new ArrayList<>();
    public static ArrayList<String> backgroundFourthList = new ArrayList<>();
    public static ArrayList<String> dataPrimaryList = new ArrayList<>();
    public static ArrayList<String> dataSecondaryList = new ArrayList<>();
    public static ArrayList<String> collagePrimaryList = new ArrayList<>();
    public static ArrayList<String> collageSecondaryList = new ArrayList<>();
    public static ArrayList<String> lensPrimaryList = new ArrayList<>();
    public static ArrayList<String> lensSecondaryList = new ArrayList<>();
    public static ArrayList<String> borderPrimaryList = new ArrayList<>();
    public static ArrayList<String> borderSecondaryList = new ArrayList<>();

    private AppConfig() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return StorageUtils.isNetworkAvailable(context);
    }
}
