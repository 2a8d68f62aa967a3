/*
 * Swaps the chain of filters between the groups of a FilterPack. onUpdate builds one filter per
 * pack item into filterMap, initializes head and tail filters and selects the default group.
 * rebuild lays out head filters, the current group's filters in listed order and tail filters into
 * activeFilters, releasing filters that dropped out. updateFaceState passes the highest face mode
 * that chain needs to the preview activity and renderer. onTick moves to another group once the
 * timeout switch has expired, but only on a touched tick; onUpdate must run before rebuild, onTick
 * or updateFaceState.
 */
package app.filters.pipeline;

import android.opengl.GLSurfaceView;

import ads.AdManager;
import app.animation.ImageSource;
import app.animation.LoopSource;
import app.animation.UriLutFilter;
import app.animation.UriTextureFilter;
import app.camera.capture.CameraRenderer;
import face.FaceDrawer;
import app.filters.core.Filter;
import app.filters.param.ParamFilter;
import app.filters.param.ParamSource;
import app.preview.listener.FullScreenUpdateRunnable;
import app.util.pool.Storage;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Filter that builds all the filters of a FilterPack and links the ones
 * of the current group, looked up <em>by key</em>, between the head and
 * tail filters. The current group is switched by the timed switches
 * set up in the pack.
 */
public class FilterSwitcher extends FaceDrawer {
    /**
     * Key into pack.groups and pack.timers naming the group currently linked in.
     */
    public String currentKey;
    public FilterPack pack;
    /**
     * Every filter built by onUpdate, keyed like pack.items, plus the __empty__ placeholder; it
     * also holds filters of groups not currently linked in.
     */
    public Map<String, Filter> filterMap;
    public List<Filter> headFilters, tailFilters;

    /**
     * After a rebuild this is the same list object as renderList, so getChildren, onInit and
     * onDraw see exactly the last built chain.
     */
    public List<Filter> activeFilters;

    public FilterSwitcher(String key, FilterPack pack) {
        this.pack = pack;
        filterMap = new HashMap<String, Filter>();
        headFilters = new ArrayList<Filter>();
        tailFilters = new ArrayList<Filter>();
        activeFilters = new ArrayList<Filter>();
    }

    /**
     * Replaced with a fresh list at the start of each rebuild, so the previous chain, still held
     * by activeFilters, can be compared against it.
     */
    public ArrayList renderList = new ArrayList(); // the filters in use

    /**
     * Rebuilds the list of filters in use from the head filters, the filters
     * of the current group and the tail filters, and releases the previously
     * active filters that are no longer used.
     */
    public void rebuild() {
        renderList = new ArrayList();

        // add head, flatten it first
        for (Filter f : headFilters) {
            // Groups are flattened so only their leaf filters enter the chain; an empty or null
            // flat list adds nothing.
            if (f instanceof FilterGroup) {
                FilterGroup fg = (FilterGroup) f;
                fg.flatten();
                List<Filter> sub = fg.flatChildren;
                if (sub != null && !sub.isEmpty())
                    renderList.addAll(sub);
            } else {
                renderList.add(f);
            }
        }

        // query filters by key in the map
        String groupKey = currentKey;
        // currentKey must name a group in pack.groups and each listed key must be in filterMap; a
        // missing one yields a null that throws further down. A key listed twice puts the same
        // filter object in the chain twice.
        List<String> keys = pack.groups.get(groupKey).filterKeys;

        for (String k : keys) {
            Filter filter = filterMap.get(k);
            FilterPack.Item item = pack.items.get(k);

            renderList.add(filter);

            // Init and output sizing happen only the first time a filter is linked in; filters
            // already initialized, such as persistent ones built in onUpdate, keep whatever size
            // they had.
            if (!filter.initialized) {
                filter.init();
                filter.setOutputSize(outputWidth, outputHeight);
            }

            if (item != null && item.highlighted) {
                filter.highlight();
            }

            // The inherited active flag picks the callback, onInit while active and otherwise
            // onDraw; intensity is then copied to each group filter but not to head or tail
            // filters.
            if (active) {
                filter.onInit();
            } else {
                filter.onDraw();
            }
            filter.setIntensity(intensity);
        }

        // add tail, flatten it first
        for (Filter f : tailFilters) {
            if (f instanceof FilterGroup) {
                FilterGroup fg = (FilterGroup) f;
                fg.flatten();
                List<Filter> sub = fg.flatChildren;
                if (sub != null && !sub.isEmpty())
                    renderList.addAll(sub);
            } else {
                renderList.add(f);
            }
        }

        // Flags alternate across the whole chain by position: one head, two group and one tail
        // filter at indices 0 to 3 get false, true, false, true, so a filter's flag can change
        // between groups.
        int i = 0;
        for (Filter filter : (ArrayList<Filter>) renderList) {
            filter.flipped = (i++ % 2 == 1);
        }

        // release the active filters no longer in use
        for (Filter f : activeFilters) {
            if (!renderList.contains(f)) {
                if (f.shouldDestroy()) {
                    f.destroy();
                } else {
                    f.onStop();
                }
            }
        }

        // Clearing empties the previous chain's list, which is no longer renderList since that was
        // replaced above; activeFilters then shares renderList.
        activeFilters.clear();
        activeFilters = renderList;
    }

