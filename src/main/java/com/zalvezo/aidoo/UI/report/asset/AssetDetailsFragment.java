/*
 * Shows one asset's details, either embedded or as a dialog with action buttons for an order.
 * Callers create it through newInstance, which stores the asset id, an order id (-1 when none) and
 * a read-only flag in the arguments. onCreateView reads these back, builds the asset view with
 * AssetViewCreator and wires four buttons. Each button reports to the AssetAddPartsListener given
 * through setListener: adding parts, adding a questionnaire, or deleting the asset's order lines
 * after confirmation. Each action then closes the dialog and asks the listener to refresh; the
 * buttons are made visible only when the fragment is shown as a dialog.
 */
package com.zalvezo.aidoo.UI.report.asset;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.assets_workorders.AssetViewCreator;
import com.zalvezo.aidoo.UI.dialog.AidooStatusDialogFragment;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.db.MTAidoo;

public class AssetDetailsFragment extends DialogFragment {
    public static final String EXTRA_ID_ASSET = "EXTRA_ID_ASSET";
    public static final String EXTRA_ID_ORDER = "EXTRA_ID_ORDER";
    public static final String EXTRA_READONLY = "EXTRA_READONLY";
    public static final String EXTRA_CAPI_ID = "EXTRA_CAPI_ID";
    public static final int SHOW_CAPI_LIST = 1;

    private boolean readOnly;
    private long idAsset;
    private long idOrder;

    private LinearLayout frameLayoutAssets;

    private Button cancelButton;
    private Button addPartsButton;
    private Button removeAssetsButton;
    private Button addCapiButton;

    private AssetAddPartsListener assetAddPartsListener;

