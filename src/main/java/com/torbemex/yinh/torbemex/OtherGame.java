/*
 * Screen that shows two game icons at full decoded size, then registers an ad publisher key,
 * caches ads and shows one. The icons are held in a five-slot array so recycleBackground can free
 * them before either exit path returns to MainActivity and finishes this activity. The exit paths
 * are the back button and goMainMenu.
 */
package com.torbemex.yinh.torbemex;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ImageView;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

public class OtherGame extends AppCompatActivity {
    public int totalRowNum = 0;
    public Bitmap[] bitmaps=new Bitmap[5];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_game);
        for(int i=0;i<5;i++)
            bitmaps[i]=null;

        ImageView IV1=findViewById(R.id.imageView27);
        int res1=getResources().getIdentifier("torbemex2icon","drawable",getPackageName());
        // Sample rate 1 keeps every pixel, unlike the half-size decode on the start screen.
        bitmaps[0]=decodeSampledBitmapFromResource(getResources(),res1,IV1.getWidth(),IV1.getHeight(),1);
        IV1.setImageBitmap(bitmaps[0]);
        ImageView IV2=findViewById(R.id.imageView28);
        int res2=getResources().getIdentifier("darwinicon","drawable",getPackageName());
        bitmaps[1]=decodeSampledBitmapFromResource(getResources(),res2,IV2.getWidth(),IV2.getHeight(),1);
        IV2.setImageBitmap(bitmaps[1]);

        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.cacheAds(this); // this = current Activity
        AdBuddiz.showAd(this); // this = current Activity
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, int samplerate) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

// Decode bitmap with inSampleSize set
        options.inSampleSize = samplerate;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    @Override
    public void onBackPressed(){
        // Fragments on the back stack are popped one per press. Only when none remain does back
        // leave this screen, freeing the icons and starting MainActivity in its place.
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
        // Null and already-recycled slots are skipped, so the never-filled slots 2-4 and repeat
        // calls cost nothing.
        for(int i=0;i<5;i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
        System.gc();
    }
    public void goMainMenu(){
        Intent myIntent = new Intent(this,MainActivity.class);
        recycleBackground();
        startActivity(myIntent);
        finish();
    }
}
