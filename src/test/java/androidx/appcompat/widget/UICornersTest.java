/*
 * Checks that the rounded-corner views read corner radii from layout attributes, converting dp by
 * screen density and taking px as given, that setCorners keeps its own copy of the values passed
 * in, and that the image button built from attributes keeps the platform button behaviour.
 */
package androidx.appcompat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import androidx.appcompat.widget.core.CornersF;
import androidx.appcompat.widget.layout.UIFrameLayout;
import androidx.appcompat.widget.view.UIImageButton;
import androidx.appcompat.widget.view.UIImageView;
import androidx.appcompat.widget.view.UITextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UICornersTest {

    /**
     * Three corners set in two units; bottomLeft is left out to check that it defaults to 0.
     */
    private static AttributeSet corners() {
        return Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.topLeftRadius, "4dp")
                .addAttribute(android.R.attr.topRightRadius, "6px")
                .addAttribute(android.R.attr.bottomRightRadius, "8dp")
                .build();
    }

    /**
     * dp values scale with density and px values do not: at density 2, 4dp, 6px and 8dp become 8,
     * 6 and 16.
     */
    private static void assertCorners(float density, CornersF c) {
        assertEquals(4 * density, c.topLeft, 0.01f);
        assertEquals(6, c.topRight, 0.01f);
        assertEquals(8 * density, c.bottomRight, 0.01f);
        assertEquals(0, c.bottomLeft, 0.01f);
    }

    @Test
    public void cornerRadiiFromAttributesReachEachView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        float density = activity.getResources().getDisplayMetrics().density;
        // The same attributes go through three view classes, each expected to give the same
        // corners.
        assertCorners(density, new UIFrameLayout(activity, corners()).getCorner());
        assertCorners(density, new UITextView(activity, corners()).getCorner());
        assertCorners(density, new UIImageView(activity, corners()).getCorner());
    }

    @Test
    public void setCornersCopiesIntoTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIImageView view = new UIImageView(activity);
        CornersF given = new CornersF();
        given.bottomLeft = 12;
        view.setCorners(given);
        // Changing the caller's object after the call must not reach the view, which still reports
        // 12.
        given.bottomLeft = 1;
        assertEquals(12, view.getCorner().bottomLeft, 0.01f);
    }

    @Test
    public void buttonFromLayoutKeepsThePlatformButtonStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIImageButton button = new UIImageButton(activity, corners());
        // Clickable and a background are what the platform button style supplies; the corner
        // attributes must not take them away.
        assertTrue(button.isClickable());
        assertNotNull(button.getBackground());
    }
}
