/*
 * Poolable set of animation frames held as byte buffers, with per-frame delays and a loop count;
 * recycle returns it to its pool.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ByteBufferFrames extends PoolableResource {
    public ByteBuffer[] buffers;
    public int currentFrame;
    public int[] delays;
    public int frameCount;
    private PoolableResource.ResourceReleaser<ByteBufferFrames> pool;
    public int loopCount;

    @Override
    public void recycle() { this.pool.release(this); }
}
