/*
 * Shows face effects in a RecyclerView, each row with a preview image and a download marker. A
 * click either hands an already unpacked effect to the Callback or first fetches and unpacks it.
 * Previews are cached as PNG files under AppCache through DowloadFileUtils. Effect archives are
 * fetched by the inner DownloadTask into APPDIR as <title>.zip, unpacked by ToolHelper.unZip, and
 * the zip is then deleted. An effect counts as installed when the folder APPDIR/<title> exists.
 * The downloading set, shared by binding, clicks and task callbacks, allows one download per title
 * and decides where the spinner shows when rows are rebound.
 */
package com.android.swapface.myapp.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.swapface.myapp.model.EffectModels;
import com.android.swapface.myapp.utils.DowloadFileUtils;
import com.android.swapface.myapp.utils.ToolHelper;
import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.flyu.hardcode.Constants;
import com.android.swapface.omoshiroilib.flyu.hardcode.HardCodeData;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.ViewHolder> {
    /**
     * Set on every bind, on every click and after unpacking, so it holds whatever the most
     * recently handled row found rather than a per-row state.
     */
    private boolean download;

    public interface Callback {
        void onSelectEffect(HardCodeData.EffectItem effectItem);
    }

    private Callback callback;
    private ArrayList<EffectModels> themeData;
    private Context context;

    /**
     * Keeps a reference to the caller's list, so later changes to that list need a notify call
     * before RecyclerView sees them.
     */
    public EffectsAdapter(Context context, ArrayList<EffectModels> themeData, Callback callback) {
        this.themeData = themeData;
        this.context = context;
        this.callback = callback;
    }

    @NonNull
    @Override
    public EffectsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the root is cast to
        // ViewGroup because the ViewHolder uses it as the click container.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_adapter, parent, false);
        return new EffectsAdapter.ViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final EffectModels item = themeData.get(position);
        ToolHelper toolHelper = new ToolHelper();
        // Runs on every bind, so both folders exist before any preview or zip is written into
        // them.
        toolHelper.CreateFolder(Constants.AppCache);
        // DownloadTask writes the effect zips into APPDIR.
        toolHelper.CreateFolder(Constants.APPDIR);
        // For a title "cat" this is AppCache + "/cat.png".
        final String fileItemCache = Constants.AppCache + "/" + item.getTitle() + ".png";
        File file = new File(fileItemCache);
        // Three cases. If the title makes the canonical path leave AppCache (for example through
        // "../"), the preview loads straight from its URL and is never cached. If the cached file
        // exists, it loads from disk. Otherwise it is downloaded into the cache first, and the URL
        // is the fallback if that fails.
        if (!isInsideFolder(Constants.AppCache, fileItemCache)) {
            Glide.with(context).load(item.getPreview()).into(viewHolder.imgPreview);
        } else if (file.exists()) {
            Glide.with(context).load(new File(fileItemCache).getPath()).into(viewHolder.imgPreview);
        } else {
            DowloadFileUtils dowloadFileUtils = new DowloadFileUtils();
            dowloadFileUtils.onDownload(context, item.getPreview(), fileItemCache, new DowloadFileUtils.DownloadCallback() {
                // A holder recycled for another item meanwhile keeps that item's preview.
                @Override
                public void onSuccess() {
                    if (viewHolder.getAdapterPosition() == position)
                        Glide.with(context).load(new File(fileItemCache).getPath()).into(viewHolder.imgPreview);
                }

                @Override
                public void onFail() {
                    if (viewHolder.getAdapterPosition() == position)
                        Glide.with(context).load(item.getPreview()).into(viewHolder.imgPreview);
                }
            });
        }

        // The download marker shows only while the effect folder is missing.
        download = false;
        File effectFolder = new File(Constants.APPDIR + "/" + item.getTitle());
        if (effectFolder.exists()) {
            download = true;
            viewHolder.imgDownload.setVisibility(View.GONE);
        } else {
            download = false;
            viewHolder.imgDownload.setVisibility(View.VISIBLE);
        }
        // The spinner shows on whichever row is bound to an effect that is still downloading.
        viewHolder.pbLoading.setVisibility(downloading.contains(item.getTitle()) ? View.VISIBLE : View.GONE);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, because the effect may have been unpacked after
                // this row was bound.
                File effectFolder = new File(Constants.APPDIR + "/" + item.getTitle());
                download = effectFolder.exists();
                if (download) {
                    HardCodeData.EffectItem effectItem = new HardCodeData.EffectItem(item.getTitle(), item.getType(), item.getTitle(), item.getTitle());
                    callback.onSelectEffect(effectItem);
                } else {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Without a ConnectivityManager the click does nothing and shows no message.
                    if (cm != null) {
                        NetworkInfo ni = cm.getActiveNetworkInfo();
                        if (ni != null && ni.isConnected()) {
                            // The row switches to its busy state before the download starts: the
                            // loading icon spins, the marker hides and the spinner shows.
                            viewHolder.imgLoading.setImageResource(R.drawable.ic_loading);
                            viewHolder.imgDownload.setVisibility(View.GONE);
                            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
                            viewHolder.imgLoading.startAnimation(rotate);
                            viewHolder.pbLoading.setVisibility(View.VISIBLE);
                            // If this title is already downloading, onDownload returns without
                            // starting a task, so this callback is never called and the earlier
                            // task's callbacks end the busy state.
                            onDownload(item.getLink(), item.getTitle(), new DownloadCallback() {
                                @Override
                                public void onSuccess() {
                                    ToolHelper toolHelper = new ToolHelper();
                                    // Unpacking runs only after the zip has been fully written; in
                                    // both outcomes the title leaves the downloading set so a
                                    // later click can retry.
                                    toolHelper.unZip(Constants.APPDIR + "/" + item.getTitle() + ".zip", item.getTitle(), new ToolHelper.UnZipCallback() {
                                        // The row's views change only while the holder still
                                        // shows this item.
                                        @Override
                                        public void onSuccess() {
                                            downloading.remove(item.getTitle());
                                            if (viewHolder.getAdapterPosition() == position)
                                                viewHolder.pbLoading.setVisibility(View.GONE);
                                            // The zip is deleted only after unpacking succeeds.
                                            // After a failure it stays, and the next download
                                            // overwrites it because FileOutputStream truncates the
                                            // file.
                                            File zipFile = new File(Constants.APPDIR + "/" + item.getTitle() + ".zip");
                                            if (zipFile.exists()) {
                                                zipFile.delete();
                                            }
                                            download = true;
                                            if (viewHolder.getAdapterPosition() == position)
                                                viewHolder.imgDownload.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFail() {
                                            downloading.remove(item.getTitle());
                                            if (viewHolder.getAdapterPosition() == position)
                                                viewHolder.imgDownload.setVisibility(View.VISIBLE);
                                            Toast.makeText(context, "Download fail please try again", Toast.LENGTH_LONG).show();
                                            if (viewHolder.getAdapterPosition() == position)
                                                viewHolder.pbLoading.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onFail() {
                                    // Download failed, so there is nothing to unpack; the row goes
                                    // back to showing its marker.
                                    downloading.remove(item.getTitle());
                                    Toast.makeText(context, "Download fail please try again", Toast.LENGTH_LONG).show();
                                    if (viewHolder.getAdapterPosition() == position) {
                                        viewHolder.pbLoading.setVisibility(View.GONE);
                                        viewHolder.imgDownload.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(context, "No connect to internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
    }

    /**
     * Handoff slot read by DownloadTask's field initializer when each task is constructed.
     */
    private DownloadCallback downloadCallback;
    // Titles whose download or unpacking is under way.
    private final Set<String> downloading = new HashSet<>();

    private interface DownloadCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Each task reports to the callback given with its own call. A title still downloading or
     * unpacking starts no second task, since both would write the same zip.
     */
    private void onDownload(String sUrl, String title, DownloadCallback downloadCallback) {
        // Set.add returns false for a title already present, which blocks a second task for it.
        if (!downloading.add(title)) {
            return;
        }
        // Must come before the constructor call, because the new task copies this field while it
        // is being built.
        this.downloadCallback = downloadCallback;
        new DownloadTask(context).execute(sUrl, title);
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. For base
     * "/d/cache", the path "/d/cache/../x.png" becomes "/d/x.png" and fails. The added separator
     * keeps "/d/cacheX/a.png" from matching "/d/cache". An IOException counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // downloads sUrl[0] to APPDIR/<sUrl[1]>.zip; returns an error text or null on success
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Used only to reach PowerManager in onPreExecute.
         */
        private Context context;
        /**
         * Held from onPreExecute until onPostExecute; the ten-minute timeout releases it anyway if
         * the task runs longer.
         */
        private PowerManager.WakeLock mWakeLock;
        // Taken from onDownload when the task is created, so a later call can't redirect it.
        private final DownloadCallback downloadCallback = EffectsAdapter.this.downloadCallback;

        DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // sUrl[1] is the title. The check below rejects titles that would place the zip
                // outside APPDIR.
                String target = Constants.APPDIR + "/" + sUrl[1] + ".zip";
                if (!isInsideFolder(Constants.APPDIR, target)) {
                    return "Invalid file name " + sUrl[1];
                }
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Any non-200 reply becomes an error string, so onPostExecute reports failure.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(target);

                // The file is copied in 4096-byte chunks until read returns -1.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // The total is a long so that total * 100 cannot overflow. For example,
                    // 30,000,000 bytes times 100 is 3,000,000,000, which is more than int allows;
                    // against a length of 60,000,000 it gives 50.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL or a write error, becomes the result
                // text and leads to onFail.
                return e.toString();
            } finally {
                // Errors while closing are ignored, so they cannot replace the result already
                // returned.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Progress is only logged; no view shows it.
            System.out.println("#process " + Arrays.toString(progress));
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, which is why the callbacks may change views directly.
            mWakeLock.release();
            if (result != null) {
                System.out.println("#download fail " + result);
                downloadCallback.onFail();
            } else {
                System.out.println("#download ok");
                downloadCallback.onSuccess();
            }
        }
    }

    @Override
    public int getItemCount() {
        return themeData.size();
    }

    /**
     * imgLoading is hidden once here; per bind, the adapter toggles only imgDownload and
     * pbLoading.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;
        private ImageView imgPreview, imgDownload, imgLoading;
        private ProgressBar pbLoading;

        ViewHolder(@NonNull ViewGroup itemView) {
            super(itemView);
            this.container = itemView;
            this.imgPreview = itemView.findViewById(R.id.imgPreview);
            this.imgDownload = itemView.findViewById(R.id.imgDownload);
            this.imgLoading = itemView.findViewById(R.id.imgLoading);
            this.pbLoading = itemView.findViewById(R.id.pbLoading);
            imgLoading.setVisibility(View.GONE);
        }
    }
}
