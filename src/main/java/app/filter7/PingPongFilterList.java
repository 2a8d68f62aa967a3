package app.filter7;

/**
 * The export's stage of the Lottie stickers: every renderer's period covers the whole video and
 * each renderer checks its own start and end, drawing over the previous one's output in the
 * stage's two textures.
 */
public class PingPongFilterList extends FilterList {
}
