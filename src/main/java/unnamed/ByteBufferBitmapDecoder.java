/*
 * Glide resource decoder that turns a ByteBuffer into a Bitmap through a Downsampler. decode wraps
 * the buffer as an InputStream and passes the requested width, height and options straight
 * through. handles asks the downsampler whether it can decode the buffer, which Glide uses to
 * choose this decoder.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    private final Downsampler downsampler;

    public ByteBufferBitmapDecoder(Downsampler downsampler) { this.downsampler = downsampler; }

    @Override
    public Resource<Bitmap> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
        InputStream inputStream = ByteBufferUtil.toStream(source);
        return downsampler.decode(inputStream, width, height, options);
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) {
        return downsampler.handles(source);
    }
}
