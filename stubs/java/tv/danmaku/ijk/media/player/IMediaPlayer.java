// Stands in for ijkplayer's IMediaPlayer: only the listener type that the callers use.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
