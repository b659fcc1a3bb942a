package image.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class BitmapDecoder {

    /**
     * Returns the sample factor, at least 1, so the decoded image fits the requested size. For
     * example, 4000x3000 into 800x600 gives round(3000/600) = 5, leaving 480,000 pixels under the
     * 960,000 cap.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // Raw width and height of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // shorterSide is compared with reqHeight when the image is landscape and with reqWidth
            // otherwise.
            final int shorterSide = width > height ? height : width;
            final int reqDimension = width > height ? reqHeight : reqWidth;

            inSampleSize = Math.round((float) shorterSide / reqDimension);

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we also check
            // the total pixel count.

            // Total reqPixels is twice the optimal because the resize function will not always
            // decrease by equal side lengths.
            final float totalPixels = width * height;
            // For a panorama, 8000x1000 into 800x600 starts at 2, but 8,000,000/4 exceeds 960,000,
            // so the loop settles on 3.
            final float reqPixels = reqWidth * reqHeight * 2;

            // TotalPixels of final image must not exceed reqPixels
            while (totalPixels / ((float) (inSampleSize * inSampleSize)) > reqPixels) {
                ++inSampleSize;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeByteArray(final byte[] bytes, final int start, final int end,
                                         final int reqWidth, final int reqHeight) {
        // Decode dimensions
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        decodeOptions.inPurgeable = true;

        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        // inJustDecodeBounds must be false again before the real decode. end is used as a byte
        // count from start.
        BitmapFactory.decodeByteArray(bytes, start, end, decodeOptions);

        // Set inSampleSize by defaults
        decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        decodeOptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(bytes, start, end, decodeOptions);
    }

    public static Bitmap decodeFileDescriptor(final FileDescriptor fd, final int reqWidth,
                                              final int reqHeight) {
        // Decode dimensions
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        decodeOptions.inPurgeable = true;

        BitmapFactory.decodeFileDescriptor(fd, null, decodeOptions);

        // Set inSampleSize by defaults
        decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        decodeOptions.inJustDecodeBounds = false;

        // Unlike decodeByteArray, an OutOfMemoryError here yields null instead of propagating.
        try {
            return BitmapFactory.decodeFileDescriptor(fd, null, decodeOptions);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeResource(final Resources res, final int resId,
                                        final int reqWidth, final int reqHeight) {
        // Decode dimensions
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        decodeOptions.inPurgeable = true;

        BitmapFactory.decodeResource(res, resId, decodeOptions);

        // Set inSampleSize by defaults
        decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        decodeOptions.inJustDecodeBounds = false;

        try {
            return BitmapFactory.decodeResource(res, resId, decodeOptions);
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
