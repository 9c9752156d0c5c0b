package com.zalvezo.aidoo.UI.order;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.UI.utils.HeaderFragment;
import com.zalvezo.aidoo.UI.utils.HeaderTab;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.entity.Order;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

/**
 * Fragment qui affiche la liste des sku à associer à une commande. Trois onglets peuvent être utilisés :
 * Selected = sku associés à la commande, Unselected = sku non associés à la commande, All = tous les sku
 * se trouvant sur un module visible.
 */
public class OrderSkuListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, HeaderFragment.HeaderAdapterForSearch {

    // Clé du bundle contenant le texte de recherche
    private static final String CONSTRAINT="CONSTRAINT";
    // Extra de l'id de la commande
    public static final String EXTRA_COMMANDEID = "EXTRA_COMMANDEID";
    // Extra permettant de savoir si on est en mode lecture seule ou non
    public static final String EXTRA_READONLY = "EXTRA_READONLY";
    // Extra permettant de dire à quel mode de visualisation nous start le fragment.
    public static final String EXTRA_SHOWPRODUCT="EXTRA_SHOWPRODUCT";
    private SimpleCursorAdapter scAdapter;
    /**
     * These values must match the tab positions in the header: onTabSelected copies
     * getPositionInLayout() into productToShow, so tabs are added as Selected, Unselected, All.
     */
    protected static final int SHOW_SELECTED_SKU = 0;
    protected static final int SHOW_UNSELECTED_SKU = 1;
    protected static final int SHOW_ALL_SKU = 2;
    /**
     * Appended last by createQuery; the leading space keeps it apart from the preceding clause.
     */
    private static final String ORDER_BY= " ORDER BY s.SortOrder,s.shortname";
    private static final String ORDERLINE_OR_SKU_TYPE= "orderLineOrSKUType";
    /**
     * Used both as the loader id and as the values of the orderLineOrSKUType column built in
     * createQuery.
     */
    public static final int QUERY_TYPE_ORDERLINE=0;
    public static final int QUERY_TYPE_SKU=1;
    private boolean dualPane=false;
    private int currentPosition=-1;
    // Header contenant les onglets et le champ de recherche
    private HeaderFragment header;

       
    private OnOrderSkuListRefreshedListener onOrderSkuListRefreshedListener;

    private int productToShow=SHOW_SELECTED_SKU;
    private long commandeId;
    private boolean readOnly=false;
    private View headerView;

    // Container Activity must implement this interface
    public interface OnOrderSkuListRefreshedListener {
        /**
         * Appelée lorsque la touche OK du dialoag est pressé et permet de rafraichir la quantité de produit directement dans la liste
         */
        public void computeNbrOfProductAndAmout();
    }

    public static OrderSkuListFragment newInstance(final long idOrder, final boolean readOnly,final boolean showProduct) {

        final OrderSkuListFragment frag=new OrderSkuListFragment();
        final Bundle args = new Bundle();
        args.putLong(EXTRA_COMMANDEID, idOrder);
        args.putBoolean(EXTRA_READONLY,readOnly);
        args.putBoolean(EXTRA_SHOWPRODUCT,showProduct);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            onOrderSkuListRefreshedListener = (OnOrderSkuListRefreshedListener) activity;
        }
        catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnOrderSkuListRefreshedListener");
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Aquisistion des extra de l'activité
        readOnly=(getArguments() != null) ? getArguments().getBoolean(EXTRA_READONLY) : false;
        // Without arguments the id is -1, so the join matches no order line.
        commandeId=(getArguments() != null) ? getArguments().getLong(EXTRA_COMMANDEID) : -1;

