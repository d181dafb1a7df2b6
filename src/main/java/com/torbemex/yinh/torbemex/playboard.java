package com.torbemex.yinh.torbemex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * The board that both setups open. It reads "religionChoice" and plays Reversi on 8 by 8 cells,
 * the player (black) against the AI (white), or player one (black) against player two (white).
 */
public class playboard extends AppCompatActivity {
    public int gameMode = 0;// 0=one player against the AI; 1=two players
    public int beliefBlack = 1;
    public int beliefWhite = 1;
    public int AI_difficulty = 1;//1 = easiest
    public int[][] board = new int[8][8];// 0=empty; 1=black; 2=white
    public int turn = 1;// the side to move; 0 once the game has ended
    public String[] beliefNames = {"christianity", "islam", "taoism", "buddhism", "shinto"};
    public ImageView[][] cells = new ImageView[8][8];
    public Bitmap[] bitmaps = new Bitmap[2];// 0=black's piece, 1=white's piece
    public Random rd = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playboard);
        readChoice();
        bitmaps[0] = loadPiece(beliefNames[beliefBlack - 1] + "black");
        bitmaps[1] = loadPiece(beliefNames[beliefWhite - 1] + "white");
        GridLayout GL = findViewById(R.id.boardLayout);
        int size = getResources().getDisplayMetrics().widthPixels / 8 - 2;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                final int row = r, col = c;
                ImageView IV = new ImageView(this);
                IV.setBackgroundColor(0xffd2b48c);
                IV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tapCell(row, col);
                    }
                });
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(1, 1, 1, 1);
                GL.addView(IV, params);
                cells[r][c] = IV;
            }
        }
        board[3][3] = 2;
        board[4][4] = 2;
        board[3][4] = 1;
        board[4][3] = 1;
        showBoard("");
    }

    /**
     * Reads the four lines that choose_belief or choose_belief_m wrote. If the file cannot be
     * read, the defaults above stay.
     */
    public void readChoice() {
        BufferedReader inputReader;
        try {
            inputReader = new BufferedReader(new InputStreamReader(openFileInput("religionChoice")));
            gameMode = Integer.parseInt(inputReader.readLine());
            beliefBlack = Integer.parseInt(inputReader.readLine());
            beliefWhite = Integer.parseInt(inputReader.readLine());
            AI_difficulty = Integer.parseInt(inputReader.readLine());
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap loadPiece(String s) {
        int res = getResources().getIdentifier(s, "drawable", getPackageName());
        return MainActivity.decodeSampledBitmapFromResource(getResources(), res, 0, 0, 1);
    }

    /**
     * Counts the pieces of the other side that a move of side at (r, c) outflanks, and turns them
     * and places the piece when play is true. 0 means the move is not legal.
     */
    public int tryMove(int side, int r, int c, boolean play) {
        if (board[r][c] != 0)
            return 0;
        int total = 0;
        for (int dr = -1; dr <= 1; dr++) {
            for (int dc = -1; dc <= 1; dc++) {
                int n = 0, i = r + dr, j = c + dc;
                while (i >= 0 && i < 8 && j >= 0 && j < 8 && board[i][j] == 3 - side) {
                    i += dr;
                    j += dc;
                    n++;
                }
                if (n > 0 && i >= 0 && i < 8 && j >= 0 && j < 8 && board[i][j] == side) {
                    total += n;
                    for (int k = 1; play && k <= n; k++)
                        board[r + k * dr][c + k * dc] = side;
                }
            }
        }
        if (play && total > 0)
            board[r][c] = side;
        return total;
    }

    public boolean hasMove(int side) {
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                if (tryMove(side, r, c, false) > 0)
                    return true;
        return false;
    }

    public int count(int side) {
        int n = 0;
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                if (board[r][c] == side)
                    n++;
        return n;
    }

    /**
     * A tap plays for the side to move when that side is a person and the move is legal; any
     * other tap only says so on the status line.
     */
    public void tapCell(int r, int c) {
        if (turn == 0 || tryMove(turn, r, c, true) == 0) {
            showBoard(turn == 0 ? "The game is over. " : "Not a legal move. ");
            return;
        }
        nextTurn();
    }

    /**
     * Hands the move to the other side. A side with no move passes, the game ends when neither
     * side can move, and in a one-player game the AI answers at once, again while the player
     * has to pass.
     */
    public void nextTurn() {
        String note = "";
        while (true) {
            if (hasMove(3 - turn))
                turn = 3 - turn;
            else if (hasMove(turn))
                note = sideName(3 - turn) + " must pass. ";
            else {
                endGame();
                return;
            }
            if (gameMode == 1 || turn == 1)
                break;
            aiMove();
        }
        showBoard(note);
    }

    /**
     * Easy plays a random legal move, Medium the one that turns the most pieces (the first in
     * row order on a tie), and Hard a legal corner when there is one, else as Medium.
     */
    public void aiMove() {
        ArrayList<Integer> moves = new ArrayList<Integer>();
        int best = -1, bestCount = 0;
        for (int m = 0; m < 64; m++) {
            int n = tryMove(2, m / 8, m % 8, false);
            if (n > 0)
                moves.add(m);
            if (n > bestCount) {
                bestCount = n;
                best = m;
            }
        }
        if (AI_difficulty == 1)
            best = moves.get(rd.nextInt(moves.size()));
        else if (AI_difficulty == 3)
            for (int m : moves)
                if ((m / 8 == 0 || m / 8 == 7) && (m % 8 == 0 || m % 8 == 7)) {
                    best = m;
                    break;
                }
        tryMove(2, best / 8, best % 8, true);
    }

    public String sideName(int side) {
        if (gameMode == 0)
            return side == 1 ? "You" : "The AI";
        return side == 1 ? "Player one" : "Player two";
    }

    public void showBoard(String note) {
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                cells[r][c].setImageBitmap(board[r][c] == 0 ? null : bitmaps[board[r][c] - 1]);
        TextView TV = findViewById(R.id.statusText);
        String counts = "Black " + count(1) + " : White " + count(2);
        TV.setText(note + (turn == 0 ? "" : sideName(turn) + " to move. ") + counts);
    }

    public void endGame() {
        turn = 0;
        int winner = count(1) > count(2) ? 1 : count(2) > count(1) ? 2 : 0;
        String result = winner == 0 ? "A draw." : sideName(winner) + (gameMode == 0 && winner == 1 ? " win." : " wins.");
        showBoard("Game over. " + result + " ");
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Game over");
        alertDialog.setMessage(result);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed(){
        int count = getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
            recycleBackground();
            Intent myIntent = new Intent(getApplicationContext(),MainActivity.class);
            startActivityForResult(myIntent,0);
            finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    public void recycleBackground(){
        for(int i=0;i<2;i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
        System.gc();
    }
}
