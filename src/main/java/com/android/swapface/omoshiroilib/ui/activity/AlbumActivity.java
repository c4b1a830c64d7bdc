/*
 * Shows the device's photos and videos in a three-column grid, filtered by a folder spinner.
 * Folders are found on a new thread and each media query runs on the io scheduler. Every result is
 * handed back on the main thread, and every subscription goes into one CompositeDisposable that
 * onDestroy clears. Spinner index 0 is an added "All Photos" entry that queries everything, and
 * other indices query their folder's path. Tapping a cell opens SlideViewActivity with the whole
 * list and the tapped index, and a successful return reloads the folders.
 */
package com.android.swapface.omoshiroilib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.ui.adapter.MediaFileAdapter;
import com.android.swapface.omoshiroilib.ui.adapter.SpinnerFolderAdapter;
import com.android.swapface.omoshiroilib.ui.anim.RotateLoading;
import com.android.swapface.omoshiroilib.ui.module.EffectsLayout;
import com.android.swapface.omoshiroilib.util.FolderPhoto;
import com.android.swapface.omoshiroilib.util.ListFolderPhotoObservable;
import com.android.swapface.omoshiroilib.util.ListMediaFileInFolderObservable;
import com.android.swapface.omoshiroilib.util.ListMediaFileObservable;
import com.android.swapface.omoshiroilib.util.MediaFile;
import com.appsflyer.adx.ads.MonsterAdView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends AppCompatActivity implements MediaFileAdapter.ClickListener {

	/**
	 * Holds every subscription started here so onDestroy can cancel them together.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();
	private static final int REQUEST_CODE_SLIDE_VIEW = 1010;
	private MonsterAdView adView;
	private RecyclerView rvAlbum;
	private Spinner spFolder;
	/**
	 * After a non-empty folder load, index 0 is the All Photos placeholder and index n matches
	 * spinner position n.
	 */
	private List<FolderPhoto> folderList = new ArrayList<>();
	private SpinnerFolderAdapter spinnerFolderAdapter;
	private MediaFileAdapter mediaFileAdapter;
	/**
	 * The same list object is handed to the grid adapter, so it is refilled in place rather than
	 * replaced.
	 */
	private List<MediaFile> mediaFiles = new ArrayList<>();
	private RotateLoading rotateLoading;
	private EffectsLayout btnClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// initData runs before findById, yet its callback uses spFolder. This works because
		// results arrive through the main-thread scheduler, so they run only after onCreate has
		// returned.
		initData();
		findById();
		initView();
		initListener();
	}

	private void initListener() {
		btnClose.setOnClickEffectButtonListener(new EffectsLayout.OnClickEffectButtonListener() {
			@Override
			public void onClickEffectButton() {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		// The adapter is built only in initListMedia, so on the first resume it is still null and
		// the guard below skips the refresh until a grid exists.
		super.onResume();
		//Load lại list mỗi khi quay lại AlbumActivity (từ SlideViewActivity)
		if (mediaFiles != null && spFolder != null && mediaFileAdapter != null && disposables != null) {
			//Nếu đang ở một folder cụ thể (không phải "All Photos")
			if (spFolder.getSelectedItemPosition() != 0) {

				// A folder is selected: re-query its path and push the result into the existing
				// adapter through resetList.
				Disposable disposable = Observable.create(
					new ListMediaFileInFolderObservable(AlbumActivity.this, folderList.get(spFolder.getSelectedItemPosition()).getPath()))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<List<? extends MediaFile>>() {
						@Override
						public void accept(List<? extends MediaFile> argMediaFiles) throws Exception {
							mediaFiles.clear();
							mediaFiles.addAll(argMediaFiles);
							mediaFileAdapter.resetList(mediaFiles);
						}
					});
				disposables.add(disposable);

			} else {
				Disposable disposable = Observable.create(new ListMediaFileObservable(AlbumActivity.this))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<List<? extends MediaFile>>() {
						@Override
						public void accept(List<? extends MediaFile> argMediaFiles) throws Exception {
							mediaFiles.clear();
							mediaFiles.addAll(argMediaFiles);
							mediaFileAdapter.resetList(mediaFiles);
						}
					});
				disposables.add(disposable);
			}
		}
	}

	private void initView() {
		// Uses the ad view found in findById, so it must run after that.
		adView.loadAd();
	}

	private void initData() {
		// Looked up here because findById has not run yet when onCreate calls initData.
		rotateLoading = findViewById(R.id.rotateLoading);
		rotateLoading.start();

		Disposable disposable =
				Observable.create(new ListFolderPhotoObservable(this))
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<List<? extends FolderPhoto>>() {
							@Override
							public void accept(final List<? extends FolderPhoto> argFolderList) throws Exception {

								rotateLoading.stop();

								// With no folders the spinner is hidden and no media query is
								// started, so the grid stays empty.
								if (argFolderList.isEmpty()) {
									spFolder.setVisibility(View.GONE);
									Toast.makeText(AlbumActivity.this, getString(R.string.no_images_videos_available), Toast.LENGTH_SHORT).show();
								} else {
									// Cleared first because onActivityResult can call initData
									// again on the same list.
									folderList.clear();
									//Add option: All photos
									folderList.add(0,
											new FolderPhoto("", getString(R.string.all_photos), 0, "", 0, 0));
									folderList.addAll(argFolderList);

									spFolder.setVisibility(View.VISIBLE);
									// A fresh adapter is set on every load, and the spinner then
									// reports its initial selection, which starts the first grid
									// load without a tap.
									spinnerFolderAdapter = new SpinnerFolderAdapter(AlbumActivity.this, R.layout.spinner_row_folder, R.id.tvFolder, folderList);
									spFolder.setAdapter(spinnerFolderAdapter);
									spFolder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
											// Position 0 is the placeholder, whose empty path is
											// never queried; it loads every media file instead.
											if (i == 0) {
												loadAllPhotos();
											} else {
												loadPhotos(folderList.get(i).getPath());
											}
										}

										@Override
										public void onNothingSelected(AdapterView<?> adapterView) {

										}
									});
								}
							}
						});
		disposables.add(disposable);
	}

	private void loadPhotos(final String argPath) {

		// Queries only the given folder on the io scheduler and builds the grid from the result on
		// the main thread.
		Disposable disposable = Observable.create(new ListMediaFileInFolderObservable(AlbumActivity.this, argPath))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<List<? extends MediaFile>>() {
				@Override
				public void accept(List<? extends MediaFile> argMediaFiles) throws Exception {
					initListMedia(argMediaFiles);
				}
			});
		disposables.add(disposable);
	}

	private void initListMedia(List<? extends MediaFile> argMediaFiles) {
		// An empty result hides the grid and leaves mediaFiles unchanged.
		if (argMediaFiles.isEmpty()) {
			rvAlbum.setVisibility(View.GONE);
			Toast.makeText(AlbumActivity.this, getString(R.string.no_images_videos_available), Toast.LENGTH_SHORT).show();
		} else {
			mediaFiles.clear();
			mediaFiles.addAll(argMediaFiles);
			// A new adapter wraps the shared list each time and replaces any earlier one. onResume
			// later refreshes through this adapter.
			mediaFileAdapter = new MediaFileAdapter(this, mediaFiles, AlbumActivity.this);
			rvAlbum.setVisibility(View.VISIBLE);
			rvAlbum.setLayoutManager(new GridLayoutManager(this, 3));
			rvAlbum.setAdapter(mediaFileAdapter);
		}
	}

	private void loadAllPhotos() {
		// Like loadPhotos but with no folder filter, used for the All Photos entry.
		Disposable disposable = Observable.create(new ListMediaFileObservable(AlbumActivity.this))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<List<? extends MediaFile>>() {
				@Override
				public void accept(List<? extends MediaFile> argMediaFiles) throws Exception {
					initListMedia(argMediaFiles);
				}
			});
		disposables.add(disposable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposes all tracked subscriptions so no callback touches views after the activity is
		// gone.
		disposables.clear();
	}

	private void findById() {
		adView = findViewById(R.id.adView);
		rvAlbum = findViewById(R.id.rvAlbum);
		spFolder = findViewById(R.id.spFolder);
		btnClose = findViewById(R.id.btnClose);
	}

	@Override
	public void onClick(int argIndex) {
		// The tapped index refers to mediaFiles, which holds what the grid shows.
		Intent intent = new Intent(AlbumActivity.this, SlideViewActivity.class);
		// The cast holds because the field is created as an ArrayList.
		intent.putParcelableArrayListExtra(SlideViewActivity.EXTRA_MEDIA_FILES, (ArrayList<? extends Parcelable>) mediaFiles);
		intent.putExtra(SlideViewActivity.EXTRA_POSITION, argIndex);
		startActivityForResult(intent, REQUEST_CODE_SLIDE_VIEW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the slide view triggers a full reload, which shows the
		// loader and rebuilds the spinner.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SLIDE_VIEW) {
			initData();
		}
	}
}
