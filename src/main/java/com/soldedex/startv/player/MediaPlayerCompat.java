/*
 * Factory that returns a new StarIjkMediaPlayer for every player id.
 */
package com.soldedex.startv.player;

public class MediaPlayerCompat {
    public static IPlayer createPlayer(int playerId){
        if (playerId != 1) {
            return new StarIjkMediaPlayer();
        }
    	return new StarIjkMediaPlayer();
    }
}
