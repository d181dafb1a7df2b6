/*
 * Walks the app's screens as a user would. title() starts the title from the launcher intent.
 * tapAndOpen taps a labelled view, checks which activity the tap started and that the old one is
 * finishing, then builds the next screen from that same intent. Checks look at what a screen
 * shows: the centre pixel of an image, files the setups write to app storage, and the message of
 * the latest alert dialog. PlayboardTest reuses these static helpers.
 */
package com.torbemex.yinh.torbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/** The title, both setups, the tutorial and other games, opened as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity from the manifest's launcher entry, as Android does. */
    static MainActivity title() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Taps the view that shows text, and opens the screen that the tap starts. */
    static <T extends Activity> T tapAndOpen(Activity a, String text, Class<T> next) {
        tap(a, text);
        // If the tap started nothing, this is null and the next line fails.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Building from the started intent hands its extras and flags to the next screen, while
        // files written before the tap stay in app storage.
        return Robolectric.buildActivity(next, started).setup().get();
    }

    static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // A view matches when its text contains the words, ignoring case, so the single-match
        // check stops a label that also occurs elsewhere from being tapped by mistake.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(found.get(0).performClick());
    }

    static void tap(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** True when the view shows the named drawable: both have the same colour in the middle. */
    static boolean shows(Activity a, int id, String drawable) {
        return shows(a, (ImageView) a.findViewById(id), drawable);
    }

    static Bitmap shown(Activity a, int id) {
        // Returns the bitmap object itself, so a test can keep it and later check isRecycled.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    static boolean shows(Activity a, ImageView IV, String drawable) {
        // Each centre is taken from that bitmap's own size, so a shown bitmap sized unlike the
        // freshly decoded one can still match; drawables sharing a centre colour are not told
        // apart.
        Bitmap shown = ((BitmapDrawable) IV.getDrawable()).getBitmap();
        Bitmap art = BitmapFactory.decodeResource(a.getResources(),
                a.getResources().getIdentifier(drawable, "drawable", a.getPackageName()));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    static String read(String file) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(app().openFileInput(file)));
        StringBuilder s = new StringBuilder();
        // Each line gets '\n' back, so a one-line file holding 0 reads as "0\n" whether or not the
        // file ended with a newline.
        for (String line; (line = in.readLine()) != null; )
            s.append(line).append('\n');
        in.close();
        return s.toString();
    }

    static String lastAlert() {
        // Takes the latest alert from any activity, so it must be read right after the step that
        // should raise it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void titleShowsCoverAndEachButtonOpensItsScreen() throws Exception {
        MainActivity a = title();
        assertTrue(shows(a, R.id.imageView11, "newcover"));
        // Tapping finishes the title, so each later button starts from a new title();
        // tutorialOrNot is rewritten every time, with 1 only for Tutorial.
        tapAndOpen(a, "One Player", choose_belief.class);
        assertEquals("0\n", read("tutorialOrNot"));
        tapAndOpen(title(), "Tutorial", choose_belief.class);
        assertEquals("1\n", read("tutorialOrNot"));
        tapAndOpen(title(), "Two Players", choose_belief_m.class);
        assertEquals("0\n", read("tutorialOrNot"));
        tapAndOpen(title(), "Other Games", OtherGame.class);
    }

    @Test
    public void onePlayerSetupShowsPicksAndSavesThem() throws Exception {
        choose_belief a = tapAndOpen(title(), "One Player", choose_belief.class);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tutorialLayer).getVisibility());
        assertTrue(shows(a, R.id.imageView5, "shintosymbolmin"));
        assertTrue(shows(a, R.id.imageView14, "lockimagemin"));
        // These are kept before the tap, so the test can see the setup recycle the old preview on
        // a new pick and the lock image on Start.
        Bitmap preview = shown(a, R.id.imageView6), lock = shown(a, R.id.imageView14);
        tap(a, R.id.imageView3);
        assertTrue(preview.isRecycled());
        assertTrue(shows(a, R.id.imageView6, "taoismsymbolmin"));
        assertTrue(shows(a, R.id.imageView7, "taoismblack"));
        assertTrue(shows(a, R.id.imageView8, "taoismwhite"));
        tap(a, R.id.textView16);
        TextView label = a.findViewById(R.id.textView13);
        assertEquals("Hard", label.getText().toString());
        assertEquals(0xffffbda1, ((ColorDrawable) label.getBackground()).getColor());
        // The four lines come in the order readChoice parses them: mode 0, black 3
        // (beliefNames[2], taoism), the AI's belief, and difficulty 3 after Hard.
        assertEquals("0\n3\n" + a.selectedBeliefAI + "\n3\n", read("religionChoice"));
        tapAndOpen(a, "Start", playboard.class);
        assertTrue(lock.isRecycled());
    }

    @Test
    public void tutorialWalksThroughItsPhases() {
        choose_belief a = tapAndOpen(title(), "Tutorial", choose_belief.class);
        View layer4 = a.findViewById(R.id.TutorialLayout4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tutorialLayer).getVisibility());
        assertEquals(0x80874949, ((ColorDrawable) layer4.getBackground()).getColor());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.textView39).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.textView38).getVisibility());
        tap(a, R.id.textView40);
        // >>> 24 keeps only the alpha byte, and 0 means this layer is fully transparent once
        // TutorialLayout2 takes the half-alpha colour.
        assertEquals(0, ((ColorDrawable) layer4.getBackground()).getColor() >>> 24);
        assertEquals(0x80874949, ((ColorDrawable) a.findViewById(R.id.TutorialLayout2).getBackground()).getColor());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.textView40).getVisibility());
        tap(a, R.id.textView39);
        assertEquals(0x80874949, ((ColorDrawable) layer4.getBackground()).getColor());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.textView39).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView38).getVisibility());
    }

    @Test
    public void twoPlayersPickConfirmAndStart() throws Exception {
        choose_belief_m a = tapAndOpen(title(), "Two Players", choose_belief_m.class);
        // Start is refused until both players have picked and confirmed; the same alert returns
        // while player two has picked but not confirmed.
        tap(a, "Start");
        assertTrue(lastAlert().startsWith("Both Players Should Select"));
        tap(a, R.id.imageView2);
        assertTrue(shows(a, R.id.imageView7, "islamblack"));
        tap(a, "Confirm player one");
        assertTrue(shows(a, R.id.imageView6, "lockimagemin"));
        tap(a, R.id.imageView4);
        assertTrue(lastAlert().startsWith("Cannot Re-select"));
        tap(a, R.id.imageView29);
        assertTrue(shows(a, R.id.imageView14, "shintosymbolmin"));
        assertTrue(shows(a, R.id.imageView16, "shintowhite"));
        tap(a, "Start");
        assertTrue(lastAlert().startsWith("Both Players Should Select"));
        tap(a, "Confirm player two");
        tapAndOpen(a, "Start", playboard.class);
        // Beliefs index beliefNames from 1, so black 2 and white 5 give islam and shinto, as the
        // earlier checks showed; difficulty 1 is written though no AI plays.
        assertEquals("1\n2\n5\n1\n", read("religionChoice"));
    }

    @Test
    public void otherGamesShowsIcons() {
        OtherGame a = tapAndOpen(title(), "Other Games", OtherGame.class);
        assertTrue(shows(a, R.id.imageView27, "torbemex2icon"));
        assertTrue(shows(a, R.id.imageView28, "darwinicon"));
    }

    @Test
    public void backOnEveryScreenReturnsToTitle() {
        for (Class<? extends Activity> screen : new Class[]{choose_belief.class, choose_belief_m.class, OtherGame.class, playboard.class}) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.onBackPressed();
            // Each screen is built with no intent and no setup, and still must start MainActivity
            // on back and then finish.
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}
