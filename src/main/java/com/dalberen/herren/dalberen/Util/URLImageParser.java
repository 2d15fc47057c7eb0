/*
 * Lets Html.fromHtml show remote images in a TextView. Each image tag gets a placeholder at once,
 * and a background task downloads the bitmap. On the UI thread the result is scaled against the
 * screen width and placed in the placeholder. The text of tv_content is then set again to redo the
 * layout.
 */
package com.dalberen.herren.dalberen.Util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

public class URLImageParser implements Html.ImageGetter {
    Activity activity;
    View container;
    TextView tv_content;

    public URLImageParser(View view, Activity activity, TextView tv_content) {
        this.activity = activity;
        this.container = view;
        this.tv_content = tv_content;
    }


    @Override
    public Drawable getDrawable(String source) {
        // Returns before any download finishes. A new task starts per image source, so the same
        // URL appearing twice is fetched twice.
        URLDrawable urlDrawable = new URLDrawable();

        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
        asyncTask.execute(source);

        // return reference to URLDrawable which will asynchronously load the image specified in the src tag
        return urlDrawable;
    }

    /**
     * Background task to download image from internet.
     **/
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Bitmap> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // download failed
            if (result == null) {
                // On failure the placeholder is left untouched and no relayout happens, so that
                // image never appears.
                return;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Log.e("TEST", "이미지 크기 : " + result.getWidth() + "," + result.getHeight());
            // change the reference of the current drawable to the result from the HTTP call
            urlDrawable.setLevel(1);

            Drawable drawable = new BitmapDrawable(result);
            // Images wider than the screen minus 100 pixels are shrunk to that width with the
            // aspect ratio kept. For example, a 1080-pixel screen and a 1200x600 bitmap give 980
            // wide and 980*600/1200 = 490 high. Narrower images are drawn at twice their size, so
            // 400x300 becomes 800x600.
            if(result.getWidth()>metrics.widthPixels-100){
                drawable.setBounds(0, 0, 0+metrics.widthPixels-100, 0+(metrics.widthPixels-100)*result.getHeight()/result.getWidth());
            }else{
                drawable.setBounds(0, 0, 0+result.getWidth()*2, 0+result.getHeight()*2);
            }
            // The outer drawable takes the size of the image it shows.
            urlDrawable.setBounds(drawable.getBounds());
            drawable.setLevel(1);
            urlDrawable.drawable = drawable;
            // redraw the image by invalidating the container
            URLImageParser.this.container.invalidate();
            // Setting the same text again makes the TextView lay out its spans anew, so the
            // placeholder's new bounds take effect instead of its earlier size.
            CharSequence t = tv_content.getText();
            tv_content.setText(t);
        }


        /**
         * Returns null on any error, including a malformed URL or an undecodable stream. In that
         * case decodeStream gives null, the following getWidth call throws, and the catch turns
         * that into null.
         */
        public Bitmap fetchDrawable(String urlString) {
            Bitmap bitmap;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                conn.connect();
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                bitmap = BitmapFactory.decodeStream(bis);
                Drawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, 0 + bitmap.getWidth() * 2, 0 + bitmap.getHeight() * 2);
                drawable.setLevel(1);

            } catch (Exception e) {
                bitmap = null;
            }
            return bitmap;
        }

    }
}
