/*
 * Horizontal strip of photo thumbnails followed by an add button. Tapping the button creates a
 * timestamped jpg file, records it and starts the camera with REQUEST_TAKEPHOTO. After a capture
 * the host calls refresh, which turns the newest recorded file into a thumbnail and passes it to
 * OnDisplay for loading. Tapping a thumbnail opens photoViewerClass with its index and all paths,
 * and a long press offers to delete it. The files list is kept index-aligned with the thumbnails
 * in img_ll, with the button last, so one init must run before any refresh.
 */
package app.core.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.utils.CameraUtils;
import app.core.utils.DensityUtils;
import app.core.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 *  可以滚动的包含可添加的图片
 *
 */
public class ImgAddLinearLayout extends HorizontalScrollView{
	/**
	 * Request code given to the camera launch; the host's result handling sees this code.
	 */
	public static final int REQUEST_TAKEPHOTO = 1;//相机拍照
	private LinearLayout img_ll;
	private ImageView img_add;
	/**
	 * Entry i is the file shown by thumbnail child i; one extra trailing entry may be a capture
	 * that refresh has not yet shown.
	 */
	private List<File> files = new ArrayList<>();
	private int imgMargin, imgSize;
	private Class photoViewerClass;

	public ImgAddLinearLayout(Context context) {
		super(context);
		initView();
	}

