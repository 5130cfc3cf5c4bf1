/*
 * Provides the avatar-picking flow for profile screens. checkPermissions asks for
 * READ_EXTERNAL_STORAGE before calling the subclass's showSelectPhotoPopup. Camera, gallery and
 * document results come back through onActivityResult, are resolved to a file path and decoded.
 * CreateBitmapTask then crops to a centred square, scales it to 500×500 and rounds the corners off
 * the UI thread, and onPostExecute stores the result in mAvatar and shows it in mAvatarImageView,
 * which the subclass must have set. initUpdateUser then packs mAvatar as base64 with the profile
 * fields, settings flags and getToken into request data.
 */
package ch.clientcard.android.fragment.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.models.Gender;
import ch.clientcard.android.popup.EditPhotoPopup;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.DialogUtil;
import ch.clientcard.android.utils.ImageUtil;
import ch.clientcard.android.utils.PathUtil;
import ch.clientcard.android.utils.PhotoUtil;

import com.crashlytics.android.Crashlytics;

import java.io.File;

public abstract class EditAvatarFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's own permission request.
     */
    private static final short MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100;
    /**
     * Null means no avatar is chosen; initUpdateUser sends "" in that case.
     */
    protected Bitmap mAvatar;
    protected ImageView mAvatarImageView;
    protected EditPhotoPopup mEditPhotoPopup;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // The captured file is read from PathUtil.getLastPath, and decoding starts only after
            // 1000 ms, unless the screen has been left by then. A failed decode shows a toast and
            // leaves the current avatar as it is.
            if (requestCode == EditPhotoPopup.CAMERA_REQUEST_CODE) {
                // Decode the captured photo after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed Runnable can run after the fragment is detached, when
                        // getActivity and resources are unavailable, so it stops there.
                        if (!isAdded()) {
                            return;
                        }
                        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        final Bitmap original = BitmapFactory.decodeFile(PathUtil.getLastPath(), bitmapOptions);
                        if (original == null) {
                            Toast.makeText(getActivity(), R.string.file_not_exists, Toast.LENGTH_LONG).show();
                        } else {
                            final CreateBitmapTask task = new CreateBitmapTask();
                            task.execute(original);
                        }
                    }
                }, 1000);
            }
            // Gallery and document results share runLoad; they differ only in how
            // loadLocalImageResult turns the Intent into a Uri.
            if (requestCode == EditPhotoPopup.GALLERY_REQUEST_CODE || requestCode == EditPhotoPopup.DOCUMENT_REQUEST_CODE) {
                runLoad(requestCode, data);
            }
        }
    }

    private void runLoad(final int requestCode, final Intent data) {
        if (data == null) {
            Toast.makeText(getActivity(), R.string.file_not_exists, Toast.LENGTH_LONG).show();
        } else {
            loadLocalImageResult(requestCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // A denial, or an empty result from an interrupted request, does nothing: the popup is
            // not shown and the user must tap again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSelectPhotoPopup();
            }
        }
    }

    protected void checkPermissions() {
        // With the permission already held, the popup opens at once without a request round trip.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            showSelectPhotoPopup();
        }
    }

    protected void loadLocalImageResult(final int requestCode, final Intent data) {
        if (data != null) {
            Uri newAvatarUri = null;
            try {
                // With GALLERY_REQUEST_CODE the returned Uri is used as is. With DOCUMENT_REQUEST_CODE
                // the path is resolved through PhotoUtil and parsed into a Uri.
                if (requestCode == EditPhotoPopup.GALLERY_REQUEST_CODE) {
                    newAvatarUri = data.getData();
                }
                if (requestCode == EditPhotoPopup.DOCUMENT_REQUEST_CODE) {
                    final String path = PhotoUtil.getInstance().getRealPath(data);
                    newAvatarUri = Uri.parse(path);
                }
                initFileAvatar(newAvatarUri);
            } catch (final Exception e) {
                Log.e(EditAvatarFragment.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    protected void initFileAvatar(final Uri avatarUri) {
        try {
            String picturePath = null;
            // Below API 21 the file path is read from the MediaStore DATA column. From API 21 on,
            // it is the path that AsyncImageLoader resolves for the Uri. The checked path is decoded.
            if (Build.VERSION.SDK_INT < 21) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // A null cursor makes moveToFirst throw, which the outer catch turns into a toast.
                Cursor cursor = this.getActivity().getContentResolver().query(avatarUri, filePathColumn, null, null, null);
                try {
                    // Only the first row is read; the DATA column there is the file path.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            } else {
                picturePath = AsyncImageLoader.getInstance(getActivity()).getRealPathFromURI(avatarUri);
            }

            // A null path makes the File constructor throw, which also lands in the catch below.
            final File avatarFile = new File(picturePath);
            if (!avatarFile.exists()) {
                Toast.makeText(getActivity(), getString(R.string.file_not_exists), Toast.LENGTH_SHORT).show();
            } else {
                final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                final Bitmap original = BitmapFactory.decodeFile(picturePath, bitmapOptions);
                if (original == null) {
                    Toast.makeText(getActivity(), R.string.file_not_exists, Toast.LENGTH_LONG).show();
                } else {
                    final CreateBitmapTask task = new CreateBitmapTask();
                    task.execute(original);
                }
            }
        } catch (final Exception e) {
            Log.e(EditAvatarFragment.class.getSimpleName(), e.getMessage(), e);
            Toast.makeText(getActivity(), getString(R.string.file_not_exists), Toast.LENGTH_SHORT).show();
            // Besides the toast, any progress dialog on the child fragment manager is closed and
            // the image view is cleared.
            DialogUtil.cancelProgressDialog(getChildFragmentManager());
            AsyncImageLoader.getInstance(getActivity()).clearImageView(mAvatarImageView);
        }
    }

    protected abstract void showSelectPhotoPopup();

    /**
     * doInBackground builds the bitmap off the UI thread; onPostExecute applies it on the UI
     * thread.
     */
    private class CreateBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(final Bitmap... params) {
            return createAvatarBitmap(params[0]);
        }

        /**
         * Crops a centred square of side min(width, height) and scales it to THUMBSIZE. For
         * 1200×800: min 800, offset (1200−800)/2 = 200, so the 800×800 square starts at (200, 0)
         * and becomes 500×500. Returns null on any exception.
         */
        private Bitmap createAvatarBitmap(final Bitmap originalBitmap) {
            final int THUMBSIZE = 500;
            Bitmap output = null, bitmap = null, croppedBitmap = null;
            try {
                final int width = originalBitmap.getWidth();
                final int height = originalBitmap.getHeight();
                final int min = Math.min(width, height);
                if (width > height) {
                    croppedBitmap = Bitmap.createBitmap(originalBitmap, (width - min) / 2, 0, min, min);
                } else {
                    croppedBitmap = Bitmap.createBitmap(originalBitmap, 0, (height - min) / 2, min, min);
                }
                bitmap = Bitmap.createScaledBitmap(croppedBitmap, THUMBSIZE, THUMBSIZE, true);

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                final Paint paint = new Paint();

                paint.setColor(Color.BLACK);

                Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                RectF rectF = new RectF(rect);

                paint.setAntiAlias(true);
                // Starts from a fully transparent canvas so the corners outside the rounded
                // rectangle stay transparent.
                canvas.drawARGB(0, 0, 0, 0);
                canvas.drawRoundRect(rectF, getResources().getDimensionPixelSize(R.dimen.image_rounded), getResources().getDimensionPixelSize(R.dimen.image_rounded),
                        paint);
                // SRC_IN keeps the photo's pixels only where the black rounded rectangle was
                // drawn, cutting the corners away.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, 0, 0, paint);
            } catch (final Exception ex) {
                Log.e(EditAvatarFragment.class.getName(), ex.getMessage(), ex);
                Crashlytics.logException(ex);
                return null;
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                originalBitmap.recycle();
                if (croppedBitmap != null) {
                    croppedBitmap.recycle();
                }
            }
            return output;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            // A null result leaves the previous avatar and view as they were; the dialog is closed
            // in both cases.
            if (bitmap != null) {
                mAvatar = bitmap;
                mAvatarImageView.setImageBitmap(mAvatar);
            }
            DialogUtil.cancelProgressDialog(getChildFragmentManager());
        }
    }

    /**
     * By default the token comes from mSettings; subclasses may override this to supply another
     * one.
     */
    protected String getToken() {
        return mSettings.getUserToken();
    }

    protected UpdateUserProfileRequestData initUpdateUser(final String email, final String firstName, final String lastName, final String phone, final Gender gender) {
        // The avatar is sent base64-encoded by ImageUtil, or as "" when none is set.
        final String profileImage = mAvatar == null ? "" : ImageUtil.encodeTobase64(mAvatar);
        final UpdateUserProfileRequestData data = new UpdateUserProfileRequestData();
        data.setEmail(email);
        data.setToken(getToken());
        data.setFirstName(firstName);
        data.setLastName(lastName);
        data.setProfileImage(profileImage);
        data.setPhone(phone);
        // A null gender leaves the field unset rather than sending a value.
        if (gender != null) {
            data.setGender(gender.toString());
        }
        // The push and banner flags are copied from the current settings, not taken from the form.
        data.setSendPush(mSettings.isPushEnabled());
        data.setRewardBanner(mSettings.isBannerEnabled());
        return data;
    }
}
