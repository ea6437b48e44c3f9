/*
 * Backs a grid of image tiles for picking pictures, with an optional camera tile at position 0.
 * Because of the camera flag, getCount, getImage and getItemViewType all treat position 0
 * specially and must stay in step. Changes to the selection or the image list call
 * notifyDataSetChanged. getView then rebinds each tile through a ViewHolder kept in the view's
 * tag. Tiles load local files with Picasso as squares sized from the screen width.
 */
package com.renronix.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import com.renronix.android.R;
import com.renronix.android.attachment.a.AttachmentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ImageSelectAdapter extends BaseAdapter {

	/**
	 * 显示选择指示器
	 **/
	private boolean showCheckbox = true;

	/**
	 * 显示相机图标
	 */
	private boolean showCamera = true;

	private static final int VIEW_TYPE_CAMERA = 0;
	private static final int VIEW_TYPE_IMAGE = 1;

	private List<AttachmentFile> images = new ArrayList<AttachmentFile>();
	/**
	 * 已选中的图片
	 **/
	private List<AttachmentFile> selectedImages = new ArrayList<AttachmentFile>();

	private LayoutInflater inflater;

	private Context context;
	/**
	 * This is the side length, in pixels, of each square tile, and it is fixed at construction.
	 */
	final int itemSize;

	public ImageSelectAdapter(Context context, boolean showCamera, int column) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showCamera = showCamera;
		//resolution
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width;
		// Display.getSize needs API level 13, so older versions fall back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			 width = size
					.x;
		}else
		{
			width = wm.getDefaultDisplay().getWidth();
		}
		// This is integer division. For example, a 1080-pixel-wide screen with 3 columns gives
		// 360, so column must not be zero.
		itemSize = width/column;
	}

	/**
	 * 是否显示多选框
	 * 
	 * @param isShow
	 */
	public void setShowCheckbox(boolean isShow) {
		showCheckbox = isShow;
	}

	/**
	 * 显示相机图标
	 * 
	 * @param isShow
	 */
	public void setShowCamera(boolean isShow) {
		if (showCamera == isShow)
			return;

		showCamera = isShow;
		notifyDataSetChanged();
	}

	/**
	 * 相机图标是否显示
	 * 
	 * @return true 显示, 或者false不显示
	 */
	public boolean isShowCamera() {
		return showCamera;
	}

	// 选择图片，更新已经选择图片的list
	public void toggleSelection(AttachmentFile image) {
		// Membership uses the image's equals, so toggling the same image twice returns it to its
		// starting state.
		if (selectedImages.contains(image)) {
			selectedImages.remove(image);
		} else {
			selectedImages.add(image);
		}
		notifyDataSetChanged();
	}

	/**
	 * 选择一些图片
	 * 
	 * @param paths
	 */
	public void selectPaths(ArrayList<String> paths) {
		for (String path : paths) {
			AttachmentFile image = findImageByPath(path);
			if (image != null)
				selectedImages.add(image);
		}
		// The refresh happens whenever anything ends up selected, including images that were
		// selected before this call.
		if (selectedImages.size() > 0)
			notifyDataSetChanged();
	}

	// 找到指定图片
	private AttachmentFile findImageByPath(String path) {
		if (images == null || images.size() <= 0)
			return null;

		for (AttachmentFile image : images) {
			// Paths are compared ignoring case, and the first match wins.
			if (image.path.equalsIgnoreCase(path))
				return image;
		}

		return null;
	}

	// 重设Image
	public void setImages(List<AttachmentFile> images) {
		// The selection is cleared whenever the list is replaced, even when the new images overlap
		// the old ones.
		selectedImages.clear();

		// A non-empty list is held by reference, so later changes to it show through. A null or
		// empty argument empties the list already held instead.
		if (images != null && images.size() > 0)
			this.images = images;
		else
			this.images.clear();

		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (showCamera && position == 0) {
			return VIEW_TYPE_CAMERA;
		}
		return VIEW_TYPE_IMAGE;
	}

	@Override
	public int getCount() {
		return showCamera ? images.size() + 1 : images.size();
	}

	// 返回Image
	public AttachmentFile getImage(int position) {
		// With the camera shown, 5 images give 6 rows: position 0 is the camera tile (null), and
		// position 3 maps to images index 2.
		if (showCamera) {
			if (position == 0)
				return null;

			return images.get(position - 1);
		} else {
			return images.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int i) {
		return getImage(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The camera tile is inflated fresh every time and never gets a holder, because it has its
		// own view type.
		if (isShowCamera() && position == 0) {
			view = inflater.inflate(R.layout.list_item_camera, parent, false);
		} else {
			if(convertView == null)
			{
				view = inflater.inflate(R.layout.list_item_image, parent, false);
				ViewHolder holder = new ViewHolder(view);
				// The holder constructor stores itself in the view's tag, which the recycled
				// branch reads back.
				holder.bind(getImage(position));
			}else
			{
				view = convertView;
				ViewHolder holder =(ViewHolder) view.getTag();
				if (holder != null)
					holder.bind(getImage(position));
			}
		}
		return view;
	}

	/*
	 * 重用ViewHolder
	 */
	class ViewHolder {
		ImageView image;
		ImageView checkmark;
		View mask;

		ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.image);
			checkmark = (ImageView) view.findViewById(R.id.checkmark);
			mask = view.findViewById(R.id.mask);
			view.setTag(this);
		}

		void bind(AttachmentFile image) {
			if (image == null)
				return;

			if (showCheckbox) {
				checkmark.setVisibility(View.VISIBLE);
				if (selectedImages.contains(image)) {
					checkmark.setImageResource(R.drawable.btn_selected);
					mask.setVisibility(View.VISIBLE);
				} else {
					checkmark.setImageResource(R.drawable.btn_unselected);
					mask.setVisibility(View.GONE);
				}
			} else {
				checkmark.setVisibility(View.GONE);
			}

			File imageFile = new File(image.path);
			// A missing file shows the error drawable directly instead of asking Picasso to load
			// it.
			if (imageFile.exists()) {
				// The tag groups these requests so they can be paused or cancelled together, and
				// centerInside keeps the aspect ratio within the square.
				Picasso.with(context).load(imageFile)
						.placeholder(R.drawable.default_error)
						.tag("com.renronix.android.attachment.MultiImageSelectorFragment")
						.resize(itemSize, itemSize)
						.centerInside()
						.into(this.image);
			} else {
				this.image.setImageResource(R.drawable.default_error);
			}
		}
	}
}
