// Stand-in for ijkplayer's IjkLibLoader: how the native libraries would be loaded. The stand-in
// player has no native code, so a loader given to IjkMediaPlayer.loadLibrariesOnce is not used.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
