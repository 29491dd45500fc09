/*
 * Lets the user choose one or several images and returns their file paths to the caller as a
 * string list under RESULT_EXTRA. With PICK_EXTRA set it shows no layout of its own: it hands the
 * choice to the system picker on first resume and turns the returned Uri into a path. Otherwise it
 * asks for storage read permission, loads jpeg and png rows from MediaStore through a
 * CursorLoader, groups them by parent directory into folder entries, and fills a three-column grid
 * and a drop-down folder list. ImageSelectorAdapter holds the selected paths, the optional camera
 * tile and the count limit, and its clicks drive openCamera, returnPickedPath or the done button.
 * FolderAdapter swaps the grid contents when a folder is chosen, and camera shots come back
 * through onActivityResult to be returned at once or inserted and selected.
 */
package cn.drabevex.easyandroid.imageselector;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.content.UriUtils;
import cn.drabevex.easyandroid.easypermission.PermissionRequest;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;
import cn.drabevex.easyandroid.util.file.FilePathUtils;
import cn.drabevex.easyandroid.util.file.FileUtils;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.helper.text.SpannableBuilder;
import cn.drabevex.easyandroid.tools.text.TextFormatter;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.MultiItemTypeAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.base.ItemViewDelegate;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageSelectorActivity extends EasyActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; REQUEST_PICK
     * is used only in pick mode.
     */
    public static final int REQUEST_CAMERA = 10042;
    public static final int REQUEST_PICK = 10043;
    /**
     * Intent extra keys: ImageSelectorBuilder writes them, and onCreate and onFirstResume read
     * them. RESULT_EXTRA is the key of the returned path list.
     */
    public static final String PICK_EXTRA = "EXTRA_PICK";
    public static final String SHOW_CAMERA_EXTRA = "EXTRA_SHOW_CAMERA";
    public static final String MULTI_MODE_EXTRA = "EXTRA_MULTI_MODE";
    public static final String MAX_COUNT_EXTRA = "EXTRA_MAX_COUNT";
    public static final String SELECTED_LIST_EXTRA = "EXTRA_SELECTED_LIST";
    public static final String RESULT_EXTRA = "EXTRA_RESULT";
    /**
     * These views and adapters are assigned only in the non-pick branch of onCreate, so in pick
     * mode they stay null.
     */
    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private RecyclerView imageRecyclerView;
    private ImageSelectorAdapter imageAdapter;
    private FrameLayout folderLayout;
    private RecyclerView folderRecyclerView;
    private FolderAdapter folderAdapter;
    private TextView doneButton;
    /**
     * File the camera app is told to write into; it is kept between openCamera and
     * onActivityResult, where its existence decides whether the shot is used.
     */
    private File cameraImageFile = null;

    /**
     * Finishes with a one-element result list; used for single-mode taps, single-mode camera shots
     * and the system picker result.
     */
    public void returnPickedPath(String path) {
        Intent data = new Intent();
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        data.putStringArrayListExtra(RESULT_EXTRA, result);
        setResult(Activity.RESULT_OK, data);
        finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
    }

    /**
     * autoPermission is handed to PermissionRequest.setAutoRequest; the camera tile calls this
     * with true.
     */
    public void openCamera(boolean autoPermission) {
        PermissionRequest.with(this).permissions(Manifest.permission.CAMERA)
                .setAutoRequest(autoPermission).setRationale(R.string.easypermission_camera)
                .setDeniedMessage(R.string.easypermission_camera).request(new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode, String[] permission) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no installed app handles
                        // ACTION_IMAGE_CAPTURE, which leads to the no-camera toast instead of an
                        // ActivityNotFoundException from startActivityForResult.
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            // Cleared first so that a failed createTempFile does not leave the
                            // file from an earlier shot in place.
                            cameraImageFile = null;
                            try {
                                File cameraImageDirFile = new File(FilePathUtils.getImageDir(ImageSelectorActivity.this));
                                // createTempFile puts a generated part between the prefix and
                                // suffix, so each shot gets a new file; it throws IOException if
                                // the file can't be created in that directory.
                                cameraImageFile = File.createTempFile("IMG_", ".jpg", cameraImageDirFile);
                            } catch (IOException ex) {
                                LogUtils.error(ex, ex.getMessage());
                            }
                            if (cameraImageFile != null && cameraImageFile.exists()) {
                                // EXTRA_OUTPUT makes the camera app write the full image into
                                // cameraImageFile instead of returning a small bitmap in the
                                // result Intent.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(getBaseContext(), cameraImageFile));
                                startActivityForResult(cameraIntent, REQUEST_CAMERA);
                            } else {
                                ToastUtils.show(ImageSelectorActivity.this, R.string.image_selector_error_image_not_exist);
                            }
                        } else {
                            ToastUtils.show(ImageSelectorActivity.this, R.string.image_selector_msg_no_camera);
                        }
                    }

                    @Override
                    public void onDenied(int requestCode, String[] permission) {
                        ToastUtils.show(ImageSelectorActivity.this, R.string.image_selector_permission_camera);
                    }
                });
    }

    /**
     * On grant the loading view is shown and the MediaStore query starts; on denial the error
     * view's button runs this check again with autoPermission false.
     */
    public void checkStoragePermission(boolean autoPermission) {
        PermissionRequest.with(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE).setAutoRequest(autoPermission)
                .setRationale(R.string.easypermission_read_external_storage).setDeniedMessage(R.string.easypermission_read_external_storage)
                .request(new PermissionRequest.PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode, String[] permission) {
                        loadingLayout.showLoading();
                        loadImageFolders();
                    }

                    @Override
                    public void onDenied(int requestCode, String[] permission) {
                        // The error view's button text is set to white; its listener calls back
                        // into this method, so the user can retry any number of times.
                        ViewBinder.setTextColor(loadingLayout.showError(getString(R.string.easypermission_read_external_storage), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkStoragePermission(false);
                            }
                        }), R.id.loading_button, ContextCompat.getColor(ImageSelectorActivity.this, R.color.white));
                    }
                });
    }

    /**
     * Does nothing in single mode, where doneButton stays null. The label is built from the done
     * text, the selected count and maxCount, e.g. 2 of 9 selected fills the format with "2" and
     * "9"; with nothing selected the button is disabled and shows 0.
     */
    public void updateDoneButton() {
        if (doneButton != null) {
            int count = 0;
            if (imageAdapter != null && imageAdapter.getSelectedPaths().size() > 0) {
                doneButton.setEnabled(true);
                count = imageAdapter.getSelectedPaths().size();
            } else {
                doneButton.setEnabled(false);
            }
            TextFormatter.setText(doneButton, getString(R.string.image_selector_action_button_string, getString(R.string.image_selector_action_done), count + "", imageAdapter.getMaxCount() + ""));
        }
    }

    /**
     * Pick mode launches the system picker here rather than in onCreate; otherwise the storage
     * permission is requested with automatic prompting, and images load once it is granted.
     */
    @Override
    public void onFirstResume() {
        if (getIntent().hasExtra(PICK_EXTRA) && getIntent().getBooleanExtra(PICK_EXTRA, false)) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    .setType("image/*");
            startActivityForResult(pickIntent, REQUEST_PICK);
        } else {
            checkStoragePermission(true);
        }
    }

    /**
     * The two request codes are handled independently; any other code only reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // A shot is used only if its file exists; if it is missing nothing is added or
                // returned.
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    if (!imageAdapter.isMultiMode()) {
                        returnPickedPath(cameraImageFile.getAbsolutePath());
                    } else {
                        // In multi mode the shot becomes an Image with no MediaStore id, using a
                        // Uri built from the file.
                        Image image = new Image(cameraImageFile.getName(), cameraImageFile.getAbsolutePath(), FileUtils.getUri(this, cameraImageFile));
                        // Position 1 puts the new photo right after the camera tile, which
                        // addCameraItem places at position 0 and which must be showing for the
                        // camera to be opened from the grid. toggleSelection then selects the
                        // photo and refreshes its row and the done button.
                        imageAdapter.insertItem(1, image);
                        imageAdapter.toggleSelection(image, 1);
                    }
                }
            }
        }
        if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // UriUtils.getFile turns the picker's content Uri into a File whose absolute path
                // is returned.
                File pickFile = UriUtils.getFile(ImageSelectorActivity.this, data.getData());
                returnPickedPath(pickFile.getAbsolutePath());
            } else {
                // A cancelled pick, or one with no data, finishes without setting a result, so the
                // caller receives RESULT_CANCELED.
                finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra(PICK_EXTRA) && getIntent().getBooleanExtra(PICK_EXTRA, false)) {
            // The translucent theme has to be applied before super.onCreate to take effect; pick
            // mode sets no content view, so only the system picker is seen.
            setTheme(R.style.EasyAndroid_NoActionBar_Translucent);
            super.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.image_selector_activity);
            Intent initIntent = getIntent();
            // Each option falls back to a stored setting when its extra is missing; the boolean
            // settings count as true only when they equal "1".
            boolean showCamera = initIntent.getBooleanExtra(SHOW_CAMERA_EXTRA, TextUtils.equals(SettingsUtils.getString(this, "image_selector_show_camera"), "1"));
            boolean multiMode = initIntent.getBooleanExtra(MULTI_MODE_EXTRA, TextUtils.equals(SettingsUtils.getString(this, "image_selector_multi_mode"), "1"));
            // The default argument is evaluated even when MAX_COUNT_EXTRA is present, so the
            // setting must always parse as an integer or Integer.parseInt throws
            // NumberFormatException.
            int maxCount = initIntent.getIntExtra(MAX_COUNT_EXTRA, Integer.parseInt(SettingsUtils.getString(this, "image_selector_max_count")));
            ArrayList<String> selectedList = new ArrayList<>();
            // A preselected list is honoured only in multi mode; this same list object becomes the
            // adapter's selection and is changed as the user taps.
            if (multiMode && initIntent.hasExtra(SELECTED_LIST_EXTRA)) {
                selectedList = initIntent.getStringArrayListExtra(SELECTED_LIST_EXTRA);
            }

            titleBar = ViewBinder.findView(this, R.id.titlebar);
            // The title is the current folder name followed by a triangle drawn at 70% size;
            // FolderAdapter rewrites it the same way on each folder change.
            titleBar.setTitle(new SpannableBuilder(getString(R.string.image_selector_folder_all)).append(" ▼", new RelativeSizeSpan(0.7f)));
            titleBar.setLeftAction(new TitleBar.BackAction(this));
            titleBar.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title shows or hides the folder panel with a push animation
                    // according to its current visibility; the tap is ignored when
                    // ClickFilter.isFastClick returns true.
                    if (ClickFilter.isFastClick()) {
                        return;
                    }
                    if (folderLayout.getVisibility() == View.VISIBLE) {
                        folderLayout.startAnimation(AnimationUtils.loadAnimation(ImageSelectorActivity.this, R.anim.easy_push_top_out));
                        folderLayout.setVisibility(View.GONE);
                    } else {
                        folderLayout.startAnimation(AnimationUtils.loadAnimation(ImageSelectorActivity.this, R.anim.easy_push_top_in));
                        folderLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The camera tile is shown only when the camera permission is already held, even if
            // the extra or the setting asked for it.
            if (!AppUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                showCamera = false;
            }
            loadingLayout = ViewBinder.findView(this, R.id.loading_layout);
            imageAdapter = new ImageSelectorAdapter(this, showCamera, multiMode, maxCount, selectedList);
            imageRecyclerView = ViewBinder.findView(this, R.id.image_selector_recyclerview);
            imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            imageRecyclerView.setAdapter(imageAdapter);

            folderLayout = ViewBinder.findView(this, R.id.image_selector_folder_layout);
            // A tap on the panel itself rather than on a folder row hides it.
            folderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    folderLayout.startAnimation(AnimationUtils.loadAnimation(ImageSelectorActivity.this, R.anim.easy_push_top_out));
                    folderLayout.setVisibility(View.GONE);
                }
            });
            folderAdapter = new FolderAdapter(this);
            folderRecyclerView = ViewBinder.findView(this, R.id.image_selector_folder_recyclerview);
            folderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            folderRecyclerView.setAdapter(folderAdapter);

            // Only multi mode gets a done action. Its view is kept in doneButton so that
            // updateDoneButton can enable it and replace the placeholder label "1".
            if (multiMode) {
                doneButton = titleBar.addRightAction(new TitleBar.TextAction("1") {
                    @Override
                    public void performAction(View view) {
                        // With a selection the paths are returned; with none the screen closes as
                        // cancelled and without the fade animation.
                        if (imageAdapter.getSelectedPaths() != null && imageAdapter.getSelectedPaths().size() > 0) {
                            returnSelectedImages();
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }
                });
                updateDoneButton();
            }
        }
    }

    /**
     * initLoader reuses an existing loader with id 0, so a second call attaches to the running
     * query instead of starting a new one; results arrive in onLoadFinished.
     */
    public void loadImageFolders() {
        getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            // Linear search by absolute directory path; each cursor row scans every folder found
            // so far.
            private Folder findFolder(ArrayList<Folder> folders, String path) {
                if (folders != null) {
                    for (Folder folder : folders) {
                        if (TextUtils.equals(folder.getPath(), path)) {
                            return folder;
                        }
                    }
                }
                return null;
            }

            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Rows must have a positive size and a jpeg or png MIME type; the two ?
                // placeholders take the selectionArgs values in order, and rows come newest first
                // by DATE_ADDED.
                String selection = MediaStore.Images.Media.SIZE + " >0 AND (" +
                        MediaStore.Images.Media.MIME_TYPE + " =? OR " + MediaStore.Images.Media.MIME_TYPE + " =?)";
                String[] selectionArgs = {"image/jpeg", "image/png"};
                String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
                // DATA supplies the file path used for existence checks and grouping; _ID builds
                // the content Uri.
                String[] projection = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.SIZE
                };

                return new CursorLoader(ImageSelectorActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
                // A null cursor leaves the loading view in place.
                if (data != null) {
                    ArrayList<Image> ungroupImages = new ArrayList<>();
                    ArrayList<Folder> folders = new ArrayList<>();
                    if (data.getCount() > 0) {
                        data.moveToFirst();
                        // continue inside this do-while jumps to the moveToNext() condition, so
                        // skipped rows still advance the cursor.
                        do {
                            String name = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            String id = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            // Rows whose file no longer exists on disk are skipped even though
                            // MediaStore still lists them.
                            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                                continue;
                            }
                            if (path.startsWith("/storage/emulated/999/")) {
                                continue;
                            }
                            Image image = null;
                            if (!TextUtils.isEmpty(name)) {
                                // The content Uri is the MediaStore images Uri with the row _ID
                                // appended; the grid prefers it to a file Uri when loading.
                                image = new Image(name, path, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id));
                                ungroupImages.add(image);
                            }
                            // Images are grouped by parent directory. The first image seen in a
                            // directory creates its folder with that image as cover, and since
                            // rows come newest first, the cover is that folder's newest image.
                            File folderFile = new File(path).getParentFile();
                            if (folderFile != null && folderFile.exists()) {
                                String folderPath = folderFile.getAbsolutePath();
                                Folder folder = findFolder(folders, folderPath);
                                boolean isNewFolder = folder == null;
                                if (isNewFolder) {
                                    folder = new Folder(folderFile.getName(), folderPath, image);
                                }
                                folder.getImages().add(image);
                                // The "all" entry is created once, just before the first real
                                // folder is added, so it sits at index 0 and its cover is the
                                // newest image that has a parent directory.
                                if (folders.size() <= 0) {
                                    folders.add(new Folder(getString(R.string.image_selector_folder_all), "", image));
                                }
                                if (isNewFolder) {
                                    folders.add(folder);
                                }
                            }
                        } while (data.moveToNext());
                        // The camera tile is added before the images so it occupies position 0. A
                        // later delivery (MediaStore changed) replaces what an earlier one showed.
                        imageAdapter.clearItems();
                        imageAdapter.addCameraItem();
                        imageAdapter.addItems(ungroupImages);
                        folderAdapter.setItems(folders);
                    }
                    // showContent also runs when the query returned no rows; the adapters then
                    // keep what they held before.
                    loadingLayout.showContent();
                }
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {

            }
        });
    }

    /**
     * Each selected path goes through a file Uri and back through UriUtils.getFile. The resulting
     * absolute paths are returned in the order they were selected.
     */
    public void returnSelectedImages() {
        Intent data = new Intent();
        ArrayList<String> selectedPathList = new ArrayList<>();
        for (String srcPath : imageAdapter.getSelectedPaths()) {
            File imageFile = UriUtils.getFile(this, FileUtils.getUri(this, new File(srcPath)));
            selectedPathList.add(imageFile.getAbsolutePath());
        }
        data.putStringArrayListExtra(RESULT_EXTRA, selectedPathList);
        setResult(Activity.RESULT_OK, data);
        finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
    }

    /**
     * Grid adapter over Image items with two view types chosen by Image.isCamera. It also owns the
     * selection list, the mode and the limit used by both delegates and by the activity.
     */
    public class ImageSelectorAdapter extends MultiItemTypeAdapter<Image> {
        boolean showCamera;
        boolean multiMode;
        int maxCount;
        /**
         * Paths in the order they were selected; this is the list object handed over from
         * onCreate.
         */
        ArrayList<String> selectedPaths;

        public ImageSelectorAdapter(ImageSelectorActivity context, boolean showCamera, boolean multiMode, int maxCount, ArrayList<String> selectedPaths) {
            super(context);
            this.showCamera = showCamera;
            this.multiMode = multiMode;
            this.maxCount = maxCount;
            this.selectedPaths = selectedPaths;
            addItemViewDelegate(new CameraItemDelegate());
            addItemViewDelegate(new ImageItemDelegate());
        }

        public int getMaxCount() {
            return maxCount;
        }

        public ArrayList<String> getSelectedPaths() {
            return selectedPaths;
        }

        public boolean isMultiMode() {
            return multiMode;
        }

        public boolean isShowCamera() {
            return showCamera;
        }

        /**
         * Adds the path if absent or removes it if present, then redraws only that row and the
         * done button. position must be the image's adapter position for its mask to refresh.
         */
        public void toggleSelection(Image image, int position) {
            if (getSelectedPaths().contains(image.getPath())) {
                getSelectedPaths().remove(image.getPath());
            } else {
                getSelectedPaths().add(image.getPath());
            }
            notifyItemChanged(position);
            updateDoneButton();
        }

        /**
         * Adds a marker Image flagged as camera; callers clear the items first so the marker lands
         * at position 0.
         */
        public void addCameraItem() {
            if (isShowCamera()) {
                addItem(new Image("", "", null, true));
            }
        }

        /**
         * Adds each given path that matches a current item, comparing against a probe Image built
         * from the path alone, so the match depends on Image equality. Paths already selected are
         * not checked for, and the whole grid is redrawn afterwards.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void restoreSelection(ArrayList<String> selectedPaths) {
            for (int i = 0; selectedPaths != null && i < selectedPaths.size(); i++) {
                if (getItems() != null && getItems().contains(new Image("", selectedPaths.get(i), null))) {
                    getSelectedPaths().add(selectedPaths.get(i));
                }
            }
            notifyDataSetChanged();
        }

        public class CameraItemDelegate implements ItemViewDelegate<Image> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.image_selector_item_camera;
            }

            @Override
            public void convert(ViewHolder holder, Image item, int position) {
                if (item != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickFilter.isFastClick()) {
                                return;
                            }
                            // At the limit the camera is not opened, because the new photo would
                            // be selected on return; e.g. maxCount 9 with 9 selected shows the
                            // limit toast.
                            if (maxCount == getSelectedPaths().size()) {
                                ToastUtils.show(context, String.format(context.getString(R.string.image_selector_msg_amount_limit), maxCount + ""));
                            } else {
                                openCamera(true);
                            }
                        }
                    });
                }
            }

            @Override
            public boolean isForViewType(Image item, int position) {
                // Camera markers use this delegate and ImageItemDelegate takes the rest, so each
                // item matches exactly one delegate.
                return item.isCamera();
            }
        }

        public class ImageItemDelegate implements ItemViewDelegate<Image> {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.image_selector_item_image;
            }

            @Override
            public void convert(ViewHolder holder, Image item, int position) {
                if (item != null) {
                    // The MediaStore content Uri is used when present; items without one fall back
                    // to a Uri built from the file path.
                    ImageLoader.with(context).load(item.getUri() != null ? item.getUri() : FileUtils.getUri(context, new File(item.getPath()))).defaults().into(holder.getView(R.id.image_selector_item_image_image));

                    // The checkbox appears only in multi mode; the mask and the checkbox icon both
                    // follow whether the path is in the selection.
                    holder.setVisibility(R.id.image_selector_item_image_checkmark, multiMode ? View.VISIBLE : View.GONE);

                    holder.setVisibility(R.id.image_selector_item_image_mask, getSelectedPaths().contains(item.getPath()) ? View.VISIBLE : View.GONE);

                    holder.setImageResource(R.id.image_selector_item_image_checkmark, getSelectedPaths().contains(item.getPath()) ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_normal);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickFilter.isFastClick()) {
                                return;
                            }
                            if (!multiMode) {
                                returnPickedPath(item.getPath());
                            } else {
                                // At the limit an unselected image can't be added, but a selected
                                // one can still be removed. With maxCount 3 and 3 selected,
                                // tapping a fourth image shows the toast, while tapping a selected
                                // one drops the count to 2.
                                if (maxCount == getSelectedPaths().size() && !getSelectedPaths().contains(item.getPath())) {
                                    ToastUtils.show(context, String.format(context.getString(R.string.image_selector_msg_amount_limit), maxCount + ""));
                                } else {
                                    toggleSelection(item, position);
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public boolean isForViewType(Image item, int position) {
                return !item.isCamera();
            }
        }
    }

    /**
     * Lists the folder entries built in onLoadFinished, with the "all" entry at index 0;
     * selectedIndex marks the entry whose images the grid shows.
     */
    class FolderAdapter extends CommonAdapter<Folder> {
        private int selectedIndex = 0;

        public FolderAdapter(EasyActivity context) {
            super(context, R.layout.image_selector_folder_item);
        }

        @Override
        public void convert(ViewHolder holder, final Folder item, final int position) {
            if (item != null) {
                holder.setText(R.id.image_selector_folder_item_name, item.getName());
                // Entry 0 hides its count; other rows show their image count, or "*" when the
                // folder has no image list.
                holder.setVisibility(R.id.image_selector_folder_item_size, position == 0 ? View.GONE : View.VISIBLE);
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // indicator shows.
                holder.setVisibility(R.id.image_selector_folder_item_indicator, position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
                if (item.getImages() != null) {
                    holder.setText(R.id.image_selector_folder_item_size, item.getImages().size() + context.getString(R.string.image_selector_photo_unit));
                } else {
                    holder.setText(R.id.image_selector_folder_item_size, "*" + context.getString(R.string.image_selector_photo_unit));
                }
                if (item.getCover() != null) {
                    ImageLoader.with(context).load(item.getCover().getUri() != null ? item.getCover().getUri() : FileUtils.getUri(context, new File(item.getCover().getPath()))).defaults().into(holder.getView(R.id.image_selector_folder_item_cover));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickFilter.isFastClick()) {
                            return;
                        }

                        // Both the previous row and the new row are refreshed so the indicator
                        // moves.
                        int index = selectedIndex;
                        selectedIndex = position;
                        notifyItemChanged(index);
                        notifyItemChanged(position);

                        // Entry 0 rebuilds the grid by joining every entry's images, so the order
                        // follows the folder list rather than the query's date order; other
                        // entries show only their own images. Either way the camera tile goes
                        // first.
                        if (position == 0) {
                            imageAdapter.clearItems();
                            imageAdapter.addCameraItem();
                            ArrayList<Image> allImages = new ArrayList<>();
                            for (int i = 0; i < getItems().size(); i++) {
                                allImages.addAll(getItem(i).getImages());
                            }
                            imageAdapter.addItems(allImages);
                        } else {
                            imageAdapter.clearItems();
                            imageAdapter.addCameraItem();
                            imageAdapter.addItems(item.getImages());
                        }
                        titleBar.setTitle(new SpannableBuilder(item.getName()).append(" ▼", new RelativeSizeSpan(0.7f)));
                        folderLayout.startAnimation(AnimationUtils.loadAnimation(ImageSelectorActivity.this, R.anim.easy_push_top_out));
                        folderLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
