/*
 * Drives playboard through cell clicks and direct calls, then checks its board array, turn, piece
 * counts, status line and final alert. The first two games start from the setup screens, so the
 * saved choices reach the board. The other tests build playboard alone, replace its board with
 * lay, and set gameMode or AI_difficulty on the instance. These changes take effect because
 * readChoice has already run in onCreate.
 */
package com.torbemex.yinh.torbemex;

import static com.torbemex.yinh.torbemex.ScreensTest.lastAlert;
import static com.torbemex.yinh.torbemex.ScreensTest.shows;
import static com.torbemex.yinh.torbemex.ScreensTest.tap;
import static com.torbemex.yinh.torbemex.ScreensTest.tapAndOpen;
import static com.torbemex.yinh.torbemex.ScreensTest.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** The board, its games and its rules. */
@RunWith(RobolectricTestRunner.class)
public class PlayboardTest {
    /** Clears the board and lays out rows from the top, '.' empty, 'B' black and 'W' white. */
    static void lay(playboard a, String... rows) {
        // A new array drops the four opening pieces, and cells not given stay 0, so "..B.B" makes
        // row [0,0,1,0,1,0,0,0].
        a.board = new int[8][8];
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < rows[r].length(); c++)
                a.board[r][c] = ".BW".indexOf(rows[r].charAt(c));
    }

    static String status(playboard a) {
        return ((TextView) a.findViewById(R.id.statusText)).getText().toString();
    }

    @Test
    public void onePlayerGameFromSetupIsAnsweredByTheAI() {
        choose_belief setup = tapAndOpen(title(), "One Player", choose_belief.class);
        tap(setup, R.id.imageView2);
        playboard a = tapAndOpen(setup, "Start", playboard.class);
        assertTrue(shows(a, a.cells[3][4], "islamblack"));
        assertTrue(shows(a, a.cells[3][3], setup.beliefNames[setup.selectedBeliefAI - 1] + "white"));
        assertTrue(a.cells[3][3].performClick());
        a.cells[2][3].performClick();
        // Black's (2,3) turns (3,3) for 4 to 1, and every white reply in this opening turns one
        // piece, so the counts end at 3 and 3 at any AI level; the earlier click on occupied (3,3)
        // changed nothing.
        assertEquals(1, a.turn);
        assertEquals(3, a.count(1));
        assertEquals(3, a.count(2));
        assertTrue(status(a), status(a).startsWith("You to move."));
    }

    @Test
    public void twoPlayersMoveInTurn() {
        choose_belief_m setup = tapAndOpen(title(), "Two Players", choose_belief_m.class);
        tap(setup, R.id.imageView2);
        tap(setup, "Confirm player one");
        tap(setup, R.id.imageView29);
        tap(setup, "Confirm player two");
        playboard a = tapAndOpen(setup, "Start", playboard.class);
        a.cells[2][3].performClick();
        assertEquals(2, a.turn);
        assertTrue(status(a), status(a).startsWith("Player two to move. Black 4 : White 1"));
        // White at (2,2) turns (3,3) back, outflanking it against (4,4).
        a.cells[2][2].performClick();
        assertEquals(1, a.turn);
        assertEquals(2, a.board[3][3]);
        assertTrue(shows(a, a.cells[2][3], "islamblack"));
        assertTrue(shows(a, a.cells[2][2], "shintowhite"));
    }

    @Test
    public void moveTurnsEveryOutflankedLineAndNothingElse() {
        playboard a = Robolectric.buildActivity(playboard.class).setup().get();
        // Black at (2,2) turns (2,3), (3,2) and (3,3); the lines through (2,1) and (3,1) end on
        // empty cells, so those white pieces stay.
        lay(a, "", "", ".W.WB", ".WWW", "..B.B");
        assertEquals(3, a.tryMove(1, 2, 2, true));
        assertArrayEquals(new int[]{0, 2, 1, 1, 1, 0, 0, 0}, a.board[2]);
        assertArrayEquals(new int[]{0, 2, 1, 1, 0, 0, 0, 0}, a.board[3]);
        assertArrayEquals(new int[]{0, 0, 1, 0, 1, 0, 0, 0}, a.board[4]);
    }

    @Test
    public void illegalTapChangesNothingButTheStatus() {
        playboard a = Robolectric.buildActivity(playboard.class).setup().get();
        String before = Arrays.deepToString(a.board);
        // Each tap is refused for a different reason: (0,0) touches no white piece, (3,3) is
        // occupied, and the diagonal from (2,2) runs through two white pieces into empty (5,5).
        a.cells[0][0].performClick();
        a.cells[3][3].performClick();
        a.cells[2][2].performClick();
        assertEquals(before, Arrays.deepToString(a.board));
        assertEquals(1, a.turn);
        assertTrue(status(a), status(a).startsWith("Not a legal move. You to move."));
    }

    @Test
    public void aSideWithNoMovePassesAndTheGameEndsWithItsResult() {
        playboard a = Robolectric.buildActivity(playboard.class).setup().get();
        a.gameMode = 1;
        lay(a, ".WB", "", "", "", "", "", "", "BW.");
        // Black's (0,0) turns (0,1), which leaves white's only piece (7,1) with no move, so white
        // passes; black's (7,2) then makes 6 to 0, and neither side can move.
        a.cells[0][0].performClick();
        assertEquals(1, a.turn);
        assertTrue(status(a), status(a).startsWith("Player two must pass. Player one to move."));
        a.cells[7][2].performClick();
        assertEquals(0, a.turn);
        assertEquals("Player one wins.", lastAlert());

        playboard b = Robolectric.buildActivity(playboard.class).setup().get();
        b.AI_difficulty = 2;
        lay(b, ".WB", "", "", "", "", "WB.", "", "WB.");
        // The medium AI answers with (5,2), the first of two one-piece moves; black then has no
        // move, so the AI also plays (7,2), ending 3 to 6.
        b.cells[0][0].performClick();
        assertArrayEquals(new int[]{2, 2, 2, 0, 0, 0, 0, 0}, b.board[5]);
        assertArrayEquals(new int[]{2, 2, 2, 0, 0, 0, 0, 0}, b.board[7]);
        assertEquals(0, b.turn);
        assertEquals("The AI wins.", lastAlert());
        assertTrue(status(b), status(b).startsWith("Game over. The AI wins. Black 3 : White 6"));
    }

    @Test
    public void eachDifficultyPicksItsMove() {
        playboard a = Robolectric.buildActivity(playboard.class).setup().get();
        // White's legal moves here are (0,0), which turns one piece, and (4,3) and (6,3), which
        // turn two each.
        String[] position = {".BW", "", "", "", "WBB", "", "WBB"};
        a.AI_difficulty = 2;
        lay(a, position);
        a.aiMove();
        // Only a strictly larger count replaces the best, so medium keeps (4,3) over (6,3); (0,2),
        // row 4's four pieces and (6,0) make 6.
        assertEquals(2, a.board[4][3]);
        assertEquals(6, a.count(2));
        a.AI_difficulty = 3;
        lay(a, position);
        a.aiMove();
        assertEquals(2, a.board[0][0]);
        assertEquals(5, a.count(2));
        a.AI_difficulty = 1;
        HashSet<String> picks = new HashSet<String>();
        for (int i = 0; i < 30; i++) {
            lay(a, position);
            a.aiMove();
            // The empty string makes the ints join as text. Thirty uniform picks miss one of the
            // three moves with odds near 1 in 64,000.
            picks.add(a.board[0][0] + "" + a.board[4][3] + a.board[6][3]);
        }
        assertEquals(new HashSet<String>(Arrays.asList("200", "020", "002")), picks);
    }
}
