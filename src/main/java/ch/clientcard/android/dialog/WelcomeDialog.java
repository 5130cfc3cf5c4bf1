/*
 * Full-screen welcome dialog that greets the user by name and names the company team, and cannot
 * be dismissed by back or by an outside touch. Callers create it through Builder, which stores the
 * two texts as arguments and sets the target fragment. onCreateDialog reads those arguments,
 * applies the style, builds and sizes the window, sets the layout, maps the views and fills them.
 * The next button hands control back to the target fragment, passing the next intro step.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.fragment.MainFragment;

public class WelcomeDialog extends DialogFragment {

    /**
     * Argument keys shared by Builder.build, which writes them, and fillData, which reads them.
     */
    private static final String TAG_NAME = "TAG_NAME";
    private static final String TAG_COMPANY_NAME = "TAG_COMPANY_NAME";

    private View mNextButton;
    private TextView mName;
    private TextView mCompanyTeam;


    private String mNameText;
    private String mCompanyNameText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }


    private Dialog createDialog(Bundle savedInstanceState) {

        // The arguments must exist, so the dialog has to come from Builder.build or getArguments
        // returns null and this throws.
        fillData();
        // The style must be set before super.onCreateDialog so that the created dialog uses the
        // full-screen theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        int matchParent =  WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setLayout(matchParent, matchParent);

        // The content must be set before mapView, because findViewById searches this layout.
        dialog.getWindow().setContentView(getLayoutId());
        mapView(dialog);

        updateView();

        return dialog;
    }

    private void fillData() {
        Bundle bundle = getArguments();
        mNameText = bundle.getString(TAG_NAME);
        mCompanyNameText = bundle.getString(TAG_COMPANY_NAME);
    }

    private void updateView() {
        mName.setText(mNameText);
        mCompanyTeam.setText(getResources().getString(R.string.company_team, mCompanyNameText));
        // The target fragment must implement IntroDialogListener, or the cast throws on click. The
        // dialog passes itself so the listener can act on it.
        mNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((IntroDialogListener)getTargetFragment()).onNextClick(MainFragment.INTRO_TWO, WelcomeDialog.this);
            }
        });
    }

    private int getLayoutId() {
        return R.layout.dialog_welcome;
    }


    private void mapView(Dialog dialog) {
        mNextButton = dialog.findViewById(R.id.nextBtn);
        mName = (TextView)dialog.findViewById(R.id.userName);
        mCompanyTeam = (TextView)dialog.findViewById(R.id.companyTeam);
    }


    /**
     * Each Builder wraps one dialog created up front. The target fragment is applied right away,
     * while the texts only reach the dialog when build writes the arguments.
     */
    public static class Builder {

        private final WelcomeDialog mDialog;


        private String name;
        private String company;

        public Builder() {
            mDialog = new WelcomeDialog();
            // Marks the fragment itself as not cancelable, on top of the flags set on the Dialog
            // in createDialog.
            mDialog.setCancelable(false);
        }

        public WelcomeDialog build() {

            Bundle bundle = new Bundle();

            bundle.putString(WelcomeDialog.TAG_NAME, name);
            bundle.putString(WelcomeDialog.TAG_COMPANY_NAME, company);


            mDialog.setArguments(bundle);

            return mDialog;
        }

        public Builder setNameText(String name) {
            this.name = name;
            return this;
        }

        public Builder setCompanyText(String company) {
            this.company = company;
            return this;
        }

        public Builder setTargetFragment(Fragment fragment, int requestCode) {
            mDialog.setTargetFragment(fragment, requestCode);
            return this;
        }

    }
}
