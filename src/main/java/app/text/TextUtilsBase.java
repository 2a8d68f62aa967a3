/*
 * Declares no members of its own and exposes what EffectUtils provides under this name.
 */
package app.text;

import app.filters.EffectUtils;

public class TextUtilsBase extends EffectUtils {
}
