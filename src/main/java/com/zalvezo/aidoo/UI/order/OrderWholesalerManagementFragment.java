/*
 * Lists every wholesaler with an icon showing whether it is attached to the shop given by
 * EXTRA_SHOPID, and toggles that attachment when a row is clicked. Rows come from a
 * SQLiteCursorLoader (id 0) running the SQL built by createQuery, which LEFT JOINs shoprelations
 * and computes a wholesaler_condition column that AttachmentViewBinder turns into the icon. A
 * click inserts a shoprelations row or flips its SRS, then restarts the loader to refresh the
 * icons. Search text reaches the query either through restartCursorLoader or through the adapter's
 * filter query provider, and both pass the shop id first and the LIKE pattern second, matching the
 * order of the placeholders.
 */
package com.zalvezo.aidoo.UI.order;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.db.MTAidooProvider;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

public class OrderWholesalerManagementFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key written by restartCursorLoader and read back in onCreateLoader.
     */
    private static final String CONSTRAINT="constraint";

    // Extra de l'id du shop du wholesaler
    public static final String EXTRA_SHOPID = "EXTRA_SHOPID";

    private static final String ORDER_BY= " ORDER BY ws.Name";
    /**
     * Alias of the computed column; AttachmentViewBinder looks it up by this same name, so the two
     * must stay equal.
     */
    private static final String WHOLESALER_CONDITION= "wholesaler_condition";

    /**
     * Values of wholesaler_condition: 0 when the join found a relation, 1 otherwise. A relation
     * whose SRS is 3 is excluded by the join and so shows as 1.
     */
    private static final int WHOLESALER_EXISTING=0;
    private static final int WHOLESALER_NOT_EXISTING=1;



    private ContentResolver cr;
    private SimpleCursorAdapter scAdapter;

    public static OrderWholesalerManagementFragment newInstance(final long idShop) {
        final OrderWholesalerManagementFragment frag=new OrderWholesalerManagementFragment();
        final Bundle args = new Bundle();
        args.putLong(EXTRA_SHOPID, idShop);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cr = getActivity().getContentResolver();

        // "_id" feeds the icon and "name" the label; the binder below decides how each view is
        // filled.
        scAdapter=new SimpleCursorAdapter(getActivity(),R.layout.list_wholesaler_item,null,new String[]{"_id","name"},new int[] { R.id.wholesalerIcon, R.id.wholesalerName },0);
        scAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(final Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex("name"));
            }
        });
        scAdapter.setViewBinder(new AttachmentViewBinder());

        
        // Runs the query straight on the database handler rather than through the loader. The
        // arguments built here must match the placeholders that createQuery emits for the same
        // constraint.
        scAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(final CharSequence constraint) {
                final String query=createQuery(constraint);

                final SQLiteDatabase sqliteDB = MTAidooProvider.getDBHandler(getActivity());

                String[] selectionArgs=null;

                // Le paramètre du LIKE n'existe que si la requête contient le filtre
                if(constraint!=null && constraint.length()>1){
                    // Only a constraint longer than one character adds the LIKE argument. For
                    // example, "a" gives just the shop id, while "ab" gives the shop id and
                    // "%ab%". Without arguments the shop id is "-1".
                    selectionArgs = new String[]{(getArguments() != null) ? getArguments().getLong(EXTRA_SHOPID) + "" : -1+"","%"+constraint.toString() + "%"};
                }
                else{
                    selectionArgs = new String[]{(getArguments() != null) ? getArguments().getLong(EXTRA_SHOPID) + "" : -1+""};
                }


                return sqliteDB.rawQuery(query, selectionArgs);


            }

        });

        setListAdapter(scAdapter);



        // Starts with a null bundle, so the constraint is empty and no name filter applies.
        getLoaderManager().restartLoader(0, null, this);
    }


    /**
     * Cree une requete sur la base du shop et du search.
     *
     */
    private String createQuery(final CharSequence constraint) {
        final StringBuilder query=new StringBuilder();

        final String shoprelTN="shoprelations";
        final String wholesalerTN="wholesalers";        

        // Extraction des wholesalers avec l'indication de leur rattachement au shop (Shoprelation)
        query.append("SELECT ws._id, ws.name, "); 
        query.append("CASE WHEN sr._id IS NOT NULL THEN " + WHOLESALER_EXISTING);
        query.append(" ELSE " + WHOLESALER_NOT_EXISTING +" END as " + WHOLESALER_CONDITION + " ");
        query.append("FROM ");
        query.append(wholesalerTN+ " ws ");
        // The shop-id test sits in the ON clause, not in WHERE, so wholesalers with no matching
        // relation still appear with sr._id NULL. Its ? is always the first argument.
        query.append("LEFT JOIN " + shoprelTN + " sr ON sr.Shopid2 = ws._id AND sr.SRS <> 3 AND sr.ShopId"
                + " = ?");

        // Uses the same length > 1 rule as both argument builders; if they disagreed, the query
        // would receive the wrong number of arguments.
        if(constraint!=null && constraint.length()>1){
            query.append(" WHERE ( ws.name LIKE ? ) ");
        }

        query.append(ORDER_BY);
        return query.toString();
    }

    



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_wholesaler_list, container, false);

        return v;
    }



    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {

        getListView().setItemChecked(position,true);

        // Looks up the relation for the clicked wholesaler (id is ws._id) whatever its SRS, so a
        // row with SRS 3 is found too. Only the first match is used.
        final Cursor cursor = cr.query(MTAidoo.ShopRelations.CONTENT_URI, new String[] { "_id", "SRS" }, "Shopid2= ? AND ShopId= ?", new String[] { "" + id, "" +  ( (getArguments() != null) ? getArguments().getLong(EXTRA_SHOPID) : -1 )   }, null);
        long idShoprelation=-1;
        long srsShoprelation=-1;
        if(cursor.moveToFirst()){
            idShoprelation=cursor.getLong(cursor.getColumnIndex("_id"));
            srsShoprelation=cursor.getLong(cursor.getColumnIndex("SRS"));
        }
        cursor.close();

        final ContentValues values=new ContentValues();
        values.put("ShopId",(getArguments() != null) ? getArguments().getLong(EXTRA_SHOPID) : -1);
        values.put("Shopid2",id);

        // With no existing row, a new one is inserted holding only the two shop ids.
        if(idShoprelation==-1){
            cr.insert(MTAidoo.ShopRelations.CONTENT_URI, values);
        }
        else{
            // Toggles the state: 3 becomes 1 and any other value becomes 3. For example, SRS 1
            // becomes 3, the join then ignores the row, and the icon turns to not_availlable.
            if(srsShoprelation==3){
                srsShoprelation=1;
            }
            else{
                srsShoprelation=3;
            }
            values.put("SRS", srsShoprelation);
            cr.update(MTAidoo.ShopRelations.CONTENT_URI, values, "_id=?", new String[] { "" + idShoprelation });
        }

        // Restarts with a null bundle, so any search text is dropped from the reloaded list.
        getLoaderManager().restartLoader(0, null, this);
    }


    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
        // A missing bundle leaves an empty constraint, which skips the LIKE filter.
        String constr="";
        if(bundle!=null){
            constr = bundle.getString(CONSTRAINT);
        }


        final String query=createQuery(constr);


        final String[] selectionArgs;
        if (constr != null && constr.length() > 1) {
            selectionArgs = new String[]{(getArguments() != null) ? getArguments().getLong(EXTRA_SHOPID) + "" : -1+"", "%" + constr + "%"};
        }
        else{
            selectionArgs = new String[]{(getArguments() != null) ? getArguments().getLong(EXTRA_SHOPID) + "" : -1+""};
        }
        return new SQLiteCursorLoader(getActivity(), query, selectionArgs);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        scAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        scAdapter.swapCursor(null);
    }

    /**
     * Sets the icon from wholesaler_condition for the "_id" column and the text for "name".
     * Returning false for other columns leaves them to the adapter's default binding.
     */
    private class AttachmentViewBinder implements SimpleCursorAdapter.ViewBinder {

        AttachmentViewBinder() {
        }

        @Override
        public boolean setViewValue(final View view, final Cursor cursor, final int columnIndex) {
            if (columnIndex == cursor.getColumnIndex("_id")) {
                final int wholesalerCondition=cursor.getInt(cursor.getColumnIndex(WHOLESALER_CONDITION));
                if (wholesalerCondition==WHOLESALER_EXISTING) {
                    ((ImageView)view).setImageResource(R.drawable.availlable);
                }
                else {
                    ((ImageView)view).setImageResource(R.drawable.not_availlable);
                }
            }
            else if (columnIndex == cursor.getColumnIndex("name")) {
                final String name=cursor.getString(columnIndex);
                ((TextView)view).setText(name);
            }
            else{
                return false;
            }
            return true;
        }
    }

    public void restartCursorLoader(String constraint){
        final Bundle bundle=new Bundle();
        bundle.putString(CONSTRAINT, constraint);
        // Rebuilds both the query and its arguments from the new constraint through
        // onCreateLoader.
        getLoaderManager().restartLoader(0, bundle, this);
    }
    /*
     * Relance le chargement de la liste
     */
    public void setShow(int skuToShow, String constraint){
        // skuToShow is not used; only the constraint reaches the loader.
        restartCursorLoader(constraint);

    }


}
