/*
 * Stand-in for the photo-movie library's player under the name movie.MoviePlayer (the library
 * isn't served by Maven Central): the same player as player.MoviePlayer.
 */
package movie;

public class MoviePlayer extends player.MoviePlayer {
}
