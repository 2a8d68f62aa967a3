/*
 * Implements the seek bar's section-text interface. Its constructor stores nothing.
 */
package app.editor2;

import com.brarivel.quickvideo.ralvevel.view.aaa.New_BubbleSeekBar;

public class SectionTextProvider implements New_BubbleSeekBar.CustomSectionTextArray {
    public SectionTextProvider(ImageTrimFragment owner) {
    }
}
