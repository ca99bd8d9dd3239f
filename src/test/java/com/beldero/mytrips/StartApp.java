/*
 * Runs as a single Robolectric test with native graphics, so views are really measured and drawn.
 * The launcher is looked up through the package manager rather than named, so it follows the
 * manifest.
 */
package com.beldero.mytrips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, kept out of the test run: starts the manifest's launcher activity as
 * Android does, through its lifecycle to visible, prints the texts on its first screen and writes
 * the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Gives null when the manifest declares no launcher activity, which makes the next line throw.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() takes the activity through create, start, resume and visible, so the decor view is
    // laid out and has the size the bitmap needs.
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    View screen = activity.getWindow().getDecorView();
    System.out.println("Started " + launcher.getSimpleName() + ":");
    printTexts(screen);
    // createBitmap throws when the width or height is zero, so a view that was never laid out
    // fails here.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    File png = new File("target/start-screen.png").getAbsoluteFile();
    FileOutputStream out = new FileOutputStream(png);
    // PNG is lossless, so the quality 100 is ignored.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    System.out.println("Screen: " + png);
  }

  /**
   * Walks the tree depth-first and prints only TextViews (Buttons and EditTexts among them) whose
   * whole ancestry is visible; it never descends into a TextView.
   */
  private static void printTexts(View view) {
    if (view instanceof TextView && view.isShown()) {
      System.out.println("  " + ((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
