/*
 * Shows one stored photo in a bare ImageView. newInstance packs a row id and a source flag into
 * the arguments, and onCreateView builds the view. onActivityCreated, which the fragment lifecycle
 * calls after onCreateView, then reads that row's image blob from either the vehicle-history image
 * table or the pictures table, decodes it and puts it into the view.
 */
package com.zalvezo.aidoo.UI.photo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvezo.aidoo.db.MTAidoo;

public class ViewPhotoFragment extends Fragment {

    /**
     * Built in onCreateView and filled in onActivityCreated; it is the fragment's whole view.
     */
    private ImageView img;

    public static ViewPhotoFragment newInstance(long id, boolean vehiclePicture) {
        ViewPhotoFragment f = new ViewPhotoFragment();

        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putBoolean("vehiclePicture", vehiclePicture);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the id falls back to -1 and the pictures table is queried; an id with
        // no matching row leaves the view empty.
        long photoId = getArguments() != null ? getArguments().getLong("id") : -1;
        boolean vehiclePicture = getArguments() != null ? getArguments().getBoolean("vehiclePicture") : false;


        ContentResolver cr = getActivity().getContentResolver();
        Cursor cursor;

        if (vehiclePicture) {
            cursor = cr.query(MTAidoo.VehicleHistImg.CONTENT_URI, new String[]{"Imagebin"}
                    , "_id=?", new String[]{photoId + ""}, null);
        } else {
            cursor = cr.query(MTAidoo.Pictures.CONTENT_URI, new String[]{"imagebin"}
                    , "_id=?", new String[]{photoId + ""}, null);
        }

        if (cursor.moveToFirst()) {
            // Column 0 is the only column requested above, the image bytes.
            byte[] imgByte = cursor.getBlob(0);
            Bitmap bm = null;
            try {
                bm = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the decode is retried with inSampleSize 2, which halves
                // width and height, so a 2000x1500 image comes back as 1000x750 and needs about a
                // quarter of the pixel memory.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bm = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
            }
            // decodeByteArray gives null for bytes it cannot decode, and the view is then left
            // blank.
            if (bm != null) {
                img.setImageBitmap(bm);
            }
        }

        cursor.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        img = new ImageView(getActivity());
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return img;
    }

}
