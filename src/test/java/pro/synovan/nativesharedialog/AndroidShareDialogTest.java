/*
 * Robolectric tests that point the shared AndroidShareDialog at a fresh activity, make one share
 * call, and check the chooser intent it starts. SharedIntent unwraps the target intent, and
 * AssertSharesImage reads the shared stream back and compares it with the decoded input.
 */
package pro.synovan.nativesharedialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AndroidShareDialogTest
{
    /**
     * Base64 input given to the share methods; AssertSharesImage decodes it with Base64.DEFAULT to
     * get the bytes the stream must match.
     */
    private static final String PNG = "iVBORw0KGgo=";

    private Activity activity;

    @Before
    public void SetUp()
    {
        // FileProvider caches the last test's files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is a singleton kept across tests, so it must be bound to each new activity
        // before a share call.
        AndroidShareDialog.getInstance().SetActivity(activity);
    }

    private Intent SharedIntent()
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void AssertSharesImage(Intent shared) throws Exception
    {
        assertEquals("image/*", shared.getType());
        // Exact equality means read permission is the only flag set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, shared.getFlags());
        // Opening the URI shows the provider resolves it to readable content, not just that a URI
        // was attached.
        try (InputStream stream = activity.getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM)))
        {
            assertArrayEquals(Base64.decode(PNG, Base64.DEFAULT), stream.readAllBytes());
        }
    }

    @Test
    public void ShareText()
    {
        AndroidShareDialog.getInstance().ShareText("hi");
        Intent shared = SharedIntent();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals("hi", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ShareImage() throws Exception
    {
        AndroidShareDialog.getInstance().ShareImage(PNG);
        AssertSharesImage(SharedIntent());
    }

    @Test
    public void ShareTextWithImage() throws Exception
    {
        AndroidShareDialog.getInstance().ShareTextWithImage("hi", PNG);
        Intent shared = SharedIntent();
        assertEquals("hi", shared.getStringExtra(Intent.EXTRA_TEXT));
        AssertSharesImage(shared);
    }
}
