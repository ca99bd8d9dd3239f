/*
 * Tests MainActivity's start screen: its five list options and what each opens, the splash title's
 * font and colour animation, the tour's timed slides, and the about screen. Each check builds a
 * new MainActivity and reads the intent it asked to start, or follows that intent into the next
 * screen through AppTest.
 */
package com.beldero.mytrips;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldero.mytrips.android.AboutActivity;
import com.beldero.mytrips.android.MainActivity;
import com.beldero.mytrips.android.R;
import com.beldero.mytrips.android.SavedListActivity;
import com.beldero.mytrips.android.TourActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainMenuTest extends AppTest {

  /**
   * The latest screen built by choose, kept so tests can follow from it or read its strings.
   */
  private MainActivity main;

  private Intent choose(int option) {
    // A fresh screen for every choice, so one click's intent never mixes with an earlier one's.
    main = Robolectric.setupActivity(MainActivity.class);
    ListView options = (ListView) main.findViewById(R.id.list_options_main);
    assertEquals(5, options.getAdapter().getCount());
    options.performItemClick(null, option, 0);
    // peek leaves the intent queued, so follow can still take it afterwards.
    return shadowOf(main).peekNextStartedActivity();
  }

  @Test
  public void startShowsTheOptionsThatOpenTheirScreens() {
    // Option 0 is checked only for its ACTION extra of 4, and option 1 must carry 10; these raw
    // values must match what MainActivity puts in.
    assertEquals(4, choose(0).getIntExtra("ACTION", 0));
    assertEquals(SavedListActivity.class.getName(), choose(1).getComponent().getClassName());
    assertEquals(10, choose(1).getIntExtra("ACTION", 0));
    assertEquals(TourActivity.class.getName(), choose(2).getComponent().getClassName());
    assertEquals(AboutActivity.class.getName(), choose(3).getComponent().getClassName());
  }

  @Test
  public void splashShowsTheNameInItsFontWithCyclingColours() {
    // With the choreographer paused, animation frames run only when the looper is advanced, so the
    // colour changes only inside frames().
    ShadowChoreographer.setPaused(true);
    ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
    main = screen.get();
    TextView splash = (TextView) main.findViewById(R.id.text_splash);
    assertEquals("My Trips", splash.getText().toString());
    // The splash must use the script font from the app's assets.
    assertEquals("fonts/FREESCPT.TTF", shadowOf(splash.getTypeface()).getFontDescription().getFamilyName());
    int colour = splash.getCurrentTextColor();
    frames();
    // A second of frames must change the colour; an unchanged colour means the animation never
    // ran.
    assertNotEquals(colour, splash.getCurrentTextColor());

    // Once the screen is torn down the animation must stop, so another second leaves the colour as
    // it was.
    screen.pause().stop().destroy();
    colour = splash.getCurrentTextColor();
    frames();
    assertEquals(colour, splash.getCurrentTextColor());
  }

  private static void frames() {
    // Five steps of 200 ms advance the main looper by one second in all.
    for (int frame = 0; frame < 5; frame++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
  }

  @Test
  public void tourShowsEachImageOnceThenCloses() {
    choose(2);
    TourActivity tour = follow(main, TourActivity.class);
    ImageSwitcher switcher = (ImageSwitcher) tour.findViewById(R.id.switcher);
    TypedArray images = tour.getResources().obtainTypedArray(R.array.array_tour_images);
    // For each tour image in order: after idle it is in the switcher and the tour is still open,
    // and 4000 ms later the next one is due.
    for (int i = 0; i < images.length(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shown(switcher).contains(images.getResourceId(i, 0)));
      assertFalse(tour.isFinishing());
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
    }
    // After the last image's 4000 ms the tour finishes itself.
    assertTrue(tour.isFinishing());
    // Whatever views the switcher still holds show only the three tour drawables.
    for (int id : shown(switcher)) {
      assertTrue(asList(R.drawable.tour_image_1, R.drawable.tour_image_2, R.drawable.tour_image_3).contains(id));
    }
  }

  /** The image ids that the switcher's views hold. */
  private static List<Integer> shown(ImageSwitcher switcher) {
    List<Integer> ids = new ArrayList<Integer>();
    for (int i = 0; i < switcher.getChildCount(); i++) {
      ImageView view = (ImageView) switcher.getChildAt(i);
      // A switcher view not yet given an image has no drawable and is skipped.
      if (view.getDrawable() != null) {
        ids.add(shadowOf(view.getDrawable()).getCreatedFromResId());
      }
    }
    return ids;
  }

  @Test
  public void aboutShowsTheAppAndClosesFromHome() {
    choose(3);
    AboutActivity about = follow(main, AboutActivity.class);
    // innerText gathers the text of every view under the content, so each string only has to
    // appear somewhere in it.
    String shown = shadowOf(about.findViewById(android.R.id.content)).innerText();
    for (int text : new int[] { R.string.app_name, R.string.about_version, R.string.about_text }) {
      assertTrue(shown.contains(about.getString(text)));
    }
    menu(about, android.R.id.home);
    assertTrue(about.isFinishing());
  }

  @Test
  public void shareWithFriendsOffersTheShareText() {
    Intent chooser = choose(4);
    // Option 4 starts a chooser rather than a screen; the wrapped intent sends the share text as
    // plain text.
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(asList(Intent.ACTION_SEND, "text/plain"), asList(send.getAction(), send.getType()));
    assertEquals(main.getString(R.string.share_with_friends_text), send.getStringExtra(Intent.EXTRA_TEXT));
  }
}
