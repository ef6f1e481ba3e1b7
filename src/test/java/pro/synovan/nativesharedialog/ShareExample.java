/*
 * A manual run that shares whatever the text and png system properties supply, then prints what
 * the chooser and its target intent carry so the result can be checked by eye.
 */
package pro.synovan.nativesharedialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

// Plays Unity's part (see README); its name keeps it out of the default test run.
@RunWith(RobolectricTestRunner.class)
public class ShareExample
{
    @Test
    public void Run() throws Exception
    {
        // Either property may be unset and read as null; with neither set, ShareText gets null.
        String text = System.getProperty("text");
        String png = System.getProperty("png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidShareDialog dialog = AndroidShareDialog.getInstance();
        dialog.SetActivity(activity);
        // The whole file is read and encoded with the JDK Base64 encoder, giving the string form
        // the share methods take.
        String image = png == null ? null : Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(png)));
        if (image == null)
            dialog.ShareText(text);
        else if (text == null)
            dialog.ShareImage(image);
        else
            dialog.ShareTextWithImage(text, image);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        System.out.printf("chooser title: %s%ntype: %s%ntext: %s%nstream: %s%nbytes readable: %s%n",
            chooser.getCharSequenceExtra(Intent.EXTRA_TITLE), shared.getType(), shared.getStringExtra(Intent.EXTRA_TEXT),
            stream, stream == null ? 0 : activity.getContentResolver().openInputStream(stream).readAllBytes().length);
    }
}
