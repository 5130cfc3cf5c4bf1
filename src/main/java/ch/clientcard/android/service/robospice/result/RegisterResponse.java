package ch.clientcard.android.service.robospice.result;

import ch.clientcard.android.dao.db.models.User;

/**
 * Wraps the SetProfile answer for the profile step: its status and message, the profile as a
 * database user and, when the profile has an avatar, the avatar's address.
 */
public class RegisterResponse extends BaseResult {

    private User mUser;
    private String mUserAvatarResponse;

    public RegisterResponse(UpdateUserProfileResult result, long version) {
        status = result.getStatus();
        message = result.getMessage();
        // Without data, user and avatar stay null and only status and message are set.
        if (result.getData() != null) {
            mUser = result.getData().getDBUser(version);
            // An empty image string counts as no avatar, and the avatar address stays null.
            if (mUser.getProfileImage() != null && !mUser.getProfileImage().isEmpty()) {
                mUserAvatarResponse = mUser.getProfileImage();
            }
        }
    }

    public User getUser() {
        return mUser;
    }

    public String getUserAvatarResponse() {
        return mUserAvatarResponse;
    }
}
