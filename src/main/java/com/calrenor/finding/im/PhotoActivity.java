/*
 * Shows a photo in the Rong IM PhotoFragment declared in the layout. onCreate injects the header
 * views, initView takes the fragment, and initData hands it the "photo" and "thumbnail" Uris from
 * the intent. The back button finishes the screen.
 */
package com.calrenor.finding.im;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calrenor.finding.R;

import io.rong.imkit.tools.PhotoFragment;

public class PhotoActivity extends FragmentActivity implements View.OnClickListener{

    private PhotoFragment mPhotoFragment;
    private Uri mUri;
    private Uri mDownloaded;

    @InjectView(R.id.cback)
    ImageView back;
    @InjectView(R.id.ctitle)
    TextView ctitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_photo);
        ButterKnife.inject(this);
        initView();
        initData();
    }

    protected void initView() {
        // This takes the first fragment the manager holds, so the layout's first fragment must be
        // a PhotoFragment, added by setContentView before this runs.
        mPhotoFragment = (PhotoFragment) getSupportFragmentManager().getFragments().get(0);
    }

    protected void initData() {
        Uri uri = getIntent().getParcelableExtra("photo");
        Uri thumbnail = getIntent().getParcelableExtra("thumbnail");
        mUri = uri;
        if (uri != null) {
            mPhotoFragment.initPhoto(uri, thumbnail, new PhotoFragment.PhotoDownloadListener() {
                @Override
                public void onDownloaded(Uri downloaded) {
                    // The listener keeps the downloaded Uri in mDownloaded. A download error
                    // leaves the field unchanged.
                    mDownloaded = downloaded;
                }
                @Override
                public void onDownloadError() { }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cback:
                finish();
                break;
        }
    }

}
