/*
 * Produces two PNG images with Android bitmaps: a circular avatar cut from a photo file, and a
 * high-score card drawn over a bundled asset image. Both methods decode a source bitmap, draw onto
 * a Canvas backed by an ARGB_8888 bitmap, and pass the result to UtilFileSystem.savePNG.
 */
package su.priritia.gifty.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;

import com.hippoapp.asyncmvp.core.Presenter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import su.priritia.gifty.R;

public class ImageGrapher {

    public static final String FB_HI_SCORE_IMG = "fb_highscore.png";

    /**
     * Crops the centered square of side min(width, height) from the photo at img, masks it to a
     * circle, writes it to out and deletes img. A read or decode failure returns without writing
     * or deleting anything. Example: a 640x480 photo gives d = 480, dx = 80 and dy = 0, so drawing
     * at (-80, 0) keeps columns 80 to 559.
     */
    public static void toCircleImage(String img, String out) {
        L.e("to circle " + img + "  ---  " + out);
        Bitmap photo = null;
        try {
            FileInputStream is = new FileInputStream(img);
            photo = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            L.e(e.getMessage());
            return;
        }
        if (photo == null) {
            return;
        }
        int d = 0;
        if (photo.getWidth() > photo.getHeight()) {
            d = photo.getHeight();
        } else {
            d = photo.getWidth();
        }
        int dx = 0, dy = 0;
        if (photo.getWidth() > d) {
            dx = (photo.getWidth() - d) / 2;
        }
        if (photo.getHeight() > d) {
            dy = (photo.getHeight() - d) / 2;
        }
        Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Clears the output to fully transparent so that everything outside the circle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(d / 2, d / 2, d / 2, paint);
        // SRC_IN keeps the photo only where the circle already has alpha, so the circle's gray
        // colour never shows; the circle acts only as a mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(photo, -dx, -dy, paint);
        try {
            // savePNG returns null instead of throwing on failure, so img is deleted either way.
            UtilFileSystem.savePNG(out, output);
            UtilFileSystem.deleteFile(img);
        } catch (IOException e) {
            photo.recycle();
            e.printStackTrace();
        }

    }

    /**
     * Returns the saved path of a card that shows the score, or null if the asset cannot be read
     * or the save fails.
     */
    public static String makeNewHiScoreImg(int score) {
        L.e("score = " + score);
        Context context = Presenter.getInst().getApplicationContext();
        AssetManager assetManager = context.getAssets();
        Bitmap imgOriginal = null;
        try {
            InputStream is = assetManager.open(FB_HI_SCORE_IMG);
            imgOriginal = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            L.e(e.getMessage());
            return null;
        }
        // The decoded asset is copied to a mutable bitmap because a Canvas can only draw into a
        // mutable one.
        Bitmap img = imgOriginal.copy(Bitmap.Config.ARGB_8888, true);
        imgOriginal.recycle();
        Canvas canvas = new Canvas(img);
        canvas.setBitmap(img);
        Paint paint = new Paint();
        Typeface typeface = Typeface.createFromAsset(assetManager, "Orpheus.otf");
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);

        paint.setColor(0xff689bb1);
        paint.setTextSize(60);
        // Text positions are fractions of the image size and mark the text baseline. On a 1000x500
        // card the label lands at (180, 370), the score at (530, 370) and the smaller highscore
        // line at (530, 400).
        canvas.drawText(context.getString(R.string.FB_HS_SCORE), img.getWidth() * 0.18f, img.getHeight() * 0.74f, paint);

        paint.setColor(0xff182d3b);
        paint.setTextSize(60);
        canvas.drawText(String.valueOf(score), img.getWidth() * 0.53f, img.getHeight() * 0.74f, paint);

        paint.setColor(0xffd43b5e);
        paint.setTextSize(32);
        canvas.drawText(context.getString(R.string.FB_HS_HIGHSCORE), img.getWidth() * 0.53f, img.getHeight() * 0.80f, paint);
        String path = null;
        try {
            path = UtilFileSystem.savePNG(DefaultsManager.getExternalDir() + "fb.png", img);
        } catch (IOException e) {
            img.recycle();
            e.printStackTrace();
            return null;
        }
        img.recycle();
        return path;
    }

}
