/*
 * Supplies a list of recommended apps from a JSON feed and caches the JSON and the images in
 * private app files. The constructor restores the list from the file cache. getItems refetches
 * once cacheExpiry has passed, then deletes the old files, saves the new cache and scales the
 * images. cacheExpiry is static, so every instance shares it. It is set 24 hours ahead after a
 * good fetch and one hour ahead after a failed one, and 0 forces an update on the next call.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.fenromex.Visitors.R;

public class RecommendationSource implements RecommendationProvider {
    public Context context = null;

    public Recommendation[] items = null;

    /**
     * Absolute time in milliseconds since the epoch; 0 counts as already expired.
     */
    public static long cacheExpiry;

    public static boolean isExpired() {
        // True once the current time reaches cacheExpiry; with cacheExpiry at 0 it is always true.
        return (System.currentTimeMillis() - cacheExpiry) >= 0;
    }

    public static void resetExpiry() {
        cacheExpiry = 0;
    }

    public RecommendationSource(Context context) {
        this.context = context;
        // Parsing the cached JSON builds items and fills their images from files or the network;
        // only then are the remaining images loaded and everything scaled.
        loadFromFile();
        if (items != null) {
            loadCachedImages();
            scaleImages();
        }
    }

    public final Drawable downloadImage(String address) {
        try {
            // Any failure, including a non-stream content type, returns null; scaleImages later
            // swaps null for the sample image, and saveCache resets the expiry.
            return Drawable.createFromStream((InputStream) new URL(address).getContent(), "src name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final synchronized String fetchLinks(int partner) {
        try {
            String url = "http://links.example/getlinks8.php?platform=android&partner=%s&package=%s";//URL для парсинга данных о приложениях
            // The partner number and the package name fill the two %s placeholders in order.
            url = String.format(url, partner, "com.example.visitors");
            String json = NetworkUtil.fetch(url);
            // Throws on malformed JSON or an empty array, which skips the 24-hour expiry and falls
            // through to the one-hour one.
            parseItems(json);
            // 86400 * 1000 = 86,400,000 ms, one day, which still fits in an int before it is added
            // to the long time.
            cacheExpiry = System.currentTimeMillis() + 86400 * 1000; //сутки
            Logger.log("DataRecommend", "Complete update, items = " + (items != null ? items.length : "array is null"));
            return json;

        } catch (Throwable th) {
            Logger.logError("DataRecommend", th);
        }
        // 60 * 60 * 1000 = 3,600,000 ms, so a failed fetch is retried after an hour.
        cacheExpiry = System.currentTimeMillis() + 60 * 60 * 1000; // час
        return null;
    }

    public final synchronized void clearCacheFiles() {
        for (String fileName : context.fileList()) {
            // The prefix also matches recommend_visitors_links.txt, so the JSON cache is deleted
            // too and must be rewritten by saveCache.
            if (fileName.startsWith("recommend_visitors_")) {
                Log.i("DataRecommend", "Start delete Recommended cache file " + fileName);
                context.deleteFile(fileName);
            }
        }
    }

    public final synchronized void storeItem(String name, String url, String imageUrl, int id, String desc, String price, String packageName) {
        // id is an array index, and parseItems must already have created items[id].
        Recommendation item = items[id];
        item.name = name;
        item.url = url;
        item.desc = desc;
        item.packageName = packageName;
        item.price = price;
        item.fileName = "recommend_visitors_"
                + imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        if (item.name.equals(""))
            item.name = item.url;

        // A cached file is used when it exists; otherwise the image is downloaded, which replaces
        // the sample set by loadCachedImage.
        if (!loadCachedImage(item)) {
            item.image = downloadImage(imageUrl);
        }
    }

    /**
     * Returns true as soon as the file opens. A missing file sets the sample image and returns
     * false.
     */
    public final boolean loadCachedImage(Recommendation item) {
        if (TextUtils.isEmpty(item.fileName)) {
            return false;
        }
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(item.fileName);
            item.image = new BitmapDrawable(BitmapFactory.decodeStream(fis));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            item.image = getSampleImage();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public final BitmapDrawable getSampleImage() {
        return (BitmapDrawable) context.getResources().getDrawable(R.drawable.sample_recommended_image);
    }

    public final synchronized void saveCache(String json) {
        DataOutputStream dos = null;
        try {
            // File layout: the JSON as modified UTF-8, then the expiry as a long; writeUTF throws
            // UTFDataFormatException for JSON longer than 65,535 encoded bytes, which lands in the
            // IOException catch.
            dos = new DataOutputStream(context.openFileOutput("recommend_visitors_links.txt", Context.MODE_PRIVATE));
            dos.writeUTF(json);
            for (Recommendation item : items) {
                if (item.image == null) {
                    // a missing image forces a new update next time
                    resetExpiry();
                    continue;
                }
                Log.i("DataRecommend", "Start save Recommended cache file " + item.fileName);
                // Each image gets its own PNG file named by storeItem; the quality value 100 has
                // no effect for PNG.
                FileOutputStream fos = context.openFileOutput(item.fileName, Context.MODE_PRIVATE);
                try {
                    Bitmap bitmap = ((BitmapDrawable) item.image).getBitmap();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                fos.close();
            }
            // Written after the loop, so a resetExpiry caused by a missing image is saved as 0.
            dos.writeLong(cacheExpiry);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public final void parseItems(String json) throws Exception {
        JSONArray jsonArray = new JSONArray(json);
        int itemCount = jsonArray.length();
        if (itemCount == 0) {
            throw new Exception("json array is null");
        }
        // Restoring the old array on failure keeps the previous list in place when a single entry
        // is bad.
        Recommendation[] previousItems = items;
        items = new Recommendation[itemCount];
        try {
            for (int i = 0; i < itemCount; i++) {
                items[i] = new Recommendation();
                JSONObject object = jsonArray.getJSONObject(i);
                // url, name and image are required, because getString throws when they are
                // missing; the optional fields become "" instead.
                String url = object.getString("url");
                String name = object.getString("name");
                String imageUrl = object.getString("image");
                String desc = object.optString("desc");
                String strPrice = object.optString("price");
                String appPackage = object.optString("package");
                storeItem(name, url, imageUrl, i, desc, strPrice, appPackage);
            }
        } catch (Exception e) {
            items = previousItems;
            throw e;
        }
    }

    public synchronized Recommendation[] getItems() {
        if (isExpired()) {
            Logger.log("DataRecommend", "Start update");
            String json = fetchLinks(1);
            // A null result means the fetch failed, so the old items and cache files stay
            // untouched.
            if (json != null) {
                // Saving before scaling means the files hold the images at their downloaded size.
                clearCacheFiles();
                saveCache(json);
                scaleImages();
            }
        }
        return items;
    }

    public final synchronized void loadFromFile() {
        Logger.log("DataRecommend", "Start load from file");
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(context.openFileInput("recommend_visitors_links.txt"));
            String json = dis.readUTF();
            parseItems(json);
            // The expiry is read only after a successful parse; any failure resets it to 0, so the
            // next getItems fetches.
            cacheExpiry = dis.readLong();
            Logger.log("DataRecommend", "Complete load from file");
        } catch (Throwable th) {
            resetExpiry();
            Logger.logError("DataRecommend", th);
        } finally {
            if (dis != null)
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public final void loadCachedImages() {
        if (items == null || items.length == 0) {
            return;
        }
        for (Recommendation item : items) {
            if (item.image == null) {
                loadCachedImage(item);
            }
        }
    }

    public final synchronized void scaleImages() {
        // Every image is stretched to the sample's width and height without keeping its aspect
        // ratio. For example, a 200x100 image with a 100x100 sample scales by 0.5 and 1.0.
        BitmapDrawable sampleImage = getSampleImage();
        int preferredHeight = sampleImage != null ? sampleImage.getBitmap().getHeight() : 0;
        int preferredWidth = sampleImage != null ? sampleImage.getBitmap().getWidth() : 0;
        // items must be non-null here; the constructor checks this, and getItems calls this only
        // after a successful parse.
        for (Recommendation item : items) {
            if (item.image == null) {
                item.image = sampleImage;
                continue;
            }

            Bitmap bitmap = ((BitmapDrawable) item.image).getBitmap();
            int width = item.image.getMinimumWidth();
            int height = item.image.getMinimumHeight();
            float scaleWidth = ((float) preferredWidth) / width;
            float scaleHeight = ((float) preferredHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            try {
                // If creating the bitmap fails, the item keeps its unscaled image.
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                item.image = new BitmapDrawable(resizedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
