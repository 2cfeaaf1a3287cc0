package facesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/** The picture helpers of the capture screen. */
public class ImageUtils {

    /** A new JPEG file named after the prefix, in the app's own pictures folder. */
    public File createImageFile(Context context, String prefix) {
        // The nanoTime suffix keeps repeated captures with one prefix in separate files.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), prefix + "_" + System.nanoTime() + ".jpg");
    }

    public Bitmap resizeSmall(Bitmap bitmap) {
        // Always exactly 224x224; a non-square input loses its aspect ratio.
        return Bitmap.createScaledBitmap(bitmap, 224, 224, true);
    }

    public Bitmap resizeLarge(Bitmap bitmap) {
        // Always 450x450, stretched like resizeSmall.
        return Bitmap.createScaledBitmap(bitmap, 450, 450, true);
    }

    /** A mutable ARGB_8888 copy, for the face detector and the crop. */
    public Bitmap prepare(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
