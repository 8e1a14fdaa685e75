/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku under its ProGuard name master.flame.danmaku.b.a.d
 * (not served by any registry): one bullet text and how to draw it.
 */
package master.flame.danmaku.b.a;

public abstract class d {
    /** text */
    public CharSequence b;
    /** padding around the text */
    public int m;
    /** priority */
    public byte n;
    /** isLive */
    public boolean x;
    /** textSize in pixels */
    public float k;
    /** textColor */
    public int f;
    /** textShadowColor: outline colour, 0 for none */
    public int i;
    /** borderColor */
    public int j;
    /** paintWidth and paintHeight, set by the cache stuffer's measure */
    public float o;
    public float p;
    /** user type and guest flag, read by callers' own drawing */
    public int z;
    public boolean B;
    /** the view time (ms) at which it comes on screen */
    public long time;

    /** setTime */
    public void d(long time) {
        this.time = time;
    }
}
