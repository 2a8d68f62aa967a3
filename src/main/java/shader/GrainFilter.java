package shader;

import app.filters.core.Filter;

/** The film-grain step of a face effect: a fresh grain seed on every update. */
public class GrainFilter extends Filter {
    public float seed;

    @Override
    public void onUpdate() {
        super.onUpdate();
        seed = (float) Math.random();
    }
}
