/*
 * Full-screen landscape gallery that pages through a list of image URLs, each page holding an
 * ImageViewWrapper and an optional save button. launch packs the start position, URL list and
 * download flag into intent extras, and onCreate reads them back before installing the pager
 * adapter. Saving goes through startDownload, which stores the URL and asks for storage permission
 * when the platform needs it at runtime. It then either downloads at once or leaves
 * onRequestPermissionsResult to do so. A tap on a page, on or outside the photo, or the back key
 * closes the screen with an exit animation.
 */
package com.quanoto.image.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanoto.image.ImageViewWrapper;
import com.quanoto.image.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import imagekit.Anims;
import imagekit.ImageDownloader;
import imagekit.Ids;
import imagekit.Layouts;
import imagekit.PermissionHelper;

import com.quanoto.image.photoview.OnOutsidePhotoTapListener;
import com.quanoto.image.photoview.OnPhotoTapListener;


public class PhotoFullLandActivity extends Activity {
    /**
     * This array and storagePermission name the same permission; the array feeds the check and the
     * request, the single string the rationale query.
     */
    public String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    public HackyViewPager viewPager;
    public List<String> photoUrls;
    public boolean downloadEnabled;
    public String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * URL waiting to be downloaded, kept in a field so it outlasts the asynchronous permission
     * prompt and can be read by downloadCurrentPhoto.
     */
    public String downloadUrl;


    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            // A non-zero result means not granted, since PERMISSION_GRANTED is 0, so the first
            // missing permission ends the check; an empty list returns true.
            if (result != 0) {
                return false;
            }
        }
        return true;
    }
    public static void launch(Activity activity, int startPosition, ArrayList<String> photoUrls, String chatId, boolean downloadEnabled) {
        Intent intent = new Intent(activity, PhotoFullLandActivity.class);
        intent.putExtra("photo_full_intent_position", startPosition);
        intent.putStringArrayListExtra("photo_full_intent_list", photoUrls);
        intent.putExtra("photo_full_intent_download_enabled", downloadEnabled);
        activity.startActivity(intent);
        activity.overridePendingTransition(Anims.enter, 0);
    }

    public final void finishWithAnimation() {
        finish();
        overridePendingTransition(0, Anims.exit);
    }
    public final View createPageView(ViewGroup container, int position) {
        View view = LayoutInflater.from(this).inflate(Layouts.photoPage, null);
        final ImageViewWrapper imageView = (ImageViewWrapper) view.findViewById(Ids.imageWrapper);
        imageView.loadImage(photoUrls.get(position));
        final String url = photoUrls.get(position);
        ImageView mSaveButton = (ImageView) view.findViewById(Ids.saveButton);
        // Hidden rather than disabled when downloads are off, so the button takes no layout space.
        int saveViewVisibility = downloadEnabled ? View.VISIBLE : View.GONE;
        mSaveButton.setVisibility(saveViewVisibility);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(url);
            }
        });
        // Attached even with downloads off; the listener checks the flag itself and then shows
        // nothing.
        imageView.getImageView().setOnLongClickListener(new ImageLongClickListener(this, url));

        return view;
    }

    public final void startDownload(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        if (needsRuntimePermission() && !hasPermissions(this, storagePermissions)) {
            PermissionHelper.explain(this);
            // Request code 1 is not checked in onRequestPermissionsResult, which treats any result
            // as this storage request.
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        } else {
            downloadCurrentPhoto();
        }
    }
    public final void downloadCurrentPhoto() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Null network info means there is no active network; the download starts only when a
        // network is connected.
        if (networkInfo != null && networkInfo.isConnected()) {
            Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
            // Files go to a fixed subfolder under the shared public Pictures directory.
            String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()  + "/offcnlive/download";
            ImageDownloader.download(this, downloadUrl, directory);
            return;
        }
        Toast.makeText(this, "网络不给力，请稍候重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive full screen system UI flags
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.photoFullLand);
        this.viewPager = (HackyViewPager) findViewById(Ids.viewPager);
        // Locked to landscape, either way round as the sensor turns.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Missing extras fall back to page 0 and downloads off; the URL list has no fallback and
        // must be supplied, as launch does.
        int position = getIntent().getIntExtra("photo_full_intent_position", 0);
        this.downloadEnabled = getIntent().getBooleanExtra("photo_full_intent_download_enabled", false);
        this.photoUrls = getIntent().getStringArrayListExtra("photo_full_intent_list");
        this.viewPager.setAdapter(new PhotoPagerAdapter());
        this.viewPager.setCurrentItem(position);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read because a single permission is requested, and 0 is
        // PERMISSION_GRANTED.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            downloadCurrentPhoto();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, this.storagePermission)) {
            Toast.makeText(this, "请在设置中打开SD卡权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reapplied whenever the window regains focus, such as after the save dialog or the
            // permission prompt closes.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
    public class PhotoPagerAdapter extends PagerAdapter {
        public PhotoPagerAdapter() {
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object returned to the pager, which is why
            // isViewFromObject compares by identity and destroyItem removes it directly.
            View page = createPageView(container, position);
            container.addView(page);

            final ImageViewWrapper photoView = (ImageViewWrapper) page.findViewById(Ids.imageWrapper);
            final PhotoView imageView = photoView.getImageView();
            // Taps on the container around the photo, on the photo, and outside its drawn area all
            // close the gallery.
            photoView.getRootContainerView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithAnimation();
                }
            });
            imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    finishWithAnimation();
                }
            });
            imageView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                @Override
                public void onOutsidePhotoTap(ImageView imageView) {
                    finishWithAnimation();
                }
            });
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
