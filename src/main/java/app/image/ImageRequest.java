package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * One image load into an ImageView, done by Glide. The caller sets the model and options, then
 * calls into().
 */
public class ImageRequest {
    private static final DiskCacheStrategy[] CACHE_MODES = {
            DiskCacheStrategy.ALL, DiskCacheStrategy.NONE, DiskCacheStrategy.DATA,
            DiskCacheStrategy.RESOURCE, DiskCacheStrategy.AUTOMATIC};

    public final Context context;
    /** What to load: a path, Uri, URL or resource id; an empty or unset model clears the view. */
    public Object model;
    public boolean modelSet;
    /** Disk cache: 0 all, 1 none, 2 source data, 3 decoded result, 4 automatic (default). */
    public int cacheMode = 4;
    /** 0 immediate, 1 high, 2 normal (default), 3 low. */
    public int priority = 2;
    public boolean skipCache;
    public int placeholderId;
    /** Display options the callers set; Glide 4 fits the image to the view's own scale type. */
    public int loadMode;
    public int scaleType;
    public int width;
    public int height;

    public ImageRequest(Context context) {
        this.context = context;
    }

    public ImageRequest load(Object model) {
        this.model = model;
        this.modelSet = true;
        return this;
    }

    /** The model's type; any model Glide knows is taken as it is. */
    public ImageRequest as(Class<?> modelType) {
        return this;
    }

    public ImageRequest resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(ImageView view) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(CACHE_MODES[Math.max(0, Math.min(cacheMode, CACHE_MODES.length - 1))])
                .priority(Priority.values()[Math.max(0, Math.min(priority, Priority.values().length - 1))])
                .skipMemoryCache(skipCache);
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        if (placeholderId != 0) {
            options = options.placeholder(placeholderId);
        }
        Object source = modelSet && !"".equals(model) ? model : null;
        Glide.with(context).load(source).apply(options).into(view);
    }
}
