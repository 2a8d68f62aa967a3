package shader;

import app.filters.core.Filter;

/** The tone step of a face effect; its strength is the step's intensity. */
public class ToneFilter extends Filter {
}
