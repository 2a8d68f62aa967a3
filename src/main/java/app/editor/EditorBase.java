package app.editor;

/**
 * Empty subclass of AdListener that adds no members of its own.
 */
public class EditorBase extends com.google.android.gms.ads.AdListener {
}
