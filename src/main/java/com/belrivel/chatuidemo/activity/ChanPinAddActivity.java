/*
 * Lets a user publish a new product, or view, edit and delete an existing one. Which of these it
 * does depends on whether the launching Intent carries a serializable "Info". With Info, a detail
 * request fills in the text and adds one tile per image URL, and editChange then switches the
 * screen to read-only view. The right-hand toggle enters edit mode; leaving it saves the text, and
 * also every image if a photo was added. Without Info, the screen starts editable and the bottom
 * button posts a new product. Photo tiles sit in a horizontal strip, and each tile's view tag
 * holds the URL or local path that getBase64 later reads. Each successful add, update or delete
 * calls ChanPin_Activity's static listener so the list screen reloads.
 */
package com.belrivel.chatuidemo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivel.chatuidemo.DemoApplication;
import com.belrivel.chatuidemo.R;
import com.belrivel.chatuidemo.conn.GoodsaddAsyPost;
import com.belrivel.chatuidemo.conn.GoodsdelAsyGet;
import com.belrivel.chatuidemo.conn.GoodsinfoAsyGet;
import com.belrivel.chatuidemo.conn.GoodslistAsyGet;
import com.belrivel.chatuidemo.conn.GoodsupdateAsyPost;
import com.belrivel.chatuidemo.conn.GoodsupdatesAsyGet;
import com.belrivel.chatuidemo.dialog.LoadDialog;
import com.belrivel.chatuidemo.utils.AppManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrilio.helper.activity.AppPictureActivity;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.http.ResponseListener;
import com.fenrilio.helper.util.UtilBase64;
import com.fenrilio.helper.util.UtilToast;

import java.io.File;

public class ChanPinAddActivity extends AppPictureActivity implements View.OnClickListener {
    @BoundView(R.id.back_rel)
    private View back;
    @BoundView(R.id.youce_tv)
    private TextView edit;//编辑，完成

    @BoundView(R.id.title_tv)
    private EditText title_tv;
    @BoundView(R.id.content_tv)
    private EditText content_tv;

    @BoundView(R.id.paizhao_img)
    private ImageView paizhao_img;
    @BoundView(R.id.fabuchanpin_img_list)
    private LinearLayout fabuchanpin_img_list;
    @BoundView(R.id.fabuchanpin_scroll_view)
    private HorizontalScrollView scroll_view;

    @BoundView(R.id.fabu_img)
    private TextView fabu;
    @BoundView(R.id.center_tv)
    private TextView center_tv;

    /**
     * True when the list screen opened this for an existing item through the "isUpdeta" extra; its
     * only effect is whether the edit toggle is shown.
     */
    private boolean isUpdate;
    /**
     * The product passed in as "Info". Null means a new product is being created; non-null means
     * the screen works on the item with id info.gid.
     */
    private GoodslistAsyGet.Info info;

