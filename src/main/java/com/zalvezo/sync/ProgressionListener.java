/*
 * Callbacks through which a sync run reports its event name, received records, table totals,
 * finished tables and unhandled exception messages.
 */
package com.zalvezo.sync;

interface ProgressionListener{
    
     public abstract void refreshtEventName(String intentSyncEvent);
     
     public abstract void refreshNbOfReceivedRecords(int recordNb);
     
     public abstract void refreshNbOfTables(int nbTables);
     
     public abstract void refreshNbOfDoneTables(int nbTables);
     
     public abstract void refreshUnhandledException(String exceptionMsg);
}
