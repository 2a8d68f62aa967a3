package app.editor;

/**
 * Empty subclass of p8.b_2 that adds no members of its own.
 */
public class EditorBase extends p8.b_2 {
}
