package app.gallery.actions;

/**
 * The main screen, as handed to the viewer screens through ShowProductionImageActivity.helper.
 */
public interface ActivityHelper {
}
