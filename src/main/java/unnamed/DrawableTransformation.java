package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;

public class DrawableTransformation implements ResourceTransformation<Drawable> {
    private final ResourceTransformation<Bitmap> bitmapTransformation;
    private final boolean isRequired;

    public DrawableTransformation(ResourceTransformation<Bitmap> bitmapTransformation, boolean isRequired) {
        this.bitmapTransformation = bitmapTransformation;
        this.isRequired = isRequired;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private DecodedResource<Drawable> wrapBitmapResource(Context context, DecodedResource<Bitmap> bitmapBitmapResource) {
        return (DecodedResource<Drawable>) (DecodedResource) BitmapDrawableResourceFactory.create(context.getResources(), bitmapBitmapResource);
    }

    @Override
    public DecodedResource<Drawable> transform(Context context,
                                   DecodedResource<Drawable> resource, int outWidth, int outHeight) {
        BitmapReusePool bitmapPool = com.bumptech.glide.b.c(context).f();
        Drawable drawable = resource.get();
        DecodedResource<Bitmap> bitmapResource = DrawableBitmapConverter.convert(bitmapPool, drawable, outWidth, outHeight);
        if (bitmapResource != null) {
            DecodedResource<Bitmap> transformed = bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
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
    public void updateDigest(MessageDigest messageDigest) {
        bitmapTransformation.updateDigest(messageDigest);
    }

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

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ResourceTransformation<BitmapDrawable> asBitmapDrawable() {
        return (ResourceTransformation<BitmapDrawable>) (ResourceTransformation) this;
    }

}
