/*
 * Shows photos picked earlier and lets the user add stickers and text tags to each photo before
 * moving on. onCreate reads the path list, focus index and topic from the intent, then builds the
 * views. Per-photo bitmaps and overlay views sit in static lists on EffectUtil that stay in step
 * with the path list by index. Tapping a thumbnail swaps which bitmap and overlay are shown. A tap
 * on the overlay opens a text editor, and its result is drawn into a tag bitmap placed on the
 * current overlay. Stickers come from a server list, with a built-in fallback.
 */
package com.calrenor.finding.camera.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.camera.ActivityHelper;
import com.calrenor.finding.camera.adapter.PickPhotoAdapter;
import com.calrenor.finding.camera.adapter.StickerToolAdapter;
import com.calrenor.finding.camera.bean.Addon;
import com.calrenor.finding.camera.utils.EffectUtil;
import com.calrenor.finding.camera.utils.ImageUtils;
import com.calrenor.finding.camera.utils.StringUtils;
import com.calrenor.finding.camera.view.ImageViewTouch;
import com.calrenor.finding.camera.view.LabelView;
import com.calrenor.finding.camera.view.MyHighlightView;
import com.calrenor.finding.camera.view.MyImageViewDrawableOverlay;
import com.calrenor.finding.util.Logger;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PhotoProcessActivity extends Activity {

	@InjectView(R.id.gpuimage)
	ImageView mGPUImageView;
	/** 控件工作区域 */
	@InjectView(R.id.drawing_view_container)
	RelativeLayout drawArea;

	@InjectView(R.id.btn_area)
	LinearLayout btn_area;
	@InjectView(R.id.sticker_btn)
	TextView stickerBtn;
	@InjectView(R.id.text_btn)
	TextView labelBtn;

	@InjectView(R.id.toolbar_area)
	LinearLayout toolbar_area;
	@InjectView(R.id.list_tools)
	HListView bottomToolBar;

	@InjectView(R.id.view_label_bottom_lay)
	RelativeLayout commonLabelArea;

	@InjectView(R.id.cameralist)
	HListView cameraList;

	@InjectView(R.id.back)
	ImageView backBtn;

	@InjectView(R.id.addcamera)
	ImageView addCamera;

	@InjectView(R.id.docamera)
	Button doCamera;

	@InjectView(R.id.panel_take_photo)
	RelativeLayout panel_take_photo;

	/**
	 * Placeholder put into EffectUtil.bitmapsViews for photos still loading. initCameraToolBar
	 * compares against it by identity to tell an unloaded slot from a loaded one.
	 */
	Bitmap defaultBitmap;
	/**
	 * Static and replaced as a whole by stickHandler, so the sticker list outlives this activity
	 * and is shared with any later instance.
	 */
	public static List<Addon> addonList = new ArrayList<Addon>();
	private ActivityHelper mActivityHelper;

	/**
	 * Overlay of the photo at curindex. It is the only overlay attached to drawArea, and tags and
	 * stickers are added to it.
	 */
	private MyImageViewDrawableOverlay mImageView;

	/**
	 * File paths of the selected photos. Their order defines the indexes used in the EffectUtil
	 * lists and in curindex.
	 */
	private ArrayList<String> resultlist = new ArrayList<String>();
	int curindex;
	private String topicId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivityHelper = new ActivityHelper(this);
		setContentView(R.layout.activity_image_process);
		ButterKnife.inject(this);


		Intent intent = getIntent();
		resultlist = intent.getStringArrayListExtra("select_result");
		curindex = intent.getIntExtra("CAMERA_FOCUS_INDEX", 0);
		topicId = intent.getStringExtra("topic_id");
		initView();
		initEvent();
		initStickerToolBar();


	}

	/**
	 * Pixel size left for the photo, set once in initView. Both initImageSizeAndView and the
	 * thumbnail click fit images into this box.
	 */
	public int drawAreaHeight, drawAreaWidth;
	/**
	 * Height over width of the draw area, for example 1500 / 1080 ≈ 1.389.
	 */
	public float scale;

	private void initView() {
		// With at most three photos the thumbnail strip shrinks to 58 dp per photo. For example, 2
		// photos at density 3 give 2 * 58 * 3 = 348 px. Longer lists keep the layout width.
		if (resultlist.size() <= 3) {
			cameraList.getLayoutParams().width = (int) (resultlist.size() * 58 * AppContext.getInstance().getScreenDensity());
		}



		// Starts with the label tab as current, so the first label tap counts as no change in
		// setCurrentBtn, while the first sticker tap counts as a switch.
		currentBtn = labelBtn;

		// Screen height minus the bottom panel and the button row. For example, 1920 - 300 - 120 =
		// 1500.
		drawAreaHeight = AppContext.getInstance().getScreenHeight()
				- panel_take_photo.getLayoutParams().height
				- btn_area.getLayoutParams().height;
		drawAreaWidth = AppContext.getInstance().getScreenWidth();
		scale = (float) drawAreaHeight / (float) drawAreaWidth;

		// Entries below mysize come from an earlier visit and are kept. Only indexes from mysize
		// upward get new bitmaps and overlays below.
		int mysize = EffectUtil.getMyimagelistViews().size();
		if (mysize > curindex)
			mGPUImageView.setImageBitmap(EffectUtil.bitmapsViews.get(curindex));
		if (!AppContext.getInstance().isTag()) {
			commonLabelArea.setVisibility(View.GONE);
			tagstate = false;
		}

		// Fills the new bitmap slots so that the later set calls by index stay in range, since
		// ArrayList.set throws past the end.
		defaultBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_img);
		for (int j = mysize; j < resultlist.size(); j++) {
			EffectUtil.bitmapsViews.add(defaultBitmap);
		}
		for (int j = mysize; j < resultlist.size(); j++) {
			MyImageViewDrawableOverlay myImageView = new MyImageViewDrawableOverlay(
					this);
			myImageView.setScaleType(ImageView.ScaleType.MATRIX);
			myImageView.setOnDrawableEventListener(wpEditListener);
			EffectUtil.myImagelistViews.add(myImageView);


			// Only the focused photo's load also updates the visible image, and only while that
			// photo is still the one shown.
			if (j == curindex) {
				// focus pins the index for the callback. If the user has tapped another thumbnail
				// by the time loading ends, curindex differs, and only the cache slot is updated.
				final int focus = j;
				ImageSize mImageSize = initImageSizeAndView(resultlist.get(j), myImageView);
				ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.FILE.wrap(resultlist.get(j)), mImageSize, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						super.onLoadingComplete(imageUri, view, bitmap);
						Log.e("bitmapsize" , "bitmapweight" + bitmap.getWidth() + "bitmapheight" + bitmap.getHeight());
						if (curindex == focus)
							mGPUImageView.setImageBitmap(bitmap);
						EffectUtil.bitmapsViews.set(focus, bitmap);
					}});
			} else {
				ImageSize mImageSize = initImageSizeAndView(resultlist.get(j), myImageView);
				ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.FILE.wrap(resultlist.get(j)),mImageSize, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,View view, Bitmap bitmap) {
								super.onLoadingComplete(imageUri, view, bitmap);
								// Finds the slot by comparing wrapped URIs, so a path selected
								// twice has every matching slot from mysize on set to the same
								// bitmap.
								for (int m = mysize; m < resultlist.size(); m++)
									if (imageUri.equals(ImageDownloader.Scheme.FILE.wrap(resultlist.get(m))))
										EffectUtil.bitmapsViews.set(m, bitmap);
							}
						});
			}

		}
		// Covers all overlays, including ones kept from earlier visits, so their taps reach this
		// instance. A tap opens the text editor only while mImageView has no overlay view. Request
		// code 1238 is matched in onActivityResult.
		for (int j = 0; j < EffectUtil.getMyimagelistViews().size(); j++) {
			MyImageViewDrawableOverlay myImageView = EffectUtil
					.getMyimagelistViews().get(j);
			myImageView.setOnDrawableEventListener(wpEditListener);
			myImageView
					.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
						public void onSingleTapConfirmed() {
							if (mImageView.getMOverlayView() == null) {
								Intent intent = new Intent(
										PhotoProcessActivity.this,
										EditTextActivity.class);
								intent.putExtra("curindex", curindex);
								startActivityForResult(
										intent, 1238);
							}
						}
					});
		}
		// The chosen overlay is attached last, after every listener is set, and becomes the target
		// for new tags and stickers.
		mImageView = EffectUtil.getMyImageViewDrawableOverlay(curindex);
		drawArea.addView(mImageView);

		// addView placed the overlay on top, so the tag hint is raised again to stay visible above
		// it.
		if (AppContext.getInstance().isTag())
			commonLabelArea.bringToFront();
	}

	/**
	 * Fits the image into the draw area and gives the overlay the same size, centred. ratio is
	 * compared with scale, which is height over width. With scale 1.389, ratio 2.0 gives 750 x
	 * 1500, since the height is fixed and the width is 1500 / 2. Ratio 0.75 gives 1080 x 810,
	 * since the width is fixed. The returned size is passed to the image loader as the target
	 * size.
	 */
	public  ImageSize initImageSizeAndView(String filepath,MyImageViewDrawableOverlay myImageView){
		ImageSize mImageSize;
		float ratio = ImageUtils.getImageScale(
				this.getContentResolver(),
				filepath.startsWith("file:") ? Uri
						.parse(filepath) :
						Uri.parse("file://"
								+ filepath));
		if (ratio > scale) {
			mImageSize = new ImageSize(
					(int) (drawAreaHeight / ratio),
					drawAreaHeight);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (drawAreaHeight / ratio),
					drawAreaHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			myImageView.setLayoutParams(params);
		} else {
			mImageSize = new ImageSize(
					drawAreaWidth,
					(int) (drawAreaWidth * ratio));
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					drawAreaWidth,
					(int) (drawAreaWidth * ratio));
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			myImageView.setLayoutParams(params2);
		}
		return  mImageSize;
	}

	@SuppressWarnings("deprecation")
	private void initEvent() {
		// The thumbnail strip must be wired before the first tap, so it is set up ahead of the
		// button listeners.
		initCameraToolBar();
		stickerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// toolstate marks that the sticker tab was the last one chosen. The thumbnail
				// click uses it, together with stickstate, to keep the sticker bar on top.
				toolstate = true;

				// Pressing either tab also dismisses the tag hint for good, storing "false" under
				// the tagstate property.
				if (AppContext.getInstance().isTag()) {
					tagstate = false;
					AppContext.getInstance().setProperty("tagstate", "false");
					AppContext.getInstance().setTag();
					commonLabelArea.setVisibility(View.GONE);
				}

				// Switching to stickers always opens the bar. Pressing stickers again while it is
				// current toggles the bar between shown and hidden.
				if (setCurrentBtn(stickerBtn)) {
					stickstate = true;
					toolbar_area.bringToFront();
					toolbar_area.setVisibility(View.VISIBLE);
				} else
				{
					if (stickstate) {
						stickstate = false;
						toolbar_area.setVisibility(View.GONE);
					} else {
						stickstate = true;
						toolbar_area.bringToFront();
						toolbar_area.setVisibility(View.VISIBLE);
					}
				}

			}
		});

		labelBtn.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				toolstate = false;

				if (AppContext.getInstance().isTag()) {
					tagstate = false;
					AppContext.getInstance().setProperty("tagstate", "false");
					AppContext.getInstance().setTag();
					commonLabelArea.setVisibility(View.GONE);
				}

				// Only an actual switch to the label tab hides the sticker bar. A repeated press
				// does nothing.
				if (setCurrentBtn(labelBtn)) {
					toolbar_area.setVisibility(View.GONE);
				}

			}
		});

		commonLabelArea.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				commonLabelArea.setVisibility(View.GONE);
				AppContext.getInstance().setProperty("tagstate", "false");
				AppContext.getInstance().setTag();
				tagstate = false;

			}
		});

		doCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same path list and topic on to the next screen and closes this one.
				Intent intent = new Intent(PhotoProcessActivity.this,
						HotUpActivity.class);
				intent.putStringArrayListExtra("select_result", resultlist);
				intent.putExtra("topic_id", topicId);
				startActivity(intent);
				finish();
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToCamera();
			}
		});

		// Nine photos is the most backToCamera lets the picker select, so the add button is hidden
		// once that many are chosen.
		if (resultlist.size() == 9)
			addCamera.setVisibility(View.GONE);
		addCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToCamera();

			}
		});
	}

	/**
	 * Reopens the image picker with camera enabled, a limit of 9 and the current selection preset.
	 * Then it finishes, so going back never returns to this screen. default_list is sent only for
	 * a non-empty list, and topic_id only when it is set.
	 */
	private void backToCamera() {

		Intent intent = new Intent(PhotoProcessActivity.this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 9);
		intent.putExtra("select_count_mode", 1);

		if (resultlist != null && resultlist.size() > 0) {
			intent.putStringArrayListExtra("default_list", resultlist);
		}
		if (StringUtils.isNotEmpty(topicId))
			intent.putExtra("topic_id", topicId);
		startActivity(intent);
		finish();
	}

	private TextView currentBtn;

	/**
	 * Returns false when btn is already current, and nothing changes then. Otherwise it turns the
	 * previous button white, colours btn red, records it and returns true.
	 */
	private boolean setCurrentBtn(TextView btn) {
		if (currentBtn != null) {
			if (currentBtn.equals(btn)) {
				return false;
			} else {
				currentBtn.setTextColor(Color.WHITE);
			}
		}
		btn.setTextColor(Color.rgb(255, 0, 0));
		currentBtn = btn;
		return true;
	}

	private void initCameraToolBar() {

		cameraList.setAdapter(new PickPhotoAdapter(this, resultlist));
		cameraList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// curindex is updated first, so that a focused load still running from
						// initView sees the change and no longer overwrites the shown image.
						String currentitem = resultlist.get(position);
                        curindex = position;

                        if (EffectUtil.bitmapsViews.size() > position) {
							// A slot that still holds the placeholder is loaded synchronously
							// here, with the same fitting rule as initImageSizeAndView, and stored
							// before it is shown.
							if(defaultBitmap == EffectUtil.bitmapsViews.get(position)){
								ImageSize mImageSize;
								float ratio = ImageUtils.getImageScale(PhotoProcessActivity.this.getContentResolver(),resultlist.get(position).startsWith("file:") ?
										Uri.parse(resultlist.get(position)) : Uri.parse("file://" + resultlist.get(position)));
								if (ratio > scale) {
									mImageSize = new ImageSize(
											(int) (drawAreaHeight / ratio),
											drawAreaHeight);
								} else {
									mImageSize = new ImageSize(
											drawAreaWidth,
											(int) (drawAreaWidth * ratio));
								}
								EffectUtil.bitmapsViews.set(position, ImageLoader.getInstance().loadImageSync(
										ImageDownloader.Scheme.FILE.wrap(resultlist.get(position)),mImageSize,null));
								mGPUImageView.setImageBitmap(EffectUtil.bitmapsViews.get(position));
							}else {
								mGPUImageView.setImageBitmap(EffectUtil.bitmapsViews.get(position));
							}
                        }
						// Only one overlay lives in drawArea at a time. The old one is detached
						// before the overlay for the tapped position is attached.
						drawArea.removeView(mImageView);
						mImageView = EffectUtil
								.getMyImageViewDrawableOverlay(position);
						drawArea.addView(mImageView);
						mImageView.postInvalidate();
						// The new overlay was added on top, so the sticker bar is raised again,
						// but only while the sticker tab is current and its bar is open.
						if (toolstate && stickstate)
							toolbar_area.bringToFront();

						if (AppContext.getInstance().isTag())
							commonLabelArea.bringToFront();
					}
				});

	}

	private void initStickerToolBar() {
		ShowHttpApi.getStickList(stickHandler);
	}

	/**
	 * Builds the sticker bar from whatever addonList holds when it is called. stickHandler calls
	 * it once the list is settled on each path.
	 */
	private void initStickerToolBarView() {
		final StickerToolAdapter stickerToolAdapter = new StickerToolAdapter(
				this, addonList);
		bottomToolBar.setAdapter(stickerToolAdapter);
		bottomToolBar
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Marks the tapped sticker in the adapter, adds it to the overlay of the
						// photo shown now, and then refreshes the bar so the new selection is
						// drawn.
						stickerToolAdapter.setSelectedPosition(position);
						Addon sticker = addonList.get(position);
						EffectUtil.addStickerImage(mImageView,
								PhotoProcessActivity.this, sticker,
								new EffectUtil.StickerCallback() {

									@Override
									public void onRemoveSticker(Addon sticker) {
									}
								});
						stickerToolAdapter.notifyDataSetInvalidated();
					}
				});
	}

	/**
	 * Code 100 with a non-empty body makes the static addonList hold each entry as
	 * Addon(id, 1, img). Any other code, an empty body, a parse exception or a request failure falls back
	 * to EffectUtil.addonList. The toolbar is built on every path.
	 */
	private final TextHttpResponseHandler stickHandler = new TextHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			// Appending an empty string turns a null body into the text "null" before it is passed
			// on.
			responseString = ShowHttpApi.jsonTokener(responseString + "");
			JSONObject response = new JSONObject();
			try {
				response = JSONObject.parseObject(responseString);
				// A missing code yields null, and unboxing it throws. The catch then turns that
				// into the fallback list.
				int responseCode = response.getInteger("code");
				if (responseCode == 100) {

					JSONArray stickerArray = response.getJSONArray("body");
					if (stickerArray != null && stickerArray.size() > 0) {
						addonList = new ArrayList<Addon>();
						for (int i = 0; i < stickerArray.size(); i++) {
							JSONObject stick = stickerArray.getJSONObject(i);
							// The second constructor argument is fixed at 1 for every server
							// sticker.
							Addon addon = new Addon(stick.getIntValue("id"), 1,
									stick.getString("img"));
							addonList.add(addon);
						}

					} else {
						addonList = EffectUtil.addonList;
					}
				} else {
					addonList = EffectUtil.addonList;
				}
				initStickerToolBarView();
			} catch (Exception e) {
				addonList = EffectUtil.addonList;
				initStickerToolBarView();
			}
		};

		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			Logger.i("Login.Fail:", "statusCode==" + statusCode + "");
			addonList = EffectUtil.addonList;
			initStickerToolBarView();
		}
	};

	private MyImageViewDrawableOverlay.OnDrawableEventListener wpEditListener = new MyImageViewDrawableOverlay.OnDrawableEventListener() {
		@Override
		public void onMove(MyHighlightView view) {
		}

		@Override
		public void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus) {
		}

		@Override
		public void onDown(MyHighlightView selection) {

		}

		// 点击贴纸
		@Override
		public void onClick(MyHighlightView selection) {

			if (selection != null && selection.getStyle().equals("tag")) {

			}
		}

		// Tapping a text tag asks for confirmation. Only the confirm button removes the label from
		// the current overlay and the draw area. Cancel passes a null listener and just closes the
		// dialog.
		@Override
		public void onClick(final LabelView label) {
			mActivityHelper.alert(getString(R.string.reminder), getString(R.string.remove_the_tag), getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface dialog,
						int which) {
					EffectUtil.removeLabelEditable(mImageView, drawArea, label);
				}
			}, getString(R.string.cancel), null);
		}
	};

	/**
	 * Draws a two-line tag: a ringed dot at the left edge, one branch rising to the first text and
	 * one falling to the second text, each text underlined. Take an example with a 1080 px wide
	 * screen. The bitmap height is 270, so cdy is 135. If the glyph height h is 22, the offset cdy
	 * - h - 10 is 103. The upper text baseline is then at 27 and the lower line at 238. The width
	 * is 103 + 15 + the wider text + 15.
	 */
	public void draw2Tags(String area, String shop) {
		// 标签标记
		Paint p = new Paint();

		// 定义画笔
		// 设置画笔颜色为灰色
		p.setColor(Color.GRAY);
		// 设置为抗锯齿
		p.setAntiAlias(true);
		p.setStrokeWidth(5);
		p.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);

		int height = 30;
		p.setTextSize(height);

		Rect rect = new Rect();
		// Only the first character of the string resource is measured, giving h, a one-glyph text
		// height at size 30 that sets the vertical margins.
		p.getTextBounds(getString(R.string.show), 0, 1, rect);
		int h = rect.height();
		int w = rect.width();

		int radius = 15;

		int areawidth = getTextWidth(p, area);
		int shopwidth = getTextWidth(p, shop);

		int width = AppContext.getInstance().getScreenWidth();
		// The text size stays at 30, while height is reused as the bitmap height, a quarter of the
		// screen width.
		height = width / 4;
		float cdx = radius;
		float cdy = height / 2.0f;

		int width1 = (int) ((cdy - h - 10) + cdx
				+ (areawidth >= shopwidth ? areawidth : shopwidth) + radius);

		float uprightdx = cdx + (cdy - h - 10);
		float uprightdy = h + 10;

		float brightdx = cdx + (cdy - h - 10);
		float brightdy = cdy + cdy - h - 10;

		Bitmap newBitmap = Bitmap.createBitmap(width1, height,
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newBitmap);

		// The grey disc has radius 15. Redrawing it in white with radius 8 leaves a grey ring. The
		// branch lines and the text that follow are white as well.
		cv.drawCircle(cdx, cdy, cdx, p);
		p.setColor(Color.WHITE);
		cv.drawCircle(cdx, cdy, cdx - 7, p);
		cv.drawLine(cdx, cdy, uprightdx, uprightdy, p);
		cv.drawLine(cdx, cdy, brightdx, brightdy, p);

		float uprightrdx = uprightdx + areawidth + 5;
		float uprightrdy = uprightdy;

		float brightrdx = brightdx + shopwidth + 5;
		float brightrdy = brightdy;

		cv.drawLine(uprightdx, uprightdy, uprightrdx, uprightrdy, p);
		cv.drawLine(brightdx, brightdy, brightrdx, brightrdy, p);

		cv.drawText(area, uprightdx, uprightdy - 5, p);
		cv.drawText(shop, brightdx, brightdy - 5, p);

		// The finished bitmap becomes a tag-style item on the current overlay. Removing it lowers
		// the overlay's label count, which onActivityResult raised.
		EffectUtil.addMyHighlightView(mImageView, this, null, newBitmap, "tag",
				new EffectUtil.StickerCallback() {

					@Override
					public void onRemoveSticker(Addon sticker) {

						mImageView.removeLabelcount();
						if (mImageView.getLabelcount() > 0) {
						}

					}
				});

	}

	/**
	 * Adds the per-character widths, each rounded up. For example, widths 10.2 and 9.5 give 11 +
	 * 10 = 21. A null or empty string gives 0.
	 */
	public static int getTextWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	/**
	 * Draws a single-line tag. A diagonal runs from the top-left corner to the bottom of the
	 * bitmap, followed by an underline and the text just above it. For a 1080 px screen the height
	 * is 1080 / 8 = 135. The diagonal ends at (135, 135), and the width becomes 135 + text width +
	 * 15.
	 */
	public void draw1Tags(String shop) {
		// 标签标记
		Paint p = new Paint();

		// 定义画笔
		// 设置画笔颜色为灰色
		p.setColor(Color.GRAY);
		// 设置为抗锯齿
		p.setAntiAlias(true);
		p.setStrokeWidth(5);
		p.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);

		int height = 30;
		p.setTextSize(height);

		Rect rect = new Rect();
		p.getTextBounds(getString(R.string.show), 0, 1, rect);
		int h = rect.height();
		int w = rect.width();

		int radius = 15;

		int width1 = AppContext.getInstance().getScreenWidth();
		height = width1 / 8;
		float cdx = radius;
		float cdy = radius;

		int shopwidth = getTextWidth(p, shop);

		// width1 held the screen width only to derive height. Here it is replaced by the real
		// bitmap width.
		width1 = height + shopwidth + 15;

		float brightdx = height;
		float brightdy = height;

		Bitmap newBitmap = Bitmap.createBitmap(width1, height,
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newBitmap);

		cv.drawCircle(cdx, cdy, cdx, p);
		p.setColor(Color.WHITE);
		cv.drawCircle(cdx, cdy, cdx - 7, p);
		cv.drawLine(0, 0, brightdx, brightdy, p);

		float brightrdx = brightdx + shopwidth + 5;
		float brightrdy = brightdy;
		p.setStrokeWidth(5);
		cv.drawLine(brightdx, brightdy, brightrdx, brightrdy, p);

		cv.drawText(shop, brightdx, brightdy - 5, p);

		EffectUtil.addMyHighlightView(mImageView, this, null, newBitmap, "tag",
				new EffectUtil.StickerCallback() {

					@Override
					public void onRemoveSticker(Addon sticker) {

						mImageView.removeLabelcount();
						if (mImageView.getLabelcount() > 0) {
						}

					}
				});

	}

	/**
	 * Draws a three-branch tag. shop hangs down-left, area goes up-right and des goes down-right.
	 * The dot is moved right by the offset plus shop's width, so the left text fits. With offset
	 * 103 and shop 60 wide, cdx = 15 + 103 + 60 = 178. The left branch ends at 75, and the shop
	 * text starts at 75 - 60 - 5 = 10.
	 */
	public void draw3Tags(String shop, String area, String des) {
		// 标签标记
		Paint p = new Paint();

		// 定义画笔
		// 设置画笔颜色为灰色
		p.setColor(Color.GRAY);
		// 设置为抗锯齿
		p.setAntiAlias(true);
		p.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
		p.setStrokeWidth(5);
		int height = 30;
		p.setTextSize(height);

		Rect rect = new Rect();
		p.getTextBounds(getString(R.string.show), 0, 1, rect);
		int h = rect.height();
		int w = rect.width();

		int width = AppContext.getInstance().getScreenWidth();
		height = width / 4;
		float cdx = 15;
		float cdy = height / 2.0f;

		int areawidth = getTextWidth(p, area);
		int deswidth = getTextWidth(p, des);
		int shopwidth = getTextWidth(p, shop);

		// Total width is the left branch plus shop text, then the wider right text, the right
		// branch and two 15 px margins.
		int width1 = (int) ((cdy - h - 10) + shopwidth
				+ (areawidth >= deswidth ? areawidth : deswidth) + 15
				+ (cdy - h - 10) + 15);
		cdx = cdx + (cdy - h - 10) + shopwidth;
		float uprightdx = cdx + (cdy - h - 10);
		float uprightdy = h + 10;

		float bleftdx = cdx - (cdy - h - 10);
		float bleftdy = cdy + cdy - h - 10;

		float brightdx = cdx + (cdy - h - 10);
		float brightdy = cdy + cdy - h - 10;

		Bitmap newBitmap = Bitmap.createBitmap(width1, height,
				Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newBitmap);

		cv.drawCircle(cdx, cdy, 15, p);
		p.setColor(Color.WHITE);
		cv.drawCircle(cdx, cdy, 8, p);
		cv.drawLine(cdx, cdy, uprightdx, uprightdy, p);
		cv.drawLine(cdx, cdy, brightdx, brightdy, p);
		cv.drawLine(cdx, cdy, bleftdx, bleftdy, p);

		float uprightrdx = uprightdx + areawidth + 5;
		float uprightrdy = uprightdy;

		float bleftldx = bleftdx - shopwidth - 5;
		float bleftldy = bleftdy;

		float brightrdx = brightdx + deswidth + 5;
		float brightrdy = brightdy;

		cv.drawLine(uprightdx, uprightdy, uprightrdx, uprightrdy, p);
		cv.drawLine(brightdx, brightdy, brightrdx, brightrdy, p);
		cv.drawLine(bleftdx, bleftdy, bleftldx, bleftldy, p);

		cv.drawText(area, uprightdx, uprightdy - 5, p);
		cv.drawText(des, brightdx, brightdy - 5, p);
		cv.drawText(shop, bleftldx, bleftdy - 5, p);

		EffectUtil.addMyHighlightView(mImageView, this, null, newBitmap, "tag",
				new EffectUtil.StickerCallback() {

					@Override
					public void onRemoveSticker(Addon sticker) {

						mImageView.removeLabelcount();
						if (mImageView.getLabelcount() > 0) {
						}

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The draw call is chosen by which fields came back non-empty. With all empty nothing is
		// drawn or counted.
		if (1238 == requestCode && null != data) {
			String shop = data.getStringExtra("SHOP_EDIT_TEXT");
			String area = data.getStringExtra("AREA_EDIT_TEXT");
			String des = data.getStringExtra("DES_EDIT_TEXT");
			if (StringUtils.isNotEmpty(shop) && StringUtils.isNotEmpty(area)
					&& StringUtils.isNotEmpty(des)) {
				// The first argument of draw2Tags goes on the upper line and the second on the
				// lower line. So the pairs below place whichever two texts are present in that
				// order.
				draw3Tags(shop, area, des);
			} else if (StringUtils.isNotEmpty(area)
					&& StringUtils.isNotEmpty(shop)
					&& StringUtils.isEmpty(des)) {
				draw2Tags(area, shop);
			} else if (StringUtils.isNotEmpty(area)
					&& StringUtils.isEmpty(shop) && StringUtils.isEmpty(des)) {
				draw1Tags(area);
			} else if (StringUtils.isEmpty(area) && StringUtils.isNotEmpty(shop)
					&& StringUtils.isNotEmpty(des)) {
				draw2Tags(des, shop);
			} else if (StringUtils.isEmpty(area) && StringUtils.isNotEmpty(shop)
					&& StringUtils.isEmpty(des)) {
				draw1Tags(shop);
			} else if (StringUtils.isEmpty(area) && StringUtils.isEmpty(shop)
					&& StringUtils.isNotEmpty(des)) {
				draw1Tags(des);
			} else if (StringUtils.isNotEmpty(area) && StringUtils.isEmpty(shop)
					&& StringUtils.isNotEmpty(des)) {
				draw2Tags(area, des);
			} else {
				return;
			}
			// Reached only after one of the draw calls. It matches the removeLabelcount in each
			// tag's removal callback.
			mImageView.addLabelcount();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as the back button: it reopens the picker, and
		// returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToCamera();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * toolstate and stickstate together decide whether the sticker bar is raised after a thumbnail
	 * switch.
	 */
	public boolean toolstate = false;
	public boolean stickstate = false;
	/**
	 * Starts true and turns false once the tag hint is dismissed or hidden.
	 */
	public boolean tagstate = true;

	@Override
	protected void onDestroy() {
		// The overlay lives in a static EffectUtil list and is reattached by the next instance.
		// Android's addView throws for a view that still has a parent, so it is detached here.
		drawArea.removeView(mImageView);
		super.onDestroy();
	}
}
