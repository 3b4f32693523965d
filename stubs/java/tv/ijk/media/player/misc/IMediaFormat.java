// Stand-in for tv.ijk.media.player.misc.IMediaFormat of the vendor ijkplayer build (not served by
// any registry).
package tv.ijk.media.player.misc;

public interface IMediaFormat {
    int getInteger(String name);

    String getString(String name);
}
