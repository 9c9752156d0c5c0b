package com.zalvezo.aidoo.UI.audit;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to keep in memory all HashMaps related to skuId containing informations to display Audit layout
 * This one is a column display and is related to one skuId
 */
public class AuditListDisplayQuickAccesFieldMaps {

    /**
     * Only the first nbMandatory slots of tableMandatory hold ids; the remaining slots are 0.
     */
    private int[] tableMandatory;
    private int nbMandatory;
    // A Map is associated to a Field Id (such as EditText) and return the Column associated to this field, for one skuId
    private Map<Integer, String> mapFieldColumn;

    private Map<Integer, Long> mapSkuIdByViewId;
    // A Map will contains a String associated to all FieldId defining the fieldType
    private Map<Integer, String> mapFieldType;
    // A Map will contains a String associated to a fieldId defining its fieldCombo
    private Map<Integer, String> mapFieldCombo;
    // A Map will contains a MinMaxValue matching min and max values associated to a FieldId is this field
    // is mandatory
    private Map<Integer, MinMaxValue> mapMinMaxMandatory;
    // A Map will contains a MinMaxValue matching min and max optionnal values associated to a FieldId is this field
    private Map<Integer, MinMaxValue> mapMinMaxOptional;

    AuditListDisplayQuickAccesFieldMaps () {
        tableMandatory = new int[30];
        nbMandatory = 0;
        mapFieldColumn = new HashMap<Integer, String>();
        mapSkuIdByViewId = new HashMap<Integer, Long>();
        mapFieldType = new HashMap<Integer, String>();
        mapFieldCombo = new HashMap<Integer, String>();
        mapMinMaxMandatory = new HashMap<Integer, MinMaxValue>();
        mapMinMaxOptional = new HashMap<Integer, MinMaxValue>();
    }

    /**
     * mapFieldColumn is a column display then a view id is only related to one skuID
     * @return HashMap associating field id with column
     */
    public Map<Integer, String> getMapFieldColumn() {
        return mapFieldColumn;
    }

    /**
     * mapSkuIdByViewId is a column display then a view id is only related to one skuID
     * @return HashMap associating view id with skuId
     */
    public Map<Integer, Long> getMapSkuIdByViewId() {
        return mapSkuIdByViewId;
    }

    /**
     * Keeps at most one view id per skuId. The first old view id mapped to this skuId is removed
     * before the new pair is stored. Returns the skuId previously held by viewId, or null.
     */
    public Long putSkuIdByViewId(int viewId, long skuId) {
        if (mapSkuIdByViewId.containsValue(skuId)) {
            // remove the view id previously associated to this skuId
            for (int k : mapSkuIdByViewId.keySet()) {
                if (mapSkuIdByViewId.get(k) == skuId) {
                    mapSkuIdByViewId.remove(k);
                    break;
                }
            }
        }

        return mapSkuIdByViewId.put(viewId, skuId);
    }

    /**
     * To associate a fieldId with its fieldType
     * @return HashMap associating field id with fieldtype
     */
    public Map<Integer, String> getMapFieldType() {
        return mapFieldType;
    }

    /**
     * To associate a fieldId with its fieldCombo
     * @return HashMap associating field id with fieldCombo
     */
    public Map<Integer, String> getMapFieldCombo() {
        return mapFieldCombo;
    }

    public Map<Integer, MinMaxValue> getMapMinMaxMandatory() {
        return mapMinMaxMandatory;
    }

    public Map<Integer, MinMaxValue> getMapMinMaxOptional() {
        return mapMinMaxOptional;
    }

    public int getNbMandatory() {
        return nbMandatory;
    }

    /**
     * The backing array is returned as is, spare slots included; read it only up to
     * getNbMandatory().
     */
    public int[] getTableMandatory() {
        return tableMandatory;
    }

    public void addMandatory(int idMandatory) {
        // The array doubles on overflow: the 31st id grows it from 30 to 60 slots.
        if (nbMandatory >= tableMandatory.length) {
            int[] tmpMandatory = new int[nbMandatory*2];
            for (int i=0; i< nbMandatory; i++)
                tmpMandatory[i] = tableMandatory[i];
            tableMandatory = tmpMandatory;
        }
        tableMandatory[nbMandatory] = idMandatory;
        nbMandatory ++;
    }

    /**
     * The maps are replaced rather than emptied, so maps obtained earlier from the getters keep
     * their old content and no longer affect this object.
     */
    public void clear() {
        mapFieldColumn = new HashMap<Integer, String>();
        mapSkuIdByViewId = new HashMap<Integer, Long>();
        mapFieldType = new HashMap<Integer, String>();
        mapFieldCombo = new HashMap<Integer, String>();
        mapMinMaxMandatory = new HashMap<Integer, MinMaxValue>();
        mapMinMaxOptional = new HashMap<Integer, MinMaxValue>();
        nbMandatory = 0;
        tableMandatory = new int[30];
    }

    /**
     * Immutable pair of bounds; nothing here checks that min <= max.
     */
    public static class MinMaxValue {
        private double min;
        private double max;
        public MinMaxValue (double min, double max) {
            this.min = min;
            this.max = max;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }
    }
}