    /**
     * Check current selection to see if face detector is needed
     * to fire up affecting the processing
     */
    public void updateFaceState() {
        // decide which face mode is needed by the filters in use
        int faceMode = 0;
        // Takes the highest getFaceMode in the chain, for example modes 0, 2 and 1 give 2; an
        // empty chain gives 0.
        for (Filter filter : activeFilters) {
            if (filter.getFaceMode() > faceMode) {
                faceMode = filter.getFaceMode();
            }
        }

        // listener must be a CameraPreviewActivity or the cast throws, and the group for
        // currentKey must exist since its label is read unconditionally.
        if (listener != null) {
            FilterPack.Group g = pack.groups.get(currentKey);
            String label = g.label;
            CameraPreviewActivity activity = (CameraPreviewActivity) listener;
            activity.faceMode = faceMode;
            AdManager adManager = activity.adManager;
            if (adManager != null) {
                CameraRenderer renderer = adManager.renderer;
                if (renderer != null) {
                    renderer.setFaceDetectMode(faceMode);
                }
            }
            // The group label toggles the application-wide skip flag: no_need_face sets it and
            // queues a full-screen update on the GL thread of cameraSettings, need_face clears it,
            // and any other label leaves it as it was.
            if (label != null) {
                if (label.equals("no_need_face")) {
                    CameraApplication.skipFaceDetection = true;
                    GLSurfaceView view = activity.cameraSettings;
                    if (view != null) {
                        view.queueEvent(new FullScreenUpdateRunnable(activity));
                    }
                } else if (label.equals("need_face")) {
                    CameraApplication.skipFaceDetection = false;
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Destroys every filter this switcher holds, including ones outside the current chain and
        // the __empty__ placeholder, before the base class starts.
        for (Filter filter : headFilters) {
            filter.destroy();
        }
        for (Filter filter : tailFilters) {
            filter.destroy();
        }
        for (Map.Entry<String, Filter> e : filterMap.entrySet()) {
            e.getValue().destroy();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // target is dropped first, then every filter, active or not, gets onStop.
        target = null;
        for (Filter filter : headFilters) {
            filter.onStop();
        }
        for (Filter filter : tailFilters) {
            filter.onStop();
        }
        for (Map.Entry<String, Filter> e : filterMap.entrySet()) {
            e.getValue().onStop();
        }
        super.onStop();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Only the current chain is forwarded; filters waiting in filterMap get no callback.
        for (Filter filter : activeFilters) {
            filter.onInit();
        }
    }

    @Override
    public void onDraw() {
        super.onDraw();
        for (Filter filter : activeFilters) {
            filter.onDraw();
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        for (Map.Entry<String, FilterPack.Item> e : pack.items.entrySet()) {
            FilterPack.Item item = e.getValue();
            Filter filter;

            if (item.source instanceof ImageSource) {
                filter = new UriTextureFilter("file://" + item.path, (ImageSource) item.source);
            } else if (item.source instanceof LoopSource) {
                filter = new UriLutFilter("file://" + item.path, (LoopSource) item.source);
            } else if (item.source instanceof FilterConfig) {
                FilterConfig ec = (FilterConfig) item.source;
                ConfigFilter configFilter = new ConfigFilter(item.path, ec);
                filter = configFilter;
                if (2 == ec.type) {
                    configFilter.persistent = true;
                    filter.init();
                }
            } else if (item.source instanceof ParamSource) {
                ParamSource ec = (ParamSource) item.source;
                ParamFilter paramFilter = new ParamFilter(item.path, ec);
                filter = paramFilter;
                if (2 == ec.type) {
                    paramFilter.persistent = true;
                    filter.init();
                }
            } else {
                filter = new Filter();
            }

            // A later put with the same key replaces the earlier filter; the __empty__ entry is
            // written after all items, so it wins over an item of that name.
            filterMap.put(e.getKey(), filter);
        }
        // add an empty filter into the filter pool
        filterMap.put("__empty__", new Filter());

        // Head and tail filters are initialized here, ahead of the first rebuild that links them.
        for (int i = 0; i < headFilters.size(); ++i) {
            headFilters.get(i).init();
        }

        for (int i = 0; i < tailFilters.size(); ++i) {
            tailFilters.get(i).init();
        }

        // Starting from the default group and stamping the time begins the first timeout period.
        currentKey = pack.defaultKey;
        lastSwitchTime = System.currentTimeMillis();
        rebuild();

        updateFaceState();
    }

    /**
     * Stays -1 until onUpdate; onTick measures the timeout from this stamp, which every group
     * change resets.
     */
    public long lastSwitchTime = -1L;

    @Override
    public void onTick() {
        // A group without timers never switches.
        Map<Integer, FilterPack.TimedSwitch> e = pack.timers.get(currentKey);
        if (null != e) {
            String groupStr = null;
            // Only a touched tick can switch groups, and it returns afterwards; the switch fires
            // once more than delayMillis has passed, so a 3000 ms delay switches on a touch 3500
            // ms after the last change but not at 2000 ms.
            if (actionState.isTouched()) {
                FilterPack.TimedSwitch touchSwitch = e.get(0);
                // key 4 holds the timeout switch
                if (e.containsKey(4)) {
                    FilterPack.TimedSwitch r = e.get(4);
                    if (System.currentTimeMillis() - lastSwitchTime > r.delayMillis) {
                        groupStr = r.target;
                    }
                }
                // A target equal to the current key is ignored and the timer is not reset; a real
                // switch rebuilds the chain and refreshes face state.
                if (Storage.isNotEmpty(groupStr) && !groupStr.equals(currentKey)) {
                    currentKey = groupStr;
                    lastSwitchTime = System.currentTimeMillis();
                    rebuild();
                    updateFaceState();
                }
                return;
            }
            if (actionState.isSwipedLeft()) {
                FilterPack.TimedSwitch swipeLeftSwitch = e.get(1);
                e.containsKey(4);
                return;
            }
            if (actionState.isSwipedRight()) {
                FilterPack.TimedSwitch swipeRightSwitch = e.get(3);
                e.containsKey(4);
            } else {
                if (actionState.blinkCount > 0) {
                    FilterPack.TimedSwitch blinkSwitch = e.get(2);
                }
                e.containsKey(4);
            }
            e.containsKey(4);
        }
    }

    @Override
    public List<Filter> getChildren() {
        // Returns the live chain list, which the next rebuild clears.
        return activeFilters;
    }

}