    /**
     * Stores order id -1, so the remove button stays hidden for this variant.
     */
    public static AssetDetailsFragment newInstance(long idAsset, boolean readOnly) {
        AssetDetailsFragment frag = new AssetDetailsFragment();

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_READONLY, readOnly);
        args.putLong(EXTRA_ID_ASSET, idAsset);
        args.putLong(EXTRA_ID_ORDER, -1);
        frag.setArguments(args);
        return frag;
    }

    public static AssetDetailsFragment newInstance(long idAsset, long idOrder, boolean readOnly) {
        AssetDetailsFragment frag = new AssetDetailsFragment();

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_READONLY, readOnly);
        args.putLong(EXTRA_ID_ASSET, idAsset);
        args.putLong(EXTRA_ID_ORDER, idOrder);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme applies only when the fragment is shown as a dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Aidoo_Dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments it falls back to editable mode, with both ids set to -1.
        readOnly = (getArguments() != null) ? getArguments().getBoolean(AssetDetailsFragment.EXTRA_READONLY)
                : false;

        idAsset = (getArguments() != null) ? getArguments().getLong(AssetDetailsFragment.EXTRA_ID_ASSET)
                : -1;

        idOrder = (getArguments() != null) ? getArguments().getLong(AssetDetailsFragment.EXTRA_ID_ORDER)
                : -1;

        View rootView = inflater.inflate(R.layout.report_asset_details, container, false);

        frameLayoutAssets = (LinearLayout)rootView.findViewById(R.id.ReportDetailAssets);
        // Drops any children the layout itself declares, so only the asset view added below
        // remains.
        frameLayoutAssets.removeAllViews();

        final AssetViewCreator assetsViewCreator = new AssetViewCreator(-1L,getActivity(), getActivity().getSupportFragmentManager(), this.readOnly, this.idAsset);
        assetsViewCreator.setAsset(idAsset);
        View viewAsset = assetsViewCreator.getView();
        viewAsset.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Hides the asset view's tab header and forces its content panel visible with a
        // transparent background, so the details show directly inside this layout.
        RelativeLayout layoutMore = (RelativeLayout)viewAsset.findViewById(R.id.assetTabsLayout);
        LinearLayout layoutContent = (LinearLayout)viewAsset.findViewById(R.id.assetTabsContent);
        layoutMore.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        layoutContent.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        frameLayoutAssets.addView(viewAsset);

        cancelButton = (Button) rootView.findViewById(R.id.assetDetailsCancelButton);
        addPartsButton = (Button) rootView.findViewById(R.id.assetDetailsAddRemoveParts);
        removeAssetsButton = (Button) rootView.findViewById(R.id.assetDetailsRemoveAsset);
        addCapiButton = (Button) rootView.findViewById(R.id.assetDetailsAddCAPI);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        addPartsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOrderAssetParts(idAsset);
            }
        });

        addCapiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 as the questionnaire id, since no specific questionnaire is chosen
                // from this button.
                updateOrderAssetCapi(idAsset,-1);
            }
        });

        removeAssetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //supprimer toutes les lignes associées à l'asset
                AidooStatusDialogFragment aidooDialog = AidooStatusDialogFragment.newInstance(
                        1,
                        -1,
                        getString(R.string.warning),
                        -1,
                        getString(R.string.deleteWarning),
                        true, getString(R.string.ok),
                        true, getString(R.string.cancel),
                        false, "");

                AidooStatusDialogFragment.OnStatusDialogAction listener = new AidooStatusDialogFragment.OnStatusDialogAction() {
                    @Override
                    public void doAction(int typeDialog, int button) {

                        // Only button index 0 triggers the deletion; any other index leaves the
                        // data untouched.
                        switch (button) {
                            case 0:
                                OrderManager.deleteOrderAndAllOrderlinesOfAssets(getActivity(), idOrder , idAsset);
                                dismissDialog();
                                cleanDetails();

                                break;
                            default:
                                break;
                        }
                    }
                };
                aidooDialog.setListener(listener);
                aidooDialog.show(getFragmentManager(), "dialog");
            }
        });

        // getDialog() is null when the fragment is embedded, and then the buttons keep the
        // visibility the layout gives them. dismissDialog calls getDialog(), so the button actions
        // assume dialog mode.
        if (getDialog()!=null) {
            getDialog().setTitle(assetsViewCreator.getAssetName());

            cancelButton.setVisibility(View.VISIBLE);
            addPartsButton.setVisibility(View.VISIBLE);
            // The questionnaire button appears only when at least one questionnaire row exists.
            Cursor qcursor = getActivity().getContentResolver().query(MTAidoo.Questionnaires.CONTENT_URI, new String[]{"_id"}, null, null, null);
            if (qcursor.getCount() > 0) {
                addCapiButton.setVisibility(View.VISIBLE);
            }
            qcursor.close();

            // Removal needs an order id, so only the newInstance variant with an order can show
            // this button.
            if (idOrder != -1) {
                removeAssetsButton.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    /**
     * Requires setListener to have been called first; every button path ends here, so the listener
     * refreshes after each dismissal.
     */
    protected void dismissDialog() {
        getDialog().dismiss();
        assetAddPartsListener.refreshList();
    }

    protected void updateOrderAssetParts(long assetId) {
        // The listener is notified before dismissal, so it receives the asset id while this dialog
        // is still showing.
        assetAddPartsListener.onAddPartsClick(assetId);
        dismissDialog();
    }

    protected void updateOrderAssetCapi(long assetId, long questionnaireId) {
        assetAddPartsListener.onAddCapiClick(assetId, questionnaireId);
        dismissDialog();
    }

    /**
     * On the delete path this runs after dismissDialog, so refreshList is called before
     * cleanCollectTab.
     */
    protected void cleanDetails() {
        assetAddPartsListener.cleanCollectTab();
    }

    public void setListener(AssetAddPartsListener listener) {
        this.assetAddPartsListener = listener;
    }

    /**
     * Implemented by whoever shows this dialog and registered through setListener; every button
     * action except cancel reaches the rest of the app through these callbacks.
     */
    public static interface AssetAddPartsListener {
        public void onAddPartsClick(long id);

        public void onAddCapiClick(long id, long idQuest);

        public void cleanCollectTab();

        public void refreshList();
    }
}
