/*
 * Runs the app inside Robolectric, apart from the test suite: start builds the chosen activity,
 * idles the main looper, and then follows each explicitly targeted activity it starts, for at most
 * five activities in a row. The last activity reached has its window decor measured and laid out
 * at 480x800. Its visible texts are printed through printTexts, and its drawing is saved as a PNG.
 * printTexts walks the view tree depth first and stops at any view that is not VISIBLE, so hidden
 * subtrees print nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here (not part of the tests): the activity named by
 * -Dactivity (default: the launcher), then each activity it starts; prints the visible texts and
 * draws the last screen into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A name without a dot is a simple class name in the app package, so "SplashActivity"
        // becomes cz.sellevik.SmartVolumeControlPlus.SplashActivity; a dotted name is taken whole.
        String name = System.getProperty("activity", "SplashActivity");
        Intent intent = new Intent().setClassName("cz.sellevik.SmartVolumeControlPlus",
                name.contains(".") ? name : "cz.sellevik.SmartVolumeControlPlus." + name);
        Activity activity = null;
        // The cap of five stops activities that start each other in a cycle; a null next intent
        // ends the chain earlier.
        for (int i = 0; i < 5 && intent != null; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(c, intent).setup().get();
            System.out.println("== " + c.getName());
            // Advances the looper clock five seconds, so work posted with a delay of up to that
            // runs before the next started activity is read.
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no class to build, so it is only printed and the chain ends
            // at the current activity.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("starts " + intent);
                intent = null;
            }
        }
        View decor = activity.getWindow().getDecorView();
        // Exact specs at the bitmap's size make the drawing fill the whole 480x800 picture.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist, the constructor
        // throws.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: target/screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
