package com.zalnerex.namgramamnamdesam;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnerex.namgramamnamdesam.Model.FeedModel;
import com.zalnerex.namgramamnamdesam.Model.GetFeedResponseModel;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

/** The posts screen of HomeActivity, opened as a logged-in member, and the feed on the service. */
abstract class FeedTestBase extends AppTestBase {

    HomeActivity home;

    HomeActivity openHome(String mobile, String password) {
        logIn(mobile, password);
        return home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** A text post made on the service as the member with that id. */
    static void post(String userId, String text, String categoryId) {
        assertEquals(true, call("uploadfile", "", text, userId, "text", categoryId));
    }

    /** The feed as the admin sees it on the service, newest first. */
    static FeedModel[] feed() {
        return ((GetFeedResponseModel) call("GetPost", "1")).data;
    }

    RecyclerView list() {
        return home.findViewById(R.id.hnrecyAdap);
    }

    /** Waits until the posts list shows count rows and gives the row at index. */
    View row(int count, int index) {
        waitFor(() -> list().getChildCount() == count);
        return list().getChildAt(index);
    }

    /** Writes a small real JPEG, as a camera or the gallery would have it; gives its path. */
    static String jpeg(File file) throws IOException {
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }
}
