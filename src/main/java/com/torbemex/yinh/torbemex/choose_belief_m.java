/*
 * Runs a two-player selection screen where each side picks one of five beliefs from a row of
 * icons, previews it, then locks the choice before play. Tapping a player-one icon calls
 * changeBeliefHuman and a player-two icon calls changeBeliefHuman2; these record the 1-based index
 * and redraw that side's preview images. goHide1 and goHide2 set the matching Done flag, after
 * which re-selection is refused. goPlayBoard goes on only when both flags are set: it saves the
 * choices to a private file, recycles the tracked bitmaps and opens the board screen. Icon sizes
 * are set once the first icon has been laid out.
 */
package com.torbemex.yinh.torbemex;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.io.OutputStreamWriter;

public class choose_belief_m extends AppCompatActivity {

    /**
     * Side length in pixels for the selectable icons; it is replaced by the measured height of
     * imageView1 before resizeImage reads it.
     */
    public int IVWidth = 75;
    /**
     * Player one's belief as a 1-based index (1 to 5, read as beliefNames[index-1]); it starts at
     * 1, so a value is saved even if the player confirms without tapping an icon.
     */
    public int selectedBelief = 1;
    /**
     * Player two's belief, with the same range and default as selectedBelief.
     */
    public int selectedBelief2 = 1;
    /**
     * Written as the last line of the choice file.
     */
    public int AI_difficulty = 1;
    /**
     * Base names of the beliefs; resource names are built by appending a suffix such as symbolmin,
     * black or white.
     */
    public String[] beliefNames;
    /**
     * Confirmation flags, index 0 for player one and 1 for player two; once set to true nothing in
     * this class sets them back.
     */
    public Boolean[] Done;
    /**
     * Bitmaps decoded by loadImage and kept for recycleBackground: slots 0-4 hold player one's
     * row, 5-9 player two's row, and 10 and 11 the two starting previews.
     */
    public Bitmap[] bitmaps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_belief_m);

        final ImageView IV = findViewById(R.id.imageView1);
        bitmaps = new Bitmap[12];

        // Once laid out, size the icons square using the measured height
        ViewTreeObserver vto = IV.getViewTreeObserver();
        // The views have not been measured yet in onCreate, so the height is read in a global
        // layout callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so that the layout pass caused by resizeImage does
                // not run this callback again.
                IV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Using the measured height for both dimensions makes every icon square.
                IVWidth = IV.getMeasuredHeight();
                resizeImage();
            }
        });

        // This runs before layout, so the views report zero size here; decoding does not depend on
        // that size.
        loadImage();
        beliefNames = new String[5];
        beliefNames[0] = "christianity";
        beliefNames[1] = "islam";
        beliefNames[2] = "taoism";
        beliefNames[3] = "buddhism";
        beliefNames[4] = "shinto";

        // Both flags are set explicitly because a new Boolean[] holds nulls, which would fail when
        // unboxed in the if checks.
        Done = new Boolean[2];
        Done[0] = false;
        Done[1] = false;

    }

    /**
     * Gives the ten selectable icons (imageView1-5 and imageView25-29) the same square size with
     * zero weight, so spare row space is not spread onto them; the new params assume each icon's
     * parent is a LinearLayout.
     */
    public void resizeImage(){
        ImageView[] IMtemp = new ImageView[10];

        IMtemp[0] = findViewById(R.id.imageView1);
        IMtemp[0].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
        IMtemp[1] = findViewById(R.id.imageView2);
        IMtemp[1].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
        IMtemp[2] = findViewById(R.id.imageView3);
        IMtemp[2].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
        IMtemp[3] = findViewById(R.id.imageView4);
        IMtemp[3].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
        IMtemp[4] = findViewById(R.id.imageView5);
        IMtemp[4].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
        IMtemp[5] = findViewById(R.id.imageView25);
        IMtemp[5].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
        IMtemp[6] = findViewById(R.id.imageView26);
        IMtemp[6].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
        IMtemp[7] = findViewById(R.id.imageView27);
        IMtemp[7].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
        IMtemp[8] = findViewById(R.id.imageView28);
        IMtemp[8].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
        IMtemp[9] = findViewById(R.id.imageView29);
        IMtemp[9].setLayoutParams(new LinearLayout.LayoutParams( IVWidth, IVWidth, 0.0f));
    }

    /**
     * Loads the starting images: both rows of five belief icons plus christianity symbols in both
     * preview slots, which matches the default belief index of 1.
     */
    public void loadImage() {
        ImageView[] IMtemp = new ImageView[16];

        IMtemp[0] = findViewById(getResources().getIdentifier("imageView1",
                "id", getPackageName()));
        bitmaps[0] = setAImage("christianitysymbolmin", IMtemp[0]);
        IMtemp[1] = findViewById(getResources().getIdentifier("imageView2",
                "id", getPackageName()));
        bitmaps[1] = setAImage("islamsymbolmin", IMtemp[1]);

        IMtemp[2] = findViewById(getResources().getIdentifier("imageView3",
                "id", getPackageName()));
        bitmaps[2] = setAImage("taoismsymbolmin", IMtemp[2]);
        IMtemp[3] = findViewById(getResources().getIdentifier("imageView4",
                "id", getPackageName()));
        bitmaps[3] = setAImage("buddhismsymbolmin", IMtemp[3]);
        IMtemp[4] = findViewById(getResources().getIdentifier("imageView5",
                "id", getPackageName()));
        bitmaps[4] = setAImage("shintosymbolmin", IMtemp[4]);

        IMtemp[10] = findViewById(getResources().getIdentifier("imageView6",
                "id", getPackageName()));
        bitmaps[10] = setAImage("christianitysymbolmin", IMtemp[10]);

        IMtemp[5] = findViewById(getResources().getIdentifier("imageView25",
                "id", getPackageName()));
        bitmaps[5] = setAImage("christianitysymbolmin", IMtemp[5]);
        IMtemp[6] = findViewById(getResources().getIdentifier("imageView26",
                "id", getPackageName()));
        bitmaps[6] = setAImage("islamsymbolmin", IMtemp[6]);
        IMtemp[7] = findViewById(getResources().getIdentifier("imageView27",
                "id", getPackageName()));
        bitmaps[7] = setAImage("taoismsymbolmin", IMtemp[7]);
        IMtemp[8] = findViewById(getResources().getIdentifier("imageView28",
                "id", getPackageName()));
        bitmaps[8] = setAImage("buddhismsymbolmin", IMtemp[8]);
        IMtemp[9] = findViewById(getResources().getIdentifier("imageView29",
                "id", getPackageName()));
        bitmaps[9] = setAImage("shintosymbolmin", IMtemp[9]);


        IMtemp[11] = findViewById(getResources().getIdentifier("imageView14",
                "id", getPackageName()));
        bitmaps[11] = setAImage("christianitysymbolmin", IMtemp[11]);


    }

    @Override
    public void onBackPressed(){
        // Fragments on the back stack are popped one at a time; only when none are left does back
        // leave this screen.
        int count = getFragmentManager().getBackStackEntryCount();

        if (count == 0) {
            super.onBackPressed();
            // After the default handling, MainActivity is started and this activity is finished,
            // so back returns there.
            Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivityForResult(myIntent, 0);
            finish();
        } else {
            getFragmentManager().popBackStack();
        }

    }

    public void goPlayBoard(View view) {
        // Both players must have confirmed; otherwise only a notice is shown and nothing is saved.
        if (Done[0]&&Done[1]) {
            // The choice file is written before the board activity starts and before the bitmaps
            // are released.
            writeChoice();
            Intent intent = new Intent(this, playboard.class);
            recycleBackground();
            startActivity(intent);
            finish();
        }
        else{
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Check ready to start game...");
            alertDialog.setMessage("Both Players Should Select A Belief & Confirm Before Starting A Game.");
            // The button handler is empty, so the button only closes the dialog.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Doubles the factor while both the halved height and the halved width, divided by it, still
     * exceed the request, so the result is a power of two; an image no larger than the request
     * gives 1. Example: a 400x300 image with a 75x75 request has halves 200 and 150; both exceed
     * 75, so the factor becomes 2, then 150/2 = 75 is not above 75 and 2 is returned.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes the resource in one pass at the given samplerate, without a bounds pass first; the
     * decoder shrinks each side by that factor, so 2 gives half the width and half the height. The
     * output size comes from samplerate alone.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight, int samplerate) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = samplerate;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Looks up a drawable by name at run time, decodes it at half size and shows it in IV; the
     * bitmap is returned so loadImage can keep it for recycling.
     */
    private Bitmap setAImage(String imageName, ImageView IV){
        int resID = getResources().getIdentifier(
                imageName , "drawable", getPackageName());
        Bitmap theBitmap = decodeSampledBitmapFromResource(getResources(), resID,IV.getWidth(), IV.getHeight(), 2);
        IV.setImageBitmap(theBitmap);
        return theBitmap;
    }

    /**
     * Click handlers for player one's five icons, each passing its 1-based belief index.
     */
    public void selectBeliefB1(View view) {
        changeBeliefHuman(1);
    }
    public void selectBeliefB2(View view) {
        changeBeliefHuman(2);
    }
    public void selectBeliefB3(View view) {
        changeBeliefHuman(3);
    }
    public void selectBeliefB4(View view) {
        changeBeliefHuman(4);
    }
    public void selectBeliefB5(View view) {
        changeBeliefHuman(5);
    }

    /**
     * Click handlers for player two's five icons, each passing its 1-based belief index.
     */
    public void selectBeliefW1(View view) {
        changeBeliefHuman2(1);
    }
    public void selectBeliefW2(View view) {
        changeBeliefHuman2(2);
    }
    public void selectBeliefW3(View view) {
        changeBeliefHuman2(3);
    }
    public void selectBeliefW4(View view) {
        changeBeliefHuman2(4);
    }
    public void selectBeliefW5(View view) {
        changeBeliefHuman2(5);
    }

    /**
     * Refuses changes once player one has confirmed; otherwise it stores index and redraws three
     * preview views with that belief's symbol, black and white images. The index must be 1 to 5
     * because beliefNames[index-1] is read. For example, index 3 loads taoismsymbolmin,
     * taoismblack and taoismwhite.
     */
    private void changeBeliefHuman(int index){
        if (Done[0]){
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Check valid to select a belief...");
            alertDialog.setMessage("Cannot Re-select After Confirm Selection.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            alertDialog.show();
        }
        else{
            selectedBelief = index;
            ImageView IV6 = findViewById(getResources().getIdentifier("imageView6",
                    "id", getPackageName()));
            setAImage(beliefNames[index-1]+"symbolmin", IV6);
            ImageView IV7 = findViewById(getResources().getIdentifier("imageView7",
                    "id", getPackageName()));
            setAImage(beliefNames[index-1]+"black", IV7);
            ImageView IV8 = findViewById(getResources().getIdentifier("imageView8",
                    "id", getPackageName()));
            setAImage(beliefNames[index-1]+"white", IV8);

        }
    }

    /**
     * Does the same for player two, using imageView14, 16 and 18; here the white image goes to
     * imageView16 and the black one to imageView18.
     */
    private void changeBeliefHuman2(int index){
        if (Done[1]){
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Check valid to select a belief...");
            alertDialog.setMessage("Cannot Re-select After Confirm Selection.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            alertDialog.show();
        }
        else{
            selectedBelief2 = index;
            ImageView IV14 = findViewById(getResources().getIdentifier("imageView14",
                    "id", getPackageName()));
            setAImage(beliefNames[index-1]+"symbolmin", IV14);
            ImageView IV16 = findViewById(getResources().getIdentifier("imageView16",
                    "id", getPackageName()));
            setAImage(beliefNames[index-1]+"white", IV16);
            ImageView IV18 = findViewById(getResources().getIdentifier("imageView18",
                    "id", getPackageName()));
            setAImage(beliefNames[index-1]+"black", IV18);
        }
    }

    /**
     * Confirms player one only once: it sets Done[0] and replaces the preview with a lock image
     * and plain black and white images, so the chosen belief is no longer shown; later calls do
     * nothing.
     */
    public void goHide1(View view) {
        if (!Done[0]) {
            Done[0] = true;
            ImageView IV6 = findViewById(getResources().getIdentifier("imageView6",
                    "id", getPackageName()));
            setAImage("lockimagemin", IV6);
            ImageView IV7 = findViewById(getResources().getIdentifier("imageView7",
                    "id", getPackageName()));
            setAImage("black", IV7);
            ImageView IV8 = findViewById(getResources().getIdentifier("imageView8",
                    "id", getPackageName()));
            setAImage("white", IV8);
        }
    }

    /**
     * Confirms player two in the same way, setting Done[1] and locking imageView14, 16 and 18.
     */
    public void goHide2(View view) {
        if (!Done[1]) {
            Done[1] = true;
            ImageView IV14 = findViewById(getResources().getIdentifier("imageView14",
                    "id", getPackageName()));
            setAImage("lockimagemin", IV14);
            ImageView IV16 = findViewById(getResources().getIdentifier("imageView16",
                    "id", getPackageName()));
            setAImage("white", IV16);
            ImageView IV18 = findViewById(getResources().getIdentifier("imageView18",
                    "id", getPackageName()));
            setAImage("black", IV18);
        }
    }

    /**
     * Releases each tracked bitmap that is not yet recycled and clears its slot, so a second call
     * skips it; only bitmaps stored by loadImage are in the array. System.gc is only a request to
     * the runtime.
     */
    public void recycleBackground()
    {
        for(int i=0;i<12;i++) {
            if(bitmaps[i]!=null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i]=null;
            }
        }
        System.gc();
    }

    public void writeChoice ()
    {
        try {
            OutputStreamWriter fos = new OutputStreamWriter(openFileOutput("religionChoice", MODE_PRIVATE));
            fos.write("1");
            fos.write('\n');
            fos.write(Integer.toString(selectedBelief));
            fos.write('\n');
            fos.write(Integer.toString(selectedBelief2));
            fos.write('\n');
            fos.write(Integer.toString(AI_difficulty));
            fos.write('\n');
            fos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
