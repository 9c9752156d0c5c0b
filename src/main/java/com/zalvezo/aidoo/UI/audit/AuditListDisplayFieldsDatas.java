package com.zalvezo.aidoo.UI.audit;

import android.util.SparseBooleanArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Class used to associate a HashMap and a boolean for each sku in order to be able to access quickly displaying audit operations
 * one unique class instance is created and can be retrieve via getInstance
 */
public class AuditListDisplayFieldsDatas {

    /** a Map per orderid, each key of the map give access to a SparseBooleanArray, permitting to know if
     * the field associated to this key is present or not on audit display screen */
    private Map<Long, SparseBooleanArray> mapOrderIdIsPresent;
    /** To give us access to the right HashMap (AuditListDisplayQuickAccesFieldMaps) each orderId with an Integer (position)
     * is associated to a key position in tableFieldMaps tab */
    private Map<Long, Map<Integer, Integer>> mapOrderIdPosition;
    private int nbFieldMaps = 0;
    /** The tab allocated for storing HashMap */
    private AuditListDisplayQuickAccesFieldMaps[] tableFieldMaps;

    private final int INIT_MAPS = 5;

    /**
     * Lazily created singleton. Its maps keep entries for every order seen, and no entry is ever
     * removed here.
     */
    private static AuditListDisplayFieldsDatas sInstance = null;

    /**
     * To retrieve the only instance of this class (the constructor is not allowed)
     * @return the only instance of this class (created when needed)
     */
    public static AuditListDisplayFieldsDatas getInstance() {
        if (sInstance == null) {
            sInstance = new AuditListDisplayFieldsDatas();
        }
        return sInstance;
    }

    private AuditListDisplayFieldsDatas() {
        mapOrderIdIsPresent = new HashMap<Long, SparseBooleanArray>();
        tableFieldMaps = new AuditListDisplayQuickAccesFieldMaps[INIT_MAPS];
        mapOrderIdPosition = new HashMap<Long, Map<Integer, Integer>>();
    }

    /**
     * To know if this field is visible on the displaying layout we have to check in array mapOrderIdIsPresent with orderId
     * @param position
     * @param orderId
     * @return true if the defined field is present on displaying layout, false instead
     */
    public boolean isVisible(int position, long orderId) {
        // A position never set for a known order reads as false, the SparseBooleanArray default,
        // the same as an unknown order.
        if (mapOrderIdIsPresent.containsKey(orderId))
            return mapOrderIdIsPresent.get(orderId).get(position);
        else
            return false;
    }

    /**
     * To set if the field with defined position and orderId is visible or not
     * @param position
     * @param orderId
     * @param visible
     */
    public void setVisible(int position, long orderId, boolean visible) {
        // if this orderId does not exist, we create a new SparseBooleanArray to store it
        if (!mapOrderIdIsPresent.containsKey(orderId)) {
            mapOrderIdIsPresent.put(orderId, new SparseBooleanArray());
        }
        SparseBooleanArray isPresent = mapOrderIdIsPresent.get(orderId);
        isPresent.put(position, visible);
        mapOrderIdIsPresent.put(orderId, isPresent);
    }

    /**
     * Returns the field maps for one (orderId, position) pair, creating an empty one on the first
     * request. Afterwards the same pair always gets the same instance.
     */
    public AuditListDisplayQuickAccesFieldMaps getFieldMapsFor(int position, long orderId) {

        // theMap is a key (Integer) associated to a position in tableFieldMaps
        // if this orderId does not exist, we create a new Map to store it
        if (!mapOrderIdPosition.containsKey(orderId)) {
            mapOrderIdPosition.put(orderId, new HashMap<Integer, Integer>());
        }
        Map<Integer, Integer> theMap = mapOrderIdPosition.get(orderId);

        // if the associated HashMap association is not present in table we add this new Map to the table
        // so the position is related to the last element on the table (nbFieldMaps)
        if (!theMap.containsKey(position)) {
            // nbFieldMaps is read before addNewFieldMapToTable increments it, so the stored index
            // is the slot about to be filled.
            theMap.put(position, nbFieldMaps);
            addNewFieldMapToTable();
            mapOrderIdPosition.put(orderId, theMap);
        }
        // retrieve here HashMap for a given position
        // the Map (value) is related to position in table tableFieldMaps
        int positionInTable = theMap.get(position);
        return tableFieldMaps[positionInTable];
    }

    private void addNewFieldMapToTable(){
        // The table doubles when full: the sixth map grows it from 5 to 10 slots. nbFieldMaps is
        // at least INIT_MAPS here, so the new size is never 0.
        if (nbFieldMaps >= tableFieldMaps.length) {
            AuditListDisplayQuickAccesFieldMaps[] tmp = new AuditListDisplayQuickAccesFieldMaps[nbFieldMaps*2];
            for (int i=0; i<tableFieldMaps.length; i++) {
                tmp[i] = tableFieldMaps[i];
            }
            tableFieldMaps = tmp;
        }
        tableFieldMaps[nbFieldMaps] = new AuditListDisplayQuickAccesFieldMaps();
        nbFieldMaps++;
    }
}
