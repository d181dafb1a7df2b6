/*
 * Start screen that shows a background image decoded at half resolution and sends button taps to
 * the single-player, multiplayer, tutorial or other-game screens. Each route frees the background
 * bitmap, starts the next activity and finishes this one. The single-player, multiplayer and
 * tutorial routes first overwrite the private file tutorialOrNot with 0 or 1, which choose_belief
 * reads to decide whether to show its tutorial layer.
 */
package com.torbemex.yinh.torbemex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.OutputStreamWriter;

public class MainActivity extends AppCompatActivity {
    public Bitmap bitmap1=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageView IV1 = findViewById(R.id.imageView11);
        int res1 = getResources().getIdentifier("newcover", "drawable", getPackageName());
        bitmap1 = decodeSampledBitmapFromResource(getResources(), res1, IV1.getWidth(), IV1.getHeight(), 2);
        IV1.setImageBitmap(bitmap1);
    }
    /**
     * Only samplerate sets the output size, because each side is divided by it. With 2, a
     * 1080x1920 source becomes 540x960 before any density scaling, a quarter of the pixels.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, int samplerate) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

// Decode bitmap with inSampleSize set
        options.inSampleSize = samplerate;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    public void goSingleInit(View view){
        Intent myIntent = new Intent(this,choose_belief.class);
        writeTutorialRecord(0);
        recycleBackground();
        startActivity(myIntent);
        finish();
    }
    public void goMultiInit(View view){
        Intent myIntent = new Intent(this,choose_belief_m.class);
        writeTutorialRecord(0);
        recycleBackground();
        startActivity(myIntent);
        finish();
    }
    public void goTutorial(View view){
        Intent myIntent = new Intent(this,choose_belief.class);
        // 1 turns on tutorial mode in choose_belief. The other routes write 0, so the flag from an
        // earlier tutorial run does not carry over.
        writeTutorialRecord(1);
        recycleBackground();
        startActivity(myIntent);
        finish();
    }
    public void goOtherGame(View view){
        Intent myIntent = new Intent(this,OtherGame.class);
        recycleBackground();
        startActivity(myIntent);
        finish();
    }
    /**
     * The guard means a second call does nothing. Nulling the field keeps anything from drawing
     * the freed bitmap later, and System.gc only asks the runtime to collect.
     */
    public void recycleBackground(){
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        System.gc();
    }
    private void writeTutorialRecord(int mode){
        try {
            // MODE_PRIVATE replaces earlier content, so a successful write leaves just the mode
            // digit and a newline. Failures are only logged, and choose_belief then falls back to
            // its default of 0 if the file cannot be read.
            OutputStreamWriter fos = new OutputStreamWriter(openFileOutput("tutorialOrNot", Context.MODE_PRIVATE));
            fos.write((Integer.toString(mode)));
            fos.write('\n');
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
