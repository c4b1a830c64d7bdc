/*
 * Binds a list of media files to grid cells, loading each thumbnail with Glide and showing a play
 * icon on videos. The list reference is shared with the caller and swapped by resetList. A tap
 * reports the cell's current adapter position back through ClickListener.
 */
package com.android.swapface.omoshiroilib.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.ui.module.SquareImageView;
import com.android.swapface.omoshiroilib.util.MediaFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

public class MediaFileAdapter extends RecyclerView.Adapter<MediaFileAdapter.FolderHolder> {

	private Context context;
	private List<MediaFile> mediaFiles;
	private ClickListener listener;

	public MediaFileAdapter(Context argContext, List<MediaFile> argMediaFiles, ClickListener argListener) {
		context = argContext;
		// Stores the caller's list itself, so the caller's changes show up after a notify call.
		mediaFiles = argMediaFiles;
		listener = argListener;
	}

	/**
	 * Replaces the list reference and redraws every cell, since no finer change information is
	 * given.
	 */
	public void resetList(List<MediaFile> argMediaFiles) {
		mediaFiles = argMediaFiles;
		notifyDataSetChanged();
	}

	public interface ClickListener {
		void onClick(int index);
	}

	@NonNull
	@Override
	public FolderHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.row_media, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final FolderHolder folderHolder, int i) {

		// Each file path becomes a file Uri for Glide. The play icon is set on every bind because
		// holders are reused across rows.
		Uri uri = Uri.fromFile(new File(mediaFiles.get(i).getPath()));

		//Nếu là video thì hiện icon Play
		if (mediaFiles.get(i).isVideo()) {
			folderHolder.playVideo.setVisibility(View.VISIBLE);
		} else {
			folderHolder.playVideo.setVisibility(View.GONE);
		}

		// Full disk caching keeps thumbnails for repeat scrolls, and centerCrop fills the square
		// cell.
		Glide.with(context)
			.load(uri)
			.apply(new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.centerCrop())
			.transition(new DrawableTransitionOptions().crossFade())
			.into(folderHolder.thumb);

		folderHolder.thumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the position at tap time rather than the bound index, so it stays right
				// after the list shifts.
				listener.onClick(folderHolder.getAdapterPosition());
			}
		});

	}


	@Override
	public int getItemCount() {
		return mediaFiles.size();
	}

	static class FolderHolder extends RecyclerView.ViewHolder {

		private SquareImageView thumb;
		private ImageView playVideo;

		public FolderHolder(View view) {
			super(view);
			thumb = view.findViewById(R.id.thumb);
			playVideo = view.findViewById(R.id.playVideo);
		}
	}
}
