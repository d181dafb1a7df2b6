/*
 * Belief-selection screen for a single game: the player taps one of five symbols and picks a
 * difficulty, and an AI belief is drawn at random. Each change rewrites the private file
 * religionChoice. onCreate squares the symbol row once layout is measured and decodes the symbol
 * images. It then reads tutorialOrNot, written by the start screen, to show or hide a three-step
 * tutorial overlay, and writes the default choice. Decoded bitmaps live in the bitmaps array and
 * are freed when the player moves on to playboard.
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Random;

public class choose_belief extends AppCompatActivity {
    public int tutorialMode =0;// 0=no tutorial; 1=tutorial
    /**
     * Side length in pixels for the five symbol views. It is 75 until the first layout pass
     * replaces it with imageView1's measured height.
     */
    public int IVWidth = 75;
    public int selectedBelief=1;//the human's god choice
    public int selectedBeliefAI=1;//the AI's god choice
    public int AI_difficulty=1;//1 = easiest
    /**
     * Indexed by belief number minus one, and joined with suffixes to form drawable names, so its
     * order must match selectBelief1 to selectBelief5.
     */
    public String[] beliefNames;
    /**
     * Ten slots: loadImage fills 0-6, changeBeliefHuman refills 5, 7 and 8 and frees what they
     * held, and recycleBackground frees 0-8.
     */
    public Bitmap[] bitmaps;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_belief);
        final ImageView IV;
        IV=findViewById(R.id.imageView1);
        bitmaps=new Bitmap[10];
        ViewTreeObserver vto = IV.getViewTreeObserver();
        // View sizes exist only after layout, so the listener waits for the first pass. It then
        // removes itself so the resize, which triggers another layout, runs just once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                IV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                IVWidth = IV.getMeasuredHeight();
                resizeImage();
            }
        });

        loadImage();


        readTutorialOrNot();
        beliefNames=new String[5];
        beliefNames[0]="christianity";
        beliefNames[1]="islam";
        beliefNames[2]="taoism";
        beliefNames[3]="buddhism";
        beliefNames[4]="shinto";
        // Records belief 1, difficulty 1 and a random AI belief, so the file is filled even if the
        // player changes nothing.
        writeChoice();
    }
    public void resizeImage(){
        ImageView[] IMtemp = new ImageView[10];
        IMtemp[0]=findViewById(R.id.imageView1);
        IMtemp[0].setLayoutParams(new LinearLayout.LayoutParams(IVWidth, IVWidth, 0));
        IMtemp[1]=findViewById(R.id.imageView2);
        IMtemp[1].setLayoutParams(new LinearLayout.LayoutParams(IVWidth, IVWidth, 0));
        IMtemp[2]=findViewById(R.id.imageView3);
        IMtemp[2].setLayoutParams(new LinearLayout.LayoutParams(IVWidth, IVWidth, 0));
        IMtemp[3]=findViewById(R.id.imageView4);
        IMtemp[3].setLayoutParams(new LinearLayout.LayoutParams(IVWidth, IVWidth, 0));
        IMtemp[4]=findViewById(R.id.imageView5);
        IMtemp[4].setLayoutParams(new LinearLayout.LayoutParams(IVWidth, IVWidth, 0));
    }
    public void loadImage(){
        ImageView[] IMtemp = new ImageView[16];
        IMtemp[0]=findViewById(this.getResources().getIdentifier("imageView1", "id", this.getPackageName()));
        bitmaps[0]=setAImage("christianitysymbolmin",IMtemp[0]);
        IMtemp[1]=findViewById(this.getResources().getIdentifier("imageView2", "id", this.getPackageName()));
        bitmaps[1]=setAImage("islamsymbolmin",IMtemp[1]);
        IMtemp[2]=findViewById(this.getResources().getIdentifier("imageView3", "id", this.getPackageName()));
        bitmaps[2]=setAImage("taoismsymbolmin",IMtemp[2]);
        IMtemp[3]=findViewById(this.getResources().getIdentifier("imageView4", "id", this.getPackageName()));
        bitmaps[3]=setAImage("buddhismsymbolmin",IMtemp[3]);
        IMtemp[4]=findViewById(this.getResources().getIdentifier("imageView5", "id", this.getPackageName()));
        bitmaps[4]=setAImage("shintosymbolmin",IMtemp[4]);
        // imageView6 starts with the Christianity symbol to match the default selectedBelief of 1.
        // Slots 7 and 8 stay empty until the player picks a belief.
        IMtemp[10]=findViewById(this.getResources().getIdentifier("imageView6", "id", this.getPackageName()));
        bitmaps[5]=setAImage("christianitysymbolmin",IMtemp[10]);
        IMtemp[11]=findViewById(this.getResources().getIdentifier("imageView14", "id", this.getPackageName()));
        bitmaps[6]=setAImage("lockimagemin",IMtemp[11]);
    }
    @Override
    public void onBackPressed(){
        // With no fragment entries to pop, back starts the start screen and finishes this one,
        // instead of returning to whatever activity lies below.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
            Intent myIntent = new Intent(getApplicationContext(),MainActivity.class);
            startActivityForResult(myIntent,0);
            finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }
    public void goPlayBoard(View view){
        Intent myIntent = new Intent(this,playboard.class);
        recycleBackground();
        startActivity(myIntent);
        finish();
    }
    /**
     * Doubles from 1 while both halved sides still exceed the request. For a 400x300 image and a
     * 50x50 request, 1 becomes 2 (150 and 200 exceed 50), 2 becomes 4 (75 and 100 exceed 50), then
     * it stops at 4 because 150/4 = 37. An image no larger than the request gives 1. outWidth and
     * outHeight must already be filled.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {


            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    /**
     * Only samplerate sets the output size, and setAImage, its caller here, passes 2, halving each
     * side.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, int samplerate) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

// Decode bitmap with inSampleSize set
        options.inSampleSize = samplerate;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    /**
     * Looks the drawable up by name, decodes it at half size and shows it. It returns the bitmap
     * so the caller can store it in bitmaps for later recycling.
     */
    private Bitmap setAImage(String s,ImageView IV){
        int res = getResources().getIdentifier(s, "drawable", getPackageName());
        Bitmap theBitmap = decodeSampledBitmapFromResource(getResources(), res, IV.getWidth(), IV.getHeight(), 2);
        IV.setImageBitmap(theBitmap);
        return theBitmap;
    }
    public void selectBelief1(View view){
        changeBeliefHuman(1);}
    public void selectBelief2(View view){
        changeBeliefHuman(2);}
    public void selectBelief3(View view){
        changeBeliefHuman(3);}
    public void selectBelief4(View view){
        changeBeliefHuman(4);}
    public void selectBelief5(View view){
        changeBeliefHuman(5);}
    /**
     * Each difficulty handler sets the label text, an opaque ARGB tint and AI_difficulty (1 to 3),
     * then rewrites the file, which also redraws the AI belief.
     */
    public void goEasy(View view){
        TextView TV0=findViewById(this.getResources().getIdentifier("textView13", "id", this.getPackageName()));
        TV0.setBackgroundColor(0xfff8fd87);
        TV0.setText("Easy");
        AI_difficulty=1;
        writeChoice();
    }
    public void goMedium(View view){
        TextView TV0=findViewById(this.getResources().getIdentifier("textView13", "id", this.getPackageName()));
        TV0.setBackgroundColor(0xffb1e4ff);
        TV0.setText("Medium");
        AI_difficulty=2;
        writeChoice();
    }
    public void goHard(View view){
        TextView TV0=findViewById(this.getResources().getIdentifier("textView13", "id", this.getPackageName()));
        TV0.setBackgroundColor(0xffffbda1);
        TV0.setText("Hard");
        AI_difficulty=3;
        writeChoice();
    }
    private void changeBeliefHuman(int index){
        selectedBelief=index;
        // The old bitmaps are captured before replacement and recycled only after the views show
        // the new ones, so no view is left holding a freed bitmap. On the first pick, slots 7 and
        // 8 are still null and are skipped.
        Bitmap[] replaced = {bitmaps[5], bitmaps[7], bitmaps[8]};
        ImageView IV6 = findViewById(getResources().getIdentifier("imageView6", "id", getPackageName()));
        // For example, index 3 maps to beliefNames[2], taoism, and loads taoismsymbolmin,
        // taoismblack and taoismwhite.
        bitmaps[5] = setAImage(beliefNames[index - 1] + "symbolmin", IV6);
        ImageView IV7= findViewById(getResources().getIdentifier("imageView7", "id", getPackageName()));
        bitmaps[7] = setAImage(beliefNames[index-1]+"black", IV7);
        ImageView IV8= findViewById(getResources().getIdentifier("imageView8", "id", getPackageName()));
        bitmaps[8] = setAImage(beliefNames[index-1]+"white", IV8);
        for (Bitmap b : replaced) {
            if (b != null) b.recycle();
        }
        writeChoice();
    }
    public void recycleBackground(){
        // Nulling each slot makes a repeat call skip it.
        for(int i=0;i<9;i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
        System.gc();
    }
    public void writeChoice(){
        Random rd=new Random();
        // Turns the random int into a belief number: a draw of 12 gives 12 % 5 + 1 = 3. The AI
        // pick is redrawn on every write and does not depend on the player's choice.
        selectedBeliefAI=Math.abs(rd.nextInt())%5+1;
        try {
            // MODE_PRIVATE overwrites the file, leaving four lines: a leading 0, the player's
            // belief, the AI's belief and the difficulty. Write errors are only logged.
            OutputStreamWriter fos = new OutputStreamWriter(openFileOutput("religionChoice", Context.MODE_PRIVATE));
            fos.write(("0"));
            fos.write('\n');
            fos.write(Integer.toString(selectedBelief));
            fos.write('\n');
            fos.write(Integer.toString(selectedBeliefAI));
            fos.write('\n');
            fos.write(Integer.toString(AI_difficulty));
            fos.write('\n');
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void readTutorialOrNot(){
        BufferedReader inputReader;
        try {
            // If the file is missing, the IOException is logged and tutorialMode keeps its default
            // 0, so the overlay stays hidden.
            inputReader = new BufferedReader(new InputStreamReader(openFileInput("tutorialOrNot")));
            tutorialMode =Integer.parseInt(inputReader.readLine());
            inputReader.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
        LinearLayout TLL = findViewById(R.id.tutorialLayer);
        if(tutorialMode ==1){
            TLL.setVisibility(View.VISIBLE);
            goTutorialPhase1();
        }else{
            TLL.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Phase 1 runs from onCreate, and phases 2 and 3 are click handlers. A covered TutorialLayout4
     * gets a half-transparent tint (alpha 0x80) and an uncovered one a fully transparent colour.
     * Covering a step turns off its clicks and hides its hint text.
     */
    public void goTutorialPhase1(){
        LinearLayout TLL = findViewById(R.id.TutorialLayout4);
        TLL.setBackgroundColor(0x80874949);
        TLL.setClickable(false);
        TextView TV = findViewById(R.id.textView39);
        TV.setVisibility(View.INVISIBLE);
        TV.setClickable(false);

        TLL = findViewById(R.id.TutorialLayout5);
        TLL.setClickable(false);
        TV = findViewById(R.id.textView38);
        TV.setVisibility(View.INVISIBLE);
        TV.setClickable(false);
    }
    /**
     * Uncovers TutorialLayout4 and its hint, and covers TutorialLayout2 in its place.
     */
    public void goTutorialPhase2(View view){
        LinearLayout TLL = findViewById(R.id.TutorialLayout4);
        TLL.setBackgroundColor(0x00ffffff);
        TLL.setClickable(true);
        TextView TV = findViewById(R.id.textView39);
        TV.setVisibility(View.VISIBLE);
        TV.setClickable(true);

        TLL = findViewById(R.id.TutorialLayout2);
        TLL.setBackgroundColor(0x80874949);
        TLL.setClickable(false);
        TV = findViewById(R.id.textView40);
        TV.setVisibility(View.INVISIBLE);
        TV.setClickable(false);
    }
    /**
     * Covers TutorialLayout4 again and opens TutorialLayout5 and its hint. TutorialLayout2 stays
     * covered from phase 2.
     */
    public void goTutorialPhase3(View view){
        LinearLayout TLL = findViewById(R.id.TutorialLayout4);
        TLL.setBackgroundColor(0x80874949);
        TLL.setClickable(false);
        TextView TV = findViewById(R.id.textView39);
        TV.setVisibility(View.INVISIBLE);
        TV.setClickable(false);

        TLL = findViewById(R.id.TutorialLayout5);
        TLL.setClickable(true);
        TV = findViewById(R.id.textView38);
        TV.setVisibility(View.VISIBLE);
        TV.setClickable(true);
    }

}