        // Masquage du clavier lors du lancement de l'activité
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The "_id" column is mapped to the icon only so that AttachmentViewBinder gets called for
        // it; the image comes from orderLineOrSKUType.
        scAdapter=new SimpleCursorAdapter(getActivity(),R.layout.list_sku_item,null,new String[]{"_id","qty","shortname"},new int[] { R.id.skuIcon, R.id.listSkuQty,R.id.listSkuShortName },0);
        scAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(final Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex("shortname"));
            }
        });
        scAdapter.setViewBinder(new AttachmentViewBinder());

            scAdapter.setFilterQueryProvider(new FilterQueryProvider() {

                @Override
                public Cursor runQuery(final CharSequence constraint) {
                    final String query=createQuery(constraint);

                    // Text filtering runs this query straight on the provider's database instead
                    // of going through the loader.
                    final SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());

                    // The arguments must follow the placeholder order in createQuery: order id,
                    // ModuleView mask, then the two LIKE patterns.
                    final String[] selectionArgs=createArgs(constraint);

                    return sqliteDB.rawQuery(query, selectionArgs);

                    
                }

            });

        setListAdapter(scAdapter);
        
        // This is the default tab. A saved state replaces it just below, before the header selects
        // a tab from it.
        productToShow = (getArguments() != null && getArguments().getBoolean(EXTRA_SHOWPRODUCT)==true) ? 
                SHOW_ALL_SKU :  SHOW_SELECTED_SKU;

        if(savedInstanceState!=null){
            currentPosition=savedInstanceState.getInt("currentPosition");
            productToShow = savedInstanceState.getInt("productToShow");
        }

        // Must run after productToShow is final, because setSelectedTabPosition reads it, and
        // after onCreateView has set headerView.
        createHeaderTitles(readOnly);
        
        // setDualPane() must be called before this point, or single choice mode is never set.
        if(dualPane){
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if(currentPosition!=-1){
                getListView().setItemChecked(currentPosition,true);
            }
        }
        // A null bundle means an empty constraint, so the first load is unfiltered.
        getLoaderManager().restartLoader(QUERY_TYPE_ORDERLINE, null, this);
    }


    /**
     * Permet de créer les headers
     * @param isReadOnly
     */
    private void createHeaderTitles(boolean isReadOnly){
        header=HeaderFragment.initializeLayout(getActivity(), headerView);
        HeaderFragment.HeaderTabListener tabListenerSkuList = new HeaderFragment.HeaderTabListener() {
            @Override
            public void onTabSelected(HeaderTab tab){
                productToShow=tab.getPositionInLayout();
                setShow(productToShow,header.getSearchText());
            }
        };

        if(!isReadOnly){
            HeaderTab tabSelectedSku=new HeaderTab(null,getResources().getString(R.string.selected), tabListenerSkuList );
            HeaderTab tabAllSku=new HeaderTab(null,getResources().getString(R.string.all), tabListenerSkuList );
            HeaderTab tabUnselectedSku=new HeaderTab(null,getResources().getString(R.string.unselected), tabListenerSkuList );
            header.addTab(tabSelectedSku);
            header.addTab(tabUnselectedSku);
            header.addTab(tabAllSku);
            header.setSelectedTabPosition(productToShow);
        }
        header.addSearch(scAdapter, getString(R.string.searchPick), null);
    }

    @Override
    public SimpleCursorAdapter getAdapter(){
        return scAdapter;
    }

    /**
     * Cree une requete sur la base de la position de la commande, du search et de la vue en cours.
     * 
     */
    private String createQuery(final CharSequence constraint) {
        final StringBuilder query=new StringBuilder();
        final String skuTN="skus";
        final String orderLineTN="orderlines";
        final Order order = OrderManager.getOrderById(getActivity(), commandeId);
        // A type id of -1 skips the displayAffect filter.
        final long libelleOrdre=order.getTypeId();
        query.append("SELECT s._id, s.shortname, ol.qty, ");
        query.append("CASE WHEN ol._id IS NOT NULL THEN " + QUERY_TYPE_ORDERLINE + " ");
        query.append("ELSE " + QUERY_TYPE_SKU +" END as " + ORDERLINE_OR_SKU_TYPE + " ");//Type d'orderLine

        query.append("FROM ");
        query.append(skuTN + " s");

        // INNER JOIN pour ne garder que les sku de la commande, LEFT JOIN pour avoir aussi les sku non associés
        if (!readOnly && productToShow!=SHOW_SELECTED_SKU){
            if(productToShow==SHOW_ALL_SKU || productToShow==SHOW_UNSELECTED_SKU){
                query.append(" LEFT ");
            }
        }
        else{
            query.append(" INNER ");
        }
        
        // Order lines whose SRS is 3 do not count as linked, so their sku show as unselected.
        query.append(" JOIN " + orderLineTN + " ol ON ol.SkuId = s._id AND ol.SRS <> 3 AND ol.orderId"
                + " = ?");

        // Filtre sur la vue du module
        query.append(" WHERE s.ModuleView & ? > 0 ");

        //Ajout du type d'ordre pour la condition de la requête
        if (libelleOrdre != -1) {
            // SQLite SUBSTR is 1-based: a type id of 3 requires the third character of
            // displayAffect to be '1'.
            query.append(" AND SUBSTR(displayAffect," + libelleOrdre + ",1) = '1'");
        }


        if(productToShow==SHOW_UNSELECTED_SKU){
            // With the LEFT join, a sku with no linked order line has a null ol._id, so this keeps
            // only those.
            query.append(" AND ol._id IS NULL ");
        }
        
        // The filter applies only from two characters up. This test must stay identical to the one
        // in createArgs so placeholders and arguments match in count.
        if(constraint!=null && constraint.length()>1){
            query.append(" AND ( s.LongName LIKE ? OR s.shortname LIKE ? ) ");
        }

        query.append(ORDER_BY);
        return query.toString();
    }
    
    private String[] createArgs(CharSequence constr){
        final String[] selectionArgs;
        if (constr != null && constr.length() > 1) {
            // The text is wrapped as "%ab%" so it matches anywhere in the name. A % or _ typed by
            // the user acts as a wildcard.
            selectionArgs = new String[] { "" + commandeId, "8","%"+constr + "%", "%"+constr + "%"};
        }
        else{
            selectionArgs = new String[] { "" + commandeId, "8"};
        }
        return selectionArgs;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // These keys must match the ones read in onActivityCreated.
        outState.putInt("currentPosition", currentPosition);
        outState.putInt("productToShow", productToShow);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        if(!readOnly){            
            getListView().setItemChecked(position,true);
            currentPosition=position;

            // On récupère l'OrderLine associée à la commande et au sku, si elle existe
            final Cursor cursor = getActivity().getContentResolver().query(MTAidoo.OrderLines.CONTENT_URI, new String[] { "_id", "CategoryId" }, "orderId= ? AND SkuId= ?", new String[] { "" + commandeId, "" + id }, null);
            long idOrderLines=-1;
            long orderLinesCategoryId=-1;
            if(cursor.moveToFirst()){
                idOrderLines=cursor.getLong(cursor.getColumnIndex("_id"));
                orderLinesCategoryId=cursor.getLong(cursor.getColumnIndex("CategoryId"));
            }
            cursor.close();

            // -1 for the line id and category tells the dialog that no order line exists yet.
            final OrderAddSkuDialogFragment addSkuDialog=OrderAddSkuDialogFragment.newInstance(id,commandeId,idOrderLines,orderLinesCategoryId);
            addSkuDialog.setListener(new OrderAddSkuDialogFragment.OnOrderSkuAddOkButtonClickListener() {
                @Override
                public void refreshList() {
                    // Reloads so the icon and quantity reflect the dialog's change, then lets the
                    // activity recompute its totals.
                    getLoaderManager().restartLoader(QUERY_TYPE_ORDERLINE, null, OrderSkuListFragment.this);
                    onOrderSkuListRefreshedListener.computeNbrOfProductAndAmout();
                }
            });
            addSkuDialog.show(getFragmentManager(),"dialog");
        }
    }
    
    @Override
    public void onResume() {
        // The tag must match the one used in onListItemClick. Any dialog still shown on resume is
        // dismissed if it is the add-SKU dialog.
        final Fragment oadf =  getFragmentManager().findFragmentByTag("dialog");
         if(oadf instanceof OrderAddSkuDialogFragment){
             //Fermeture du dialog s'il y en a un d'affiché
            ((OrderAddSkuDialogFragment)oadf).dismiss();
         }
        // header is set in onActivityCreated, which runs before onResume.
        restartCursorLoader(header.getSearchText());
        
        super.onResume();
    }


    public void setDualPane(){
        dualPane=true;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_order_skulist_fragment, container, false);

        // Kept for createHeaderTitles, which runs later in onActivityCreated.
        headerView=v.findViewById(R.id.rootHeaderLayout);
        
        return v;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {

        // A bundle without the key gives null, which createQuery and createArgs treat as no
        // filter.
        String constr="";
        if(bundle!=null){
            constr = bundle.getString(CONSTRAINT);
        }

        final String query=createQuery(constr);
        final String[] selectionArgs=createArgs(constr);
        return new SQLiteCursorLoader(getActivity(), query, selectionArgs);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // The loader owns the cursors; swapCursor does not close the old one.
        scAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        scAdapter.swapCursor(null);
    }

    private class AttachmentViewBinder implements SimpleCursorAdapter.ViewBinder {

        AttachmentViewBinder() {
        }

        /**
         * Returning true means the view is bound here. Returning false lets the adapter apply its
         * default binding afterwards.
         */
        @Override
        public boolean setViewValue(final View view, final Cursor cursor, final int columnIndex) {
            if (columnIndex == cursor.getColumnIndex("_id")) {
                final int haveAnOrderLine=cursor.getInt(cursor.getColumnIndex(ORDERLINE_OR_SKU_TYPE));
                // The CASE in createQuery yields 0 when an order line is joined, 1 otherwise.
                if (haveAnOrderLine==QUERY_TYPE_ORDERLINE) {
                    ((ImageView)view).setImageResource(R.drawable.availlable);
                    }
                else {
                    ((ImageView)view).setImageResource(R.drawable.not_availlable);        
                }
            }
            else if (columnIndex == cursor.getColumnIndex("shortname")) {
                final String longname=cursor.getString(columnIndex);
                ((TextView)view).setText(longname);
            }
            else{
                if (columnIndex == cursor.getColumnIndex("qty")) {
                    final int qty=cursor.getInt(columnIndex);
                    ((TextView)view).setText("" + qty);
                }
                return false;
            }
            return true;
        }
    }

    public void restartCursorLoader(String constraint){
        final Bundle bundle=new Bundle();
        // The key must be CONSTRAINT, the one onCreateLoader reads.
        bundle.putString(CONSTRAINT, constraint);
        getLoaderManager().restartLoader(QUERY_TYPE_ORDERLINE, bundle, this);
    }
    /*
     * Active le moment ou l'on choisit une tab du header pour afficher Selected, Unselected ou All
     */
    public void setShow(int skuToShow, String constraint){
        // Takes effect on the next query, which restartCursorLoader starts at once.
        this.productToShow=skuToShow;
        restartCursorLoader(constraint);

   }


}
