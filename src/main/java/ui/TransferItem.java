package ui;

import movie.MovieFactory;

/**
 * A row of the slideshow's transition panel: its icon, its label (stored as the chosen
 * transition's name) and the kind of movie it makes.
 */
public class TransferItem {
    public final int iconRes;
    public final String label;
    public final MovieFactory.MovieType transferType;

    public TransferItem(int iconRes, String label, MovieFactory.MovieType transferType) {
        this.iconRes = iconRes;
        this.label = label;
        this.transferType = transferType;
    }
}
