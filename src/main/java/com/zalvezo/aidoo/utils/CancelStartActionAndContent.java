/*
 * Undoes the start of one action, all from within the constructor. It reverts the action row
 * through the content resolver, restarts travel, and removes the action's orders when the current
 * user created the action. cancelAction must run first because it loads creeAuteur. Both its own
 * comment reset and the later order removal compare creeAuteur with PREF_USERID from SyncPrefs.
 * Only the constructor is public, so an instance is created just for the effects of that
 * constructor.
 */
package com.zalvezo.aidoo.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.zalvezo.aidoo.business.ConfigManager;
import com.zalvezo.aidoo.business.OrderManager;
import com.zalvezo.aidoo.business.TravelManager;
import com.zalvezo.aidoo.db.MTAidoo;

/**
 * Cette classe sert à annuler le démarrage d'une action : l'action est remise
 * à l'état non démarré, le déplacement est relancé et, si l'utilisateur est
 * l'auteur de l'action, ses commandes et ses données saisies sont supprimées.
 */
public class CancelStartActionAndContent
{
    private SharedPreferences syncPrefs;
    /**
     * Row id of the action to cancel; it is -1 until the constructor sets it.
     */
    private long idAction = -1;
    /**
     * Creator id read from the action row; it stays "-1" when the row is not found.
     */
    private String creeAuteur = "-1";
    private ContentResolver cr;



    public CancelStartActionAndContent(Context context, long idAction2)
    {

        idAction = idAction2;
        cr = context.getContentResolver();
        syncPrefs = context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE);

        // on cancel le start de l'action
        this.cancelAction();
        // Runs after cancelAction and before the author check; it does not read creeAuteur.
        this.cancelTravel(context);

        // PREF_USERID defaults to "", which never equals the "-1" fallback, so a missing action
        // does not remove orders unless the stored user id is itself "-1".
        if (syncPrefs.getString("PREF_USERID", "").equals(creeAuteur)) {
            int nbRemoved = this.removeOrders(context);
            Log.i("AIDOO", "nb removed orders : " + nbRemoved);
        } else {
            Log.i("AIDOO", "didn't remove orders : ! " + creeAuteur + " / " + syncPrefs.getString("PREF_USERID", ""));
        }
    }


    private int removeOrders(Context context)
    {
        // Returns the number of orders removed, which the constructor only logs.
        return OrderManager.removeOrdersOfThisAction(context, idAction);
    }


    /** Cette méthode annule le start de l'action sur le device*/
    private void cancelAction()
    {
        int actionOrdre = 1;

        // récupération des infos de l'action
        Cursor c = cr.query(MTAidoo.Actions.CONTENT_URI, new String[] { "Action_ordre", "Cree_Auteur",
                        "Action_Date", "Action_Date_Fin" }, "_id=?",
                new String[] { "" + idAction }, null);

        creeAuteur = "-1"; // valeur par défaut si on ne trouve pas l'action

        String dateStart = "2000-01-01 00:00:00";
        String dateStop = "2000-01-01 00:00:00";

        if (c.moveToFirst()) {
            // Action_ordre is kept as read so that only its lowest bit, the in-progress bit, is
            // cleared below: 5 becomes 4 and 4 stays 4. When the row is missing, the default 1
            // becomes 0.
            actionOrdre = c.getInt(c.getColumnIndex("Action_ordre"));
            creeAuteur = c.getString(c.getColumnIndex("Cree_Auteur"));
            dateStart = c.getString(c.getColumnIndex("Action_Date"));
            dateStop = c.getString(c.getColumnIndex("Action_Date_Fin"));
            Log.i("AIDOO", "creeAuteur = " + creeAuteur);
        } else {
            Log.i("AIDOO", "No action ?");
        }
        c.close();

        // update de l'action pour :
        ContentValues values = new ContentValues();
        // Le bit indiquant l'action en cours doit être annulé
        values.put("Action_ordre", actionOrdre & ~1);
        // StartTime and StopTime are copied from the row's Action_Date and Action_Date_Fin, or set
        // to the fixed fallback strings when the row is missing.
        values.put("StartTime", dateStart);
        values.put("StopTime", dateStop);
        // -1 => statut Action non définis
        values.put("Action_Statut_Id", -1);
        // Annulation du ShopRef
        values.put("ActionShopRef_Debut", "");

        // raz des commentaires prises + stockés
        if (syncPrefs.getString("PREF_USERID", "").equals(creeAuteur)) {
            // Only the creator's entered data is wiped: all fifty str columns and both comment
            // fields are blanked, while for any other user they are kept.
            values.put("str01", "");
            values.put("str02", "");
            values.put("str03", "");
            values.put("str04", "");
            values.put("str05", "");
            values.put("str06", "");
            values.put("str07", "");
            values.put("str08", "");
            values.put("str09", "");
            values.put("str10", "");
            values.put("str11", "");
            values.put("str12", "");
            values.put("str13", "");
            values.put("str14", "");
            values.put("str15", "");
            values.put("str16", "");
            values.put("str17", "");
            values.put("str18", "");
            values.put("str19", "");
            values.put("str20", "");
            values.put("str21", "");
            values.put("str22", "");
            values.put("str23", "");
            values.put("str24", "");
            values.put("str25", "");
            values.put("str26", "");
            values.put("str27", "");
            values.put("str28", "");
            values.put("str29", "");
            values.put("str30", "");
            values.put("str31", "");
            values.put("str32", "");
            values.put("str33", "");
            values.put("str34", "");
            values.put("str35", "");
            values.put("str36", "");
            values.put("str37", "");
            values.put("str38", "");
            values.put("str39", "");
            values.put("str40", "");
            values.put("str41", "");
            values.put("str42", "");
            values.put("str43", "");
            values.put("str44", "");
            values.put("str45", "");
            values.put("str46", "");
            values.put("str47", "");
            values.put("str48", "");
            values.put("str49", "");
            values.put("str50", "");
            values.put("Action_Commentaire", "");
            values.put("internalComment", "");
        }

        // When the action row does not exist, the _id filter matches no row and the update changes
        // nothing.
        cr.update(MTAidoo.Actions.CONTENT_URI, values, "_id = ? ", new String[] { "" + idAction });
    }

    private void cancelTravel(Context context) {
        // Travel is restarted only when travel is enabled in the config, using TRAVEL_MILEAGE from
        // AidooPrefs, or 0 when none is stored.
        if (ConfigManager.isTravelEnabled(context))
            TravelManager.restartTravel(context, idAction, context.getSharedPreferences("AidooPrefs", Context.MODE_PRIVATE).getInt("TRAVEL_MILEAGE", 0));
    }
}
