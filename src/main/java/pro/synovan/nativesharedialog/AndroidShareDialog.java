/*
 * Shares text, a PNG image, or both through the Android system chooser, using the Activity stored
 * by SetActivity, so that call must come first. The image methods decode the Base64 PNG into a
 * file under the app's files directory, turn it into a FileProvider content URI, and grant the
 * receiving app read access to it.
 */
package pro.synovan.nativesharedialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

public class AndroidShareDialog
{
    private static AndroidShareDialog instance;
    /**
     * Creates the single instance on first call and returns that same one afterwards.
     */
    public static AndroidShareDialog getInstance() {
        if (instance == null) {
            instance = new AndroidShareDialog();
        }
        return instance;
    }

    private Activity activity;

    public void SetActivity(Activity activity) {
        this.activity = activity;
    }

    public void ShareText(String text)
    {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        sharingIntent.setType("text/plain");

        activity.startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }

    public void ShareImage(String pngBase64String)
    {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

        File imagePath = CreateFileFromBase64Image(pngBase64String);
        // The authority is the package name plus ".fileprovider", so a provider with that
        // authority must be declared, and its paths must cover shared_images, or getUriForFile
        // throws.
        Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imagePath);

        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
        // Without this grant the chosen app cannot open the content URI.
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.setType("image/*");

        activity.startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }

    public void ShareTextWithImage(String text, String pngBase64String) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

        File imagePath = CreateFileFromBase64Image(pngBase64String);
        Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imagePath);

        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The image MIME type is used even though EXTRA_TEXT is also attached; the receiving app
        // decides whether to use the text.
        sharingIntent.setType("image/*");

        activity.startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }

    private File CreateFileFromBase64Image(String pngBase64String)
    {
        File imagePath = null;
        // Uses whole seconds, e.g. 5999 ms gives "5", so two images written within the same second
        // get the same name and the later one overwrites the earlier.
        String uniqueId = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        try
        {
            File imagesDir = new File(activity.getFilesDir(), "shared_images");
            if (!imagesDir.exists())
                imagesDir.mkdirs();

            byte[] imageByte = Base64.decode(pngBase64String, Base64.DEFAULT);
            // The File(parent, child) constructor keeps the leading slash inside imagesDir rather
            // than treating it as a root path.
            imagePath = new File(imagesDir, "/image_" + uniqueId + ".png");
            try (FileOutputStream stream = new FileOutputStream(imagePath))
            {
                stream.write(imageByte);
                stream.flush();
            }
        }
        catch (Exception e)
        {
            // Invalid Base64 or a failed write reaches the caller.
            throw new RuntimeException(e);
        }
        return imagePath;
    }
}
