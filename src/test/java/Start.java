import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (see README): mvn -B test -Dtest=Start [-Dprogram=vault]. Starts the stand-in
 * service, points the engine at it, launches a launcher activity of the app as Android would (the
 * notebook by default, the vault with -Dprogram=vault), follows the activities it starts and prints
 * the screen it ends on, with a picture of it in target/start-<program>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        String program = System.getProperty("program", "notebook");
        // Any value other than "vault" launches the splash, but the picture is still named after
        // that value.
        String launcher = program.equals("vault") ? ".ActivityMainCipher" : ".ActivitySplash";
        StandInServer server = new StandInServer().pointEngine();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is matched by class name suffix; if several matched, the last one would
        // win.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.name.endsWith(launcher)) {
                // Android starts a launcher activity in a new task, so the flag is added here too.
                intent.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        Activity activity = null;
        // Each activity started by the previous one is built in turn, so the screen printed is the
        // last one built.
        while (intent != null && intent.getComponent() != null) {
            System.out.println("start: " + intent.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // 50 rounds of idling and 20 ms sleeps give about a second for work posted from other
            // threads to reach the main looper.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // This returns null once the activity has started nothing more, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(decor);
        // With the xhdpi qualifier one dp is 2 px, so the 360dp-wide screen gives a bitmap 720 px
        // wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + program + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + png.getPath());
        server.stop();
    }

    /** The texts shown on screen, in layout order; an empty field shows its hint in brackets. */
    private static void printTexts(View v) {
        // isShown is false if the view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!v.isShown()) {
            return;
        }
        // EditText is a TextView, so input fields print their text or hint too.
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv.length() > 0) {
                System.out.println("  " + tv.getText());
            } else if (tv.getHint() != null) {
                System.out.println("  [" + tv.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
