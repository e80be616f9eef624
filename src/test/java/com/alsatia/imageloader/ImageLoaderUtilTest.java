/*
 * Checks that the shared image loader fetches a PNG from a local MockWebServer and shows it in an
 * ImageView. The test encodes a blank 8x6 image with ImageIO and queues it as the server's only
 * response. It places the view at 80x60 inside a Robolectric activity, then polls until the view
 * has a drawable. The server is shut down in finally, even when the wait fails.
 */
package com.alsatia.imageloader;

import static com.alsatia.TestSupport.await;
import static com.alsatia.TestSupport.localServer;
import static com.alsatia.TestSupport.url;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderUtilTest {

    @Test
    public void loadImageViewShowsTheServedImage() throws Exception {
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        MockWebServer server = localServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png.toByteArray())));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The view gets a fixed 80x60 size inside the activity's content, so it has a non-zero
        // size once laid out.
        root.addView(imageView, new ViewGroup.LayoutParams(80, 60));
        activity.setContentView(root);

        try {
            ImageLoaderUtil.getImageLoader().loadImageView(activity, url(server, "/face.png"), imageView);
            await(() -> imageView.getDrawable() != null);
        } finally {
            server.shutdown();
        }

        // getRequestCount is still readable after shutdown; a count of one means the image came
        // from a single fetch.
        assertEquals(1, server.getRequestCount());
    }
}
