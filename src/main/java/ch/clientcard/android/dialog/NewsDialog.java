/*
 * Shows a news item from a push payload: its title, an image loaded asynchronously, and HTML text
 * with clickable links. OK calls the activity's doneFragment with MainFragment's global tag, looks
 * up the stored news by id, and opens it through MainActivity when found. Cancel only dismisses.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.fragment.MainFragment;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.gcm.model.LangData;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.Settings;

public class NewsDialog extends NRDialog {
    private String mID;
    private ImageView mNnewsImage;
    private ProgressBar mProgressBar;
    private TextView mNewsTitle;
    private TextView mNewsShortDescription;

    @Override
    protected void initDialog() {
        // Settings is initialised with the activity before the views are mapped, and
        // initView(Bundle) then reads the arguments.
        mSettings = Settings.getInstance();
        mSettings.init(getActivity());

        mapView();
        initView(getArguments());

        positionScreen = 1;
    }

    @Override
    protected void mapView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_news, null);
        mDialogFragment = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialogFragment.getWindow().setContentView(view);
        mDialogFragment.setCanceledOnTouchOutside(true);

        mNewsTitle = (TextView) view.findViewById(R.id.newsTitle);
        mNnewsImage = (ImageView) view.findViewById(R.id.newsImage);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mNewsShortDescription = (TextView) view.findViewById(R.id.newsShortDescription);
        mCloseBtn = view.findViewById(R.id.cancel);
        mConfirmBtn = view.findViewById(R.id.ok);

        initSizeDialog();
    }

    /**
     * Left empty because setup needs the arguments, so it is done in initView(Bundle) instead.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void processClick() {
        ((BaseActivity) getActivity()).doneFragment(MainFragment.getGlobalTag());
        // mID comes from the arguments; an id with no stored record only dismisses.
        News news = DaoServiceFactory.getInstance().getService(NewsDBService.class).findNewsByID(mID);
        if (news != null) {
            ((MainActivity) getActivity()).openNews(news);
        }
        dismiss();
    }

    protected void initView(final Bundle args) {

        // Without a LangData payload the dialog dismisses and no listeners are attached.
        mID = args.getString(Constants.ID_TAG);
        LangData newsPayload = (LangData) args.getSerializable(Constants.PUSH_PAYLOAD_TAG);

        if (newsPayload == null) {
            dismiss();
            return;
        }

        mNewsTitle.setText(newsPayload.getTitle());
        AsyncImageLoader.getInstance(getActivity()).loadTransformImage(newsPayload.getImageUrl(), mNnewsImage, mProgressBar, null, null);
        setTextViewHTML(mNewsShortDescription, newsPayload.getText());

        // Listeners are bound last, once the views exist and the payload has been found.
        initListener();
    }

    protected void setTextViewHTML(TextView text, String html) {
        // Strips every line break before parsing, so "one\ntwo" becomes "onetwo". html must not be
        // null.
        html = html.replaceAll("(\r\n|\r|\n|\n\r)", "");
        CharSequence sequence = Html.fromHtml(html);
        text.setText(sequence);
        // LinkMovementMethod makes the links in the parsed text respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
