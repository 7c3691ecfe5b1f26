/*
 * Loads one grid icon off the main thread, using LoginActivity.downloadedImages as a bitmap cache
 * keyed by URL. doInBackground takes the first GridHolder, then either takes the cached bitmap or
 * downloads and decodes a new one, and stores the result on that same holder. onPostExecute then
 * sets the bitmap on the holder's image view, and falls back to ic_launcher when no bitmap was
 * produced.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.norvodex.oicnavajyothy.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadAsyncTask extends AsyncTask<GridHolder,Void,GridHolder>{

    @Override
    protected GridHolder doInBackground(GridHolder... dataArray) {

        // Only the first holder is used, and any further arguments are ignored.
        GridHolder holder = dataArray[0];

        try{

            String imageUrl = holder.ImageURL.toString();
            Log.v("Image URL", imageUrl);

            // On a cache miss the decoded bitmap is cached even when it is null (for example,
            // after a reply that is not an image), so later requests for that URL skip the network
            // and show the default icon.
            if (!LoginActivity.downloadedImages.containsKey(imageUrl)) {
                try (InputStream stream = new URL(imageUrl).openStream()) {
                    holder.imageBitmap = BitmapFactory.decodeStream(stream);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }  
                LoginActivity.downloadedImages.put(imageUrl, holder.imageBitmap);
            } else {
                holder.imageBitmap = LoginActivity.downloadedImages.get(imageUrl);
            }
        }catch(IOException e){
            // An I/O failure skips the cache put, so the same URL is fetched again next time.
            Log.e("error", "Downloading Image Failed");  
            holder.imageBitmap = BitmapFactory.decodeResource(Resources.getSystem(), R.drawable.ic_launcher); 
        }

        return holder;
    }

    @Override
    protected void onPostExecute(GridHolder holder) {

        // A null bitmap, whether from a failed decode or from a cached null, falls back to the
        // launcher icon.
        if(holder.imageBitmap == null){
            //Set it to default image
            holder.iconImage.setImageResource(R.drawable.ic_launcher);
        }else{
            holder.iconImage.setImageBitmap(holder.imageBitmap);
        }
    }
}