    /**
     * Set by resultPhotoPath when a photo is added; the save path reads it to decide whether to
     * re-post the images.
     */
    private boolean isEdit;
    /**
     * Created by the first showLoad and reused after that; null until then.
     */
    private LoadDialog loadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fabuchanpin_activity);
        AppManager.getAppManager().addActivity(this);
        BoundViewHelper.boundView(this, DemoApplication.screenHelper.loadView((ViewGroup) getWindow().getDecorView()));

        isUpdate = getIntent().getBooleanExtra("isUpdeta", false);
        info = (GoodslistAsyGet.Info) getIntent().getSerializableExtra("Info");

        // The tag and click listener are set even when the toggle stays hidden because isUpdate is
        // false. The bottom button is relabelled as delete and hidden until edit mode shows it.
        if (info != null){
            if (isUpdate)
                edit.setVisibility(View.VISIBLE);
            // 标记为编辑中，加载完成后由 editChange() 切换为查看状态
            edit.setTag(true);
            edit.setOnClickListener(this);

            title_tv.setText(info.title);
            fabu.setText(getResources().getString(R.string.delete_text));
            fabu.setVisibility(View.GONE);
            // Fetches the full product by gid; the loading dialog covers the request from onStart
            // to onEnd.
            new GoodsinfoAsyGet(info.gid, new ResponseListener<GoodsinfoAsyGet.Info>() {
                @Override
                public void onStart() throws Exception {
                    showLoad();
                }

                @Override
                public void onSuccess(GoodsinfoAsyGet.Info t) throws Exception {
                    content_tv.setText(t.content);

                    // Each URL in goodslist becomes a tile tagged with that URL, appended in list
                    // order, so that getBase64 can later find the file in the image loader's disk
                    // cache.
                    for (int i = 0; i < t.goodslist.size(); i++) {
                        //加载商品图片
                        imageView = getItem();
                        // Captured as a final per iteration, so each tile's click handler opens
                        // its own URL instead of reading the shared imageView field.
                        final String url = t.goodslist.get(i);
                        imageView.setTag(url);
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.empty_photo) // 设置图片下载期间显示的图片
                                .showImageForEmptyUri(R.drawable.empty_photo) // 设置图片Uri为空或是错误的时候显示的图片
                                .showImageOnFail(R.drawable.empty_photo) // 设置图片加载或解码过程中发生错误显示的图片
                                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                                .build(); // 构建完成
                        ImageLoader.getInstance().displayImage(url, imageView, options);
                        fabuchanpin_img_list.addView(imageView);

                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Opens the full-screen viewer with the URL, isUrl true, and the
                                // tile's on-screen position and size; overridePendingTransition(0,
                                // 0) turns off the default window animation.
                                Intent intent = new Intent(ChanPinAddActivity.this, SpaceImageDetailActivity.class);
                                intent.putExtra("images", url);
                                intent.putExtra("isUrl", true);

                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                intent.putExtra("locationX", location[0]);
                                intent.putExtra("locationY", location[1]);

                                intent.putExtra("width", v.getWidth());
                                intent.putExtra("height", v.getHeight());

                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        });
                    }

                    editChange();
                }

                @Override
                public void onEnd() throws Exception {
                    dismissLoad();
                }
            }).execute(this);
        }else {
            center_tv.setText(getResources().getString(R.string.publish_good_title_text));

        }

        back.setOnClickListener(this);
        paizhao_img.setOnClickListener(this);
        fabu.setOnClickListener(this);
    }

    @Override
    protected String getCameraAbsolutePath() {
        // Directory for camera captures under external storage, returned with a trailing
        // File.separator.
        return Environment.getExternalStorageDirectory() + File.separator + "touxiang" + File.separator;
    }

    @Override
    protected Crop getCrop() {
        return new Crop().setCrop(true);
    }

    /**
     * Scratch tile used only by the detail-load loop in onCreate; the resultPhotoPath parameter of
     * the same name shadows it.
     */
    private ImageView imageView;

    /**
     * 拍照完成后回调图片路径:若要显示到ImageView上 SDCardBitmap.get(photoPath, imageView);
     */
    @Override
    protected void resultPhotoPath(final ImageView imageView, final String photoPath) {
        isEdit = true;
        // A non-null imageView is refilled in place with the new photo; a null one gets a fresh
        // tile that is appended to the strip below.
        ImageView photoView = imageView;
        if (photoView == null) {
            photoView = getItem();
        }
        // The tag holds the local path that getBase64 encodes on save and that the viewer receives
        // on tap.
        photoView.setTag(photoPath);
        DemoApplication.sdCardBitmap.get(photoPath, photoView);
        if (imageView == null) {
            fabuchanpin_img_list.addView(photoView);
            // Scrolls the strip to its right end so the new tile, which is always appended last,
            // comes into view.
            scroll_view.fullScroll(View.FOCUS_RIGHT);

            final ImageView finalPhotoView = photoView;
            photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the server-loaded tiles, no isUrl extra is sent here, so the viewer
                    // receives a local file path.
                    Intent intent = new Intent(ChanPinAddActivity.this, SpaceImageDetailActivity.class);
                    intent.putExtra("images", photoPath);

                    int[] location = new int[2];
                    finalPhotoView.getLocationOnScreen(location);
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);

                    intent.putExtra("width", finalPhotoView.getWidth());
                    intent.putExtra("height", finalPhotoView.getHeight());

                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    /**
     * Builds a tile that is not yet attached: 186 by 186 with a margin of 19 on each side, all
     * passed through screenHelper's getWidth/getHeight. The caller adds it to the strip.
     */
    private ImageView getItem() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DemoApplication.screenHelper.getWidth(186), DemoApplication.screenHelper.getHeight(186));
        layoutParams.leftMargin =DemoApplication.screenHelper.getWidth(19);
        layoutParams.rightMargin = DemoApplication.screenHelper.getWidth(19);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Toggles the mode from edit's tag: null or true becomes false (view), and false becomes true
     * (edit). Returns the new state.
     */
    private boolean editChange() {
        boolean isEdit;
        if (edit.getTag() == null) {
            isEdit = false;
        } else if ((Boolean) edit.getTag()) {
            isEdit = false;
        } else {
            isEdit= true;
        }
        // Example: after the detail loads the tag is true, so the first call stores false. The
        // title then shows the detail text, the toggle shows the edit label, both fields are
        // disabled, and the add-photo and bottom buttons are hidden.
        edit.setTag(isEdit);
        edit.setText(isEdit ? getResources().getString(R.string.complete_text):getResources().getString(R.string.edit_text));
        center_tv.setText(isEdit ? getResources().getString(R.string.publish_good_edit_title_text) : getResources().getString(R.string.publish_good_detail_title_text));
        title_tv.setEnabled(isEdit);
        content_tv.setEnabled(isEdit);
        paizhao_img.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        fabu.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        return isEdit;
    }

    /**
     * Joins each tile's Base64 with commas and no trailing comma: three tiles give "a,b,c". A tile
     * whose encoding throws is logged and left out, with no comma of its own.
     */
    private String getBase64() {
        String base64 = "";
        //商品
        for (int i = 0; i < fabuchanpin_img_list.getChildCount(); i++) {
            try {
                // Tiles loaded from the server hold URLs; added photos hold local paths. A URL is
                // swapped for its file in ImageLoader's disk cache before encoding, and a failed
                // lookup ends in the catch just like a failed encoding.
                String path = (String) fabuchanpin_img_list.getChildAt(i).getTag();
                if (path.contains("http")){
                    path = ImageLoader.getInstance().getDiskCache().get(path).getPath();
                }
                base64 += (base64.equals("") ? "" : ",") + UtilBase64.encodeBase64File(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * Shows a toast for the first missing item, checked in the order title, content, then at least
     * one image, and returns false. It returns true only when all three are present. Text is
     * compared with the empty string, so spaces alone count as filled in.
     */
    private boolean check() {
        if (title_tv.getText().toString().equals("")) {
            UtilToast.show(this, getResources().getString(R.string.publish_good_toast_name_text));
        } else if (content_tv.getText().toString().equals("")) {
            UtilToast.show(this, getResources().getString(R.string.publish_good_toast_content_text));
        } else if (fabuchanpin_img_list.getChildCount() < 1) {
            UtilToast.show(this, getResources().getString(R.string.publish_good_toast_pic_text));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_rel://返回
            finish();
            break;
        // editChange returns the new state, so false means the user has just left edit mode and
        // the title and content are saved. Entering edit mode sends nothing. info is non-null here
        // because this listener is set only when Info was passed.
        case R.id.youce_tv:
            if (!editChange()){
                new GoodsupdatesAsyGet(info.gid, title_tv.getText().toString(), content_tv.getText().toString(), new ResponseListener() {
                    @Override
                    public void onStart() throws Exception {
                        showLoad();
                    }

                    @Override
                    public void onSuccess(Object t) throws Exception {
                        // A photo was added, so the image post is chained: every tile, remote and
                        // new, goes as one comma-joined Base64 string. Its onEnd clears isEdit,
                        // notifies the list screen and closes the dialog.
                        if (isEdit){
                            new GoodsupdateAsyPost(info.gid, getBase64(), new ResponseListener() {
                                @Override
                                public void onEnd() throws Exception {
                                    isEdit = false;
                                    if (ChanPin_Activity.onGoodsChangeListener != null)
                                        ChanPin_Activity.onGoodsChangeListener.onGoodsChange();
                                    dismissLoad();
                                }
                            }).execute(ChanPinAddActivity.this);
                        }else {
                            if (ChanPin_Activity.onGoodsChangeListener != null)
                                ChanPin_Activity.onGoodsChangeListener.onGoodsChange();
                        }
                    }

                    @Override
                    public void onEnd() throws Exception {
                        // While isEdit is still true, the chained image post owns the dialog, so
                        // the dialog is left open here.
                        if (!isEdit)
                            dismissLoad();
                    }
                }).execute(this);
            };
            break;
        case R.id.paizhao_img://拍照
            // Allows nine tiles at most, counting server-loaded images as well as new photos; at
            // nine, only a toast is shown.
            if (fabuchanpin_img_list.getChildCount() < 9) {
                new AlertDialog.Builder(this).setItems(new String[]{getResources().getString(R.string.take_picture_text),getResources().getString(R.string.album_text)}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // resultPhotoPath appends a new tile whenever the ImageView it
                            // receives is null.
                            startCamera(null);
                        } else if (which == 1) {
                            startAlbum(null);
                        }
                    }
                }).create().show();
            } else {
                UtilToast.show(this, getResources().getString(R.string.publish_good_toast_picnumber_text));
            }
            break;
        case R.id.fabu_img://发布

            // For an existing product this button is the delete action, relabelled in onCreate,
            // and it is still gated by check(). On success it notifies the list screen and
            // finishes; the return skips the add path below.
            if (info != null) {
                if (check()) {
                    new GoodsdelAsyGet(info.gid, new ResponseListener() {
                        @Override
                        public void onStart() throws Exception {
                            showLoad();
                        }

                        @Override
                        public void onSuccess(Object t) throws Exception {
                            if (ChanPin_Activity.onGoodsChangeListener != null)
                                ChanPin_Activity.onGoodsChangeListener.onGoodsChange();
                            finish();
                        }

                        @Override
                        public void onEnd() throws Exception {
                            dismissLoad();
                        }
                    }).execute(this);
                }
                return;
            }

            if (check()) {
                // New product: the user ID is turned into a string by concatenation, and the
                // images of all tiles go as one comma-joined Base64 string from getBase64.
                new GoodsaddAsyPost(DemoApplication.getInstance().getUserID()+"", title_tv.getText().toString(), getBase64(), content_tv.getText().toString(), new ResponseListener() {
                    @Override
                    public void onStart() throws Exception {
                        showLoad();
                    }

                    @Override
                    public void onSuccess(Object t) throws Exception {
                        if (ChanPin_Activity.onGoodsChangeListener != null)
                            ChanPin_Activity.onGoodsChangeListener.onGoodsChange();
                        finish();
                    }

                    @Override
                    public void onEnd() throws Exception {
                        dismissLoad();
                    }
                }).execute(this);

            }

            break;
        }
    }

    /**
     * Dismisses any dialog already showing first, so repeated calls leave a single dialog on
     * screen; any exception is swallowed.
     */
    public void showLoad() {
        try {
            dismissLoad();
            if (loadDialog == null)
                loadDialog = new LoadDialog(this);
            loadDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Before the first showLoad, loadDialog is null; that dereference is caught and ignored, as is
     * any other failure.
     */
    public void dismissLoad() {
        try {
            loadDialog.dismiss();
        } catch (Exception e) {

        }
    }

}
