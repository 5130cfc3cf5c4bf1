/*
 * Builds a picker dialog whose item index decides the action: start the camera, the gallery or the
 * document chooser for a result, or call the caller's remove listener. Each picker is started on
 * the activity under its own request code, so the result arrives back there and not in this class.
 * takePhoto creates the target file first so the camera writes into it.
 */
package ch.clientcard.android.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import ch.clientcard.android.R;
import ch.clientcard.android.fragment.profile.EditAvatarFragment;
import ch.clientcard.android.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Offers a new photo from the camera, the gallery or the documents, and removing the avatar. The
 * pickers are started from the activity, which hands their results on to its fragments, where
 * EditAvatarFragment handles these request codes.
 */
public class EditPhotoPopup {

    /**
     * Request codes must differ from each other and from any other codes the activity uses, or
     * results would be routed to the wrong handler.
     */
    public static final int CAMERA_REQUEST_CODE = 1888;
    public static final int GALLERY_REQUEST_CODE = 2200;
    public static final int DOCUMENT_REQUEST_CODE = 1878;

    private Activity mActivity;
    private EditAvatarFragment mFragment;

    public EditPhotoPopup(Activity activity, EditAvatarFragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * The remove entry is only listed when a listener is given.
     */
    public void show(final View.OnClickListener removeListener) {
        // The order of additions fixes the indices seen in onClick: 0 camera, 1 gallery, 2
        // documents, 3 remove.
        List<String> items = new ArrayList<>();
        items.add(mActivity.getString(R.string.take_photo));
        items.add(mActivity.getString(R.string.choose_from_gallery));
        items.add(mActivity.getString(R.string.choose_from_documents));
        // Without a listener the list has three items, so the default branch (index 3) can only be
        // reached when removeListener is non-null.
        if (removeListener != null) {
            items.add(mActivity.getString(R.string.remove_photo));
        }
        new AlertDialog.Builder(mActivity)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                // ACTION_PICK on the external images content URI opens the
                                // gallery's image list.
                                mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                        GALLERY_REQUEST_CODE);
                                break;
                            case 2:
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");
                                mActivity.startActivityForResult(intent, DOCUMENT_REQUEST_CODE);
                                break;
                            default:
                                // The fragment's root view is passed as the clicked view.
                                removeListener.onClick(mFragment.getView());
                                break;
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The camera writes into a new file whose path PathUtil keeps for the result.
     */
    private void takePhoto() {
        // The file is created before the intent so its URI can be handed to the camera.
        File file = PathUtil.createNewFile(mActivity, "jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera saves the full image to that file, and the result intent
        // may carry no data, so the result handler has to read the file instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        mActivity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }
}