	public ImgAddLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){
		img_ll = new LinearLayout(getContext());
		img_ll.setOrientation(LinearLayout.HORIZONTAL);
		addView(img_ll);
		setHorizontalScrollBarEnabled(false);
		// Thumbnails are 40 sp squares with 10 sp margins on the left, top and bottom, converted
		// to pixels.
		imgSize = DensityUtils.sp2px(getContext(), 40);
		imgMargin = DensityUtils.sp2px(getContext(), 10);
	}

	/**
	 * The camera starts only when isTakeCamera returns true, and this is checked again on each
	 * tap.
	 */
	public void init(final AppCompatActivity activity, Class photoViewerClass, int imgId, final OnTakeCamera onTakeCamera){
		this.photoViewerClass = photoViewerClass;
		img_add = new ImageView(getContext());
		img_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img_add.setImageResource(imgId);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgSize, imgSize);
		layoutParams.setMargins(imgMargin, imgMargin, 0, imgMargin);
		img_add.setLayoutParams(layoutParams);
		img_ll.addView(img_add);
		img_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onTakeCamera.isTakeCamera()) {
					String fileName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + ".jpg";
					File file = FileUtils.createPictureFile(getContext(), fileName);
					// The file is recorded before the camera returns, so refresh shows it as the
					// last entry; refresh drops an earlier one whose capture was cancelled.
					files.add(file);
					CameraUtils.takeCamera(activity, file, REQUEST_TAKEPHOTO);
				}
			}
		});
	}

	/**
	 * Same as the gated overload, but every tap starts the camera.
	 */
	public void init(final AppCompatActivity activity, Class photoViewerClass, int imgId){
		this.photoViewerClass = photoViewerClass;
		img_add = new ImageView(getContext());
		img_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img_add.setImageResource(imgId);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgSize, imgSize);
		layoutParams.setMargins(imgMargin, imgMargin, 0, imgMargin);
		img_add.setLayoutParams(layoutParams);
		img_ll.addView(img_add);
		img_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String fileName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + ".jpg";
				File file = FileUtils.createPictureFile(getContext(), fileName);
				files.add(file);
				CameraUtils.takeCamera(activity, file, REQUEST_TAKEPHOTO);
			}
		});
	}

	/**
	 * Fragment variant: the camera is launched through the fragment instead of an activity.
	 */
	public void init(final Fragment fragment, Class photoViewerClass, int imgId, final OnTakeCamera onTakeCamera){
		this.photoViewerClass = photoViewerClass;
		img_add = new ImageView(getContext());
		img_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img_add.setImageResource(imgId);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgSize, imgSize);
		layoutParams.setMargins(imgMargin, imgMargin, 0, imgMargin);
		img_add.setLayoutParams(layoutParams);
		img_ll.addView(img_add);
		img_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onTakeCamera.isTakeCamera()) {
					String fileName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + ".jpg";
					File file = FileUtils.createPictureFile(getContext(), fileName);
					files.add(file);
					CameraUtils.takeCamera(fragment, file, REQUEST_TAKEPHOTO);
				}
			}
		});
	}

	public void init(final Fragment fragment, Class photoViewerClass, int imgId){
		this.photoViewerClass = photoViewerClass;
		img_add = new ImageView(getContext());
		img_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img_add.setImageResource(imgId);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgSize, imgSize);
		layoutParams.setMargins(imgMargin, imgMargin, 0, imgMargin);
		img_add.setLayoutParams(layoutParams);
		img_ll.addView(img_add);
		img_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String fileName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()) + ".jpg";
				File file = FileUtils.createPictureFile(getContext(), fileName);
				files.add(file);
				CameraUtils.takeCamera(fragment, file, REQUEST_TAKEPHOTO);
			}
		});
	}

	/**
	 * Call this after a capture has completed, so that the last recorded file is the picture just
	 * taken.
	 */
	public void refresh(final OnDisplay onDisplay){
		addImageView(onDisplay);
	}

	private void addImageView(final OnDisplay onDisplay){
		// The count includes the add button. Two thumbnails plus the button give 3, so the new
		// file is files.get(2); files recorded between them and it were never taken and are dropped.
		int childCount = img_ll.getChildCount();
		if(childCount > 0){
			// Example: with childCount 3 and five recorded files, indices 2 and 3 are cleared and
			// the file that was at 4 becomes index 2.
			files.subList(childCount - 1, files.size() - 1).clear();
			// The button is taken out so the new thumbnail lands before it; it is put back at the
			// end below.
			img_ll.removeView(img_add);
			ImageView img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgSize, imgSize);
			layoutParams.setMargins(imgMargin, imgMargin, 0, imgMargin);
			img.setLayoutParams(layoutParams);
			img_ll.addView(img);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), photoViewerClass);
					Bundle bundle = new Bundle();
					// Because the button is always last, a thumbnail's child index equals its
					// file's position in files.
					bundle.putInt("index", img_ll.indexOfChild(v));
					ArrayList<String> paths = new ArrayList<>();
					for (int i = 0; i < files.size(); i++) {
						paths.add(files.get(i).getPath());
					}
					bundle.putStringArrayList("list", paths);
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}
			});
			img.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(final View v) {
					new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否删除改图片？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The index is read when the deletion is confirmed, so earlier
							// deletions that shifted this view are taken into account. Removing
							// the file at the same index keeps the list and the views aligned.
							int index = img_ll.indexOfChild(v);
							files.remove(index);
							img_ll.removeView(v);
							// This restores the button if it had been left off at the limit.
							if (img_ll.indexOfChild(img_add) < 0) img_ll.addView(img_add);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
					return true;
				}
			});
			// After trimming, this index holds the file that was just captured.
			onDisplay.onDisplay(files.get(childCount - 1), img);
		}
		// childCount is measured before this refresh. Starting from 9 thumbnails plus the button
		// (10), the refresh ends with 10 thumbnails and no button, so 10 is the most shown.
		if(childCount < 10){
			img_ll.addView(img_add);
		}
	}

	/**
	 * This throws when nothing has been recorded, and it may return the file of a capture not yet
	 * refreshed.
	 */
	public File getLastFile() {

		return files.get(files.size() - 1);
	}


	/**
	 * Keys are positions 0 to n-1. The last entry may be a file whose capture was cancelled or is
	 * not yet refreshed.
	 */
	public SparseArray<File> getFiles() {
		SparseArray<File> fileMap = new SparseArray<>();
		for (int i = 0; i < files.size(); i++) {
			fileMap.put(i, files.get(i));
		}
		return fileMap;
	}

	public interface OnTakeCamera{
		boolean isTakeCamera();
	}

	public interface OnDisplay{
		void onDisplay(File file, ImageView imageView);
	}

}
