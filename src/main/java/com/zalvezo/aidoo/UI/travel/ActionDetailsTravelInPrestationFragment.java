package com.zalvezo.aidoo.UI.travel;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.business.LabelManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.business.entity.Travel;
import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Fragment affichant les déplacements pour une action en prestation
 */
public class ActionDetailsTravelInPrestationFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Built from headerView in onActivityCreated; createHeaderButton clears and refills its
     * buttons.
     */
    private	HeaderFragment	header;
    private View headerView;

    /** Activité invoquant ce fragment */
    private OnActionDetailsTravelInPrestationListener 	listener;
    /**
     * Starts with no cursor; onLoadFinished swaps in each loaded cursor and onLoaderReset removes
     * it.
     */
    private SimpleCursorAdapter	scAdapter;
    // Mode lecture seule
    private boolean readOnly = false;
    // OrderId
    private long 		idOrder = -1;
    // ShopId
    private long 		idShop = -1;
    // ActionId
    private long	idAction = -1;
    // Nombre maximum de AT pour la gamme
    private int nbMax = -1;
    // Nombre de AT
    private int nbTravel = -1;

    /**
     * Pour une nouvelle instance du fragment
     * @param idAction : idAction
     * @param idOrder : idOrder
     * @param idShop : idShop
     * @param isReadOnly : lecture seule
     * @return Une nouvelle instance de ce Fragment
     */
    public static ActionDetailsTravelInPrestationFragment newInstance(long idAction, long idOrder, long idShop,
                                                                      boolean isReadOnly){
        ActionDetailsTravelInPrestationFragment f = new ActionDetailsTravelInPrestationFragment();
        // Passing variables
        Bundle args = new Bundle();
        args.putLong("EXTRA_ACTIONID", idAction);
        args.putLong("EXTRA_ORDERID", idOrder);
        args.putLong("EXTRA_SHOPID", idShop);
        args.putBoolean("EXTRA_ISREADONLY", isReadOnly);
        f.setArguments(args);
        return f;
    }

    /**
     * Le code de previent lorsque le fragment qui le contient (Activité)
     * est créé => les écouteurs seront initialisés lors de cet appel
     */
    @Override
    public void onAttach(Activity anActivity){
        super.onAttach(anActivity);
        try{
            // The host activity is expected to implement the listener. If it does not, the
            // exception is swallowed and listener stays null, which every navigation call below
            // then dereferences.
            listener = (OnActionDetailsTravelInPrestationListener) anActivity;
        }catch(ClassCastException c){
        }
    }

    /**
     * Le code défini ce qui doit être affiché comme layout/vue(s) lorsque les vues sont créées.
     * Ce code est éxécuté après onAttach et avant onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_action_details_travelinprestation, container,false);
        headerView = v.findViewById(R.id.rootHeaderLayout);
        return v;
    }

    /**
     * Initialisation des arguments, du header et de la liste.
     * Ce code est éxécuté avant onResume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Séparation des arguments
        this.idAction = getArguments() != null?getArguments().getLong("EXTRA_ACTIONID"):-1;
        this.idShop = getArguments() != null?getArguments().getLong("EXTRA_SHOPID"):-1;
        this.idOrder = getArguments() != null?getArguments().getLong("EXTRA_ORDERID"):-1;
        this.readOnly = getArguments() != null?getArguments().getBoolean("EXTRA_ISREADONLY"):false;
        header = HeaderFragment.initializeLayout(getActivity(), headerView);

        // Mapping
        String[] dbColumns = new String[]{"StartDate",
                "StopDate", "Reason",
                "TransportationMean", "Price",
                "Duration"};
        // Must stay in the same order as dbColumns: entry i of the cursor row goes to view i.
        int[] uiFields = new int[]{R.id.tvTravelListStartTime, R.id.tvTravelListStopTime,
                R.id.tvTravelListReason, R.id.tvTravelListTransportationMean,
                R.id.tvTravelListPrice, R.id.tvTravelListDuration};

        // The cursor is null until the loader delivers one. Flags 0 means the adapter does not
        // observe the cursor itself; refreshes come from restarting the loader.
        scAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_travel_item , null, dbColumns, uiFields, 0);
        // The binder formats Reason, TransportationMean, StopDate and Duration. StartDate and
        // Price fall through to plain text binding.
        scAdapter.setViewBinder(new TravelViewBinder());
        this.setListAdapter(scAdapter);

        // On chercje le nombre maximum pour l'AT lié à la gamme pour la prestation
        nbMax = OrderManager.getATMaxForAtLine(getActivity(),OrderManager.getOrderById(getActivity(), idOrder).getAtLineId());
        getLoaderManager().initLoader(0, null, this);

        // The add button exists only in dual-pane layouts. It is rebuilt again after each load
        // once nbTravel is known.
        if(getResources().getBoolean(R.bool.dualPane))
            createHeaderButton();

        // Si on est déjà en déplacement => No brainer on va à cette action
        Travel active = TravelManager.getActiveTravelInPrestation(getActivity());
        // A travel already running takes priority: navigation opens it with its own order, start
        // point and start action, not with this fragment's ids.
        if(active != null)
            listener.viewTravel(active.getId(), active.getOrderId(), active.getStartPoi(), active.getStartActionId(), readOnly);
    }

    /**
     * Au retour
     */
    @Override
    public void onResume(){
        // Refresh des données
        getLoaderManager().restartLoader(0, null, this);
        super.onResume();
    }

    /**
     * Boutons dans le header pour la liste des travels
     */
    private void createHeaderButton(){
        // Cleared first because this runs after every load; otherwise add buttons would stack up.
        header.removeAllButtons();
        Travel active = TravelManager.getActiveTravelInPrestation(getActivity());
        // On a pas dépassé le nombre maximum et on ne travaille pas
        if(!readOnly && nbTravel != nbMax && active == null)
            header.addButton(null, R.drawable.ic_action_add, new View.OnClickListener() {

                @Override
                public void onClick(View v){
                    goToNewTravel();
                }
            });
    }

    // Begin : Accesseurs permettant d'accèder aux détails d'un déplacement
    /**
     * Va vers un nouveau déplacement
     */
    private void goToNewTravel(){
        // -1 as travelId asks the listener for a new travel, tied to this fragment's order, shop
        // and action.
        listener.viewTravel(-1, idOrder, idShop, idAction, readOnly);
    }

    /**
     * Viser un déplacement existant
     */
    private void viewTravel(long travelId){
        listener.viewTravel(travelId, idOrder, idShop, idAction, readOnly);
    }

    /**
     * Ré-impléméntation au clic sur une ligne
     * @param l - ListView
     * @param v - Vue pour lister les travels
     * @param position - Position de la ligne
     * @param id - Id du déplacement
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id){
        super.onListItemClick(l, v, position, id);
        // The id passed in is the row's _id column, i.e. the travel id.
        viewTravel(id);
    }
    // End

    /********************************************************************
     * ListView
     ********************************************************************/
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args){
        // Times are cut to HH:MM for display. Duration is end minus start in seconds, e.g. 09:00
        // to 09:45 gives 2700. Processed is selected only for the StopDate binder. Rows are
        // filtered on the order alone and listed newest first.
        return new CursorLoader(getActivity(),

            MTAidoo.Travels.CONTENT_URI,
            new String[]{
                "_id",
                "strftime(\"%H:%M\",StartDate) AS StartDate",
                "StartDate AS SortStartDate",
                "strftime(\"%H:%M\",StopDate) AS StopDate",
                "Reason",
                "TransportationMean",
                "Price",
                "strftime(\"%s\", StopDate) - strftime(\"%s\", StartDate) AS Duration",
                "Processed"
            },
            "OrderId=?",
            new String[]{""+idOrder},
            "SortStartDate DESC"
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data){
        // Counts every travel of the order. This count is what createHeaderButton checks against
        // nbMax.
        nbTravel = data.getCount();
        if(getResources().getBoolean(R.bool.dualPane))
            createHeaderButton();
        scAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader){
        scAdapter.swapCursor(null);
    }

    private class TravelViewBinder implements SimpleCursorAdapter.ViewBinder{

        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex){
            // Returning true means this binder has set the text and the adapter's default binding
            // is skipped.
            if(columnIndex == cursor.getColumnIndex("Reason")){
                // Cas particulier, on affiche le libellé correspondant
                int ordreReason = cursor.getInt(cursor.getColumnIndex("Reason"));
                ((TextView)view).setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS",
                        "Reason", ordreReason));
                return true;
            }else if(columnIndex == cursor.getColumnIndex("TransportationMean")){
                // Cas particulier, on affiche le libellé correspondant
                int ordreTransMean = cursor.getInt(cursor.getColumnIndex("TransportationMean"));
                ((TextView)view).setText(LabelManager.getIntituleFor(getActivity(), "TRAVELS",
                        "TransportationMean", ordreTransMean));
                return true;
            }else if(columnIndex == cursor.getColumnIndex("StopDate")){
                // Cas particulier, si l'heure de fin est identique à l'heure de début et que le déplacement n'est pas terminé, on affiche "..."
                String stopDate = cursor.getString(cursor.getColumnIndex("StopDate"));
                // -1 in Processed disables the "..." substitution and the stored stop time is
                // shown as is.
                int processed = cursor.getInt(cursor.getColumnIndex("Processed"));
                if(processed != -1){
                    // Both values are already cut to HH:MM. A travel whose stop minute equals its
                    // start minute and whose bit 2 of Processed is clear is shown as still
                    // running.
                    if(stopDate.equals(cursor.getString(cursor.getColumnIndex("StartDate"))) &&
                        (processed & 2) == 0)
                        stopDate = "...";
                }
                ((TextView)view).setText(stopDate);
                return true;
            }else if(columnIndex == cursor.getColumnIndex("Duration")){
                // Cas particulier, on affiche la durée mise en forme du déplacement
                ((TextView)view).setText(TravelManager.getTravel(getActivity(),cursor.getLong(cursor.getColumnIndex("_id"))).getDisplayableDuration());
                return true;
            }
            return false;
        }
    }


    /********************************************************************
     * Interface (écouteur)
     ********************************************************************/
    public interface OnActionDetailsTravelInPrestationListener{

        /**
         * travelId -1 means a new travel is to be created.
         */
        public void viewTravel(long travelId, long orderId, long shopId, long actionId, boolean isReadOnly);
    }
}
