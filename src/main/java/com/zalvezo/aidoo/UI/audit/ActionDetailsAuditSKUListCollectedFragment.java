/*
 * Lists the SKUs that already have a collect row for one action and order, and opens a collect
 * dialog when one is tapped. newInstance stores the action and order ids as fragment arguments,
 * and both the loader query and the click handler read them back. onActivityCreated builds the
 * adapter with no cursor and starts loader 0; the loader callbacks build the SQL and swap the
 * result in and out. Clicks read the sku and action rows through the ContentResolver set in
 * onActivityCreated, so they depend on that method having run first.
 */
package com.zalvezo.aidoo.UI.audit;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvezo.aidoo.R;
import com.zalvezo.aidoo.db.MTAidoo;
import com.zalvezo.aidoo.utils.SQLiteCursorLoader;

public class ActionDetailsAuditSKUListCollectedFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private SimpleCursorAdapter scAdapter;
    public static final String EXTRA_ID_ACTION = "EXTRA_ID_DETAIL";
    public static final String EXTRA_ID_ORDER = "EXTRA_ID_ORDER";

    private ContentResolver cr;

    /**
     * Binds the icon and the name colour by hand and leaves every other column to the adapter's
     * default text binding.
     */
    private class SKUListViewBinder implements SimpleCursorAdapter.ViewBinder {

        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

            boolean ok = true;
            // The _id column is mapped to the row image, so every listed row gets the same
            // availability icon whatever its id.
            if (columnIndex == cursor.getColumnIndex(BaseColumns._ID)) {
                ((ImageView) view).setImageResource(R.drawable.availlable);

            } else if (columnIndex == cursor.getColumnIndex("mandatory")) {
                // The mandatory column is mapped to the same TextView as shortname; only its
                // colour is set here, and the name text comes from the later shortname column.
                int skucollect_id = cursor.getInt(cursor.getColumnIndex(
                        "mandatory"));
                if (skucollect_id == 1) {
                    ((TextView) view).setTextColor(Color.RED);
                } else {
                    ((TextView) view).setTextColor(Color.BLACK);
                }

            } else {
                // Returning false makes SimpleCursorAdapter apply its default binding, which is
                // how shortname fills the TextView.
                ok = false;
            }
            return ok;
        }
    }

    /**
     * Keeping the ids in the arguments Bundle rather than in fields lets the system restore them
     * when it recreates the fragment.
     */
    public static ActionDetailsAuditSKUListCollectedFragment newInstance(long idAction,
                                                                         long idOrder) {
        ActionDetailsAuditSKUListCollectedFragment f = new ActionDetailsAuditSKUListCollectedFragment();

        // Supply the action and order ids as arguments.
        Bundle args = new Bundle();
        args.putLong(EXTRA_ID_ACTION, idAction);
        args.putLong(EXTRA_ID_ORDER, idOrder);
        f.setArguments(args);

        return f;
    }

    /**
     * Returns -1 when no arguments were set or the key is missing; that -1 is then bound into the
     * SQL as is.
     */
    public long getActionId() {
        return getArguments() != null ? getArguments().getLong(EXTRA_ID_ACTION,
                -1) : -1;
    }

    public long getOrderId() {
        return getArguments() != null ? getArguments().getLong(EXTRA_ID_ORDER,
                -1) : -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cr = getActivity().getContentResolver();
        // The adapter starts with a null cursor; rows appear only once the loader delivers one to
        // onLoadFinished.
        scAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_audit_sku_item, null,
                new String[] {BaseColumns._ID, "mandatory", "shortname"}, new int[] {R.id.skuAuditListItemImg, R.id.skuAuditListItemName, R.id.skuAuditListItemName} , 0);
        scAdapter.setViewBinder(new SKUListViewBinder());
        setListAdapter(scAdapter);

        // Fast scroll suits long lists; the query sorts by shortname, so scrolling follows that
        // name order.
        getListView().setFastScrollEnabled(true);

        // Loader id 0 is the only loader here; onCreateLoader ignores the id and args.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String skuTN = "skus";
        String skuCollectTN = "skucollects";
        // Inner join to skucollects keeps only SKUs with a collect row whose ShopCollectID is the
        // action id and whose OrderId is the order id. The WHERE keeps SKUs whose ModuleView has
        // the bit given by the third argument: with 1, ModuleView 3 passes (3 & 1 = 1) and 2 is
        // dropped (2 & 1 = 0).
        String query = "SELECT " + skuTN + "." + "_id"
                + ", " + skuTN + "." + "mandatory"
                + ", " + skuTN + "." + "shortname"
                + " FROM " + skuTN
                + " INNER JOIN " + skuCollectTN + " ON " + skuCollectTN + "."
                + "ShopCollectID" + " = ? AND "
                + skuCollectTN + "." + "TargetId"
                + " = " + skuTN + "." + "_id"
                + " AND " + skuCollectTN + "." + "OrderId" + " = ?"
                + " WHERE " + skuTN + "." + "ModuleView" + " & ? > 0"
                + " ORDER BY " + skuTN + "." + "shortname";
        // Bind values follow the placeholder order: action id, then order id, then the ModuleView
        // mask "1".
        return new SQLiteCursorLoader(getActivity(), query,
                            new String[] {"" + getActionId(), "" + getOrderId(), "1"});
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
        // swapCursor rather than changeCursor, so the old cursor is not closed here; the loader
        // manages the cursors it delivered.
        scAdapter.swapCursor(arg1);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Detaches the cursor before the loader releases it, so the list never reads a closed
        // cursor.
        scAdapter.swapCursor(null);
    }

    /**
     * The id argument is the row's _id value, which the query takes from skus._id, so it is the
     * SKU id used below.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position,
        long id) {
        // Open the collect dialog for the clicked sku
        Cursor cursorSku = cr.query(MTAidoo.Skus.CONTENT_URI,
                new String[]{"modasg",
                        "shortname"}, BaseColumns._ID
                        + " = ?",
                new String[]{"" + id}, null);
        // Defaults that reach the dialog unchanged when the sku or action row is not found;
        // familyLabel is always passed empty.
        int actiontype = -1;
        long idShop = -1;
        long idAction = getActionId();
        long idOrder = getOrderId();
        String familyLabel = "";
        long skuModAsg = -1;
        String skuName = "";
        if (cursorSku.moveToFirst()) {
            skuModAsg = cursorSku.getLong(cursorSku
                    .getColumnIndex("modasg"));
            skuName = cursorSku.getString(cursorSku
                    .getColumnIndex("shortname"));
        }
        cursorSku.close();
        // The action row gives both the action type and the shop id, taken from Societe_Id.
        Cursor cursorActions = cr.query(MTAidoo.Actions.CONTENT_URI,
                new String[]{"Action_Type",
                        "Societe_Id"}, BaseColumns._ID
                        + " = ?", new String[]{"" + idAction},
                null);
        if (cursorActions.moveToFirst()) {
            idShop = cursorActions.getLong(cursorActions
                    .getColumnIndex("Societe_Id"));
            actiontype = cursorActions.getInt(cursorActions
                    .getColumnIndex("Action_Type"));
        }
        cursorActions.close();
        // Passes the gathered values plus a final true flag to the collect dialog; the dialog is
        // shown with the "dialog" tag on this fragment's manager.
        ActionDetailsAuditDoCollectFragment dialogFragment = ActionDetailsAuditDoCollectFragment
                .newInstance(actiontype, idAction, idShop, idOrder,
                        familyLabel, id, skuModAsg, skuName, true);
        dialogFragment.setStyle(ActionDetailsAuditDoCollectFragment.STYLE_NORMAL,
                R.style.Theme_Aidoo_DialogWithTitle);
        dialogFragment.show(getFragmentManager(), "dialog");
    }
}
