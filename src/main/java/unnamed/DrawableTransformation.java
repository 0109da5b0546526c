/*
 * Lets a Glide bitmap Transformation run on Drawable resources. transform turns the drawable into
 * a pooled bitmap through DrawableBitmapConverter and applies the wrapped transformation. A new
 * bitmap is wrapped back as a lazily created BitmapDrawable. The disk cache key, equality and hash
 * all come from the wrapped transformation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import java.security.MessageDigest;

public class DrawableTransformation implements Transformation<Drawable> {
    private final Transformation<Bitmap> bitmapTransformation;
    private final boolean isRequired;

    public DrawableTransformation(Transformation<Bitmap> bitmapTransformation, boolean isRequired) {
        this.bitmapTransformation = bitmapTransformation;
        this.isRequired = isRequired;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Resource<Drawable> wrapBitmapResource(Context context, Resource<Bitmap> bitmapBitmapResource) {
        return (Resource<Drawable>) (Resource) LazyBitmapDrawableResource.obtain(context.getResources(), bitmapBitmapResource);
    }

    @Override
    public Resource<Drawable> transform(Context context,
                                   Resource<Drawable> resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Drawable drawable = resource.get();
        Resource<Bitmap> bitmapResource = DrawableBitmapConverter.convert(bitmapPool, drawable, outWidth, outHeight);
        // A null result means the drawable could not become a bitmap; isRequired then decides
        // between returning the original and throwing IllegalArgumentException.
        if (bitmapResource != null) {
            Resource<Bitmap> transformed = bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
            // When the wrapped transformation returns the same resource, nothing changed. The
            // converted bitmap is recycled and the original drawable resource is returned.
            if (!transformed.equals(bitmapResource)) {
                return wrapBitmapResource(context, transformed);
            }
            transformed.recycle();
            return resource;
        } else {
            if (!isRequired) {
                return resource;
            }


            throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    /**
     * isRequired is not compared, so two instances that differ only in it are equal and share a
     * hash code.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DrawableTransformation) {
            DrawableTransformation other = (DrawableTransformation) obj;
            return bitmapTransformation.equals(other.bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return bitmapTransformation.hashCode();
    }

    /**
     * Returns this same instance under an unchecked cast rather than creating a new object.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Transformation<BitmapDrawable> asBitmapDrawable() {
        return (Transformation<BitmapDrawable>) (Transformation) this;
    }

}
