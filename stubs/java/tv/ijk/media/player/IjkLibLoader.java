// Stand-in for tv.ijk.media.player.IjkLibLoader of the vendor ijkplayer build (not served by any
// registry).
package tv.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
