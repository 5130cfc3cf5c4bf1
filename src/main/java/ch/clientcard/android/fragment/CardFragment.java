/*
 * Shows the loyalty card: the company logo and name, the user's points with a plural label, and a
 * QR code of the user's ID. update reads the first company and the first user for a data version,
 * fills the views only when both exist, and reports whether it did. initData and refresh both go
 * through update, and pull-to-refresh asks MainActivity to start an update. The logo load is
 * posted to the UI thread. The other views are set on the thread that calls update.
 */
package ch.clientcard.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.QRCodeEncoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.List;

public class CardFragment extends BaseFragment {

    private ImageView mLogo;
    private TextView mCompanyName;
    private TextView mPointsCount;
    private ImageView mQRCode;
    private TextView rewardPointsText;

    /**
     * Company from the last read that found one. The logo runnable reads it when it runs, not when
     * it is posted.
     */
    private Company mCompany;

    @Override
    protected void initData(Bundle bundle) {
        // Loads the current data version. The result of update is not needed here.
        update(mSettings.getCurrentVersion());
        setTitle(getResources().getString(R.string.my_card));
    }

    private boolean update(long version) {
        // Stays false when no company or no user is stored for the version, and the views then
        // keep their previous content.
        boolean updated = false;

        CompanyDBService companyDBService = DaoServiceFactory.getInstance().getService(CompanyDBService.class);
        List<Company> list = companyDBService.readAll(version);

        if(list != null && !list.isEmpty()) {
            Company company = list.get(0);
            mCompany = company;

            UserDBService userDBService = DaoServiceFactory.getInstance().getService(UserDBService.class);
            List<User> userList = userDBService.readAll(version);

            if(userList != null && !userList.isEmpty()) {
                final User user = userList.get(0);

                updated = true;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty logo URL, or a failed download, falls back to the
                        // bundled logo.
                        if (mCompany.getLogo() != null && !mCompany.getLogo().isEmpty()) {

                            AsyncImageLoader.getInstance(getActivity()).loadImage(mCompany.getLogo(),  mLogo, null, new AsyncImageLoader.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure() {
                                    mLogo.setImageResource(R.drawable.logo);
                                }
                            }, 1.0f);
                        } else {
                            mLogo.setImageResource(R.drawable.logo);
                        }
                    }
                });

                mCompanyName.setText(company.getName());
                // getPoints is unboxed here and below, so a null value throws.
                mPointsCount.setText(user.getPoints().toString());
                // The plural label follows the count: in English, 1 picks the "one" form and 12
                // the "other" form, with the number filled in.
                int points = user.getPoints();
                String pointsStr = getContext().getResources().getQuantityString(R.plurals.points_plural, points, points);
                rewardPointsText.setText(pointsStr);


                // Side length of the QR code in pixels, taken from the dimension resource.
                int widthNrDrawable = getResources().getDimensionPixelSize(R.dimen.qr_code_size);

                // The QR code holds the user's MId as text. A null MId throws here.
                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(user.getMId().toString(),
                        null,
                        "TEXT_TYPE",
                        BarcodeFormat.QR_CODE.toString(),
                        widthNrDrawable);
                // If encoding fails, the error is logged and the QR image keeps its previous
                // content.
                try {
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap(getResources().getColor(R.color.silver));
                    mQRCode.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    Log.e(CardFragment.class.getSimpleName(), e.getMessage(), e);
                }

            }



        }

        return updated;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_card;
    }

    @Override
    protected void mapViews(View view) {
        mLogo = (ImageView) view.findViewById(R.id.logo);
        mCompanyName = (TextView)view.findViewById(R.id.companyName);
        mPointsCount = (TextView)view.findViewById(R.id.pointsCount);
        rewardPointsText = (TextView)view.findViewById(R.id.rewardPointsText);
        mQRCode = (ImageView)view.findViewById(R.id.qrCode);
        // The inherited refresh view is assigned here because initActions dereferences it when it
        // attaches the listener.
        mRefresh = (SwipeRefreshLayout)view.findViewById(R.id.refresh);


    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    @Override
    public String getPopBakStackTag() {
        return CardFragment.class.getName();
    }

    @Override
    public String getFragmentName() {
        return CardFragment.class.getName() + hashCode();
    }

    @Override
    public boolean refresh(long version) {
        // Reports true only when both a company and a user were found for the given version.
        return update(version);
    }

    @Override
    protected void initActions() {
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).startUpdate();
            }
        });
    }
}
